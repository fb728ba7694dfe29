/*
 * Fills the Bluetooth device address input from the saved record. The constructor registers
 * recordData as a source, and each non-null FieldValue it emits is copied into the owner's
 * deviceAddress.
 */
package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Device Address field live data.
 */
public class RecordBluetoothViewModel$DeviceAddressObserver extends SourceMergeLiveData {
    private final RecordBluetoothViewModel owner;

    public RecordBluetoothViewModel$DeviceAddressObserver(RecordBluetoothViewModel owner) {
        super();
        this.owner = owner;
        this.addSource(RecordBluetoothViewModel.getRecordData(owner), (lastValue) -> {
            updateDeviceAddress((FieldValue) lastValue);
        });
    }

    private final void updateDeviceAddress(FieldValue lastValue) {
        // Null means no record is loaded, so the input is left as it is.
        if (lastValue != null) {
            RecordBluetoothViewModel.getDeviceAddress(owner).setValue(lastValue.getValue());
        }

    }
}
