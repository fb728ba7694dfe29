/*
 * Drives the emulation service with raw command APDUs before, during and after an emulation
 * started from the write options hub. Two text records go into the shared write list first, so the
 * served message must hold exactly two records, with the second matching the list's second entry.
 * The reads follow the Type 4 order: select the application, select and read the capability
 * container, then read the two-byte length and the message after it.
 */
package com.zendeno.nfctools.pro.hce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Looper;

import com.zendeno.nfctools.pro.views.ChooseWriteOptionActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppServices;
import unnamed.DialogLauncher;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.ListItem;
import unnamed.RecordType;
import unnamed.SpoolRepository;

/**
 * Emulate, from the write options, serves the write list as a Type 4 tag: the reader's APDUs
 * (select the NDEF application, select and read the CC file, select and read the NDEF file) get
 * the capability container and the list's NDEF message; what the service doesn't know is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HostServiceTest {

    /**
     * ISO 7816 status words: 90 00 is success, and 6A 82 is file or application not found.
     */
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] REFUSED = {(byte) 0x6A, (byte) 0x82};

    /**
     * Takes ints so that bytes such as 0xA4 need no cast; each is cut to its low eight bits.
     */
    private static byte[] apdu(int... bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) bytes[i];
        }
        return result;
    }

    private static void addText(SpoolRepository records, String text) {
        int type = RecordType.RECORD_TEXT.getCode();
        ItemRecord record = new ItemRecord(type);
        record.setTitle(text);
        record.addItem(new FieldValue("field1", text));
        record.setDetails(records.getTag(type, text));
        record.setKey(DigestUtils.randomUuid());
        records.add(record);
    }

    @Test
    public void servesTheWriteListAsAType4Tag() throws Exception {
        SpoolRepository records = AppServices.getInstance().recordManager;
        records.deleteAll();
        addText(records, "one");
        addText(records, "two");
        // Makes the package manager report host card emulation as present for this run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);

        HostService service = Robolectric.buildService(HostService.class).create().get();
        // SELECT by name (INS A4, P1 04) with the seven-byte application name, ending with Le 00.
        byte[] selectApp = apdu(0x00, 0xA4, 0x04, 0x00, 0x07, 0xD2, 0x76, 0x00, 0x00, 0x85, 0x01, 0x01, 0x00);
        // Nothing is served before emulation starts.
        assertArrayEquals(REFUSED, service.processCommandApdu(selectApp, null));

        ChooseWriteOptionActivity hub = Robolectric.buildActivity(ChooseWriteOptionActivity.class).setup().get();
        hub.handleItemClick(new ListItem(22));
        // Runs what the click posted to the main looper, so emulation has started before the
        // service is asked again.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(OK, service.processCommandApdu(selectApp, null));
        assertArrayEquals(OK, service.processCommandApdu(apdu(0x00, 0xA4, 0x00, 0x0C, 0x02, 0xE1, 0x03), null));
        // READ BINARY of 15 bytes from offset 0: the reply is 15 data bytes plus the 2-byte
        // status, 17 in all. Byte 1 is the container's length, and bytes 9-10 name the NDEF file
        // E104.
        byte[] cc = service.processCommandApdu(apdu(0x00, 0xB0, 0x00, 0x00, 0x0F), null);
        assertEquals(17, cc.length);
        assertEquals(0x0F, cc[1]);
        assertEquals((byte) 0xE1, cc[9]);
        assertEquals(0x04, cc[10]);

        assertArrayEquals(OK, service.processCommandApdu(apdu(0x00, 0xA4, 0x00, 0x0C, 0x02, 0xE1, 0x04), null));
        byte[] nlen = service.processCommandApdu(apdu(0x00, 0xB0, 0x00, 0x00, 0x02), null);
        int length = ((nlen[0] & 0xff) << 8) | (nlen[1] & 0xff);
        // Byte 12 is the low byte of the NDEF file size, which is the message plus its 2-byte
        // length prefix; for example, a 20-byte message gives 22.
        assertEquals(length + 2, cc[12] & 0xff);
        // Reads from offset 2, past the length prefix, so the reply is the message followed by the
        // status word.
        byte[] read = service.processCommandApdu(apdu(0x00, 0xB0, 0x00, 0x02, length), null);
        assertArrayEquals(OK, Arrays.copyOfRange(read, length, length + 2));
        NdefRecord[] served = new NdefMessage(Arrays.copyOf(read, length)).getRecords();
        assertEquals(2, served.length);
        assertArrayEquals(records.getTag(RecordType.RECORD_TEXT.getCode(), "two").toNdefRecord().getPayload(),
                served[1].getPayload());

        // Unknown file, unknown instruction.
        assertArrayEquals(REFUSED, service.processCommandApdu(apdu(0x00, 0xA4, 0x00, 0x0C, 0x02, 0xE1, 0x05), null));
        // INS CA is not handled, so it gets the same refusal as an unknown file.
        assertArrayEquals(REFUSED, service.processCommandApdu(apdu(0x00, 0xCA, 0x00, 0x00, 0x00), null));

        // Closing the emulation dialog ends it.
        Bundle finished = new Bundle();
        // The same bundle the dialog sends when it finishes, handed straight to the hub's result
        // handler.
        finished.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_FINISHED);
        hub.onTagDialogResult(finished);
        assertArrayEquals(REFUSED, service.processCommandApdu(selectApp, null));
    }
}
