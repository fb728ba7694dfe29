/*
 * Backs the mail record editor. The loaded record's email, subject and body fields flow through
 * mapped live data and observers into editable inputs. onSave checks the address, builds a mailto
 * URI and a title, and then inserts or updates the record. Outcomes reach the screen as one-shot
 * error and action events.
 */
package com.zendeno.nfctools.views.models.records;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import unnamed.CoordinateValidator;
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

public class RecordMailViewModel extends QueryViewModel {

    /**
     * Mapped from results and null until a record loads; the observers read them, so they are
     * assigned before the observers in the constructor.
     */
    final LiveData<FieldValue> emailLive;
    final LiveData<FieldValue> subjectLive;
    final LiveData<FieldValue> bodyLive;
    private final SourceMergeLiveData<String> emailInput;
    private final SourceMergeLiveData<String> subjectInput;
    private final SourceMergeLiveData<String> bodyInput;
    private final VersionedLiveData<OneShot<MailError>> errorEvents;
    private final VersionedLiveData<OneShot<MailAction>> actionEvents;
    private static final int mailRecordType = RecordType.RECORD_MAIL.id;

    public RecordMailViewModel(SpoolRepository spoolRepository) {
        super(spoolRepository);
        // Field keys are field1 for email, field2 for subject and field3 for body, matching what
        // onSave writes.
        emailLive = LiveDataTransformationsKt.map(results, items -> getEmailField(items));
        subjectLive = LiveDataTransformationsKt.map(results, items -> getSubjectField(items));
        bodyLive = LiveDataTransformationsKt.map(results, items -> getBodyField(items));
        emailInput = new EmailObserver(this);
        subjectInput = new SubjectObserver(this);
        bodyInput = new BodyObserver(this);
        errorEvents = new VersionedLiveData<>();
        actionEvents = new VersionedLiveData<>();
    }

    private static FieldValue getEmailField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field1");
        } else {
            return null;
        }
    }

    private static FieldValue getSubjectField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field2");
        } else {
            return null;
        }
    }

    private static FieldValue getBodyField(ItemRecord items) {
        if (items != null) {
            return items.getItem("field3");
        } else {
            return null;
        }
    }

    public VersionedLiveData<String> getEmailInput() {
        return emailInput;
    }

    public VersionedLiveData<String> getSubjectInput() {
        return subjectInput;
    }

    public VersionedLiveData<String> getBodyInput() {
        return bodyInput;
    }

    public LiveData<OneShot<MailError>> getErrorEvents() {
        return errorEvents;
    }

    public LiveData<OneShot<MailAction>> getActionEvents() {
        return actionEvents;
    }

    public void onCancel() {
        actionEvents.setValue(
                new OneShot(MailAction.CANCEL_AND_CLOSE));
    }

    public void onSave() {
        // Null inputs become empty strings so the checks below never see null.
        String email = emailInput.getValue() !=null ? emailInput.getValue() : "";
        String subject = subjectInput.getValue() !=null ? subjectInput.getValue() : "";
        String body = bodyInput.getValue() !=null ? bodyInput.getValue() : "";

        // Only the address is mandatory; the checks stop at the first failure, so at most one
        // error is posted and nothing is saved.
        if (email.isEmpty()) {
            errorEvents.setValue(new OneShot(MailError.EMAIL_IS_EMPTY));
        } else if (!CoordinateValidator.isValidEmail(email)) {
            errorEvents.setValue(new OneShot(MailError.EMAIL_IS_INCORRECT));
        } else {

            String title = email;
            String tags = "mailto:" + email;

            if (!subject.isEmpty()) {
                title += "\n" + subject;
                // Uri.encode percent-escapes spaces and reserved characters so user text cannot
                // break the query string.
                tags += "?subject=" + Uri.encode(subject);
                if (!body.isEmpty()) {
                    title += "\n" + body;
                    tags += "&body=" + Uri.encode(body);
                }
            } else if (!body.isEmpty()) {
                title += "\n" + body;
                tags += "?body="+ Uri.encode(body);
            }

            ItemRecord items = new ItemRecord(mailRecordType);
            // An empty subject and body are still stored as empty fields, so reopening the record
            // fills all three inputs.
            items.addItem(new FieldValue("field1", email));
            items.addItem(new FieldValue("field2", subject));
            items.addItem(new FieldValue("field3", body));
            items.setTitle(title);
            items.setTags(tags);
            // The finished mailto URI also serves as the input for the repository's details.
            items.setDetails(repository.createDetails(mailRecordType, tags));
            // Existing record: keep its key and update it, otherwise insert under a new key
            if (getQuery() != null) {
                items.setKey(getQuery());
                repository.update(getQuery(), items);
            } else {
                items.setKey(IdGenerator.randomUuid());
                repository.insert(items);
            }
            actionEvents.setValue(new OneShot(MailAction.SAVE_AND_CLOSE));
        }
    }

    /**
     * EMAIL_IS_INCORRECT means isValidEmail rejected a non-empty address.
     */
    public enum MailError {
        EMAIL_IS_EMPTY,
        EMAIL_IS_INCORRECT
    }

    public enum MailAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

}
