package unnamed;

public class TagPayload {
}
