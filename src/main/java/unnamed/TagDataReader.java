/*
 * Reads data from an NFC-V tag. readPayload sends one command carrying the tag's 8-byte UID and
 * returns the response without its first byte, or null on any failure. readIntField derives an int
 * from the UID and a parsed string, and returns -1 when the tag is null or any step throws.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.Arrays;

public abstract class TagDataReader {
	public static byte[] readPayload(NfcTag nfcTag) {
		if (nfcTag != null && nfcTag.hasNfcV()) {
			byte[] tagId = nfcTag.getUid();
			if (tagId != null && tagId.length == 8 && nfcTag.connectNfcV()) {
				try {
					// Bytes 3 to 10 are filled with the UID by the copy below, which makes an
					// 11-byte request.
					byte[] command = {0x22, (byte) 0xBD, 0x04, 0, 0, 0, 0, 0, 0, 0, 0};
					System.arraycopy(tagId, 0, command, 3, 8);
					byte[] response = nfcTag.readNfcV(command);
					// The first response byte carries the error flag in its lowest bit
					if (response != null && response.length >= 33 && (response[0] & 1) == 0) {
						// The reply must be at least 33 bytes long, so the returned payload is
						// always at least 32 bytes.
						return Arrays.copyOfRange(response, 1, response.length);
					}
				} catch (Exception e) {
					AppCore.logException(e);
				}
			}
		}
		return null;
	}

	public static int readIntField(NfcTag nfcTag, String str) {
		if (nfcTag != null) {
			try {
				return KeyUtils.deriveValue(nfcTag.getUid(), KeyConverter.parse(str));
			} catch (Exception e) {
				AppCore.logException(e);
			}
		}
		return -1;
	}
}
