package unnamed;

/**
 * Adapts key creation to LiteralValue, registering that class under the name KEY with the base
 * adapter.
 */
public class KeyFactory extends KeyAdapter {
    public KeyFactory() {
        super(LiteralValue.class, "KEY");
    }

    @Override
    public KeyData createKey(String str, ValueType type) {
        // type must be a KeyFileType; any other ValueType throws ClassCastException.
        return newKey(str, (KeyFileType) type);
    }

    @Override
    public KeyData createKeyFromBytes(byte[] bytes, ValueType type) {
        return newKeyFromBytes(bytes, (KeyFileType) type);
    }

    @Override
    public KeyFileType typeByName(String str) {
        return KeyFileType.getOrCreateType(null, str, null);
    }

    @Override
    public KeyFileType typeByKeyName(String str) {
        // Same lookup as typeByName, but the string goes in the first argument instead of the
        // second.
        return KeyFileType.getOrCreateType(str, null, null);
    }
    
    public LiteralValue newKey(String str, KeyFileType type) {
        return new LiteralValue(str, type);
    }
    
    public LiteralValue newKeyFromBytes(byte[] bytes, KeyFileType type) {
        return new LiteralValue(bytes, type);
    }
}
