/*
 * Codec registered for ClientPid under the name CLIENTPIDMAP, always reporting the STANDARD type.
 * evaluate reads two fields from a Reader opened by Codec.open(value, 2), then parseClientPid
 * converts the first field to an int and keeps the second as text. A missing field raises
 * FormattedException code 3.
 */
package unnamed;

import java.util.List;

public class ClientPidMapFunction extends Codec<ClientPid> {
    public ClientPidMapFunction() {
        super(ClientPid.class, "CLIENTPIDMAP");
    }

    @Override
    public PrefDefaults getType(ll3 version) {
        return PrefDefaults.STANDARD;
    }

    @Override
    public ClientPid evaluate(String value, PrefDefaults type, ll3 version, PriorityValue priorityValue, List typeParameters) {
        Reader reader = Codec.open(value, 2);
        String pidText = reader.read();
        String pidValue = reader.read();

        if (pidText == null || pidValue == null) {
            throw new FormattedException(3, new Object[0]);
        }

        return parseClientPid(pidText, pidValue);
    }

    /**
     * A first field of "1" gives pid 1, while "x" fails parseInt and is reported as code 4 instead
     * of a NumberFormatException.
     */
    public final ClientPid parseClientPid(String pidText, String pidValue) {
        try {
            return new ClientPid(Integer.parseInt(pidText), pidValue);
        } catch (NumberFormatException ex) {
            throw new FormattedException(4, new Object[0]);
        }
    }
}
