/*
 * Keeps codecs in three static maps, which are filled once when the class loads, and looks codecs
 * up by name. Each registration indexes one codec under its upper-cased name, its key and its
 * alias. A later codec with the same name, key or alias replaces the earlier entry in that map.
 * find upper-cases the requested name, checks the instance's override map first, and then falls
 * back to the shared static table.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CodecRegistry
{
    /**
     * Registered codecs keyed by upper-case name.
     */
    public static final Map byUpperName = new HashMap();

    /**
     * Codecs keyed by getKey(), stored as returned with no case normalisation.
     */
    public static final Map byKey = new HashMap();

    /**
     * Codecs keyed by getAlias(), stored as returned with no case normalisation.
     */
    public static final Map byAlias = new HashMap();

    // per-instance
    public final Map overridesByName = new HashMap(0);

    public final Map overridesByKey = new HashMap(0);

    public final Map overridesByAlias = new HashMap(0);

    /**
     * Runs once at class load. Order matters only where two codecs share a name, key or alias,
     * because the later put wins.
     */
    static
    {
        register(new j2());

        register(new n3());

        register(new a4());

        register(new w7());

        register(new f8());

        register(new h8());

        register(new v8());

        register(new xd());

        register(new zd());

        register(new dq());

        register(new au());

        register(new ms());

        register(new hv());

        register(new jv());

        register(new px());

        register(new oz());

        register(new rz());

        register(new uz());

        register(new xz());

        register(new z10());

        register(new f20());

        register(new c40());

        register(new b70());

        register(new g70());

        register(new i80());

        register(new c90());

        register(new ta0());

        register(new bb0());

        register(new yq0());

        register(new ms0());

        register(new os0());

        register(new ay0());

        register(new cy0());

        register(new gy0());

        register(new hy0());

        register(new ez0());

        register(new ph3());

        register(new di3());

        register(new li3());

        register(new fk3());

        register(new uk3());

        register(new yr3());

        register(new y7());

        register(new ii());

        register(new ki());

        register(new or());

        register(new g80());

        register(new ky());

        register(new gw());
    }

    /**
     * Only the name is upper-cased, so lookup by name ignores case while key and alias entries
     * stay exactly as given.
     */
    public static void register(Codec c)
    {
        byUpperName.put(c.getName().toUpperCase(), c);

        byKey.put(c.getKey(), c);

        byAlias.put(c.getAlias(), c);
    }

    /**
     * @param s codec name
     * @return codec instance for name
     */
    public Codec find(String s)
    {
        // Matches the upper-cased keys written by register, so "abc" and "Abc" find the same
        // entry; a null name throws NullPointerException here.
        s = s.toUpperCase();

        Codec c = (Codec) overridesByName.get(s);

        // An instance override shadows the static entry of the same name; null is returned when
        // neither map holds the name.
        return c != null ? c : (Codec) byUpperName.get(s);
    }
}
