package unnamed;

public class CardResponse {
}
