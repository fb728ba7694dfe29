package com.zendeno.libs.nfc;

import java.util.EventListener;

/**
 * Use this listener to get NFC information
 */
public interface NFCToolsListener extends EventListener {
    void onNFCTagDetected(NFCToolsTag tagInfo); // When a tag is detected

    void onNFCReadSuccess(NFCToolsTag tagInfo); // After reading the tag

    /**
     * No tag is passed here. In this interface the tag is seen only through onNFCTagDetected and
     * onNFCReadSuccess.
     */
    void onNFCWriteSuccess();                // After writing to the tag

    /**
     * The error callbacks pass only an int code, with no exception or tag.
     */
    void onNFCReadError(int errorCode);     // If an error occurs during the reading of the Tag

    void onNFCWriteError(int errorCode);    // If an error occurs during writing to Tag

    void onNFCAdapterError(int errorCode);  // If an error occurs with NFCAdapter
}
