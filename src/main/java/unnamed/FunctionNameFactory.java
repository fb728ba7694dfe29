/*
 * The codec for FN: create wraps each text value in a new FunctionNameValue.
 */
package unnamed;

public class FunctionNameFactory extends TextValueCodec {
	public FunctionNameFactory() {
		super(FunctionNameValue.class, "FN");
	}

	@Override
	public FunctionNameValue create(final String value) {
		return new FunctionNameValue(value);
	}
}
