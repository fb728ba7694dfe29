/*
 * Backs one editing screen shared by three video record kinds, chosen at run time by
 * setRecordType, which loads that kind's title, icon, help text and URL template. The code the
 * user types lives in fieldInput, which VideoSourceFieldObserver fills from the loaded record.
 * FieldInputObserver rebuilds urlOutput from that code by putting it in place of #CODE# in the
 * template. save stores the code and the filled URL through the repository, and results go out as
 * one-shot events.
 */
package com.zendeno.nfctools.views.models.records;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.DrawableIds;
import unnamed.FieldValue;
import unnamed.ItemRecord;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.DigestUtils;
import unnamed.RecordType;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.SpoolRepository;
import unnamed.StringIds;
import unnamed.ValueLiveData;

public class RecordVideoViewModel extends QueryViewModel {

    public enum VideoError {
        FIELD_IS_EMPTY
    }
    public enum VideoAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    /**
     * Stays -1 until setRecordType is called, and save writes whatever value it holds into the new
     * record.
     */
    private int recordType;
    private LiveData<FieldValue> sourceField; //from query result
    private SourceMergeLiveData<String> fieldInput; //from sources
    private SourceMergeLiveData<String> urlOutput; //from sources
    private Drawable icon;
    private String title;
    private String helpText;
    /**
     * Null until setRecordType picks a handled kind. While it is null, the preview observer and
     * updateUrl skip their work, and save reports FIELD_IS_EMPTY.
     */
    private String urlTemplate;

    private ValueLiveData<OneShot<VideoError>> errorEvent;
    private ValueLiveData<OneShot<VideoAction>> closeEvent;

    public RecordVideoViewModel(SpoolRepository db) {
        super(db);
        recordType = -1;
        icon = null;
        title = null;
        helpText = null;
        urlTemplate = null;
        sourceField = LiveDataTransformationsKt.map(results, itemRecord -> itemRecord != null ? itemRecord.getItem("field1") : null);
        // fieldInput must exist before FieldInputObserver is built, since that constructor adds
        // getFieldInput as its source.
        fieldInput = new VideoSourceFieldObserver(this);
        urlOutput = new FieldInputObserver(this);
        errorEvent = new ValueLiveData<>();
        closeEvent = new ValueLiveData<>();
    }

    LiveData<FieldValue> getSourceField() {
        return sourceField;
    }

    String getUrlTemplate() {
        return urlTemplate;
    }

    SourceMergeLiveData<String> getUrlOutputData() {
        return urlOutput;
    }

    public LiveData<OneShot<VideoAction>> getCloseEvent() {
        return closeEvent;
    }
    public LiveData<OneShot<VideoError>> getErrorEvent() {
        return errorEvent;
    }

    public String getHelpText() {
        return helpText;
    }
    public String getTitle() {
        return title;
    }
    public Drawable getIcon() { return icon; }

    public ValueLiveData<String> getFieldInput() {
        return fieldInput;
    }

    public LiveData<String> getUrlOutput() {
        return urlOutput;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(VideoAction.CANCEL_AND_CLOSE));
    }

    /**
     * True only when all four values are non-null, which in this class can happen only through
     * setRecordType with one of its three handled kinds.
     */
    public boolean isConfigured() {
        return title != null &&
                icon != null &&
                helpText != null &&
                urlTemplate != null;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
        // An id that RecordType.from does not map leaves every displayed value untouched.
        RecordType type = RecordType.from(recordType);
        if (type !=  null) {
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
            switch (type) {
                case RECORD_YOUTUBE:
                    title = resourceProvider.getString(StringIds.youtubeTitle);
                    icon = resourceProvider.getDrawable(DrawableIds.youtubeIcon);
                    helpText = resourceProvider.getString(StringIds.youtubeHelp);
                    urlTemplate = resourceProvider.getString(StringIds.youtubeUrl);
                    break;
                case RECORD_VIMEO:
                    title = resourceProvider.getString(StringIds.vimeoTitle);
                    icon = resourceProvider.getDrawable(DrawableIds.vimeoIcon);
                    helpText = resourceProvider.getString(StringIds.vimeoHelp);
                    urlTemplate = resourceProvider.getString(StringIds.vimeoUrl);
                    break;
                case RECORD_DAILYMOTION:
                    title = resourceProvider.getString(StringIds.dailymotionTitle);
                    icon = resourceProvider.getDrawable(DrawableIds.dailymotionIcon);
                    helpText = resourceProvider.getString(StringIds.dailymotionHelp);
                    urlTemplate = resourceProvider.getString(StringIds.dailymotionUrl);
                    break;
            }
            // the template holds #CODE# where the video code goes
            urlOutput.setValue(urlTemplate.replace("#CODE#", ""));
        }
    }

    public void save() {
        String entry = fieldInput.getValue() != null ? fieldInput.getValue() : "";
        String url;
        // A missing template is also reported as FIELD_IS_EMPTY, since this enum has no other
        // kind.
        if (entry.isEmpty() || urlTemplate == null) {
            errorEvent.setValue(new OneShot<>(VideoError.FIELD_IS_EMPTY));
        } else {
            // Every #CODE# in the template is replaced. With template "a/#CODE#/b" and entry
            // "abc", the stored tags are "a/abc/b", while the title and field1 keep "abc".
            url = urlTemplate.replace("#CODE#", entry);

            ItemRecord itemRecord = new ItemRecord(recordType);
            itemRecord.addItem(new FieldValue("field1", entry));
            itemRecord.setTitle(entry);
            itemRecord.setTags(url);
            itemRecord.setDetails(spoolRepository.getTag(recordType, url));
            // A query means an existing record: its key is reused with replaceTags. Otherwise a
            // random key is made and the record is added.
            if (getQuery() != null) {
                itemRecord.setKey(getQuery());
                spoolRepository.replaceTags(getQuery(), itemRecord);
            } else {
                itemRecord.setKey(DigestUtils.randomUuid());
                spoolRepository.add(itemRecord);
            }
            closeEvent.setValue(new OneShot<>(VideoAction.SAVE_AND_CLOSE));
        }
    }

    /**
     * Does the same as FieldInputObserver, but for a code passed in directly; a null code or a
     * missing template leaves urlOutput as it was.
     */
    public void updateUrl(String code) {
        if (code != null && urlTemplate != null) {
            urlOutput.setValue(urlTemplate.replace("#CODE#", code));
        }
    }

}
