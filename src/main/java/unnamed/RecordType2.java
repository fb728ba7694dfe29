/*
 * Enumerates six record types; all returns them in declaration order.
 */
package unnamed;

public enum RecordType2 {
    URI ,
    CUSTOM_URI,
    TEXT ,
    MAIL ,
    TEL ,
    SMS ;

    public static RecordType2[] all() {
        return RecordType2.values();
    }
}
