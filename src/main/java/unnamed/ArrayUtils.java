package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtils extends ArrayUtilsBase {
	public static final List asList(Object[] $this$asList) {
		List list = ArrayListFactory.asList($this$asList);
		return list;
	}

	/**
	 * Copies source[startIndex, endIndex) into destination at destinationOffset and returns
	 * destination itself; System.arraycopy throws if either range falls outside its array.
	 */
	public static int[] copyIntRange(int[] $this$copyIntRange, int[] destination, int destinationOffset, int startIndex, int endIndex) {
		System.arraycopy($this$copyIntRange, startIndex, destination, destinationOffset, endIndex - startIndex);
		return destination;
	}

	public static long[] copyLongRange(long[] $this$copyLongRange, long[] destination, int destinationOffset, int startIndex, int endIndex) {
		System.arraycopy($this$copyLongRange, startIndex, destination, destinationOffset, endIndex - startIndex);
		return destination;
	}

	public static Object[] copyObjectRange(Object[] $this$copyObjectRange, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
		System.arraycopy($this$copyObjectRange, startIndex, destination, destinationOffset, endIndex - startIndex);
		return destination;
	}

	// Bits of $mask0 mark the arguments that take their default values.
	public static int[] copyIntRangeDefault(int[] $this$copyIntRange, int[] destination, int destinationOffset, int startIndex, int endIndex, int $mask0, Object marker) {
		// Bits 2, 4 and 8 reset destinationOffset, startIndex and endIndex to their defaults. For
		// example, mask 12 copies the whole source to the given destinationOffset.
		if ((2 & $mask0) != 0) {
			destinationOffset = 0;
		}

		if ((4 & $mask0) != 0) {
			startIndex = 0;
		}

		if ((8 & $mask0) != 0) {
			endIndex = $this$copyIntRange.length;
		}

		return copyIntRange($this$copyIntRange, destination, destinationOffset, startIndex, endIndex);
	}

	// Bits of $mask0 mark the arguments that take their default values.
	public static Object[] copyObjectRangeDefault(Object[] $this$copyObjectRange, Object[] destination, int destinationOffset, int startIndex, int endIndex, int $mask0, Object marker) {
		// Same mask layout as copyIntRangeDefault: bits 2, 4 and 8 reset destinationOffset,
		// startIndex and endIndex.
		if ((2 & $mask0) != 0) {
			destinationOffset = 0;
		}

		if ((4 & $mask0) != 0) {
			startIndex = 0;
		}

		if ((8 & $mask0) != 0) {
			endIndex = $this$copyObjectRange.length;
		}

		return copyObjectRange($this$copyObjectRange, destination, destinationOffset, startIndex, endIndex);
	}

	/**
	 * Returns new array which is a copy of range of original array.
	 *
	 * @param fromIndex the start of the range (inclusive) to copy.
	 * @param toIndex the end of the range (exclusive) to copy.
	 */
	public static Object[] copyOfRange(Object[] $this$copyOfRange, int fromIndex, int toIndex) {
		// toIndex is checked against the length first, because Arrays.copyOfRange alone would pad
		// past the end with nulls instead of failing.
		RangeChecks.checkToIndex(toIndex, $this$copyOfRange.length);
		Object[] copy = Arrays.copyOfRange($this$copyOfRange, fromIndex, toIndex);
		return copy;
	}

	/**
	 * Fills original array with the provided value.
	 *
	 * @param fromIndex the start of the range (inclusive) to fill in.
	 * @param toIndex the end of the range (exclusive) to fill in.
	 *
	 * @throws IndexOutOfBoundsException or [IllegalArgumentException] when [fromIndex] or [toIndex] are out of range of `this.indices`, or when `fromIndex > toIndex`.
	 */
	public static final void fillRange(Object[] $this$fillRange, Object element, int fromIndex, int toIndex) {
		Arrays.fill($this$fillRange, fromIndex, toIndex, element);
	}
}
