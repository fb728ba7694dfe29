/*
 * Backs the Bluetooth record editor, which stores one device address. recordData maps the loaded
 * query result to "field1", and DeviceAddressObserver copies that into deviceAddress. save()
 * uppercases the input and rejects an empty or invalid MAC address through errorEvent. Otherwise
 * it adds or updates the record by query key and posts SAVE_AND_CLOSE, while cancel() and
 * openBluetoothPicker() only post their ActionType on closeEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.UuidUtils;
import unnamed.VersionedLiveData;

/**
 * Record Bluetooth ViewModel
 */
public class RecordBluetoothViewModel extends QueryViewModel
{
	public static enum ActionType
	{
		SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_BLUETOOTH_PICKER;
	}

	public static enum ErrorType
	{
		FIELD_IS_EMPTY, FIELD_IS_INCORRECT
	}

	public VersionedLiveData errorEvent = new VersionedLiveData();

	public VersionedLiveData closeEvent = new VersionedLiveData();

	// Created before the input, which observes it
	public LiveData recordData = LiveDataTransformationsKt.map(this.results, (viewState) -> {
		return viewState != null ? ((ItemRecord) viewState).getItem("field1") : null;
	});

	public SourceMergeLiveData deviceAddress = new RecordBluetoothViewModel$DeviceAddressObserver(this);

	public static final int recordType = RecordType.RECORD_BLUETOOTH.id;

	public static SourceMergeLiveData getDeviceAddress(RecordBluetoothViewModel model) {
		return model.deviceAddress;
	}

	public static LiveData getRecordData(RecordBluetoothViewModel model) {
		return model.recordData;
	}

	public VersionedLiveData getDeviceAddressInput() {
		return this.deviceAddress;
	}

	public LiveData getErrorEvent() {
		return this.errorEvent;
	}

	public LiveData getCloseEvent() {
		return this.closeEvent;
	}

	public void cancel() {
		this.closeEvent.setValue(new OneShot(ActionType.CANCEL_AND_CLOSE));
	}

	public void openBluetoothPicker() {
		// OPEN_BLUETOOTH_PICKER goes out on closeEvent, so closeEvent observers receive it
		// alongside the closing actions.
		this.closeEvent.setValue(new OneShot(ActionType.OPEN_BLUETOOTH_PICKER));
	}

	public void save() {
		String newDeviceAddress;
		if (this.deviceAddress.getValue() != null) {
			// Uppercasing happens before validation and storage, so "aa:bb:cc:dd:ee:ff" is checked
			// and saved as "AA:BB:CC:DD:EE:FF".
			newDeviceAddress = ((String) this.deviceAddress.getValue()).toUpperCase();
		} else {
			newDeviceAddress = "";
		}

		boolean check;
		if (newDeviceAddress.length() == 0) {
			check = true;
		} else {
			check = false;
		}

		// The empty check comes first, so a blank input reports FIELD_IS_EMPTY and never reaches
		// the MAC check.
		if (check) {
			this.errorEvent.setValue(new OneShot(ErrorType.FIELD_IS_EMPTY));
		} else {
			// isValidMacAddress decides which formats count as a MAC address. A rejected one
			// reports FIELD_IS_INCORRECT, and nothing is saved.
			check = CoordinateValidator.isValidMacAddress(newDeviceAddress);
			if (!check) {
				this.errorEvent.setValue(new OneShot(ErrorType.FIELD_IS_INCORRECT));
			} else {
				// Save the record
				ItemRecord itemRecord = new ItemRecord(recordType);
				FieldValue fieldFromAddress = new FieldValue("field1", newDeviceAddress);

				itemRecord.addItem(fieldFromAddress);
				itemRecord.setTitle(newDeviceAddress);
				itemRecord.setTags(newDeviceAddress);
				itemRecord.setDetails(this.repository.getDetails(recordType, newDeviceAddress));

				// A non-null query key overwrites the record being edited; a null key creates one
				// under a random UUID.
				String key = this.getQuery();
				if (key != null) {
					itemRecord.setKey(key);
					this.repository.updateRecord(key, itemRecord);
				} else {
					itemRecord.setKey(UuidUtils.randomUuid());
					this.repository.addRecord(itemRecord);
				}

				this.closeEvent.setValue(new OneShot(ActionType.SAVE_AND_CLOSE));
			}
		}

		return;
	}

	public RecordBluetoothViewModel(SpoolRepository repository) {
		super(repository);
	}

}
