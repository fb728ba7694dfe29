/*
 * Creates MimeTypeBase objects of targetClass from three-string arrays through their three-String
 * constructor, and matches objects against such arrays.
 */
package unnamed;

import java.lang.reflect.Constructor;

public class ReflectionConverter extends ObjectConverter {

    public ReflectionConverter(Class<?> a) {
        super(a);
    }

    @Override
    public Object convert(Object targetObj) {
        String[] par = (String[])targetObj;
        return createFromStrings(par);
    }

    public MimeTypeBase createFromStrings(String[] par) {
        try {
            // setAccessible lets a private constructor be used. Reflection failures, or fewer than
            // three strings, end as a RuntimeException.
            Constructor<?> cons = targetClass.getDeclaredConstructor(String.class, String.class, String.class);
            cons.setAccessible(true);
            return (MimeTypeBase)cons.newInstance(par[0],par[1],par[2]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean matches(Object targetObj, Object par) {
        return matchesStrings((MimeTypeBase)targetObj, (String[])par);
    }

    public boolean matchesStrings(MimeTypeBase rangeObj, String[] parm) {
        String[] rangePars = new String[]{rangeObj.getFirstPart(), rangeObj.getSecondPart(), rangeObj.getThirdPart()};
        // Null entries act as wildcards and others compare ignoring case, so {"text", null}
        // matches any object whose first part is TEXT. Patterns must hold at most three entries.
        for (int i=0; i < parm.length; i++) {
            if ( (parm[i] != null) && (! parm[i].equalsIgnoreCase(rangePars[i])) ) {
                return false;
            }
        }
        return true;
    }
}
