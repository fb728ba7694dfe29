/*
 * Static helpers for a CheckedTextView's check mark: one returns its drawable, and two set a tint
 * list or tint mode by forwarding through the nested Api21Impl to the view's own setters.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

public abstract class CheckMarkCompat {
	public static Drawable getCheckMarkDrawable(CheckedTextView tv) {
		return tv.getCheckMarkDrawable();
	}

	public static void setCheckMarkTintMode(CheckedTextView tv, PorterDuff.Mode tintMode) {
		Api21Impl.setTintMode(tv, tintMode);
	}

	public static void setCheckMarkTintList(CheckedTextView tv, ColorStateList tint) {
		Api21Impl.setTintList(tv, tint);
	}

	/**
	 * Holds the tint setters that call the CheckedTextView methods directly.
	 */
	public static abstract class Api21Impl {
		public static void setTintList(CheckedTextView tv, ColorStateList tint) {
			tv.setCheckMarkTintList(tint);
		}

		public static void setTintMode(CheckedTextView tv, PorterDuff.Mode tintMode) {
			tv.setCheckMarkTintMode(tintMode);
		}
	}
}
