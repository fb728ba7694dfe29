package unnamed;

import android.util.Patterns;

/**
 * Input checks of the record and task editors: coordinates as decimal degrees, e-mail, device
 * and IPv4 addresses.
 */
public abstract class CoordinateValidator {

    public static boolean isValidLatitude(String text) {
        return isInRange(text, 90.0);
    }

    public static boolean isValidLongitude(String text) {
        return isInRange(text, 180.0);
    }

    /**
     * A decimal number within -limit..limit; null, empty or non-numeric text fails.
     */
    public static boolean isInRange(String text, double limit) {
        if (text == null || !text.trim().matches("[-+]?[0-9]+(\\.[0-9]*)?|[-+]?\\.[0-9]+")) {
            return false;
        }
        double value = Double.parseDouble(text.trim());
        return value >= -limit && value <= limit;
    }

    /**
     * An e-mail address check.
     */
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidEmail(String email) {
        return isValid(email);
    }

    /**
     * A Bluetooth device address: six hex pairs separated by ':' (or '-'), e.g. 00:11:22:AA:BB:CC.
     */
    public static boolean isValidMacAddress(String address) {
        return address != null && address.matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");
    }

    public static boolean isValidMac(String address) {
        return isValidMacAddress(address);
    }

    /**
     * An IPv4 address in dotted form (each part 0-255), such as a broadcast address.
     */
    public static boolean isValidBroadcast(String address) {
        if (address == null || !address.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}")) {
            return false;
        }
        for (String part : address.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
