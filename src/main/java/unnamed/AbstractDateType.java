/*
 * Turns property text into a date value. The text is unescaped, then either kept as raw text or
 * parsed as a full date. For newer versions, text that does not parse as a full date is retried as
 * a partial date, and falls back to raw text with a warning. Subclasses supply the three builders
 * (from a Date, a PartialDate or raw text), so this class only decides which one runs.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public abstract class AbstractDateType extends Codec {
   public AbstractDateType(Class type, String codecName) {
      super(type, codecName);
   }

   @Override
   public PrefDefaults getDefaultJavaType(VCardVersion version) {
      // Only V4_0 has a default value type; every other version gets null.
      switch(version) {
         case V4_0:
            return PrefDefaults.DATE_AND_OR_TIME;
         default:
            return null;
      }
   }

   @Override
   public FilterValue fromString(String text, PrefDefaults javaType, VCardVersion version, PriorityValue target, List warnings) {
      String value = Codec.unescape(text);
      // In V4_0 a value typed TEXT skips date parsing entirely and is stored as written.
      return version == VCardVersion.V4_0 && javaType == PrefDefaults.TEXT ? this.fromRawString(value) : this.parseDate(value, version, warnings);
   }

   public final FilterValue parseDate(String value, VCardVersion version, List warnings) {
      try {
         // Any "T" anywhere in the value counts as a time part, so hasTime is decided before
         // parsing and does not depend on what toDate accepts.
         boolean complete = value.contains("T");
         Date d = Codec.toDate(value);
         return this.fromDate(d, complete);
      } catch (IllegalArgumentException e) {
         // V2_1 and V3_0 have no partial or raw fallback: a value that toDate rejects becomes a
         // FormattedException with code 5.
         if (VCardVersion.V2_1 == version || VCardVersion.V3_0 == version) {
            throw new FormattedException(5, new Object[0]);
         }

         // Newer versions fall back to a partial date, then to the raw text
         try {
            PartialDate partial = new PartialDate(value);
            return this.parseFromReader(partial);
         } catch (IllegalArgumentException e2) {
            // Reached only when both toDate and PartialDate reject the value; warnings must be
            // non-null on this path or this line throws.
            warnings.add(Messages.INSTANCE.parseWarning(6));
            return this.fromRawString(value);
         }
      }
   }

   public abstract FilterValue parseFromReader(PartialDate partialDate);

   public abstract FilterValue fromRawString(String value);

   public abstract FilterValue fromDate(Date date, boolean hasTime);
}
