package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Address field live data.
 */
public class RecordContactViewModel$AddressObserver extends SourceMergeLiveData
{
	private final RecordContactViewModel owner;

	/**
	 * Copies the saved "field6" address, unescaped, into the address input whenever the loaded
	 * record changes.
	 */
	public RecordContactViewModel$AddressObserver(RecordContactViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordContactViewModel.getAddressData(owner), (lastValue) -> {
			updateAddress((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input is left as it is rather than cleared.
	 */
	private final void updateAddress(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordContactViewModel.getAddressInputOf(owner).setValue(lastValue.getValue());
		}
	}
}
