/*
 * Shows text in upper case using the locale read from the context's configuration at construction.
 * Null text stays null, and focus changes do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod {
	public Locale locale;

	public AllCapsTransformationMethod(Context context) {
		this.locale = context.getResources().getConfiguration().locale;
	}

	@Override
	public CharSequence getTransformation(CharSequence charSequence, View view) {
		if (charSequence != null) {
			return charSequence.toString().toUpperCase(this.locale);
		}
		return null;
	}

	@Override
	public void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect rect) {
	}
}
