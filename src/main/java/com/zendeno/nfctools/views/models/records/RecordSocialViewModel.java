/*
 * Backs an editor for social profile records whose single field is a username that becomes a URL.
 * Choosing a record type fills the label, icon, hint and URL template from the app's resources. A
 * loaded record's field1 flows from the inherited results through fieldValueLive into fieldValue,
 * and each change to fieldValue rebuilds urlPreview by replacing #USERNAME# in the template.
 * Saving needs a non-empty username and an applied template; it then builds an ItemRecord and
 * either stores it under the query key or adds it under a new random UUID. Outcomes reach the
 * caller as OneShot values on closeEvents and errorEvents.
 */
package com.zendeno.nfctools.views.models.records;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.DigestUtils;
import unnamed.DrawableIds;
import unnamed.FieldValue;
import unnamed.OneShot;
import unnamed.QueryViewModel;
import unnamed.ItemRecord;
import unnamed.RecordType;
import unnamed.ResourceProvider;
import unnamed.SpoolRepository;
import unnamed.StringIds;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class RecordSocialViewModel extends QueryViewModel {

    /**
     * Posted wrapped in OneShot on closeEvents: SAVE_AND_CLOSE after a successful save, and
     * CANCEL_AND_CLOSE from cancel.
     */
    public enum SocialCloseAction {SAVE_AND_CLOSE, CANCEL_AND_CLOSE}
    /**
     * FIELD_IS_EMPTY is posted on errorEvents both for an empty username and when no URL template
     * has been applied yet.
     */
    public enum SocialFieldError {FIELD_IS_EMPTY}

    // Store the currently selected type (ex: RecordType.RECORD_TWITTER)
    public int recordType = -1;

    // 1. LiveData which reads "field1" from the loaded record
    public LiveData<FieldValue> fieldValueLive =
            LiveDataTransformationsKt.map(results, value -> extractField1((ItemRecord) value));

    // 2. Internal receiver: store username typed by user
    public VersionedLiveData fieldValue = new FieldObserver(this);

    // 3. LiveData with the complete url, "#USERNAME#" replaced
    public VersionedLiveData urlPreview = new UsernameObserver(this);

    // UI-relevant properties
    public Drawable icon = null;
    /**
     * label, icon, fieldHint and urlTemplate stay null until applyRecordType handles a known type,
     * and isReady checks all four.
     */
    public String label = null;
    public String fieldHint = null;
    /**
     * save, updatePreview and UsernameObserver replace every #USERNAME# in it with the username,
     * so a template without the marker yields the same URL for any username.
     */
    public String urlTemplate = null;  // internal, use to compute url

    /**
     * Field initializers run before this body in the order written. fieldValue's observer reads
     * fieldValueLive, and urlPreview's observer reads fieldValue, so those three declarations must
     * keep their order.
     */
    public RecordSocialViewModel(SpoolRepository repository) {
        super(repository);
    }

    // Extract field "field1" as Username
    private static FieldValue extractField1(ItemRecord record) {
        if (record != null) {
            return record.getItem("field1");
        }
        return null;
    }

    /**
     * These static accessors let FieldObserver and UsernameObserver reach the fields of the view
     * model they were built with.
     */
    public static LiveData getFieldValueLive(RecordSocialViewModel viewModel) {
        return viewModel.fieldValueLive;
    }

    public static VersionedLiveData getUrlPreview(RecordSocialViewModel viewModel) {
        return viewModel.urlPreview;
    }

    public static String getUrlTemplate(RecordSocialViewModel viewModel) {
        return viewModel.urlTemplate;
    }

    /**
     * Returns the FieldObserver instance itself, which holds the current username.
     */
    public static VersionedLiveData getFieldValue(RecordSocialViewModel viewModel) {
        return viewModel.fieldValue;
    }

    /**
     * Exposes urlPreview as plain LiveData for observers of the built URL.
     */
    public LiveData getUrl() {
        return urlPreview;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getFieldHint() {
        return fieldHint;
    }

    /**
     * Returns the same object as getFieldValue, so any value set on it reaches UsernameObserver
     * and is the username that save reads.
     */
    public VersionedLiveData getFieldInput() {
        return fieldValue;
    }


    /**
     * True once all four resources are non-null. applyRecordType sets them for each type its
     * switch lists and returns early when RecordType.fromId gives null.
     */
    public boolean isReady() {
        return label != null && icon != null
                && fieldHint != null && urlTemplate != null;
    }

    // SINGLE-SHOT EVENTS
    public VersionedLiveData closeEvents =
            new VersionedLiveData();
    /**
     * closeEvents carries SocialCloseAction values and errorEvents carries SocialFieldError
     * values, each wrapped in a new OneShot per event.
     */
    public VersionedLiveData errorEvents =
            new VersionedLiveData();

    public LiveData getCloseEvents() {
        return closeEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    /* ACTION */

    public void applyRecordType(int type) {
        // The id is stored before the lookup, so save uses it even when fromId gives no type and
        // the method returns early.
        recordType = type;

        // With no matching RecordType, the resources and the preview keep their previous values.
        RecordType selectedType = RecordType.fromId(recordType);
        if(selectedType == null) {
            return;
        }

        // All four resources for a type come from the app-wide ResourceProvider.
        ResourceProvider rs = AppCore.getInstance().getResourceProvider();

        // Each case sets the same four fields from its own string and drawable ids. A type not
        // listed here keeps the previous values, and a new social type needs its own case with all
        // four ids.
        switch (selectedType) {
            case RECORD_MASTODON:
                label        = rs.getString(StringIds.MASTODON_LABEL);
                icon         = rs.getDrawable(DrawableIds.MASTODON_ICON);
                fieldHint    = rs.getString(StringIds.MASTODON_HINT);
                urlTemplate  = rs.getString(StringIds.MASTODON_TEMPLATE);
                break;
            case RECORD_BLUESKY:
                label        = rs.getString(StringIds.BLUESKY_LABEL);
                icon         = rs.getDrawable(DrawableIds.BLUESKY_ICON);
                fieldHint    = rs.getString(StringIds.BLUESKY_HINT);
                urlTemplate  = rs.getString(StringIds.BLUESKY_TEMPLATE);
                break;
            case RECORD_THREADS:
                label        = rs.getString(StringIds.THREADS_LABEL);
                icon         = rs.getDrawable(DrawableIds.THREADS_ICON);
                fieldHint    = rs.getString(StringIds.THREADS_HINT);
                urlTemplate  = rs.getString(StringIds.THREADS_TEMPLATE);
                break;
            case RECORD_FACEBOOK:
                label        = rs.getString(StringIds.FACEBOOK_LABEL);
                icon         = rs.getDrawable(DrawableIds.FACEBOOK_ICON);
                fieldHint    = rs.getString(StringIds.FACEBOOK_HINT);
                urlTemplate  = rs.getString(StringIds.FACEBOOK_TEMPLATE);
                break;
            case RECORD_TWITTER:
                label        = rs.getString(StringIds.TWITTER_LABEL);
                icon         = rs.getDrawable(DrawableIds.TWITTER_ICON);
                fieldHint    = rs.getString(StringIds.TWITTER_HINT);
                urlTemplate  = rs.getString(StringIds.TWITTER_TEMPLATE);
                break;
            case RECORD_GOOGLEPLUS:
                label        = rs.getString(StringIds.GOOGLEPLUS_LABEL);
                icon         = rs.getDrawable(DrawableIds.GOOGLEPLUS_ICON);
                fieldHint    = rs.getString(StringIds.GOOGLEPLUS_HINT);
                urlTemplate  = rs.getString(StringIds.GOOGLEPLUS_TEMPLATE);
                break;
            case RECORD_LINKEDIN:
                label        = rs.getString(StringIds.LINKEDIN_LABEL);
                icon         = rs.getDrawable(DrawableIds.LINKEDIN_ICON);
                fieldHint    = rs.getString(StringIds.LINKEDIN_HINT);
                urlTemplate  = rs.getString(StringIds.LINKEDIN_TEMPLATE);
                break;
            case RECORD_PINTEREST:
                label        = rs.getString(StringIds.PINTEREST_LABEL);
                icon         = rs.getDrawable(DrawableIds.PINTEREST_ICON);
                fieldHint    = rs.getString(StringIds.PINTEREST_HINT);
                urlTemplate  = rs.getString(StringIds.PINTEREST_TEMPLATE);
                break;
            case RECORD_YOUTUBE_CHANNEL:
                label        = rs.getString(StringIds.YOUTUBE_CHANNEL_LABEL);
                icon         = rs.getDrawable(DrawableIds.YOUTUBE_CHANNEL_ICON);
                fieldHint    = rs.getString(StringIds.YOUTUBE_CHANNEL_HINT);
                urlTemplate  = rs.getString(StringIds.YOUTUBE_CHANNEL_TEMPLATE);
                break;
            case RECORD_INSTAGRAM:
                label        = rs.getString(StringIds.INSTAGRAM_LABEL);
                icon         = rs.getDrawable(DrawableIds.INSTAGRAM_ICON);
                fieldHint    = rs.getString(StringIds.INSTAGRAM_HINT);
                urlTemplate  = rs.getString(StringIds.INSTAGRAM_TEMPLATE);
                break;
            case RECORD_TUMBLR:
                label        = rs.getString(StringIds.TUMBLR_LABEL);
                icon         = rs.getDrawable(DrawableIds.TUMBLR_ICON);
                fieldHint    = rs.getString(StringIds.TUMBLR_HINT);
                urlTemplate  = rs.getString(StringIds.TUMBLR_TEMPLATE);
                break;
            case RECORD_GITHUB:
                label        = rs.getString(StringIds.GITHUB_LABEL);
                icon         = rs.getDrawable(DrawableIds.GITHUB_ICON);
                fieldHint    = rs.getString(StringIds.GITHUB_HINT);
                urlTemplate  = rs.getString(StringIds.GITHUB_TEMPLATE);
                break;
            case RECORD_SKYPE:
                label        = rs.getString(StringIds.SKYPE_LABEL);
                icon         = rs.getDrawable(DrawableIds.SKYPE_ICON);
                fieldHint    = rs.getString(StringIds.SKYPE_HINT);
                urlTemplate  = rs.getString(StringIds.SKYPE_TEMPLATE);
                break;
            case RECORD_ICQ:
                label        = rs.getString(StringIds.ICQ_LABEL);
                icon         = rs.getDrawable(DrawableIds.ICQ_ICON);
                fieldHint    = rs.getString(StringIds.ICQ_HINT);
                urlTemplate  = rs.getString(StringIds.ICQ_TEMPLATE);
                break;
            case RECORD_MEDIUM:
                label        = rs.getString(StringIds.MEDIUM_LABEL);
                icon         = rs.getDrawable(DrawableIds.MEDIUM_ICON);
                fieldHint    = rs.getString(StringIds.MEDIUM_HINT);
                urlTemplate  = rs.getString(StringIds.MEDIUM_TEMPLATE);
                break;
            case RECORD_DEVIANTART:
                label        = rs.getString(StringIds.DEVIANTART_LABEL);
                icon         = rs.getDrawable(DrawableIds.DEVIANTART_ICON);
                fieldHint    = rs.getString(StringIds.DEVIANTART_HINT);
                urlTemplate  = rs.getString(StringIds.DEVIANTART_TEMPLATE);
                break;
            case RECORD_WHATSAPP:
                label        = rs.getString(StringIds.WHATSAPP_LABEL);
                icon         = rs.getDrawable(DrawableIds.WHATSAPP_ICON);
                fieldHint    = rs.getString(StringIds.WHATSAPP_HINT);
                urlTemplate  = rs.getString(StringIds.WHATSAPP_TEMPLATE);
                break;
            case RECORD_WECHAT:
                label        = rs.getString(StringIds.WECHAT_LABEL);
                icon         = rs.getDrawable(DrawableIds.WECHAT_ICON);
                fieldHint    = rs.getString(StringIds.WECHAT_HINT);
                urlTemplate  = rs.getString(StringIds.WECHAT_TEMPLATE);
                break;
            case RECORD_VK:
                label        = rs.getString(StringIds.VK_LABEL);
                icon         = rs.getDrawable(DrawableIds.VK_ICON);
                fieldHint    = rs.getString(StringIds.VK_HINT);
                urlTemplate  = rs.getString(StringIds.VK_TEMPLATE);
                break;
            case RECORD_TIKTOK:
                label        = rs.getString(StringIds.TIKTOK_LABEL);
                icon         = rs.getDrawable(DrawableIds.TIKTOK_ICON);
                fieldHint    = rs.getString(StringIds.TIKTOK_HINT);
                urlTemplate  = rs.getString(StringIds.TIKTOK_TEMPLATE);
                break;
            case RECORD_TELEGRAM:
                label        = rs.getString(StringIds.TELEGRAM_LABEL);
                icon         = rs.getDrawable(DrawableIds.TELEGRAM_ICON);
                fieldHint    = rs.getString(StringIds.TELEGRAM_HINT);
                urlTemplate  = rs.getString(StringIds.TELEGRAM_TEMPLATE);
                break;
            case RECORD_REDDIT:
                label        = rs.getString(StringIds.REDDIT_LABEL);
                icon         = rs.getDrawable(DrawableIds.REDDIT_ICON);
                fieldHint    = rs.getString(StringIds.REDDIT_HINT);
                urlTemplate  = rs.getString(StringIds.REDDIT_TEMPLATE);
                break;
            case RECORD_SNAPCHAT:
                label        = rs.getString(StringIds.SNAPCHAT_LABEL);
                icon         = rs.getDrawable(DrawableIds.SNAPCHAT_ICON);
                fieldHint    = rs.getString(StringIds.SNAPCHAT_HINT);
                urlTemplate  = rs.getString(StringIds.SNAPCHAT_TEMPLATE);
                break;
            case RECORD_TWITCH:
                label        = rs.getString(StringIds.TWITCH_LABEL);
                icon         = rs.getDrawable(DrawableIds.TWITCH_ICON);
                fieldHint    = rs.getString(StringIds.TWITCH_HINT);
                urlTemplate  = rs.getString(StringIds.TWITCH_TEMPLATE);
                break;
            case RECORD_STEAM:
                label        = rs.getString(StringIds.STEAM_LABEL);
                icon         = rs.getDrawable(DrawableIds.STEAM_ICON);
                fieldHint    = rs.getString(StringIds.STEAM_HINT);
                urlTemplate  = rs.getString(StringIds.STEAM_TEMPLATE);
                break;
            case RECORD_SLACK:
                label        = rs.getString(StringIds.SLACK_LABEL);
                icon         = rs.getDrawable(DrawableIds.SLACK_ICON);
                fieldHint    = rs.getString(StringIds.SLACK_HINT);
                urlTemplate  = rs.getString(StringIds.SLACK_TEMPLATE);
                break;
            case RECORD_SOUNDCLOUD:
                label        = rs.getString(StringIds.SOUNDCLOUD_LABEL);
                icon         = rs.getDrawable(DrawableIds.SOUNDCLOUD_ICON);
                fieldHint    = rs.getString(StringIds.SOUNDCLOUD_HINT);
                urlTemplate  = rs.getString(StringIds.SOUNDCLOUD_TEMPLATE);
                break;
            case RECORD_DRIBBBLE:
                label        = rs.getString(StringIds.DRIBBBLE_LABEL);
                icon         = rs.getDrawable(DrawableIds.DRIBBBLE_ICON);
                fieldHint    = rs.getString(StringIds.DRIBBBLE_HINT);
                urlTemplate  = rs.getString(StringIds.DRIBBBLE_TEMPLATE);
                break;
            case RECORD_LINE:
                label        = rs.getString(StringIds.LINE_LABEL);
                icon         = rs.getDrawable(DrawableIds.LINE_ICON);
                fieldHint    = rs.getString(StringIds.LINE_HINT);
                urlTemplate  = rs.getString(StringIds.LINE_TEMPLATE);
                break;
            case RECORD_FLICKR:
                label        = rs.getString(StringIds.FLICKR_LABEL);
                icon         = rs.getDrawable(DrawableIds.FLICKR_ICON);
                fieldHint    = rs.getString(StringIds.FLICKR_HINT);
                urlTemplate  = rs.getString(StringIds.FLICKR_TEMPLATE);
                break;
            case RECORD_SOCIAL_UNITLINK:
                label        = rs.getString(StringIds.SOCIAL_UNITLINK_LABEL);
                icon         = rs.getDrawable(DrawableIds.SOCIAL_UNITLINK_ICON);
                fieldHint    = rs.getString(StringIds.SOCIAL_UNITLINK_HINT);
                urlTemplate  = rs.getString(StringIds.SOCIAL_UNITLINK_TEMPLATE);
                break;
        }

        // Resets the preview to the template with the marker removed; for example, a/#USERNAME#
        // becomes a/. Any username already in fieldValue is ignored until its next change rebuilds
        // the preview.
        urlPreview.setValue(urlTemplate.replace("#USERNAME#", ""));
    }

    /**
     * Only posts the event; nothing is written to the repository.
     */
    public void cancel() {
        closeEvents.setValue(
                new OneShot(SocialCloseAction.CANCEL_AND_CLOSE)
        );
    }

    /**
     * On a validation failure only the error is posted, nothing is stored and no close event
     * follows.
     */
    public void save() {
        // check username not empty
        String username = "";
        // A null input counts as an empty username.
        if (fieldValue.getValue() != null) {
            username = (String) fieldValue.getValue();
        }

        // A missing template reports the same error as an empty username. If applyRecordType never
        // ran, this is the branch taken, so recordType is never -1 below.
        if (username.isEmpty() || urlTemplate == null) {
            errorEvents.setValue(
                    new OneShot(SocialFieldError.FIELD_IS_EMPTY)
            );
            return;
        }

        // Example: template a/#USERNAME# with username bob gives a/bob, which is stored as the
        // tags.
        String url = urlTemplate.replace("#USERNAME#", username);

        ItemRecord record = new ItemRecord(recordType);
        // The username is stored under field1, the key extractField1 reads, so reopening the
        // record refills the input.
        record.addItem(new FieldValue("field1", username));
        record.setTitle(username);
        record.setTags(url);
        // Details come from the repository's getTag for this record type and the built URL.
        record.setDetails(repository.getTag(recordType, url));

        // With a query set, the record keeps that key and goes to replaceTags under it. Otherwise
        // it gets a fresh random UUID key and is added.
        if (getQuery() != null) {
            record.setKey(getQuery());
            repository.replaceTags(getQuery(), record);
        } else {
            record.setKey(DigestUtils.randomUuid());
            repository.add(record);
        }

        // Posted only after the repository call, so the close event follows the write.
        closeEvents.setValue(
                new OneShot(SocialCloseAction.SAVE_AND_CLOSE)
        );
    }

    // Re-compute preview whenever username is changed
    public void updatePreview(String username) {
        // Does the same rebuild as UsernameObserver for a username passed in directly. A null
        // username or template leaves the preview unchanged.
        if (username == null || urlTemplate == null) {
            return;
        }
        // Example: template a/#USERNAME# with username ann gives a/ann.
        urlPreview.setValue(urlTemplate.replace("#USERNAME#", username));
    }

}
