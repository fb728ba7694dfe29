package unnamed;

public class IdFormatter {
}
