package unnamed;

import java.lang.reflect.Constructor;

/**
 * Creates key instances from a string value and matches keys against a string
 * without regard to case.
 */
public class ClassNameFactory extends ClassFactory
{
    /**
     * Passes the key class up unchanged; createNamed later needs it to expose a String constructor
     * or a (String, VCardVersion[]) one.
     */
    public ClassNameFactory(Class type)
    {
        super(type);
    }

    /**
     * @param object string value for the new instance
     * @return new instance
     */
    @Override
    public Object convert(Object object)
    {
        return createNamed((String) object);
    }

    @Override
    public boolean matches(Object object, Object key)
    {
        return matchesName((NormalizedKey) object, (String) key);
    }

    /**
     * @param name value passed to the constructor of the key class
     * @return instantiated object
     */
    public NormalizedKey createNamed(String name)
    {
        try
        {
            // The single-String constructor is tried first; any exception from looking it up or
            // calling it falls through to the two-argument form.
            Constructor ctor = type.getDeclaredConstructor(String.class);

            ctor.setAccessible(true);

            return (NormalizedKey) ctor.newInstance(name);
        }
        catch (Exception e)
        {
            try
            {
                Constructor ctor = type.getDeclaredConstructor(String.class, VCardVersion[].class);

                ctor.setAccessible(true);

                // The fallback always gets an empty version array.
                return (NormalizedKey) ctor.newInstance(name, new VCardVersion[0]);
            }
            catch (Exception e1)
            {
                // Only the fallback's exception is wrapped; the first attempt's exception is
                // dropped.
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * @param object key being tested
     * @param key    string to compare with
     * @return true if the key's value matches the string, ignoring case
     */
    public boolean matchesName(NormalizedKey object, String key)
    {
        // A null key gives false rather than an exception.
        return object.getNormalized().equalsIgnoreCase(key);
    }
}
