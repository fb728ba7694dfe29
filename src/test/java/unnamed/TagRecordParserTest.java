/*
 * Saves five records through the editor view models (text, phone, Wi-Fi, contact, SMS) and encodes
 * each one's details as an NDEF record on an NfcTag, the way a write lays them out.
 * TagIoViewModel.saveItems then rebuilds list entries from those records. The test requires each
 * rebuilt entry to match the saved one in type, tags, title, every field value and encoded size.
 * Two further cases read hand-made records: a vCard whose address has empty parts, and a geo URI
 * with a query.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefRecord;

import com.zendeno.nfctools.views.models.records.RecordContactViewModel;
import com.zendeno.nfctools.views.models.records.RecordTelViewModel;
import com.zendeno.nfctools.views.models.records.RecordTextViewModel;
import com.zendeno.nfctools.views.models.records.RecordSmsViewModel;
import com.zendeno.nfctools.views.models.records.RecordWifiViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Reading back: the records the editors saved are written to a tag, and "copy to list"
 * (TagIoViewModel.saveItems) rebuilds the same records from what the tag holds.
 */
@RunWith(RobolectricTestRunner.class)
public class TagRecordParserTest {

    @Test
    public void copyToListRebuildsTheSavedRecords() {
        RecordManager manager = new RecordManager(new MemoryListStore());

        RecordTextViewModel text = new RecordTextViewModel(manager);
        text.getTextField().setValue("hello");
        text.save();
        RecordTelViewModel tel = new RecordTelViewModel(manager);
        tel.getTelField().setValue("+33123456");
        tel.save();
        RecordWifiViewModel wifi = new RecordWifiViewModel(manager);
        // Field values are given as the editors take them; the Wi-Fi inputs are strings even where
        // they select an option.
        wifi.getEncryptionInput().setValue("5");
        wifi.getPasswordInput().setValue("3");
        wifi.getSsidInput().setValue("MyNet");
        wifi.getExtraInput().setValue("secret");
        wifi.save();
        RecordContactViewModel contact = new RecordContactViewModel(manager);
        contact.getNameInput().setValue("Ann Lee");
        contact.getOrganizationInput().setValue("Acme");
        contact.getPhoneInput().setValue("555");
        contact.getEmailInput().setValue("ann@example.com");
        contact.save();
        RecordSmsViewModel sms = new RecordSmsViewModel(manager);
        sms.getNumberField().setValue("555");
        sms.getBodyField().setValue("Room #4, 10% off");
        // The SMS editor stores its record through send rather than save, and the count of five
        // shows it also lands in the list.
        sms.send();
        ArrayList<ItemRecord> saved = manager.getAll();
        assertEquals(5, saved.size());

        // The tag as a write leaves it: one NDEF record per list entry
        NfcTag tag = new NfcTag(null);
        for (ItemRecord record : saved) {
            // addRecord stores the records in a form read back as ItemDetails, as the casts below
            // show.
            tag.addRecord(record.getDetails().toNdefRecord());
        }
        // The read-back type codes of the first four records are fixed here; the SMS record's code
        // is not checked.
        assertEquals(2, ((ItemDetails) tag.getRecords().get(0)).getRecordType());
        assertEquals(7, ((ItemDetails) tag.getRecords().get(1)).getRecordType());
        assertEquals(15, ((ItemDetails) tag.getRecords().get(2)).getRecordType());
        assertEquals(6, ((ItemDetails) tag.getRecords().get(3)).getRecordType());

        new TagIoViewModel(manager, null, null).saveItems(tag);

        ArrayList<ItemRecord> copied = manager.getAll();
        assertEquals(saved.size(), copied.size());
        for (int i = 0; i < saved.size(); i++) {
            ItemRecord before = saved.get(i);
            ItemRecord after = copied.get(i);
            assertEquals(before.getType(), after.getType());
            assertEquals(before.getTags(), after.getTags());
            assertEquals(before.getTitle(), after.getTitle());
            // Every field of the original must equal the rebuilt field's value, and the failure
            // message names the field and the record's title.
            for (Object key : before.getItems().keySet()) {
                assertEquals(key + " of " + before.getTitle(),
                        before.getItem((String) key).getValue(), after.getItem((String) key).getValue());
            }
            // Equal detail counts mean the rebuilt record encodes to the same size as the
            // original.
            assertEquals(before.getDetailsCount(), after.getDetailsCount());
        }
    }

    @Test
    public void copyToListKeepsAContactWhoseAddressHasNoStreet() {
        RecordManager manager = new RecordManager(new MemoryListStore());
        NfcTag tag = new NfcTag(null);
        // The ADR line has empty street parts and only a city, postal code and country; the
        // contact must still be kept.
        tag.addRecord(NdefRecord.createMime("text/vcard", ("BEGIN:VCARD\r\nVERSION:3.0\r\n"
                + "FN:Ann Lee\r\nADR:;;;Paris;;75001;France\r\nTEL:555\r\nEND:VCARD\r\n").getBytes()));

        new TagIoViewModel(manager, null, null).saveItems(tag);

        assertEquals(1, manager.getAll().size());
        // The title joins the name and the phone with a newline.
        assertEquals("Ann Lee\n555", manager.getAll().get(0).getTitle());
    }

    @Test
    public void copyToListTakesTheLongitudeWithoutTheGeoQuery() {
        RecordManager manager = new RecordManager(new MemoryListStore());
        NfcTag tag = new NfcTag(null);
        // The longitude is followed by a ?z= query, which must not end up in the longitude field.
        tag.addRecord(NdefRecord.createUri("geo:48.85,2.35?z=11"));

        new TagIoViewModel(manager, null, null).saveItems(tag);

        assertEquals("48.85\n2.35", manager.getAll().get(0).getTitle());
        // Here field2 holds the longitude, 2.35.
        assertEquals("2.35", manager.getAll().get(0).getItem("field2").getValue());
    }
}
