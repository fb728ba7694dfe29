package unnamed;

/**
 * Fábrica de valores do tipo "CALURI".
 */
public class CalUriTypeFactory extends AbstractNamedFactory {

    public CalUriTypeFactory() {
        super(ValueException.class, "CALURI");
    }

    @Override
    public ValueException create(String name) {
        return new ValueException(name);
    }

}
