/*
 * Maps the emoji text view names onto AppCompatTextView's styleable array and its
 * emojiCompatEnabled index.
 */
package unnamed;

public abstract class StyleableIds {

    public static int[] emojiTextView = androidx.appcompat.R.styleable.AppCompatTextView;
    public static int emojiTextViewEnabled = androidx.appcompat.R.styleable.AppCompatTextView_emojiCompatEnabled;
}
