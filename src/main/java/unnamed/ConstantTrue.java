/*
 * A Toggleable whose isActive always returns true and whose self returns the same instance.
 */
package unnamed;

public final class ConstantTrue extends BaseValue implements Toggleable {
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public ConstantTrue self() {
		return this;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
