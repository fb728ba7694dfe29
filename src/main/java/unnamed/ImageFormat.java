/*
 * An image format type with shared GIF, JPEG and PNG constants, each built from a name, a MIME
 * type and a file extension. fromNames hands those three strings to the static LOG object's find
 * method and casts whatever it returns to ImageFormat.
 */
package unnamed;

public class ImageFormat extends FormatBase {
    public static final Logger3 LOG = new Logger3(ImageFormat.class);
    public static final ImageFormat GIF = new ImageFormat("GIF", "image/gif", "gif");
    public static final ImageFormat JPEG = new ImageFormat("JPEG", "image/jpeg", "jpg");
    public static final ImageFormat PNG = new ImageFormat("PNG", "image/png", "png");

    public ImageFormat(String name, String mimeType, String extension) {
        super(name, mimeType, extension);
    }

    public static ImageFormat fromNames(String name, String mimeType, String extension) {
        return (ImageFormat) LOG.find(new String[]{name, mimeType, extension});
    }
}
