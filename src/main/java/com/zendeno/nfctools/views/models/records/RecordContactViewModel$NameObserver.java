package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Name field live data.
 */
public class RecordContactViewModel$NameObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field1" name into the name input whenever the loaded record changes.
	 */
	public RecordContactViewModel$NameObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getNameData(owner), (lastValue) -> {
			updateName((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input is left as it is rather than cleared.
	 */
	private final void updateName(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getNameInputOf(owner).setValue(lastValue.getValue());
		}

	}
}
