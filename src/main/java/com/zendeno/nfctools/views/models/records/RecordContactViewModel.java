/*
 * Backs the contact record editor with six inputs: name, organization, phone, email, URL and
 * address, loaded from record fields "field1" to "field6" in that order. Each data LiveData maps
 * the query result to one field, and a matching observer class copies a non-null field value into
 * its input. save() reads all inputs, validates them and builds vCard 3.0 text. It then stores the
 * six raw values plus a title, with the vCard as tags, adding or updating the record by query key.
 * Validation failures post ErrorType values on errorEvent; success and cancel post ActionType
 * values on closeEvent.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import unnamed.CoordinateValidator;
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
 * ViewModel for Contact Record
 */
public class RecordContactViewModel extends QueryViewModel {
    /**
     * Action Type sent through the close event
     */
    public enum ActionType {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    /**
     * Error Type when input save fails
     */
    public enum ErrorType {
        /**
         * REQUIRED_AT_LEAST_CONTACT means phone, email and URL are all empty. Address and
         * organization do not count as contact methods.
         */
        NAME_IS_EMPTY, REQUIRED_AT_LEAST_CONTACT, MAIL_IS_INCORRECT,
    }

    // Error Event
    public VersionedLiveData errorEvent = new VersionedLiveData();

    // Close Event
    public VersionedLiveData closeEvent = new VersionedLiveData();

    // Record Data from saved record, created before the inputs that observe it
    public LiveData nameData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        // Each mapping yields null while no record is loaded, and the observers skip null, so the
        // inputs stay untouched for a new contact.
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field1") : null;
    });
    public LiveData organizationData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field2") : null;
    });
    public LiveData phoneData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field3") : null;
    });
    public LiveData emailData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field4") : null;
    });
    public LiveData urlData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field5") : null;
    });
    public LiveData addressData = LiveDataTransformationsKt.map(this.results, (_viewState) -> {
        return _viewState != null ? ((ItemRecord) _viewState).getItem("field6") : null;
    });

    // Field Inputs
    public SourceMergeLiveData nameInput = new RecordContactViewModel$NameObserver(this);
    public SourceMergeLiveData organizationInput = new RecordContactViewModel$OrganizationObserver(this);
    public SourceMergeLiveData phoneInput = new RecordContactViewModel$PhoneObserver(this);
    public SourceMergeLiveData emailInput = new RecordContactViewModel$EmailObserver(this);
    public SourceMergeLiveData urlInput = new RecordContactViewModel$UrlObserver(this);
    public SourceMergeLiveData addressInput = new RecordContactViewModel$AddressObserver(this);

    // Record Type value
    public static final int recordType = RecordType.RECORD_CONTACT.id;

    public RecordContactViewModel(SpoolRepository repository) {
        super(repository);
    }

    /**
     * These static accessors let the observer classes reach the data and input fields of their
     * owner.
     */
    public static LiveData getAddressData(RecordContactViewModel model) {
        return model.addressData;
    }

    public static SourceMergeLiveData getAddressInputOf(RecordContactViewModel model) {
        return model.addressInput;
    }

    public static SourceMergeLiveData getOrganizationInputOf(RecordContactViewModel model) {
        return model.organizationInput;
    }

    public static SourceMergeLiveData getEmailInputOf(RecordContactViewModel model) {
        return model.emailInput;
    }

    public static SourceMergeLiveData getNameInputOf(RecordContactViewModel model) {
        return model.nameInput;
    }

    public static SourceMergeLiveData getPhoneInputOf(RecordContactViewModel model) {
        return model.phoneInput;
    }

    public static SourceMergeLiveData getUrlInputOf(RecordContactViewModel model) {
        return model.urlInput;
    }

    public static LiveData getNameData(RecordContactViewModel model) {
        return model.nameData;
    }

    public static LiveData getOrganizationData(RecordContactViewModel model) {
        return model.organizationData;
    }

    public static LiveData getPhoneData(RecordContactViewModel model) {
        return model.phoneData;
    }

    public static LiveData getEmailData(RecordContactViewModel model) {
        return model.emailData;
    }

    public static LiveData getUrlData(RecordContactViewModel model) {
        return model.urlData;
    }

    /**
     * The instance getters expose the inputs to the view, and save() also reads them through these
     * getters.
     */
    public VersionedLiveData getNameInput() {
        return this.nameInput;
    }

    public VersionedLiveData getOrganizationInput() {
        return this.organizationInput;
    }

    public VersionedLiveData getPhoneInput() {
        return this.phoneInput;
    }

    public VersionedLiveData getEmailInput() {
        return this.emailInput;
    }

    public VersionedLiveData getUrlInput() {
        return this.urlInput;
    }

    public VersionedLiveData getAddressInput() {
        return this.addressInput;
    }

    public LiveData getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData getCloseEvent() {
        return this.closeEvent;
    }

    public void cancel() {
        // Posts CANCEL_AND_CLOSE without reading or saving any input.
        this.closeEvent.setValue(new OneShot(ActionType.CANCEL_AND_CLOSE));
    }

    /**
     * Validates the inputs, then saves them as a vCard record.
     */
    public void save() {
        String newName;
        // Every input is read with null turned into "", so the checks below only need length
        // tests.
        if (this.getNameInput().getValue() != null) {
            newName = (String) this.getNameInput().getValue();
        } else {
            newName = "";
        }

        String newOrganization;
        if (this.getOrganizationInput().getValue() != null) {
            newOrganization = (String) this.getOrganizationInput().getValue();
        } else {
            newOrganization = "";
        }

        String newPhone;
        if (this.getPhoneInput().getValue() != null) {
            newPhone = (String) this.getPhoneInput().getValue();
        } else {
            newPhone = "";
        }

        String newEmail;
        if (this.getEmailInput().getValue() != null) {
            newEmail = (String) this.getEmailInput().getValue();
        } else {
            newEmail = "";
        }

        String newUrl;
        if (this.getUrlInput().getValue() != null) {
            newUrl = (String) this.getUrlInput().getValue();
        } else {
            newUrl = "";
        }

        String newAddress;
        if (this.getAddressInput().getValue() != null) {
            newAddress = (String) this.getAddressInput().getValue();
        } else {
            newAddress = "";
        }

        // formCheck becomes false on any failed check, and saving happens only if it stays true.
        // Each failed check still posts its own error.
        boolean formCheck = true;

        boolean empty;
        if (newName.length() == 0) {
            empty = true;
        } else {
            empty = false;
        }

        // The name check does not stop the others. An empty name together with no contact method
        // posts NAME_IS_EMPTY and then REQUIRED_AT_LEAST_CONTACT.
        if (empty) {
            formCheck = false;
            this.errorEvent.setValue(new OneShot(ErrorType.NAME_IS_EMPTY));
        }

        validation:
        {
            // Phone, then email, then URL are tested, and the first non-empty one ends the search.
            if (newPhone.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (empty) {
                if (newEmail.length() == 0) {
                    empty = true;
                } else {
                    empty = false;
                }

                if (empty) {
                    if (newUrl.length() == 0) {
                        empty = true;
                    } else {
                        empty = false;
                    }

                    if (empty) {
                        formCheck = false;
                        this.errorEvent.setValue(new OneShot(ErrorType.REQUIRED_AT_LEAST_CONTACT));
                        // Leaving the block skips the email format check, which has nothing to
                        // test here because the email is empty.
                        break validation;
                    }
                }
            }

            if (newEmail.length() != 0) {
                empty = false;
            } else {
                empty = true;
            }

            // An empty email is allowed when a phone or URL is given. Only a non-empty email must
            // pass isValidEmail.
            if (!empty) {
                boolean valid = CoordinateValidator.isValidEmail(newEmail);
                if (!valid) {
                    formCheck = false;
                    this.errorEvent.setValue(new OneShot(ErrorType.MAIL_IS_INCORRECT));
                }
            }
        }

        if (formCheck) {
            // The vCard lines follow a fixed order: FN, ORG, ADR, TEL, EMAIL, URL, END, and each
            // optional line is added only when its input is non-empty. The title lists the same
            // values in the same order, separated by newlines.
            String newFullData = "BEGIN:VCARD\nVERSION:3.0\nFN:" + newName + "\n";
            String newTitle = newName;

            if (newOrganization.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty) {
                newFullData = newFullData + "ORG:" + newOrganization + "\n";
                newTitle = newTitle + "\n" + newOrganization;
            }

            if (newAddress.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty) {
                // Commas and semicolons are backslash-escaped because they separate values in a
                // vCard ADR line, and the whole address goes into its third component. For
                // example, "1 Main St, Town" becomes "ADR:;;1 Main St\, Town;;;;;".
                String addressString = newAddress.replace(",", "\\,").replace(";", "\\;");
                newFullData = newFullData + "ADR:;;" + addressString + ";;;;;\n";
                newTitle = newTitle + "\n" + newAddress;
            }

            if (newPhone.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty) {
                newFullData = newFullData + "TEL:" + newPhone + "\n";
                newTitle = newTitle + "\n" + newPhone;
            }

            if (newEmail.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty) {
                newFullData = newFullData + "EMAIL:" + newEmail + "\n";
                newTitle = newTitle + "\n" + newEmail;
            }

            if (newUrl.length() == 0) {
                empty = true;
            } else {
                empty = false;
            }

            if (!empty) {
                newFullData = newFullData + "URL:" + newUrl + "\n";
                newTitle = newTitle + "\n" + newUrl;
            }

            // Example: with only name "Ann" and phone "123", the vCard reads BEGIN:VCARD,
            // VERSION:3.0, FN:Ann, TEL:123, END:VCARD on separate lines, and the title is "Ann"
            // and "123" on two lines.
            newFullData = newFullData + "END:VCARD";
            ItemRecord itemRecord = new ItemRecord(recordType);

            // All six fields are stored even when empty, so reopening the record copies "" back
            // into each empty input.
            FieldValue fieldFromName = new FieldValue("field1", newName);
            itemRecord.addItem(fieldFromName);

            FieldValue fieldFromOrganization = new FieldValue("field2", newOrganization);
            itemRecord.addItem(fieldFromOrganization);

            FieldValue fieldFromPhone = new FieldValue("field3", newPhone);
            itemRecord.addItem(fieldFromPhone);

            FieldValue fieldFromEmail = new FieldValue("field4", newEmail);
            itemRecord.addItem(fieldFromEmail);

            FieldValue fieldFromUrl = new FieldValue("field5", newUrl);
            itemRecord.addItem(fieldFromUrl);

            FieldValue fieldFromAddress = new FieldValue("field6", newAddress);
            itemRecord.addItem(fieldFromAddress);

            // The title holds the raw address, while the vCard holds the escaped one.
            itemRecord.setTitle(newTitle);
            itemRecord.setTags(newFullData);

            // Details are derived from the full vCard text, not from the name alone.
            itemRecord.setDetails(this.repository.getDetails(recordType, newFullData));

            // A non-null query key overwrites the contact being edited; a null key adds a new one
            // under a random UUID.
            String key = this.getQuery();
            if (key != null) {
                itemRecord.setKey(key);
                this.repository.updateRecord(key, itemRecord);
            } else {
                itemRecord.setKey(UuidUtils.randomUuid());
                this.repository.addRecord(itemRecord);
            }

            this.closeEvent.setValue(new OneShot(ActionType.SAVE_AND_CLOSE));
        }

    }
}
