package unnamed;

public abstract class LayoutIds {
    public static int contentLayout = 2130968869;
}
