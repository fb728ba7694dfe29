/*
 * Supplies the three factory methods the date-type base needs to build an AnniversaryRecord: from
 * a raw string, from a PayloadReader, or from a Date and a flag, with the label "ANNIVERSARY".
 */
package unnamed;

import java.util.Date;

public class AnniversaryRecordType extends AbstractDateType {
    public AnniversaryRecordType() {
        super(AnniversaryRecord.class, "ANNIVERSARY");
    }

    @Override
    public AnniversaryRecord fromRawString(String str) {
        return new AnniversaryRecord(str);
    }

    @Override
    public AnniversaryRecord parseFromReader(PayloadReader payloadReader) {
        return new AnniversaryRecord(payloadReader);
    }

    @Override
    public AnniversaryRecord fromDate(Date date, boolean z) {
        return new AnniversaryRecord(date, z);
    }
}
