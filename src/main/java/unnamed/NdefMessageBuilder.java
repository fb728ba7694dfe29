/*
 * Builds an NFC handover select message from the records added to it. Each addRecord call takes
 * the next numeric ID from the shared nextId counter, plus one more ID per extra.
 * createHandoverSelectMessage first builds one alternative carrier record per entry with
 * buildRecords and serializes them into a nested message. It prefixes that message with a version
 * byte to form the select record's payload. It then adds the data records from toRecordArray,
 * which reuse the same IDs, so each carrier record points at its data records.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class NdefMessageBuilder {
    public static final byte[] carrierRecordType = new byte[]{(byte) 99, (byte) 114};
    public static final byte[] errorRecordType = new byte[]{(byte) 101, (byte) 114, (byte) 114};
    public static final byte[] specificRecordType = new byte[]{(byte) 83, (byte) 112, (byte) 101, (byte) 99, (byte) 105, (byte) 102, (byte) 105, (byte) 99};
    
    public static final byte[] mimeType = "application/octet-stream".getBytes();

    public static final byte[] emptyPayload = new byte[0];
    
    /**
     * HandoverRecord entries kept in insertion order; buildRecords and toRecordArray both walk
     * this list, so carrier and data records follow the same order.
     */
    public ArrayList records = new ArrayList();
    /**
     * Starts at 1 and grows once per record and once per extra, so no ID repeats within one
     * builder.
     */
    public int nextId = 1;

    public NdefMessageBuilder() {
    }

    public void addRecord(byte tnf, RecordSource payload) {
        addRecordWithExtras(tnf, payload, null);
    }

    /**
     * With nextId 1 and two extras, the record gets "1" and the extras get "2" and "3";
     * extraLength becomes (1+1)+(1+1)=4, and nextId ends at 4.
     */
    public void addRecordWithExtras(byte tnf, RecordSource payload, byte[][] extras) {
        HandoverRecord record = new HandoverRecord();
        record.tnf = tnf;
        record.source = payload;
        int i = this.nextId;
        this.nextId = i + 1;
        record.recordId = Integer.toString(i).getBytes();
        if (extras != null && extras.length != 0) {
            byte[][] extraIds = new byte[extras.length][];
            int i2 = 0;
            for (int i3 = 0; i3 < extras.length; i3++) {
                byte[] bytes = Integer.toString(this.nextId).getBytes();
                extraIds[i3] = bytes;
                // Each extra reference needs its ID bytes plus one length byte; the total lets
                // buildCarrierRecord size its buffer exactly.
                i2 += bytes.length + 1;
                this.nextId++;
            }
            record.extraTypes = extras;
            record.extraIds = extraIds;
            record.extraLength = i2;
        }
        this.records.add(record);
    }

    public final NdefRecord[] buildRecords() {
        NdefRecord[] ndefRecords = new NdefRecord[this.records.size()];
        int i = 0;
        Iterator it = this.records.iterator();
        while (it.hasNext()) {
            ndefRecords[i] = buildCarrierRecord((HandoverRecord) it.next());
            i++;
        }
        return ndefRecords;
    }

    public final NdefRecord buildCarrierRecord(HandoverRecord record) {
        // Three fixed bytes hold the masked tnf, the ID length and the extra count, which stays 0
        // when there are no extras; for ID "1" with extras "2" and "3", the 8-byte result is
        // tnf&3, 1, '1', 2, 1, '2', 1, '3'.
        int length = 3 + record.recordId.length + record.extraLength;
        byte[] carrierData = new byte[length];
        int i = 0 + 1;
        carrierData[0] = (byte) (record.tnf & 3);
        int i3 = i + 1;
        carrierData[i] = (byte) record.recordId.length;
        System.arraycopy(record.recordId, 0, carrierData, i3, record.recordId.length);
        int i4 = i3 + record.recordId.length;
        if (record.extraIds != null) {
            carrierData[i4] = (byte) record.extraIds.length;
            i4++;
            for (byte[] extraId : record.extraIds) {
                int i5 = i4 + 1;
                carrierData[i4] = (byte) extraId.length;
                System.arraycopy(extraId, 0, carrierData, i5, extraId.length);
                i4 = i5 + extraId.length;
            }
        }
        // TNF 1 is well-known; the record has an empty ID, and the carrier bytes are its payload.
        return new NdefRecord((short) 1, NdefRecord.RTD_ALTERNATIVE_CARRIER, emptyPayload, carrierData);
    }

    public final NdefRecord createMimeRecord(byte[] id, byte[] payload) {
        // TNF 2 is MIME media; each extra's bytes become the payload of an octet-stream record
        // whose ID is the extra's ID.
        return new NdefRecord((short) 2, mimeType, id, payload);
    }

    public final NdefRecord createTypedRecord(HandoverRecord record) {
        RecordSource source = record.source;
        // The record ID is the same one written into this record's carrier record, which links the
        // two.
        return new NdefRecord(source.getTnf(), source.getType(), record.recordId, source.getPayload());
    }

    /**
     * Emits each entry's typed record followed by one MIME record per extra, in the order the IDs
     * were assigned.
     */
    public final NdefRecord[] toRecordArray() {
        ArrayList arrayList = new ArrayList();
        Iterator it = this.records.iterator();
        while (it.hasNext()) {
            HandoverRecord record = (HandoverRecord) it.next();
            arrayList.add(createTypedRecord(record));
            if (record.extraIds != null) {
                int i = 0;
                while (true) {
                    byte[][] extraIds = record.extraIds;
                    if (i >= extraIds.length) {
                        break;
                    }
                    arrayList.add(createMimeRecord(extraIds[i], record.extraTypes[i]));
                    i++;
                }
            }
        }
        return (NdefRecord[]) arrayList.toArray(new NdefRecord[arrayList.size()]);
    }

    public NdefMessage createHandoverSelectMessage() {
        // The carrier records are serialized as a complete nested NDEF message that becomes the
        // select record's payload.
        byte[] byteArray = new NdefMessage(buildRecords()).toByteArray();
        byte[] selectPayload = new byte[(byteArray.length + 1)];
        // Leading version byte of the handover select record
        selectPayload[0] = 18;
        System.arraycopy(byteArray, 0, selectPayload, 1, byteArray.length);
        NdefRecord ndefRecord = new NdefRecord((short) 1, NdefRecord.RTD_HANDOVER_SELECT, emptyPayload, selectPayload);
        NdefRecord[] ndefRecordArr = new NdefRecord[1];
        ndefRecordArr[0] = ndefRecord;
        return new NdefMessage((NdefRecord[]) ByteUtils.concatObjectArrays(ndefRecordArr, toRecordArray()));
    }

    /**
     * extraTypes and extraIds are set together with equal lengths or both stay null; extraLength
     * stays 0 without extras.
     */
    public static class HandoverRecord {
        public int extraLength;
        public byte tnf;
        public byte[] recordId;
        public byte[][] extraTypes;
        public byte[][] extraIds;

        public HandoverRecord() {
        }

        public RecordSource source;
    }
}
