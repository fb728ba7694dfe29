/*
 * Value type whose parsing ignores format, version, context and warnings. It always resolves to
 * the format given at construction and passes normalized text to the subclass's parseValue.
 */
package unnamed;

import java.util.List;

public abstract class AbstractValueType extends ValueType {

    public final ValueFormat defaultFormat;

    public AbstractValueType(final Class resultClass, final String typeName, final ValueFormat defaultFormat) {
        super(resultClass, typeName);
        this.defaultFormat = defaultFormat;
    }

    @Override
    public ValueFormat resolveVersion(final Version version) {
        return defaultFormat;
    }

    @Override
    public Value parse(String value, final ValueFormat format, final Version version, final ParseContext context, final List warnings) {
        value = normalize(value);
        return parseValue(value);
    }

    public abstract Value parseValue(final String value);

}
