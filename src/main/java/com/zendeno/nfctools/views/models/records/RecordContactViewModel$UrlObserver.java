package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Url field live data.
 *
 */
public class RecordContactViewModel$UrlObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field5" url into the url input whenever the loaded record changes.
	 */
	public RecordContactViewModel$UrlObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getUrlData(owner), (lastValue) -> {
			updateUrl((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input is left as it is rather than cleared.
	 */
	private final void updateUrl(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getUrlInputOf(owner).setValue(lastValue.getValue());
		}

	}
}
