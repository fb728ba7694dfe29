package unnamed;

import java.util.HashMap;

public abstract class MemoryCardConstants {

	/**
	 * A new map is built on every call, and each value is a one-byte array.
	 */
	public static HashMap getDefaults() {
		final HashMap map = new HashMap<>();
		map.put("kWriteCMD", new byte[] { (byte) 0x21 });
		map.put("kFirstUserMemorySector", new byte[] { 0x00 });
		map.put("kLastUserMemorySector", new byte[] { (byte) 0x27 });
		map.put("kBytesPerPage", new byte[] { (byte) 0x04 });
		return map;
	}
}
