/*
 * Provides String region matching with or without case, and replace-all, plus a wrapper that
 * supplies the default for an omitted ignoreCase.
 */
package unnamed;

public abstract class StringUtilsKt extends StringFunctionsBase {
   public static final boolean regionMatches(String $this$regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
      if (!ignoreCase) {
         return $this$regionMatches.regionMatches(thisOffset, other, otherOffset, length);
      }
      return $this$regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
   }

   public static final String replaceOccurrences(String $this$replace, String oldValue, String newValue, boolean ignoreCase) {
      int index = StringSearch.indexOf($this$replace, oldValue, 0, ignoreCase);
      // With no match, the very same String instance is returned.
      if (index < 0) {
         return $this$replace;
      } else {
         int oLen = oldValue.length();
         // A step of at least 1 keeps the search moving forward when oldValue is empty.
         int searchLen = MathHelper.max(oLen, 1);
         // Sized for a single replacement. A negative result from int overflow raises
         // OutOfMemoryError.
         int capacity = $this$replace.length() - oLen + newValue.length();
         if (capacity < 0) {
            throw new OutOfMemoryError();
         } else {
            StringBuilder buf = new StringBuilder(capacity);
            int start = 0;

            // Replacing "b" with "c" in "abab": the match at 1 appends "ac" and sets start to 2;
            // the match at 3 appends "ac" and sets start to 4. The next search ends the loop, the
            // tail appends "", and the result is "acac".
            do {
               buf.append($this$replace, start, index).append(newValue);
               start = index + oLen;
               if (index >= $this$replace.length()) {
                  break;
               }

               index = StringSearch.indexOf($this$replace, oldValue, index + searchLen, ignoreCase);
            } while(index > 0);

            buf.append($this$replace, start, $this$replace.length());
            return buf.toString();
         }
      }
   }

   public static String replaceOccurrences$default(String $this$replace, String oldValue, String newValue, boolean ignoreCase, int mask, Object handler) {
      // When mask has bit value 4 set, ignoreCase becomes false whatever was passed in.
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }

      return replaceOccurrences($this$replace, oldValue, newValue, ignoreCase);
   }
}
