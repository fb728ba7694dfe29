/*
 * Codec for the UID property that builds a TextTarget directly from the given text, without any
 * parsing.
 */
package unnamed;

public class UidType extends StringCodec {
   public UidType() {
      super(TextTarget.class, "UID");
   }

   @Override
   public TextTarget parseUid(String text) {
      return new TextTarget(text);
   }
}
