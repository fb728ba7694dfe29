/*
 * Backs the payment link editor. Five fields of the loaded record (coin type, handle, amount,
 * currency and description) flow through mapped live data and observers into editable inputs.
 * onSave normalizes them, validates them against the chosen coin type, builds a URL with
 * CoinType.buildUrl, and inserts or updates the record. The caller must supply a non-empty title
 * through setTitle before saving. Results reach the screen as one-shot error and action events.
 */
package com.zendeno.nfctools.views.models.records;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Locale;

import unnamed.CoinType;
import unnamed.FieldValue;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.RecordType;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.VersionedLiveData;

public class RecordPaymentLinkViewModel extends QueryViewModel {

    final LiveData<FieldValue> typeLive;
    final LiveData<FieldValue> valueLive;
    final LiveData<FieldValue> amountLive;
    final LiveData<FieldValue> currencyLive;
    final LiveData<FieldValue> descriptionLive;
    private final SourceMergeLiveData<String> typeInput;
    /**
     * Prefix of the stored title; it starts empty and must be set with setTitle, or onSave reports
     * UNKNOWN.
     */
    private String title;
    private final SourceMergeLiveData<String> valueInput;
    private final SourceMergeLiveData<String> amountInput;
    private final SourceMergeLiveData<String> currencyInput;
    private final SourceMergeLiveData<String> descriptionInput;
    private final VersionedLiveData<OneShot<PaymentError>> errorEvents;
    private final VersionedLiveData<OneShot<PaymentAction>> actionEvents;

    private static final int paymentRecordType = RecordType.RECORD_PAYMENT_LINK.id;

    public RecordPaymentLinkViewModel(SpoolRepository spoolRepository) {
        super(spoolRepository);
        this.title = "";
        // Keys field1 to field5 hold type, handle, amount, currency and description, the same keys
        // onSave writes. These mappings run before the observers are built because each observer
        // subscribes to one of them in its constructor.
        typeLive = LiveDataTransformationsKt.map(results, items -> getTypeField(items));
        valueLive = LiveDataTransformationsKt.map(results, items -> getValueField(items));
        amountLive = LiveDataTransformationsKt.map(results, items -> getAmountField(items));
        currencyLive = LiveDataTransformationsKt.map(results, items -> getCurrencyField(items));
        descriptionLive = LiveDataTransformationsKt.map(results, items -> getDescriptionField(items));
        typeInput = new TypeObserver(this);
        valueInput = new ValueObserver(this);
        amountInput = new AmountObserver(this);
        currencyInput = new CurrencyObserver(this);
        descriptionInput = new DescriptionObserver(this);
        errorEvents = new VersionedLiveData<>();
        actionEvents = new VersionedLiveData<>();
    }

    private static FieldValue getTypeField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field1");
        } else {
            return null;
        }
    }

    private static FieldValue getValueField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field2");
        } else {
            return null;
        }
    }

    private static FieldValue getAmountField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field3");
        } else {
            return null;
        }
    }

    private static FieldValue getCurrencyField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field4");
        } else {
            return null;
        }
    }

    private static FieldValue getDescriptionField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field5");
        } else {
            return null;
        }
    }


    public VersionedLiveData<String> getTypeInput() {
        return typeInput;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VersionedLiveData<String> getValueInput() {
        return valueInput;
    }

    public VersionedLiveData<String> getAmountInput() {
        return amountInput;
    }

    public VersionedLiveData<String> getCurrencyInput() {
        return currencyInput;
    }

    public VersionedLiveData<String> getDescriptionInput() {
        return descriptionInput;
    }

    public LiveData<OneShot<PaymentError>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<PaymentAction>> getActionEvents() {
        return actionEvents;
    }

    public void onCancel() {
        actionEvents.setValue(
                new OneShot(PaymentAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // The type input holds the CoinType ordinal as text, which is parsed below.
        String typeStr = typeInput.getValue() != null ? typeInput.getValue() : "";

        String handle = normalizeHandle(valueInput.getValue());
        String amount = normalizeAmount(amountInput.getValue());
        // Currency is trimmed and upper-cased with the root locale, so eur becomes EUR before the
        // three-letter check.
        String currency = currencyInput.getValue() != null ? currencyInput.getValue().trim().toUpperCase(Locale.ROOT) : "";
        String description = descriptionInput.getValue() != null ? descriptionInput.getValue().trim() : "";

        // Checked outside the try block, so these failures are not logged.
        if (title.isEmpty() || typeStr.isEmpty()) {
            errorEvents.setValue(new OneShot(PaymentError.UNKNOWN));
            return;
        }

        try {
            // A non-numeric type string throws NumberFormatException, which is caught below as
            // UNKNOWN; a null result from fromOrdinal is also reported as UNKNOWN.
            CoinType type = CoinType.fromOrdinal(Integer.parseInt(typeStr));
            if (type == null) {
                errorEvents.setValue(new OneShot(PaymentError.UNKNOWN));
                return;
            }

            // The handle is required; amount, currency and description are optional.
            if (handle.isEmpty()) {
                errorEvents.setValue(new OneShot(PaymentError.FIELD_IS_EMPTY));
                return;
            }

            // Validation du montant selon la crypto
            String amountPattern = (type == CoinType.ETHEREUM) ? "\\d+" : "\\d+(\\.\\d+)?";
            // Example: amount 0.5 passes for the other types but fails for ETHEREUM, which accepts
            // digits only; a type without an amount skips this check.
            if (type.getHasAmount() && !amount.isEmpty() && !amount.matches(amountPattern)) {
                errorEvents.setValue(new OneShot(PaymentError.AMOUNT_IS_INVALID));
                return;
            }

            // Validation de la devise si le type en accepte une et qu'elle est non vide
            if (type.getHasExtra() && !currency.isEmpty() && !currency.matches("[A-Z]{3}")) {
                errorEvents.setValue(new OneShot(PaymentError.CURRENCY_IS_INVALID));
                return;
            }

            // Empty optional values are passed as null rather than as empty strings.
            String bestUrl = type.buildUrl(
                    handle,
                    amount.isEmpty() ? null : amount,
                    currency.isEmpty() ? null : currency,
                    description.isEmpty() ? null : description
            );

            // Example: title Pay, handle alice, amount 10 and currency EUR give Pay : alice (10
            // EUR); with no currency the result is Pay : alice (10).
            String finalTitle = title + " : " + handle;
            if (type.getHasAmount() && !amount.isEmpty()) {
                String cur = (type.getHasExtra() && !currency.isEmpty()) ? " " + currency : "";
                finalTitle += " (" + amount + cur + ")";
            }

            ItemRecord items = new ItemRecord(paymentRecordType);
            // Fields are stored normalized, except for the raw type string, even when the type
            // ignores amount or currency.
            items.addItem(new FieldValue("field1", typeStr));
            items.addItem(new FieldValue("field2", handle));
            items.addItem(new FieldValue("field3", amount));
            items.addItem(new FieldValue("field4", currency));
            items.addItem(new FieldValue("field5", description));
            items.setTags(bestUrl);
            items.setTitle(finalTitle);
            // The built URL serves as both the tags and the input for the details.
            items.setDetails(repository.createDetails(paymentRecordType, bestUrl));

            // Existing record: keep its key and update it, otherwise insert under a new key
            if (getQuery() != null) {
                items.setKey(getQuery());
                repository.update(getQuery(), items);
            } else {
                items.setKey(IdGenerator.randomUuid());
                repository.insert(items);
            }

            // Posted only after every check has passed and the store call has returned.
            actionEvents.setValue(new OneShot(PaymentAction.SAVE_AND_CLOSE));
        } catch (Exception e) {
            AppCore.logException(e);
            errorEvents.setValue(new OneShot(PaymentError.UNKNOWN));
        }
    }

    private static String normalizeHandle(String value) {
        String trimmed = value != null ? value.trim() : "";
        if (trimmed.startsWith("@") || trimmed.startsWith("$")) {
            return trimmed.substring(1).trim();
        }
        return trimmed;
    }

    /**
     * Turns a comma decimal into a point and completes bare points: ',5' becomes 0.5, '12.'
     * becomes 12 and '1,50' becomes 1.50, while null gives an empty string and '.' gives 0.
     */
    public static String normalizeAmount(String value) {
        String normalized = value != null ? value.trim().replace(',', '.') : "";
        if (normalized.startsWith(".")) {
            normalized = "0" + normalized;
        }
        if (normalized.endsWith(".")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    public enum PaymentError {
        UNKNOWN,
        FIELD_IS_EMPTY,
        AMOUNT_IS_INVALID,
        CURRENCY_IS_INVALID
    }

    public enum PaymentAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

}
