package unnamed;

public interface NfcCallback {
}
