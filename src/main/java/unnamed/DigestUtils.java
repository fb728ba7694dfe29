/*
 * Static helpers that produce MD5 digests of strings, as raw bytes or as hex text, and random UUID
 * strings.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class DigestUtils {
    public static byte[] md5Bytes(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            AppCore.logException(e);
            return null;
        }
    }

    public static String randomUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public static String md5Hex(String str) throws NoSuchAlgorithmException {
        // Null input is returned as null before any digest algorithm is looked up.
        if (str == null) {
            return str;
        }
        MessageDigest instance = MessageDigest.getInstance("MD5");
        instance.update(str.getBytes());
        // Signum 1 makes the digest non-negative, and toString(16) drops leading zeros, so the
        // loop pads to the 32 hex digits of a 16-byte digest; for example, a digest starting with
        // byte 0x0a yields 31 digits before padding.
        BigInteger bigInteger = new BigInteger(1, instance.digest());
        StringBuilder sb = new StringBuilder(bigInteger.toString(16));
        while (sb.length() < 32) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }
}
