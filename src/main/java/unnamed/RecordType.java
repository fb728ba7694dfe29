/*
 * Enumerates record kinds, each holding a distinct int code from 0 to 60 in declaration order,
 * with lookups from a code back to its constant. The constructor copies the code into value, id,
 * type and code, and every getter and lookup reads value alone.
 */
package unnamed;

public enum RecordType {
    RECORD_UNKNOWN(0),
    RECORD_TEXT(1),
    RECORD_URI(2),
    RECORD_APP(3),
    RECORD_MAIL(4),
    RECORD_CONTACT(5),
    RECORD_TEL(6),
    RECORD_SMS(7),
    RECORD_CUSTOM(8),
    RECORD_GEO(9),
    RECORD_ADDRESS(10),
    RECORD_BLUETOOTH(11),
    RECORD_CUSTOM_URI(12),
    RECORD_WIFI(13),
    RECORD_SOCIAL(14),
    RECORD_FACEBOOK(15),
    RECORD_TWITTER(16),
    RECORD_GOOGLEPLUS(17),
    RECORD_LINKEDIN(18),
    RECORD_PINTEREST(19),
    RECORD_INSTAGRAM(20),
    RECORD_TUMBLR(21),
    RECORD_GITHUB(22),
    RECORD_SKYPE(23),
    RECORD_FILE(24),
    RECORD_VIDEO(25),
    RECORD_YOUTUBE(26),
    RECORD_VIMEO(27),
    RECORD_DAILYMOTION(28),
    RECORD_BITCOIN(29),
    RECORD_DRIBBBLE(30),
    RECORD_FLICKR(31),
    RECORD_REDDIT(32),
    RECORD_SLACK(33),
    RECORD_SNAPCHAT(34),
    RECORD_SOUNDCLOUD(35),
    RECORD_STEAM(36),
    RECORD_TWITCH(37),
    RECORD_SEARCH(38),
    RECORD_DESTINATION(39),
    RECORD_POI(40),
    RECORD_STREETVIEW(41),
    RECORD_CUSTOM_GEO(42),
    RECORD_EMERGENCY(43),
    RECORD_TIKTOK(44),
    RECORD_VK(45),
    RECORD_WECHAT(46),
    RECORD_WHATSAPP(47),
    RECORD_DEVIANTART(48),
    RECORD_ICQ(49),
    RECORD_MEDIUM(50),
    RECORD_TELEGRAM(51),
    RECORD_LINE(52),
    RECORD_SOCIAL_UNITLINK(53),
    RECORD_UNITLINK(54),
    RECORD_BLUESKY(55),
    RECORD_THREADS(56),
    RECORD_MASTODON(57),
    RECORD_YOUTUBE_CHANNEL(58),
    RECORD_PAYMENT_LINK(59),
    RECORD_PRINTER3D(60);

    /**
     * value is the only non-final copy, and getValue, getId, getCode and fromValue all read it; if
     * it is reassigned, lookups follow the new number while id, type and code keep the declared
     * one.
     */
    public int value;
    // Other names the callers use for the same value.
    public final int id;
    public final int type;
    public final int code;

    RecordType(int value) {
        this.value = value;
        this.id = value;
        this.type = value;
        this.code = value;
    }

    public int getValue() {
        return value;
    }

    public int getId() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * Returns a new array on each call listing all 61 constants in declaration order. The list is
     * written out by hand rather than taken from values(), so a new constant must also be added
     * here.
     */
    public static RecordType[] getAllTypes() {
        return new RecordType[]{
            RECORD_UNKNOWN, RECORD_TEXT, RECORD_URI, RECORD_APP,
                RECORD_MAIL, RECORD_CONTACT, RECORD_TEL,
                RECORD_SMS, RECORD_CUSTOM, RECORD_GEO,
                RECORD_ADDRESS, RECORD_BLUETOOTH, RECORD_CUSTOM_URI,
                RECORD_WIFI, RECORD_SOCIAL, RECORD_FACEBOOK,
                RECORD_TWITTER, RECORD_GOOGLEPLUS,
                RECORD_LINKEDIN, RECORD_PINTEREST, RECORD_INSTAGRAM,
                RECORD_TUMBLR, RECORD_GITHUB, RECORD_SKYPE,
                RECORD_FILE, RECORD_VIDEO, RECORD_YOUTUBE,
                RECORD_VIMEO, RECORD_DAILYMOTION, RECORD_BITCOIN,
                RECORD_DRIBBBLE, RECORD_FLICKR, RECORD_REDDIT,
                RECORD_SLACK, RECORD_SNAPCHAT, RECORD_SOUNDCLOUD,
                RECORD_STEAM, RECORD_TWITCH, RECORD_SEARCH,
                RECORD_DESTINATION, RECORD_POI, RECORD_STREETVIEW,
                RECORD_CUSTOM_GEO, RECORD_EMERGENCY,
                RECORD_TIKTOK, RECORD_VK, RECORD_WECHAT,
                RECORD_WHATSAPP, RECORD_DEVIANTART, RECORD_ICQ,
                RECORD_MEDIUM, RECORD_TELEGRAM, RECORD_LINE,
                RECORD_SOCIAL_UNITLINK, RECORD_UNITLINK,
                RECORD_BLUESKY, RECORD_THREADS,
                RECORD_MASTODON, RECORD_YOUTUBE_CHANNEL,
                RECORD_PAYMENT_LINK, RECORD_PRINTER3D
        };
    }

    // Método auxiliar para obter o RecordType a partir do valor inteiro
    public static RecordType fromValue(int value) {
        // Scans values() in order and returns the first constant whose value matches; codes
        // outside 0 to 60 give null, so fromValue(61) returns null.
        for (RecordType recordType : RecordType.values()) {
            if (recordType.getValue() == value) {
                return recordType;
            }
        }
        return null;
    }

    /**
     * fromId, fromCode and from only delegate to fromValue and share its null result for unknown
     * codes.
     */
    public static RecordType fromId(int value) {
        return fromValue(value);
    }

    public static RecordType fromCode(int value) {
        return fromValue(value);
    }

    public static RecordType from(int value) {
        return fromValue(value);
    }
}
