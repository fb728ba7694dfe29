package unnamed;

/**
 * Fábrica de valores do tipo "NAME".
 */
public class NameTypeFactory extends AbstractNameFactory {

    public NameTypeFactory() {
        super(NameValue.class, "NAME");
    }

    @Override
    public NameValue create(String name) {
        return new NameValue(name);
    }

}
