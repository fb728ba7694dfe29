/*
 * Backs the emergency-record editor. Each item of a loaded record flows from the inherited results
 * stream through a mapping LiveData to an observer, which copies its text into an editable value
 * that the getters expose, and save() reads those values back. Saving needs a non-empty full name.
 * It joins labelled sections, looked up by resource name, into one message, stores the raw values
 * as field1 to field10, and either updates the record named by the query or adds a new one.
 * Outcomes reach callers as OneShot-wrapped errorEvent and closeEvent values.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Calendar;

import unnamed.ArrayIds;
import unnamed.DateTimeHelper;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.RecordType;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;

public class RecordEmergencyViewModel extends QueryViewModel {

    /**
     * Type id stamped on every ItemRecord that save() builds, read from the RECORD_EMERGENCY
     * entry.
     */
    public static final int recordType = RecordType.RECORD_EMERGENCY.id;

    /**
     * Each stream below maps the inherited results to one named item of the loaded record, or to
     * null when there is none. They are declared before the observer fields because those
     * constructors read them through the static accessors, and Java runs field initializers in
     * textual order, so moving one below would hand its observer null. field1 holds the key that
     * save() splices into every resource name.
     */
    public LiveData recordKey = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field1");
        }
        return null;
    });

    /**
     * field2 is the only item save() requires to be non-empty.
     */
    public LiveData fullName = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field2");
        }
        return null;
    });

    /**
     * field3 keeps the birth date as text; BirthDateObserver also splits it into year, month and
     * day.
     */
    public LiveData birthDate = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field3");
        }
        return null;
    });

    public LiveData address = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field4");
        }
        return null;
    });

    public LiveData specialNeeds = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field5");
        }
        return null;
    });

    /**
     * field6 is stored as text, but save() parses it as an index into the bloodTypes string array.
     */
    public LiveData bloodType = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field6");
        }
        return null;
    });

    /**
     * field7 is compared as text with "1" and "2" when save() builds the organ donation line.
     */
    public LiveData organDonation = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field7");
        }
        return null;
    });

    public LiveData additionalInfo = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field8");
        }
        return null;
    });

    public LiveData contact = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field9");
        }
        return null;
    });

    /**
     * field10 is merged into the contact line in parentheses, or used alone when field9 is empty.
     */
    public LiveData contactSecondary = LiveDataTransformationsKt.map(results, record -> {
        if (record != null) {
            return ((ItemRecord) record).getItem("field10");
        }
        return null;
    });

    /**
     * Editable copies: each observer starts from its stream above and can then be set through the
     * getters; save() reads only these values, never the streams.
     */
    public SourceMergeLiveData contactSecondaryValue = new ContactSecondaryObserver(this);
    public SourceMergeLiveData recordKeyValue = new RecordKeyObserver(this);
    public MutableLiveData extraValue = new MutableLiveData();
    public SourceMergeLiveData fullNameValue = new FullNameObserver(this);
    public SourceMergeLiveData birthDateValue = new BirthDateObserver(this);
    public SourceMergeLiveData addressValue = new AddressObserver(this);
    public SourceMergeLiveData specialNeedsValue = new SpecialNeedsObserver(this);
    public SourceMergeLiveData bloodTypeValue = new BloodTypeObserver(this);
    public SourceMergeLiveData organDonationValue = new OrganDonationObserver(this);
    public SourceMergeLiveData additionalInfoValue = new AdditionalInfoObserver(this);
    public SourceMergeLiveData contactValue = new ContactObserver(this);

    /**
     * Carries a FULLNAMES_IS_EMPTY signal when save() stops early; nothing is stored in that case.
     */
    public MutableLiveData<OneShot<EmergencyError>> errorEvent = new MutableLiveData<>();

    public enum EmergencyError {
        FULLNAMES_IS_EMPTY
    }

    /**
     * Set once at the end of a successful save() or by cancel(), so observers can tell the two
     * endings apart by the action.
     */
    public MutableLiveData<OneShot<EmergencyAction>> closeEvent = new MutableLiveData<>();
    public enum EmergencyAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    /**
     * Birth date parts, with -1 meaning not set; save() adds a birth date line only when all three
     * differ from -1.
     */
    public int year = -1;
    /**
     * Month uses Calendar numbering, 0 for January, and both BirthDateObserver and setBirthDate
     * keep it that way.
     */
    public int month = -1;
    public int day = -1;
    /**
     * Label for the birth date, recomputed whenever birthDateValue changes: the formatted date
     * when the text parses, and otherwise the selectDateLabel resource string.
     */
    public LiveData<String> birthDateDisplay = LiveDataTransformationsKt.map(birthDateValue, birthDate -> {
        String label = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.selectDateLabel);
        Calendar calendar = DateTimeHelper.parseCalendar((String) birthDate, "yyyy-MM-dd");
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            if (year != -1) {
                String formattedDate = DateTimeHelper.formatDate(year, month, day);
                // An empty formatted result keeps the fallback label rather than showing a blank.
                if (!formattedDate.isEmpty()) {
                    label = formattedDate;
                }
            }
        }
        return label;
    });


    /**
     * Field initializers run after this super call returns, so whatever QueryViewModel sets up for
     * results is in place before the streams above map it.
     */
    public RecordEmergencyViewModel(SpoolRepository repository) {
        super(repository);
    }

    /**************************
     *  OBSERVER ACCESSORS    *
     **************************/
    public static LiveData getRecordKeyOf(RecordEmergencyViewModel viewModel) {
        // Static accessors like this one give the observer classes the field as it stands at the
        // time of the call; if read during a field initializer, a field declared further down is
        // still null.
        return viewModel.recordKey;
    }

    public static LiveData getContactSecondaryOf(RecordEmergencyViewModel viewModel) {
        return viewModel.contactSecondary;
    }

    public static LiveData getFullNameOf(RecordEmergencyViewModel viewModel) {
        return viewModel.fullName;
    }

    public static LiveData getBirthDateOf(RecordEmergencyViewModel viewModel) {
        return viewModel.birthDate;
    }

    public static LiveData getAddressOf(RecordEmergencyViewModel viewModel) {
        return viewModel.address;
    }

    public static LiveData getSpecialNeedsOf(RecordEmergencyViewModel viewModel) {
        return viewModel.specialNeeds;
    }

    public static LiveData getBloodTypeOf(RecordEmergencyViewModel viewModel) {
        return viewModel.bloodType;
    }

    public static LiveData getOrganDonationOf(RecordEmergencyViewModel viewModel) {
        return viewModel.organDonation;
    }

    public static LiveData getAdditionalInfoOf(RecordEmergencyViewModel viewModel) {
        return viewModel.additionalInfo;
    }

    public static LiveData getContactOf(RecordEmergencyViewModel viewModel) {
        return viewModel.contact;
    }

    /**
     * Observers call these from their callbacks to write into the editable copy, and for each
     * observer that copy is the observer object itself once the field holds it.
     */
    public static SourceMergeLiveData getFullNameValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.fullNameValue;
    }

    public static SourceMergeLiveData getRecordKeyValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.recordKeyValue;
    }

    public static SourceMergeLiveData getOrganDonationValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.organDonationValue;
    }

    public static SourceMergeLiveData getSpecialNeedsValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.specialNeedsValue;
    }

    /**
     * These three setters write only the raw date parts and leave birthDateValue and
     * birthDateDisplay untouched, so BirthDateObserver sets the text itself before calling them.
     */
    public static void setDay(RecordEmergencyViewModel viewModel, int day) {
        viewModel.day = day;
    }

    public static void setMonth(RecordEmergencyViewModel viewModel, int month) {
        viewModel.month = month;
    }

    public static void setYear(RecordEmergencyViewModel viewModel, int year) {
        viewModel.year = year;
    }

    public static SourceMergeLiveData getAdditionalInfoValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.additionalInfoValue;
    }

    public static SourceMergeLiveData getAddressValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.addressValue;
    }

    public static SourceMergeLiveData getBirthDateValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.birthDateValue;
    }

    public static SourceMergeLiveData getBloodTypeValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.bloodTypeValue;
    }

    public static SourceMergeLiveData getContactValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.contactValue;
    }

    public static SourceMergeLiveData getContactSecondaryValueOf(RecordEmergencyViewModel viewModel) {
        return viewModel.contactSecondaryValue;
    }

    /**************************
     *    SAVE RECORD DATAS   *
     **************************/
    public void save() {
        // Section labels come from string resources looked up by names built from the record key.
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        // A) RETRIEVE INPUT VALUES
        String key = this.recordKeyValue.getValue() != null ? (String) this.recordKeyValue.getValue() : "";
        // A null value counts as empty text, so the checks below only need isEmpty().
        String fullNames = this.fullNameValue.getValue() != null ? (String) this.fullNameValue.getValue() : "";
        String birthDate = this.birthDateValue.getValue() != null ? (String) this.birthDateValue.getValue() : "";
        String address = this.addressValue.getValue() != null ? (String) this.addressValue.getValue() : "";
        String specialNeeds = this.specialNeedsValue.getValue() != null ? (String) this.specialNeedsValue.getValue() : "";
        String bloodType = this.bloodTypeValue.getValue() != null ? (String) this.bloodTypeValue.getValue() : "";
        String organDonation = this.organDonationValue.getValue() != null ? (String) this.organDonationValue.getValue() : "";
        String additionalInfo = this.additionalInfoValue.getValue() != null ? (String) this.additionalInfoValue.getValue() : "";
        String contact = this.contactValue.getValue() != null ? (String) this.contactValue.getValue() : "";
        String contactSecondary = this.contactSecondaryValue.getValue() != null ? (String) this.contactSecondaryValue.getValue() : "";

        // B) CHECK MANDATORY VALUES
        if (fullNames.isEmpty()) {
            // With no full name, the error event is raised and the method returns before anything
            // is built or stored, and closeEvent stays unset.
            this.errorEvent.setValue(new OneShot(EmergencyError.FULLNAMES_IS_EMPTY));
            return;
        }

        // C) FORMAT RECORD NDEF TEXT MESSAGE
        String keyName = "record_emergency_rec_" + key + "_name";
        // Resource names splice in the record key: key "x" gives
        // record_emergency_rec_x_birth_date, and an empty key gives
        // record_emergency_rec__birth_date.
        String keyBirthDate = "record_emergency_rec_" + key + "_birth_date";
        String keyAddress = "record_emergency_rec_" + key + "_address";
        String keySpecialNeeds = "record_emergency_rec_" + key + "_special";
        String keyBloodType = "record_emergency_rec_" + key + "_blood_type";
        String keyOrganDonation = "record_emergency_rec_" + key + "_organ_donation";
        String keyOrganDonationYes = "record_emergency_rec_" + key + "_organ_donation_yes";
        String keyOrganDonationNo = "record_emergency_rec_" + key + "_organ_donation_no";
        String keyAdditionalInfo = "record_emergency_rec_" + key + "_additional";
        String keyContact = "record_emergency_rec_" + key + "_contact";

        StringBuilder formattedMessage = new StringBuilder();
        // The name section opens the message without a separator, and every later section starts
        // with "|". Pipes typed by the user become "-" so that the final split into lines falls
        // only between sections; for example, the name "A|B" stays on one line as "A-B".
        formattedMessage.append(resourceProvider.getStringByName(keyName))
                .append(" ")
                .append(fullNames.replace("|", "-"));

        // Build birth date string
        if (this.year != -1 && this.month != -1 && this.day != -1) {
            // Uses the year, month and day fields rather than the birthDate text, so the line
            // appears only after BirthDateObserver has parsed a date or setBirthDate has run.
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyBirthDate))
                    .append(" ")
                    .append(DateTimeHelper.formatDate(this.year, this.month, this.day));
        }
        // Build address string
        if (!address.isEmpty()) {
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyAddress))
                    .append(" ")
                    .append(address.replace("|", "-"));
        }
        // Build special needs string
        if (!specialNeeds.isEmpty()) {
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keySpecialNeeds))
                    .append(" ")
                    .append(specialNeeds.replace("|", "-"));
        }
        // Build blood type string
        if (!bloodType.isEmpty() && !"0".equals(bloodType)) {
            try {
                // "0" is treated above as no selection, and "3" picks bloodTypes[3]. Text that is
                // not a number, or an index past the array's end, throws and lands in the catch.
                int bloodTypeSelected = Integer.parseInt(bloodType);
                String[] aBloodType = resourceProvider.getStringArray(ArrayIds.bloodTypes);
                // built completely before appending, so a failure leaves the message untouched
                String bloodTypeText = "|" + resourceProvider.getStringByName(keyBloodType) + " " + aBloodType[bloodTypeSelected];
                formattedMessage.append(bloodTypeText);
            } catch (Exception e) {
                // The failure is only logged, so the record still saves, just without a blood type
                // line.
                AppCore.logException(e);
            }
        }
        // Build organ donation string
        if ("1".equals(organDonation)) {
            // Only "1" (yes) and "2" (no) add a line; any other value, including "", leaves organ
            // donation out.
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyOrganDonation))
                    .append(" ")
                    .append(resourceProvider.getStringByName(keyOrganDonationYes));
        } else if ("2".equals(organDonation)) {
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyOrganDonation))
                    .append(" ")
                    .append(resourceProvider.getStringByName(keyOrganDonationNo));
        }
        // Build additional and medical info string
        if (!additionalInfo.isEmpty()) {
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyAdditionalInfo))
                    .append(" ")
                    .append(additionalInfo.replace("|", "-"));
        }
        // Build contact string
        if (!contact.isEmpty() || !contactSecondary.isEmpty()) {
            // Combines both contacts: "Ann" and "Bob" give "Ann (Bob)", only "Bob" gives "Bob",
            // and only "Ann" gives "Ann".
            String contactTemp = contact.replace("|", "-");
            if (!contactSecondary.isEmpty()) {
                if (contact.isEmpty()) {
                    contactTemp = contactSecondary.replace("|", "-");
                } else {
                    contactTemp += " (" + contactSecondary.replace("|", "-") + ")";
                }
            }
            formattedMessage.append("|")
                    .append(resourceProvider.getStringByName(keyContact))
                    .append(" ")
                    .append(contactTemp);
        }

        // At the end, replace the "|" separator by a line break
        String formattedMessageStr = formattedMessage.toString().replace("|", "\n");

        // save the record
        ItemRecord itemRecord = new ItemRecord(recordType);
        // Stored fields keep the raw input, pipes included, and the birthDate text rather than the
        // formatted date, so reopening the record feeds exactly what was entered back through the
        // streams above.
        itemRecord.addItem(new FieldValue("field1", key));
        itemRecord.addItem(new FieldValue("field2", fullNames));
        itemRecord.addItem(new FieldValue("field3", birthDate));
        itemRecord.addItem(new FieldValue("field4", address));
        itemRecord.addItem(new FieldValue("field5", specialNeeds));
        itemRecord.addItem(new FieldValue("field6", bloodType));
        itemRecord.addItem(new FieldValue("field7", organDonation));
        itemRecord.addItem(new FieldValue("field8", additionalInfo));
        itemRecord.addItem(new FieldValue("field9", contact));
        itemRecord.addItem(new FieldValue("field10", contactSecondary));
        // The title gets the line-broken text, while tags, note and details get the pipe-separated
        // form.
        itemRecord.setTitle(formattedMessageStr);
        itemRecord.setTags(formattedMessage.toString());
        itemRecord.setNote(formattedMessage.toString());
        itemRecord.setDetails(this.repository.buildDetails(recordType, formattedMessage.toString()));
        // A non-null query means an existing record is being edited, so it keeps that key and is
        // updated; otherwise a random UUID becomes the key of a new record.
        if (this.getQuery() != null) {
            itemRecord.setKey(this.getQuery());
            this.repository.updateRecord(this.getQuery(), itemRecord);
        } else {
            itemRecord.setKey(DigestUtils.randomUuid());
            this.repository.addRecord(itemRecord);
        }

        // Close is signalled only after the repository call has been made.
        this.closeEvent.setValue(new OneShot(EmergencyAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        // Cancelling stores nothing and leaves the editable values as they are.
        this.closeEvent.setValue(new OneShot(EmergencyAction.CANCEL_AND_CLOSE));
    }

    /**************************
     *   GETTERS & SETTERS    *
     **************************/
    public MutableLiveData<String> getRecordKeyValue() {
        // Getters hand out the editable copies typed as MutableLiveData<String>, so callers can
        // both observe and set them.
        return recordKeyValue;
    }

    public MutableLiveData<String> getFullNameValue() {
        return fullNameValue;
    }

    /**
     * The display label is exposed only as LiveData; it changes when birthDateValue is set.
     */
    public LiveData<String> getBirthDateDisplay() {
        return birthDateDisplay;
    }

    public MutableLiveData<String> getAddressValue() {
        return addressValue;
    }

    public MutableLiveData<String> getSpecialNeedsValue() {
        return specialNeedsValue;
    }

    public MutableLiveData<String> getBloodTypeValue() {
        return bloodTypeValue;
    }

    public MutableLiveData<String> getOrganDonationValue() {
        return organDonationValue;
    }

    public MutableLiveData<String> getAdditionalInfoValue() {
        return additionalInfoValue;
    }

    public MutableLiveData<String> getContactValue() {
        return contactValue;
    }

    public MutableLiveData<String> getContactSecondaryValue() {
        return contactSecondaryValue;
    }

    public LiveData<OneShot<EmergencyError>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<EmergencyAction>> getCloseEvent() {
        return closeEvent;
    }

    /**
     * Year as last set, or -1 if no date has been parsed or chosen.
     */
    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public void setBirthDate(int year, int month, int day) {
        // Ignores the call unless all three parts are set, keeping the earlier date.
        if (year != -1 && month != -1 && day != -1) {
            this.year = year;
            this.month = month;
            this.day = day;
            // The text adds 1 to the zero-based month and uses no padding, so setBirthDate(2000,
            // 2, 5) stores "2000-3-5". This does not pass back through BirthDateObserver, which
            // listens to the loaded record's stream rather than to birthDateValue.
            this.birthDateValue.setValue(this.year + "-" + (this.month + 1) + "-" + this.day);
        }
    }
}
