/*
 * Turns one typed text payload into an ItemRecord: the payload type picks the record type, its
 * fields and its title, while the text, possibly with a scheme put in front, becomes the record's
 * tags. After the switch the record gets those tags, a random key and details looked up in the
 * spool repository by record type and tags; if the lookup fails or finds nothing, the record is
 * dropped.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.zendeno.libs.core.AppCore;

public class NdefRecordBuilder {

    // Builds the record details via SpoolRepository#getTag
    public final SpoolRepository spoolRepository;
    // Known prefixes for URI records, indexed by prefix index
    public final String[] uriPrefixes;

    public NdefRecordBuilder(@NonNull SpoolRepository spoolRepository,
                             @NonNull String[] uriPrefixes) {
        this.spoolRepository = spoolRepository;
        this.uriPrefixes = uriPrefixes;
    }

    // Converts one payload to a record.
    // Returns null for an empty text or when no details could be built.
    public ItemRecord createRecord(@NonNull TypedValue payload) {
        String tag = payload.getValue();
        if (tag.isEmpty()) {
            return null;
        }
        ItemRecord record;
        String prefixedTag;

        switch (payload.getType()) {
            case URI:
                // Strips a known prefix from the text; the title carries the full URI.
                int prefixIndex = TypedValue.indexOfMatch(tag, uriPrefixes);
                if (prefixIndex != -1) {
                    tag = tag.substring(uriPrefixes[prefixIndex].length());
                } else {
                    prefixIndex = 1; // default prefix
                }
                // suffix becomes prefix plus text; with no match the index 1 prefix goes in front
                // of the whole text, which field1 keeps unchanged.
                String suffix = uriPrefixes[prefixIndex];
                suffix = suffix + tag;
                record = new ItemRecord(RecordType.RECORD_URI.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.addItem(new FieldValue("field2", String.valueOf(prefixIndex)));
                record.setTitle(suffix);
                tag = suffix;
                break;

            case CUSTOM_URI:
                record = new ItemRecord(RecordType.RECORD_CUSTOM_URI.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.setTitle(tag);
                break;

            case MAIL:
                // Title and field1 keep the bare text while the tags get the scheme: text x gives
                // tags mailto:x; field2 and field3 start empty.
                prefixedTag = "mailto:" + tag;
                record = new ItemRecord(RecordType.RECORD_MAIL.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.addItem(new FieldValue("field2", ""));
                record.addItem(new FieldValue("field3", ""));
                record.setTitle(tag);
                tag = prefixedTag;
                break;

            case TEL:
                // Same split as MAIL: 123 becomes tags tel:123 with title 123.
                prefixedTag = "tel:" + tag;
                record = new ItemRecord(RecordType.RECORD_TEL.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.setTitle(tag);
                tag = prefixedTag;
                break;

            case SMS:
                prefixedTag = "sms:" + tag;
                record = new ItemRecord(RecordType.RECORD_SMS.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.addItem(new FieldValue("field2", ""));
                record.setTitle(tag);
                tag = prefixedTag;
                break;

            default:
                // TEXT and all unknown types: store as plain text.
                record = new ItemRecord(RecordType.RECORD_TEXT.getCode());
                record.addItem(new FieldValue("field1", tag));
                record.setTitle(tag);
                break;
        }
        try {
            // Tags take the scheme-prefixed or rebuilt form, so the repository lookup is keyed by
            // it rather than by the bare text.
            record.setTags(tag);
            record.setKey(DigestUtils.randomUuid());
            ItemDetails spoolTag = spoolRepository.getTag(record.getType(), tag);
            record.setDetails(spoolTag);
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
        if (record.getDetails() == null) {
            return null;
        }
        return record;
    }
}
