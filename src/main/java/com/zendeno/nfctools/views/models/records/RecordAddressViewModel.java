/*
 * Backs an address record editor. recordData maps the loaded query result to its "field1" value,
 * and AddressObserver copies that value into the address input whenever it arrives. save() checks
 * the input, turns it into a geo URI, and either adds a new record or updates the one named by the
 * query key, then signals closeEvent. cancel() only signals closeEvent, and failures are reported
 * through errorEvent as one-shot ErrorType values.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class RecordAddressViewModel extends QueryViewModel {
   public VersionedLiveData errorEvent = new VersionedLiveData();
   public VersionedLiveData closeEvent = new VersionedLiveData();
   // Must be created before the input, which observes it
   public LiveData recordData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
      // Yields null when no record has been loaded. The observer ignores null, so a new record
      // starts with an untouched input.
      return _viewState != null ? ((ItemRecord) _viewState).getItem("field1") : null;
   });
   public SourceMergeLiveData address = new RecordAddressViewModel$AddressObserver(this);
   public static final int recordType = RecordType.RECORD_ADDRESS.id;

   public RecordAddressViewModel(SpoolRepository repository) {
      super(repository);
   }

   public LiveData getErrorEvent() {
      return this.errorEvent;
   }

   public LiveData getCloseEvent() {
      return this.closeEvent;
   }

   /**
    * Static accessor that lets the observer class reach the input it fills.
    */
   public static SourceMergeLiveData getAddress(RecordAddressViewModel model) {
      return model.address;
   }

   public static LiveData getRecordData(RecordAddressViewModel model) {
      return model.recordData;
   }

   public VersionedLiveData<String> getAddressInput() {
      return this.address;
   }

   public void cancel() {
      this.closeEvent.setValue(new OneShot(RecordAddressViewModel.ActionType.CANCEL_AND_CLOSE));
   }

   public void save() {
      String value;
      // A null input is treated like an empty string, so both lead to ADDRESS_IS_EMPTY.
      if (this.address.getValue() != null) {
         value = (String) this.address.getValue();
      } else {
         value = "";
      }

      boolean empty;
      if (value.length() == 0) {
         empty = true;
      } else {
         empty = false;
      }

      String fullData;
      if (empty) {
         this.errorEvent.setValue(new OneShot(RecordAddressViewModel.ErrorType.ADDRESS_IS_EMPTY));
      } else {
         try {
            StringBuilder builder = new StringBuilder();
            // Builds a geo URI with coordinates 0,0 and the URL-encoded address as its q query.
            // For example, "10 Main St" becomes "geo:0,0?q=10+Main+St".
            fullData = builder.append("geo:0,0").append("?q=").append(URLEncoder.encode(value, "utf-8")).toString();
            ItemRecord itemRecord = new ItemRecord(recordType);
            // field1 keeps the raw text, not the encoded URI, so reopening the record shows what
            // the user typed.
            FieldValue field = new FieldValue("field1", value);
            itemRecord.addItem(field);
            itemRecord.setTitle(value);
            itemRecord.setTags(fullData);
            itemRecord.setDetails(this.repository.getDetails(recordType, fullData));
            // A non-null query key means an existing record is being edited, and it is overwritten
            // under the same key. Otherwise a new record is added under a random UUID key.
            String key = this.getQuery();
            if (key != null) {
               itemRecord.setKey(key);
               this.repository.updateRecord(key, itemRecord);
            } else {
               itemRecord.setKey(UuidUtils.randomUuid());
               this.repository.addRecord(itemRecord);
            }

            this.closeEvent.setValue(new OneShot(RecordAddressViewModel.ActionType.SAVE_AND_CLOSE));
         } catch (UnsupportedEncodingException e) {
            // Logs the encoding failure and reports UNKNOWN. closeEvent is not sent in this case,
            // so no close action is signalled.
            AppCore.logException(e);
            this.errorEvent.setValue(new OneShot(RecordAddressViewModel.ErrorType.UNKNOWN));
         }
      }

   }

   public static enum ActionType {
      SAVE_AND_CLOSE,
      CANCEL_AND_CLOSE
   }

   public static enum ErrorType {
      UNKNOWN,
      ADDRESS_IS_EMPTY
   }
}
