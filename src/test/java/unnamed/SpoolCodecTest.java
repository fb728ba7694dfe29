/*
 * Builds one set of spool form fields and serializes them to the JSON a Printer3d record stores.
 * For each of the three formats, RecordManager.insertTag encodes that JSON into the details
 * written to a tag. The details are turned into an NDEF MIME record and read back through
 * ItemDetails, and SpoolCodec must recognize the format and recover the fields. SpoolValidator is
 * then checked on well-formed and malformed dates, times and countries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * 3D-printer spool records: the form JSON a Printer3d record keeps is written in each of the three
 * formats, read back from the NDEF record and checked by the validator.
 */
@RunWith(RobolectricTestRunner.class)
public class SpoolCodecTest {

    @Test
    public void eachFormatEncodesAndDecodesTheSpoolFields() {
        FieldValues form = new FieldValues();
        form.putString("materialType", "PETG");
        form.putString("brand", "Acme");
        form.putString("colorHex", "FF8800");
        form.putString("printTempMin", "220");
        form.putString("printTempMax", "240");
        form.putString("printTempTarget", "230");
        form.putString("bedTempTarget", "70");
        form.putString("diameter", "1.75");
        form.putString("density", "1.27");
        form.putString("weight", "1000");
        form.putString("mfgDate", "2024-03-15");
        form.putString("country", "CZ");
        form.putList("tags", Arrays.asList("matte"));
        // The serialized JSON is the one input shared by every format below.
        String json = form.serialize();

        for (String format : new String[]{"OpenSpool", "OpenTag3D", "OpenPrintTag"}) {
            // The record the write list keeps for a Printer3d record of this format
            ItemDetails details = new RecordManager(new MemoryListStore())
                    .insertTag(RecordType.RECORD_PRINTER3D.code, json, format);
            NdefRecord record = details.toNdefRecord();
            assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());

            ItemDetails read = new ItemDetails(record);
            assertEquals(57, read.getRecordType());
            // detectFormat works only from the record's type name and payload, so each format's
            // encoding must be told apart by those alone.
            assertEquals(format, SpoolCodec.detectFormat(read.getTypeName(), read.getPayload()));
            FieldValues back = SpoolCodec.parse(format, read.getPayload());

            assertEquals(format, "PETG", back.getString("materialType"));
            assertEquals(format, "Acme", back.getString("brand"));
            assertEquals(format, "220", back.getString("printTempMin"));
            assertEquals(format, "240", back.getString("printTempMax"));
            // Only the prefix is compared, since the colour may come back with characters appended
            // after the six given hex digits.
            assertTrue(format, back.getString("colorHex").startsWith("FF8800"));
            // OpenSpool is checked only on the fields shared by all three formats; diameter,
            // weight and date are asserted for the other two.
            if (!"OpenSpool".equals(format)) {
                assertEquals(format, "1.75", back.getString("diameter"));
                assertEquals(format, "1000", back.getString("weight"));
                assertEquals(format, "2024-03-15", back.getString("mfgDate"));
            }
        }
        // Country and tags are checked for OpenPrintTag alone, through encodeText directly rather
        // than through the record path.
        FieldValues printTag = SpoolCodec.parse("OpenPrintTag",
                SpoolCodec.encodeText("OpenPrintTag", json).data);
        assertEquals("CZ", printTag.getString("country"));
        assertEquals(Arrays.asList("matte"), printTag.getList("tags"));

        // Well-formed dates, times and countries pass; malformed ones are reported
        FieldValues entry = FieldValues.parse(json);
        entry.putString("expirationDate", "2026-01-31");
        // A yyyy-MM-dd expiration date passes OpenPrintTag validation, and an HH:mm manufacturing
        // time passes OpenTag3D.
        assertTrue(SpoolValidator.validate("OpenPrintTag", entry).isValid());
        entry.putString("mfgTime", "08:30");
        assertTrue(SpoolValidator.validate("OpenTag3D", entry).isValid());
        entry.putString("country", "Czechia");
        entry.putString("expirationDate", "31/01/2026");
        // missingFields lists each rejected field; here a full country name and a dd/MM/yyyy date
        // are expected, in that order.
        assertEquals(Arrays.asList("country", "expirationDate"),
                SpoolValidator.validate("OpenPrintTag", entry).missingFields);
    }
}
