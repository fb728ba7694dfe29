package unnamed;

public class CommandEntry {
}
