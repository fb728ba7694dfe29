package unnamed;

public abstract class AttrIds {

    public static int radioButtonStyle = android.R.attr.radioButtonStyle;
    public static int ratingBarStyle = android.R.attr.ratingBarStyle;
    public static int seekBarStyle = android.R.attr.seekBarStyle;
}
