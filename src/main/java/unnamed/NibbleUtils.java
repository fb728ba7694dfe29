package unnamed;

public abstract class NibbleUtils {
    /**
     * @param value Value to extract from.
     * @return Low nibble as [0x0...0xF].
     */
    public static int lowNibble(int value) {
        // Example: 0x3A gives 0xA. Negative inputs also land in 0..15.
        return value & 0xF;
    }
}
