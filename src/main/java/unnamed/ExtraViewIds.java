/*
 * Provides a table of static int identifiers that other code reads by field name. The class is
 * abstract and has only static members, so it cannot be instantiated and keeps no per-object
 * state. The fields are public and not final, so any code can reassign them at run time, and every
 * reader sees the change.
 */
package unnamed;

public abstract class ExtraViewIds {
    public static int id_7f090020 = 2131296288;
    public static int id_7f090021 = 2131296289;
    public static int id_7f090022 = 2131296290;
    public static int id_7f090023 = 2131296291;
    public static int id_7f090024 = 2131296292;
    public static int id_7f090025 = 2131296293;
    public static int id_7f090026 = 2131296294;
    /**
     * Declaration order does not follow numeric order: this run of larger values comes before the
     * smaller run further down, so lookups must go by field name, not position.
     */
    public static int id_7f090243 = 2131296835;
    public static int id_7f090244 = 2131296836;
    public static int id_7f090245 = 2131296837;
    public static int id_7f090246 = 2131296838;
    public static int id_7f090247 = 2131296839;
    public static int id_7f090248 = 2131296840;
    public static int id_7f090249 = 2131296841;
    public static int id_7f09024a = 2131296842;
    public static int id_7f09024b = 2131296843;
    public static int id_7f09024d = 2131296845;
    public static int id_7f09024e = 2131296846;
    public static int id_7f09024f = 2131296847;
    /**
     * These smaller values continue the low run that opens the class, so that run and this one
     * form one sequence split by the larger block above.
     */
    public static int id_7f090006 = 2131296262;
    public static int id_7f090007 = 2131296263;
    public static int id_7f090008 = 2131296264;
    public static int id_7f090009 = 2131296265;
    public static int id_7f09000a = 2131296266;
    public static int id_7f09000b = 2131296267;
    public static int id_7f09000c = 2131296268;
    public static int id_7f09000d = 2131296269;
    public static int id_7f09000e = 2131296270;
    public static int id_7f09000f = 2131296271;
    public static int id_7f090010 = 2131296272;
    public static int id_7f090011 = 2131296273;
    public static int id_7f090012 = 2131296274;
    public static int id_7f090013 = 2131296275;
    public static int id_7f090014 = 2131296276;
    public static int id_7f090015 = 2131296277;
    public static int id_7f090016 = 2131296278;
    public static int id_7f090017 = 2131296279;
    public static int id_7f090018 = 2131296280;
    public static int id_7f090019 = 2131296281;
    public static int id_7f09001a = 2131296282;
    public static int id_7f09001b = 2131296283;
    public static int id_7f09001c = 2131296284;
    public static int id_7f09001d = 2131296285;
    public static int id_7f09001e = 2131296286;
    public static int id_7f09001f = 2131296287;
}
