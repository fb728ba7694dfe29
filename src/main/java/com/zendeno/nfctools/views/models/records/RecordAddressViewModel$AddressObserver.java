package com.zendeno.nfctools.views.models.records;

import unnamed.FieldValue;
import unnamed.SourceMergeLiveData;

/**
 * Used to initialize Address field live data.
 */
public class RecordAddressViewModel$AddressObserver extends SourceMergeLiveData
{
	private final RecordAddressViewModel owner;

	/**
	 * Copies the saved "field1" value into the address input whenever the loaded record changes.
	 */
	public RecordAddressViewModel$AddressObserver(RecordAddressViewModel owner)
	{
		super();
		this.owner = owner;
		this.addSource(RecordAddressViewModel.getRecordData(owner), (lastValue) -> {
			updateAddress((FieldValue) lastValue);
		});
	}

	/**
	 * A null field is skipped, so the input keeps whatever it already holds.
	 */
	public final void updateAddress(FieldValue lastValue)
	{
		// Copy the saved field value into the input
		if (lastValue != null) {
			RecordAddressViewModel.getAddress(owner).setValue(lastValue.getValue());
		}
	}
}
