/*
 * Date value type whose three constructors pass their arguments straight to the FilterValue
 * parent.
 */
package unnamed;

import java.util.Date;

public class DateValue extends FilterValue {

    public DateValue(Date date, boolean utc) {
        super(date, utc);
    }

    public DateValue(String date) {
        super(date);
    }

    public DateValue(PayloadReader line) {
        super(line);
    }

}
