/*
 * Reads a model code from an NFC tag by sending a fixed probe over IsoDep and matching bytes of
 * the reply in nested switches. Every failure path, from a null helper or failed connect to a
 * short or unrecognised reply, returns -1.
 */
package unnamed;

public abstract class DeviceModelDetector {
	public static final byte[] PROBE_PATTERN = {(byte) 0x90, (byte) 0x60, (byte) 0x00, (byte) 0x00, (byte) 0x00};

	public static int detectModelCode(NfcIoHelper nfcManager) {

		int modelId = -1;


		if (nfcManager == null) {
			return modelId;
		}


		if (!nfcManager.hasIsoDep()) {
			return modelId;
		}


		boolean connected = nfcManager.connectIsoDep();

		if (!connected) {
			return modelId;
		}


		byte[] historicalBytes = nfcManager.readIsoDep(PROBE_PATTERN);

		// At least 8 bytes keeps indexes 0 to 6 in range; the prepend below only makes the array
		// longer.
		if (historicalBytes == null || historicalBytes.length < 8) {
			return modelId;
		}


		// Prepend the 0xAF marker when the reply carries it only at the end
		if (historicalBytes[0] != (byte) 0xAF && historicalBytes[historicalBytes.length - 1] == (byte) 0xAF) {
			// After the prepend, the old byte 0 sits at index 1, so every index below refers to
			// the shifted array.
			historicalBytes = ByteUtils.concatBytes(new byte[]{(byte) 0xAF}, historicalBytes);
		}

		// Byte 2 picks a family and byte 4 or byte 6 picks the code; e.g. a reply of AF 04 02 with
		// 0x16 at index 6 returns 43, and the same reply with 0x20 there falls to the default 42.
		if (historicalBytes[0] == (byte) 0xAF && historicalBytes[1] == (byte) 0x04) {
			switch (historicalBytes[2]) {
				case (byte) 0x02:
				case (byte) 0x82:

					switch (historicalBytes[6]) {
						case (byte) 0x16:

							return 43;
						case (byte) 0x18:

							return 44;
						default:

							return 42;
					}

				case (byte) 0x08:

					if (historicalBytes[6] == (byte) 0x13) {
						return 46;
					}

					return 45;

				case (byte) 0x04:


					switch (historicalBytes[4]) {
						case (byte) 0x10:

							return 84;
						case (byte) 0x30:

							return 83;
						default:

							return 47;
					}

				// This family uses both bytes 4 and 6; when byte 4 is none of 0x01, 0x12 or 0x33,
				// no case returns and control reaches the final return of -1.
				case (byte) 0x01:
				case (byte) 0x81:
					switch (historicalBytes[4]) {
						case (byte) 0x01:

							switch (historicalBytes[6]) {
								case (byte) 0x10:

									return 36;
								case (byte) 0x16:

									return 37;
								case (byte) 0x18:
									return 38;
								case (byte) 0x1a:
									return 39;
								case (byte) 0x1c:
									return 40;
								case (byte) 0x1e:
									return 41;
								default:
									return 35;
							}
						case (byte) 0x12:

							switch (historicalBytes[6]) {
								case (byte) 0x10:

									return 69;
								case (byte) 0x16:

									return 70;
								case (byte) 0x18:

									return 71;
								case (byte) 0x1a:

									return 72;
								case (byte) 0x1c:

									return 73;
								case (byte) 0x1e:

									return 74;
							}

							return 68;
						case (byte) 0x33:

							switch (historicalBytes[6]) {
								case (byte) 0x10:

									return 76;
								case (byte) 0x16:

									return 77;
								case (byte) 0x18:

									return 78;
								case (byte) 0x1a:

									return 79;
								case (byte) 0x1c:

									return 80;
								case (byte) 0x1e:

									return 81;
							}

							return 75;
					}
			}
		}


		return modelId;
	}
}
