/*
 * Maps the DEATHDATE field to DateValue objects, building each one from a payload reader, from a
 * raw string, or from a Date together with an include-time flag.
 */
package unnamed;

import java.util.Date;

public class DeathDateAdapter extends AbstractDateType {
    public DeathDateAdapter() {
        super(DateValue.class, "DEATHDATE");
    }

    @Override
    public DateValue parseFromReader(PayloadReader reader) {
        return new DateValue(reader);
    }

    @Override
    public DateValue fromRawString(String raw) {
        return new DateValue(raw);
    }

    @Override
    public DateValue fromDate(Date date, boolean includeTime) {
        return new DateValue(date, includeTime);
    }

}
