package unnamed;

public class ActivityCallbacks {
}
