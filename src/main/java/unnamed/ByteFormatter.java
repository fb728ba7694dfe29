package unnamed;

public class ByteFormatter {
}
