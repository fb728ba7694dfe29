/*
 * Passes DataException.class and "INTEREST" to BaseTypeAdapter, and o wraps each string in a new
 * DataException.
 */
package unnamed;

public class InterestTypeAdapter extends BaseTypeAdapter {

    public InterestTypeAdapter() {
          super(DataException.class,"INTEREST");
    }

    @Override
    public DataException o(String value) {
        return new DataException(value);
    }

}
