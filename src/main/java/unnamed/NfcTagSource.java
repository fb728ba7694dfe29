/*
 * Declares nothing beyond what NfcTagReader already provides.
 */
package unnamed;

public interface NfcTagSource extends NfcTagReader {}
