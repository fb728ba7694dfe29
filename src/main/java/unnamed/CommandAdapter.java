package unnamed;

public class CommandAdapter {
}
