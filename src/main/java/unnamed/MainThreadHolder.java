package unnamed;

public class MainThreadHolder {
}
