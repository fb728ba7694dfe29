package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Email field live data.
 */
public class RecordContactViewModel$EmailObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field4" email into the email input whenever the loaded record changes.
	 */
	public RecordContactViewModel$EmailObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getEmailData(owner), (lastValue) -> {
			updateEmail((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input is left as it is rather than cleared.
	 */
	private final void updateEmail(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getEmailInputOf(owner).setValue(lastValue.getValue());
		}

	}
}
