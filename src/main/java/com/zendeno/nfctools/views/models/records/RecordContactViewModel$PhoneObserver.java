package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Phone field live data.
 *
 */
public class RecordContactViewModel$PhoneObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field3" phone into the phone input whenever the loaded record changes.
	 */
	public RecordContactViewModel$PhoneObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getPhoneData(owner), (lastValue) -> {
			updatePhone((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input is left as it is rather than cleared.
	 */
	private final void updatePhone(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getPhoneInputOf(owner).setValue(lastValue.getValue());
		}

	}
}
