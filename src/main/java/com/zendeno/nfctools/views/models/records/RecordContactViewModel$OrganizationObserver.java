package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Organization field live data.
 */
public class RecordContactViewModel$OrganizationObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field2" organization into its input whenever the loaded record changes.
	 */
	public RecordContactViewModel$OrganizationObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getOrganizationData(owner), (lastValue) -> {
			updateOrganization((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, but a stored empty string does reach the input.
	 */
	private final void updateOrganization(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getOrganizationInputOf(owner).setValue(lastValue.getValue());
		}

	}
}
