package unnamed;

public abstract class DrawableIds {

    public static int icBronzeKey = R.drawable.ic_bronze_key;
    public static int lsBtAnim = R.drawable.ls_bt_anim;
    public static int locationPointDrawableAnim = R.drawable.location_point_drawable_anim;
    public static int dropOffPointDrawable = R.drawable.drop_off_point_drawable;
    public static int pickUpPointDrawable = R.drawable.pick_up_point_drawable;
    public static int kdHubAnim = R.drawable.kd_hub_anim;

}
