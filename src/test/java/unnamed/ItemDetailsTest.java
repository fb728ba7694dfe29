/*
 * Builds one record of each kind through a RecordManager over a MemoryListStore, turns each into
 * an NdefRecord and reads it back with ItemDetails or NdefParser, so encoding and decoding are
 * checked as a pair. The text, URI, app, contact, Bluetooth and Wi-Fi records are then put into
 * one message, and the sizes ItemDetails reports must add up to that message's serialized length.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Encoding: the details RecordManager builds for each record kind are the NDEF records a tag write
 * or card emulation sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest {

    @Test
    public void eachRecordKindGivesItsNdefRecord() throws Exception {
        RecordManager manager = new RecordManager(new MemoryListStore());

        NdefRecord text = manager.getTag(RecordType.RECORD_TEXT.code, "hello").toNdefRecord();
        assertEquals(NdefRecord.TNF_WELL_KNOWN, text.getTnf());
        assertArrayEquals(NdefRecord.RTD_TEXT, text.getType());
        assertEquals("hello", new ItemDetails(text).getText());

        // The URI prefix is stored as its one-byte code (0x04 is "https://")
        NdefRecord uri = manager.getTag(RecordType.RECORD_URI.code, "https://example.com").toNdefRecord();
        assertArrayEquals(NdefRecord.RTD_URI, uri.getType());
        assertEquals(0x04, uri.getPayload()[0]);
        assertEquals("https://example.com", new ItemDetails(uri).getUri().toString());

        NdefRecord app = manager.getTag(RecordType.RECORD_APP.code, "com.example.app").toNdefRecord();
        assertEquals(NdefRecord.TNF_EXTERNAL_TYPE, app.getTnf());
        assertEquals("com.example.app", new String(app.getPayload(), StandardCharsets.US_ASCII));

        String vcard = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nTEL:123\r\nEND:VCARD\r\n";
        NdefRecord contact = manager.getTag(RecordType.RECORD_CONTACT.code, vcard).toNdefRecord();
        assertEquals("text/vcard", new String(contact.getType(), StandardCharsets.US_ASCII));

        // Custom records go through insertTag rather than getTag because they take a third
        // argument, the MIME type, which ItemDetails must report back as the type name.
        NdefRecord custom = manager.insertTag(RecordType.RECORD_CUSTOM.code, "data", "application/x-demo").toNdefRecord();
        assertEquals("application/x-demo", new ItemDetails(custom).getTypeName());

        NdefRecord bluetooth = manager.getTag(RecordType.RECORD_BLUETOOTH.code, "00:11:22:AA:BB:CC").toNdefRecord();
        assertEquals(ItemDetails.BLUETOOTH_MIME_TYPE, new String(bluetooth.getType(), StandardCharsets.US_ASCII));
        assertEquals("00:11:22:AA:BB:CC", new ItemDetails(bluetooth).getBluetoothAddress());

        // Wi-Fi: [auth index, encryption index, ssid, password] -> WSC credential
        NdefRecord wifi = manager.getTag(RecordType.RECORD_WIFI.code, "[\"5\",\"3\",\"MyNet\",\"secret\"]").toNdefRecord();
        NdefParser.NdefPayload credential = NdefParser.parse(new NdefMessage(wifi)).getPayload();
        assertEquals("MyNet", credential.getSsid());
        assertEquals("secret", credential.getPassword());
        assertEquals(0x20, credential.getAuthType());
        assertEquals(8, credential.getEncryptionType());

        // Task records are external-type records named by the task
        ItemDetails task = new ItemDetails();
        // Built directly with addDetail rather than through RecordManager; read back, its record
        // type must be 25.
        task.addDetail(TaskType.TASK_WIFI_STATE.detailName, "1".getBytes());
        assertEquals(25, new ItemDetails(task.toNdefRecord()).getRecordType());

        // The write list becomes one message; its size is the sum of the record sizes
        ArrayList<NdefRecord> list = new ArrayList<>();
        // The custom record is left out, and the sum holds only if getCount gives each record's
        // full encoded length, header included, within the message.
        int size = 0;
        for (NdefRecord r : new NdefRecord[]{text, uri, app, contact, bluetooth, wifi}) {
            list.add(r);
            size += new ItemDetails(r).getCount();
        }
        NdefMessage message = new NdefMessage(list.toArray(new NdefRecord[0]));
        assertEquals(size, message.toByteArray().length);
    }
}
