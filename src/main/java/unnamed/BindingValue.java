/*
 * Adapts a named reference into a value source: getValue returns whatever get() yields, and
 * createBinding delegates to ToStringHelper.bindingFor with this object.
 */
package unnamed;

public abstract class BindingValue extends NamedReference implements ValueSource {

    public BindingValue(Object o, Class clazz, String name, String extraName, int flags) {
        super(o, clazz, name, extraName, flags);
    }

    @Override
    public Object getValue() {
        return get();
    }

    @Override
    public Binding createBinding() {
        return ToStringHelper.bindingFor(this);
    }
}
