/*
 * Passes PhotoRecord and the name PHOTO to BaseRecordFactory, and builds PhotoRecord instances
 * from text or raw bytes.
 */
package unnamed;

public class PhotoRecordFactory extends BaseRecordFactory {
	public PhotoRecordFactory() {
		super(PhotoRecord.class, "PHOTO");
	}

	/**
	 * The format must be an ImageFormat; any other FormatBase makes the cast throw
	 * ClassCastException.
	 */
	@Override
	public TagRecordBase fromText(String text, FormatBase format) {
		return newTextRecord(text, (ImageFormat) format);
	}

	@Override
	public TagRecordBase fromBytes(byte[] data, FormatBase format) {
		return newBinaryRecord(data, (ImageFormat) format);
	}

	public PhotoRecord newTextRecord(String text, ImageFormat format) {
		return new PhotoRecord(text, format);
	}

	public PhotoRecord newBinaryRecord(byte[] data, ImageFormat format) {
		return new PhotoRecord(data, format);
	}
}
