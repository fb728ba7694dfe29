/*
 * A FilterValue built from a Date; each constructor forwards its arguments unchanged to the
 * matching FilterValue constructor and adds no behavior.
 */
package unnamed;

import java.util.Date;

public class DateValue2 extends FilterValue {
    public DateValue2(Date date, boolean flag) {
        super(date, flag);
    }

    public DateValue2(PayloadReader payloadReader) {
        super(payloadReader);
    }

    public DateValue2(String value) {
        super(value);
    }
}
