package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

/**
 * Holds VERSION and URL, loaded once when the class initializes.
 */
public abstract class VCardInfo {

    /**
     * Creates a {@link StringVCardWriter} for the given string.
     * @param vcard the vCard text
     * @return the writer
     */
    public static StringVCardWriter create(final String vcard) {
        return new StringVCardWriter(vcard);
    }

    /**
     * Works on a vCard held in a {@link String}.
     */
    public static class StringVCardWriter extends AbstractVCardWriter {
        public final String test;

        public StringVCardWriter(String vcard) {
            // false means write never closes a writer built over this string.
            super(false);
            test = vcard;
        }

        @Override
        public VCardWriter createWriter() {
            return new VCardWriter(test);
        }

        @Override
        public VCardResult write() {
            try {
                return super.write();
            } catch (IOException e) {
                // Rethrown unchecked so callers of this subclass need not handle IOException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Extending classes must implement the {@link #createWriter()} method to
     * supply a {@link VCardWriter} instance.
     */
    public static abstract class AbstractVCardWriter extends WriterBase {
        public final boolean closeStream;

        public AbstractVCardWriter(boolean closeStream) {
            this.closeStream = closeStream;
        }

        public Charset charset;

        public boolean withBom = true;

        /**
         * Creates and initializes a {@link VCardWriter} instance.
         * @return the writer instance
         */
        public final VCardWriter createConfiguredWriter() {
            VCardWriter writer = createWriter();
            writer.setVersion(VERSION);
            writer.setWithBom(withBom);
            // With no charset set, the writer keeps its own default.
            if (charset != null) {
                writer.setCharset(charset);
            }
            return writer;
        }

        /**
         * Creates a {@link VCardWriter} object.
         * @return the writer
         */
        public abstract VCardWriter createWriter();

        /**
         * Runs the writer, collects its result and closes it if requested.
         * @return the result
         * @throws IOException if there's a problem running the writer
         */
        public VCardResult write() throws IOException {
            final VCardWriter mWriter = createConfiguredWriter();
            try {
                final VCardResult output = mWriter.write();

                // Only runs after a successful write. When collected is null, nothing is recorded.
                if (collected != null) {
                    collected.add(mWriter.getResult());
                }

                return output;
            } finally {
                // Runs whether or not write threw, but only when closeStream was set.
                if (closeStream) {
                    IoUtils.closeQuietly(mWriter);
                }
            }
        }
    }

    public static abstract class WriterBase {
        public final CodecRegistry sink = new CodecRegistry();
        public List collected;
        public final Object self = this;
    }

    /**
     * Version of the library, read from ez-vcard.properties.
     */
    public final static String VERSION;

    static {
        // A missing resource makes getResourceAsStream return null and properties.load throw
        // NullPointerException, which fails class initialization just as a wrapped IOException
        // does. A missing key leaves the constant null.
        InputStream in = null;
        try {
            in = VCardInfo.class.getResourceAsStream("/ez-vcard.properties");
            Properties properties = new Properties();
            properties.load(in);
            VERSION = properties.getProperty("version");
            URL = properties.getProperty("url");
        } catch (IOException e) {

            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Project URL, read from ez-vcard.properties.
     */
    public final static String URL;
}
