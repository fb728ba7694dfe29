/*
 * The codec for REV: evaluate uses only the call text and decodes it with Codec.c. Null or empty
 * text gives a ReverseValue holding null. An IllegalArgumentException from decoding is rethrown as
 * FormattedException(5).
 */
package unnamed;

import java.util.List;

public class ReverseFunction extends Codec {

	public ReverseFunction() {
		super(ReverseValue.class, "REV");
	}

	@Override
	public PrefDefaults getReturnType(final ll3 version) {
		return PrefDefaults.m;
	}

	@Override
	public ReverseValue evaluate(final String functionCall, final PrefDefaults allowedType,
			final ll3 version, final VCardProperties properties, final List devFlags) {
		return parseReverse(functionCall);
	}

	public final ReverseValue parseReverse(final String raw) {
		if (raw == null || raw.length() == 0) {
			return new ReverseValue(null);
		}

		try {
			return new ReverseValue(Codec.c(raw));
		} catch (final IllegalArgumentException e) {
			throw new FormattedException(5);
		}
	}
}
