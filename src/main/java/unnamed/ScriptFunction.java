package unnamed;

import java.util.List;

/** Codec with a fixed default type whose text is decoded and handed to {@link #create}.
 */
public abstract class ScriptFunction extends Codec {
    public final PrefDefaults resultType;
    public ScriptFunction(Class type, String name, PrefDefaults resultType) {
        super(type, name);
        this.resultType = resultType;
    }

    public abstract PrioritizedItem create (String args);

    /**
     * Ignores the version and always returns the type given to the constructor.
     */
    @Override public PrefDefaults getDefaultType(VCardVersion version)
    {
        return resultType;
    }

    /**
     * Only the text is used. The result type, version, properties and list are ignored.
     */
    @Override
    public PrioritizedItem parseText(String arg, PrefDefaults result, VCardVersion version, VCardProperties properties, List c) {
        return create(Codec.decodeText(arg));
    }
}
