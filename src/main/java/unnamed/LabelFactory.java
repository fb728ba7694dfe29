/*
 * Passes Label.class and "LABEL" to the base class; create wraps the given string in a new Label.
 */
package unnamed;

public class LabelFactory extends BaseTypeAdapter {
    public LabelFactory() {
        super(Label.class, "LABEL");
    }

    @Override
    public Label create(String value) {
        return new Label(value);
    }
}
