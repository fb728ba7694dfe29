/*
 * Abstract base whose constructors pass encoded text or raw bytes, with a format, to
 * TagRecordBase.
 */
package unnamed;

public abstract class EncodedSourceBase extends TagRecordBase {
   public EncodedSourceBase(String encoded, ImageFormat format) {
      super(encoded, format);
   }

   public EncodedSourceBase(byte[] source, ImageFormat format) {
      super(source, format);
   }
}
