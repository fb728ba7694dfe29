/*
 * Attaches a suppressed exception directly through Throwable.addSuppressed when the detected SDK
 * level is 19 or higher or unknown, and otherwise hands the pair to PlatformFeatures.
 */
package unnamed;

public abstract class SuppressionAwareHandler extends PlatformFeatures {
    private final boolean isSdkAtLeast(int minimum) {
        Integer sdkInt = SuppressionAwareHandler.SdkVersionHolder.SDK_INT;
        // An unknown SDK, as off Android, counts as new enough; e.g. a level of 18 fails and takes
        // the superclass path.
        return sdkInt == null || sdkInt.intValue() >= minimum;
    }

    @Override
    public void addSuppressed(Throwable caught, Throwable suppressed) {
        if (isSdkAtLeast(19)) {
            Throwable throwable = caught;
            throwable.addSuppressed(suppressed);
        } else {
            super.addSuppressed(caught, suppressed);
        }
    }

    public static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer SDK_INT;

        // Read reflectively so the class also loads outside Android
        static {
            Integer sdkInt = null;
            try {
                Class<?> buildClass = Class.forName("android.os.Build$VERSION");
                Object value = buildClass.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    sdkInt = (Integer)value;
                }
            } catch (Throwable ignored) {
                sdkInt = null;
            }
            // Values of zero or below count as unknown, the same as a failed lookup.
            SDK_INT = (sdkInt != null && sdkInt.intValue() > 0 ? sdkInt : null);
        }
    }
}
