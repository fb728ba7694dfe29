/*
 * Builds an Android Bundle from key/value pairs, picking the typed put method by each value's
 * runtime class. Branches are tested in a fixed order and the first match wins: boxed primitives,
 * Bundle, CharSequence, Parcelable, primitive arrays, object arrays, Serializable, IBinder, Size
 * and SizeF. A value that matches none of these raises IllegalArgumentException naming its class
 * and key.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;

import java.io.Serializable;

public abstract class BundleUtils {
	/**
	 * Converts pairs to a [Bundle] with the pair's first element as the key and
	 * the second element as the value.
	 *
	 * `null` values are stored in the [Bundle] as they are.
	 */
	public static final Bundle toBundle(Pair2... $this$toBundle) {
		// The pair count is only the initial capacity; a later pair with the same key replaces the
		// earlier one, because each put overwrites the mapping.
		Bundle bundle = new Bundle($this$toBundle.length);

		for (Pair2 pair : $this$toBundle) {
			// The first element is cast to String, so a key of any other type fails with
			// ClassCastException.
			String key = (String)pair.getFirst();
			Object value = pair.getSecond();
			if (value == null) {
				// A null value has no class to dispatch on, so it is stored through putString; the
				// key is present with a null value.
				bundle.putString(key, null);
			} else if (value instanceof Boolean) {
				bundle.putBoolean(key, (Boolean)value);
			} else if (value instanceof Byte) {
				bundle.putByte(key, ((Number)value).byteValue());
			} else if (value instanceof Character) {
				bundle.putChar(key, (Character)value);
			} else if (value instanceof Double) {
				bundle.putDouble(key, ((Number)value).doubleValue());
			} else if (value instanceof Float) {
				bundle.putFloat(key, ((Number)value).floatValue());
			} else if (value instanceof Integer) {
				bundle.putInt(key, ((Number)value).intValue());
			} else if (value instanceof Long) {
				bundle.putLong(key, ((Number)value).longValue());
			} else if (value instanceof Short) {
				bundle.putShort(key, ((Number)value).shortValue());
			} else if (value instanceof Bundle) {
				bundle.putBundle(key, (Bundle)value);
			} else if (value instanceof CharSequence) {
				bundle.putCharSequence(key, (CharSequence)value);
			} else if (value instanceof Parcelable) {
				bundle.putParcelable(key, (Parcelable)value);
			} else if (value instanceof boolean[]) {
				bundle.putBooleanArray(key, (boolean[])value);
			} else if (value instanceof byte[]) {
				bundle.putByteArray(key, (byte[])value);
			} else if (value instanceof char[]) {
				bundle.putCharArray(key, (char[])value);
			} else if (value instanceof double[]) {
				bundle.putDoubleArray(key, (double[])value);
			} else if (value instanceof float[]) {
				bundle.putFloatArray(key, (float[])value);
			} else if (value instanceof int[]) {
				bundle.putIntArray(key, (int[])value);
			} else if (value instanceof long[]) {
				bundle.putLongArray(key, (long[])value);
			} else if (value instanceof short[]) {
				bundle.putShortArray(key, (short[])value);
			} else if (value instanceof Object[]) {
				// Dispatch uses the array's declared element type, not its contents: an Object[]
				// that holds only Strings has component type Object and is not stored as a String
				// array.
				Class componentType = value.getClass().getComponentType();
				if (Parcelable.class.isAssignableFrom(componentType)) {
					bundle.putParcelableArray(key, (Parcelable[])value);
				} else if (String.class.isAssignableFrom(componentType)) {
					bundle.putStringArray(key, (String[])value);
				} else if (CharSequence.class.isAssignableFrom(componentType)) {
					bundle.putCharSequenceArray(key, (CharSequence[])value);
				} else {
					// A plain Object[] throws here because Object is not Serializable, while an
					// Integer[] passes and is stored as a Serializable.
					if (!Serializable.class.isAssignableFrom(componentType)) {
						String canonicalName = componentType.getCanonicalName();
						throw new IllegalArgumentException("Illegal value array type " + canonicalName + " for key \"" + key + '"');
					}

					bundle.putSerializable(key, (Serializable)value);
				}
			} else if (value instanceof Serializable) {
				bundle.putSerializable(key, (Serializable)value);
			} else if (value instanceof IBinder) {
				bundle.putBinder(key, (IBinder)value);
			} else if (value instanceof Size) {
				BundleApi21Impl.putSize(bundle, key, (Size)value);
			} else {
				if (!(value instanceof SizeF)) {
					String canonicalName = value.getClass().getCanonicalName();
					throw new IllegalArgumentException("Illegal value type " + canonicalName + " for key \"" + key + '"');
				}

				BundleApi21Impl.putSizeF(bundle, key, (SizeF)value);
			}
		}

		return bundle;
	}
}
