/*
 * Defines GIF, JPEG and PNG as name, MIME type and extension triples, and lookup resolves such a
 * triple through a ReflectionConverter bound to ImageType.
 */
package unnamed;

/**
 * Mime types relativos a imagens
 */
public class ImageType extends MimeTypeBase {
    public static final ReflectionConverter LOGGER = new ReflectionConverter(ImageType.class);

    public static final ImageType GIF  = new ImageType("GIF",  "image/gif", "gif");
    public static final ImageType JPEG = new ImageType("JPEG", "image/jpeg", "jpg");
    public static final ImageType PNG  = new ImageType("PNG",  "image/png", "png");

    public ImageType(String type, String mimeType, String extension) {
        super(type, mimeType, extension);
    }

    public static ImageType lookup(String type, String mimeType, String extension) {
        // The converter's result is cast, so a non-ImageType result throws ClassCastException.
        return (ImageType) LOGGER.lookup(new String[]{ type, mimeType, extension });
    }
}
