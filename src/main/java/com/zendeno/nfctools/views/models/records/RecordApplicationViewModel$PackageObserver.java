package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Package Name field live data.
 *
 */
public class RecordApplicationViewModel$PackageObserver extends SourceMergeLiveData
{
	private final RecordApplicationViewModel owner;

	/**
	 * Subscribes to the saved "field1" value so that reopening a record fills the package name
	 * input.
	 */
	public RecordApplicationViewModel$PackageObserver(RecordApplicationViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordApplicationViewModel.getRecordData(owner), (lastValue) -> {
			updatePackageName((FieldValue) lastValue);
		});
	}

	/**
	 * Skips null, so a missing field never overwrites what the input currently holds.
	 */
	private final void updatePackageName(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordApplicationViewModel.getPackageName(owner).setValue(lastValue.getValue());
		}
	}
}
