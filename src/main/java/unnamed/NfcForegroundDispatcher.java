package unnamed;

public class NfcForegroundDispatcher {
}
