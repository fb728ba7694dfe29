/*
 * Backs the application (package name) record editor. recordData maps the loaded query result to
 * its "field1" value, and PackageObserver copies it into packageName; the input can also be filled
 * from a Play Store link through setPackageFromUrl. save() rejects an empty name, and otherwise
 * uses the name as the field, title, tags and details source, adds or updates the record by query
 * key and posts SAVE_AND_CLOSE. cancel() and openAppPicker() only post their ActionType on
 * closeEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.ByteUtils;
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
 * Record Application (APP) ViewModel
 */
public class RecordApplicationViewModel extends QueryViewModel
{
	/**
	 * Action Type sent through the close event
	 */
	public enum ActionType
	{
		SAVE_AND_CLOSE,
		CANCEL_AND_CLOSE,
		/**
		 * Travels on closeEvent like the two closing actions, so whoever observes closeEvent
		 * receives it too and must tell them apart.
		 */
		OPEN_APP_PICKER
	}

	/**
	 * Error Type when input save fails
	 */
	public enum ErrorType
	{
		FIELD_IS_EMPTY
	}

	// Error Event
	public VersionedLiveData errorEvent = new VersionedLiveData();

	// Close Event
	public VersionedLiveData closeEvent = new VersionedLiveData();

	// Record Data from saved record, created before the input that observes it
	public LiveData recordData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
		// Null while no record is loaded; the observer skips null, so the input keeps its current
		// value.
		return _viewState != null ? ((ItemRecord) _viewState).getItem("field1") : null;
	});

	// Field Inputs
	public SourceMergeLiveData packageName = new RecordApplicationViewModel$PackageObserver(this);

	// Record Type value
	public static final int recordType = RecordType.RECORD_APP.id;

	public RecordApplicationViewModel(SpoolRepository repository)
	{
		super(repository);
	}

	public static SourceMergeLiveData getPackageName(RecordApplicationViewModel model)
	{
		return model.packageName;
	}

	public static LiveData getRecordData(RecordApplicationViewModel model)
	{
		return model.recordData;
	}

	public VersionedLiveData getPackageNameInput()
	{
		return this.packageName;
	}

	public LiveData getErrorEvent()
	{
		return this.errorEvent;
	}

	public LiveData getCloseEvent()
	{
		return this.closeEvent;
	}

	public void cancel()
	{
		this.closeEvent.setValue(new OneShot(RecordApplicationViewModel.ActionType.CANCEL_AND_CLOSE));
	}

	public void openAppPicker()
	{
		this.closeEvent.setValue(new OneShot(RecordApplicationViewModel.ActionType.OPEN_APP_PICKER));
	}

	/**
	 * Takes the package name from the "id" parameter of a Play Store link.
	 *
	 * @param url
	 */
	public void setPackageFromUrl(String url)
	{
		if (url != null) {
			// Any URL not containing "play.google.com" is ignored, and so is a null result from
			// the "id" lookup. In both cases the current input is kept.
			if (url.contains("play.google.com")) {
				String packageFromUrl = ByteUtils.getQueryParameter2(url, "id");
				if (packageFromUrl != null) {
					this.packageName.setValue(packageFromUrl);
				}
			}
		}
	}

	public void save()
	{
		String newPackageName;
		// Null counts as empty. No format check is made, so any non-empty text is saved as the
		// package name.
		if (this.packageName.getValue() != null) {
			newPackageName = (String) this.packageName.getValue();
		} else {
			newPackageName = "";
		}

		if (newPackageName.isEmpty()) {
			this.errorEvent.setValue(new OneShot(RecordApplicationViewModel.ErrorType.FIELD_IS_EMPTY));
		} else {
			// Save the record
			ItemRecord itemRecord = new ItemRecord(recordType);
			FieldValue fieldFromPackage = new FieldValue("field1", newPackageName);

			itemRecord.addItem(fieldFromPackage);
			itemRecord.setTitle(newPackageName);
			itemRecord.setTags(newPackageName);
			itemRecord.setDetails(this.repository.getDetails(recordType, newPackageName));

			// A non-null query key overwrites that record; a null key creates a new one under a
			// random UUID.
			String key = this.getQuery();
			if (key != null) {
				itemRecord.setKey(key);
				this.repository.updateRecord(key, itemRecord);
			} else {
				itemRecord.setKey(UuidUtils.randomUuid());
				this.repository.addRecord(itemRecord);
			}

			this.closeEvent.setValue(new OneShot(RecordApplicationViewModel.ActionType.SAVE_AND_CLOSE));
		}

	}

}
