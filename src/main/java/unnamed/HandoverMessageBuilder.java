package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;

/**
 * Builder for Handover Select messages.
 */
public class HandoverMessageBuilder {
    public static final byte[] carrierTypeCr = {'c', 'r'};
    public static final byte[] emptyPayload = {};
    public static final byte[] emptyId = {};
    public static final byte[] octetStreamType = "application/octet-stream".getBytes();
    public static final byte[] emptyBytes = new byte[0];

    public ArrayList records = new ArrayList();

    public int nextId = 1;

    public void addRecord(byte tnf, RecordSource recordSpec) {
        addRecordWithPayloads(tnf, recordSpec, null);
    }

    public void addRecordWithPayloads(byte tnf, RecordSource recordSpec, byte[][] payloads) {
        RecordEntry entry = new RecordEntry();
        entry.tnf = tnf;
        entry.recordSpec = recordSpec;
        entry.recordId = Integer.toString(nextId++).getBytes();
        if ((payloads != null) && (payloads.length != 0)) {
            entry.ids = new byte[payloads.length][];
            entry.idsLength = 0;
            for (int i = 0; i < payloads.length; i++) {
                entry.ids[i] = Integer.toString(nextId++).getBytes();
                entry.idsLength += 1 + entry.ids[i].length;
            }
            entry.payloads = payloads;
        }
        records.add(entry);
    }

    public final NdefRecord[] toRecords() {
        int i = 0;
        NdefRecord [] records2 = new NdefRecord[records.size()];
        for (RecordEntry rec : (ArrayList<RecordEntry>)records) {
            records2[i++] = toCarrierRecord(rec);
        }
        return records2;
    }

    public final NdefRecord toCarrierRecord(RecordEntry rec) {
        // The format of this carrier record is:
        // (byte) carrier power state (low two bits of the entry's first byte)
        // (byte) length of carrier data reference
        // (byte []) carrier data reference
        // (byte) count of auxiliary data references
        // For each auxiliary data reference:
        // -- (byte) length of auxiliary data reference
        // -- (byte[]) auxiliary data reference text
        int payloadLen = 3 + rec.recordId.length + rec.idsLength;
        byte [] payload = new byte[payloadLen];
        int pos = 0;

        payload[pos++] = (byte) (rec.tnf & 3);
        payload[pos++] = (byte) rec.recordId.length;
        System.arraycopy(rec.recordId, 0, payload, pos, rec.recordId.length);
        pos += rec.recordId.length;
        if (rec.ids != null) {
            payload[pos++] = (byte) rec.ids.length;
            for (byte [] id : rec.ids) {
                payload[pos++] = (byte) id.length;
                System.arraycopy(id, 0, payload, pos, id.length);
                pos += id.length;
            }
        }
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_ALTERNATIVE_CARRIER,
                emptyBytes,
                payload);
    }

    public final NdefRecord createOctetStreamRecord(byte[]id, byte[] payload) {
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, octetStreamType, id, payload);
    }

    public final NdefRecord toRecord(RecordEntry rec) {
        return new NdefRecord(rec.recordSpec.getTnf(),
                rec.recordSpec.getType(),
                rec.recordId,
                rec.recordSpec.getPayload());
    }

    public final NdefRecord [] collectAllRecords() {
        ArrayList<NdefRecord> outRecords = new ArrayList<NdefRecord>();
        for (RecordEntry e : (ArrayList<RecordEntry>)records) {
            // First emit the actual record
            outRecords.add(toRecord(e));

            if (e.ids != null) {
                for (int i = 0; i < e.ids.length; i++) {
                    outRecords.add(createOctetStreamRecord(e.ids[i], e.payloads[i]));
                }
            }
        }
        return (outRecords.toArray((new NdefRecord[outRecords.size()])));
    }

    public NdefMessage buildHandoverSelect() {
        // A Handover Select has a lead-in record whose payload holds the
        // Alternative Carrier records, followed by all other records.

        // First build all carrier records.
        NdefRecord [] carrierRecords = toRecords();
        byte [] carrierMessage = new NdefMessage(carrierRecords).toByteArray();
        byte [] payload = new byte[carrierMessage.length + 1];

        // Version byte, followed by the carrier message.
        payload[0] = 0x12;
        System.arraycopy(carrierMessage, 0, payload, 1, carrierMessage.length);

        // Then create a container Hs record that points at all carrier
        // records.
        NdefRecord handoverSelect = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_HANDOVER_SELECT,
                emptyBytes,
                payload);
        NdefRecord [] leadInRecord = new NdefRecord[] { handoverSelect };
        return new NdefMessage((NdefRecord[]) HexUtils.concat(leadInRecord, collectAllRecords()));
    }

    public static class RecordEntry {
        // Payloads belonging to this record; they are emitted after it.
        public byte[][] payloads;

        public byte[] recordId;

        // Auxiliary record ids, one per payload
        public byte[][] ids;
        public int idsLength;

        public byte tnf;
        public RecordSource recordSpec;
    }
}
