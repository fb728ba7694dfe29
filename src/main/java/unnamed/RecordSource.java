/*
 * Supplies the three parts of an NDEF record as raw values, the type name format as a short.
 */
package unnamed;

/**
 * The type name format, type and payload of one carrier record that NdefMessageBuilder and
 * HandoverMessageBuilder put into a handover message.
 */
public interface RecordSource {

    short getTnf();

    byte[] getType();

    byte[] getPayload();
}
