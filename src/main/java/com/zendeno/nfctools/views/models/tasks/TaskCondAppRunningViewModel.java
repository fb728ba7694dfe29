/*
 * Backs the screen that edits an "app is running" condition task. The base class's currentTask is
 * mapped to its field1 and field2, and two observers copy those into editable holders for the app
 * name and app data. Saving checks that both holders are non-empty, builds a FilamentModel from
 * them, and either replaces or adds it in the repository. Navigation and errors reach the screen
 * as OneShot values on navEvents and errorEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskCondAppRunningViewModel extends BaseViewModel {

    public final static int        CONDITION_ID  = TaskType.TASK_COND_IS_APP_RUNNING.id;
    // Fields of the task being edited, null when a new task is created
    public LiveData appNameSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field1") : null;
    });
    public LiveData appDataSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field2") : null;
    });
    /**
     * These observers read appNameSource and appDataSource in their constructors, so they must
     * stay declared after those fields; otherwise they would read null.
     */
    public VersionedLiveData appNameObserver = new AppNameObserver(this);
    public VersionedLiveData appDataObserver = new AppDataObserver(this);
    public VersionedLiveData   errorEvents = new VersionedLiveData();
    public VersionedLiveData   navEvents   = new VersionedLiveData();

    public TaskCondAppRunningViewModel(ProfileRepository repository) {
        super(repository);
    }

    public LiveData getNavEvents() { return navEvents; }
    public LiveData getErrorEvents() { return errorEvents; }
    
    private String buildSummary() {
        ResourceProvider provider = AppCore.getInstance().getResourceProvider();
        // The flag line defaults to the "no" string and switches to "yes" only when the app data
        // is exactly "1".
        String      nfcEnableStr = provider.getString(ResourceIds8.optionNo);
        // Only onSaveClicked calls this, after both values have been checked non-empty, so the app
        // name is never null here.
        String summary = provider.getString(ResourceIds8.applicationLabel) + " : " + (String) appNameObserver.getValue();


        if ("1".equals(appDataObserver.getValue())) {
            nfcEnableStr = provider.getString(ResourceIds8.optionYes);
        }

        return summary + "\n" + nfcEnableStr;
    }

    public VersionedLiveData getAppDataInput() { return appDataObserver; }
    public VersionedLiveData getAppNameInput() { return appNameObserver; }
    public void onPickAppClicked() {
        navEvents.setValue(new OneShot(AppRunningNavEvent.OPEN_APP_PICKER));
    }

    public void onSaveClicked() {
        // A null holder value counts as empty, so it fails the check below instead of throwing.
        String appName = appNameObserver.getValue() != null ? (String) appNameObserver.getValue() : "";
        String appData = appDataObserver.getValue() != null ? (String) appDataObserver.getValue() : "";

        if (appName.isEmpty() || appData.isEmpty()) {
            errorEvents.setValue(new OneShot(AppRunningErrorEvent.FIELD_IS_EMPTY));
            return;
        }

        // The data string joins both values with a pipe, e.g. name "abc" and data "1" give
        // "abc|1"; the title is built from the same string.
        String profileName = appName + "|" + appData;
        FilamentModel task = new FilamentModel(CONDITION_ID);
        task.addField(new FieldValue("field1", appName));
        task.addField(new FieldValue("field2", appData));
        task.setDescription(buildSummary());
        task.setData(profileName);
        task.setTitle(repository.buildDetails(CONDITION_ID, profileName));

        // A non-null getText() serves both as the saved task's id and as the key for
        // replaceProfile, so an edited entry keeps its id; otherwise a random UUID is assigned and
        // the task is added.
        if (getText() != null) {
            task.setId(getText());
            repository.replaceProfile(getText(), task);
        } else {
            task.setId(DigestUtils.randomUuid());
            repository.addProfile(task);
        }

        // Reached only after the repository call; the empty-field path returns before any close
        // event.
        navEvents.setValue(new OneShot(AppRunningNavEvent.SAVE_AND_CLOSE));
    }

    public void onCancelClicked() {
        navEvents.setValue(new OneShot(AppRunningNavEvent.CANCEL_AND_CLOSE));
    }

    public void onUrlScanned(String uri) {
        // Only URIs containing "play.google.com" are used, and the name changes only when an "id"
        // query parameter is found; any other input leaves the current app name as it is.
        if (uri != null && uri.contains("play.google.com")) {
            String appName = ByteUtils.getQueryParameter2(uri, "id");
            if (appName != null) {
                appNameObserver.setValue(appName);
            }
        }
    }

    public enum AppRunningNavEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER,
    }

    public enum AppRunningErrorEvent {
        FIELD_IS_EMPTY,
    }

    public void cancel() {
        // Same effect as onCancelClicked: emits CANCEL_AND_CLOSE.
        onCancelClicked();
    }

    /**
     * Returns navEvents itself, so observers also receive SAVE_AND_CLOSE and OPEN_APP_PICKER, not
     * only close events.
     */
    public LiveData getCloseEvent() {
        return navEvents;
    }

    public LiveData getErrorEvent() {
        return errorEvents;
    }

    /**
     * Aliases: field one is the app name holder, and field two (below) is the app data holder.
     */
    public VersionedLiveData getFieldOneHolder() {
        return appNameObserver;
    }

    public VersionedLiveData getFieldTwoHolder() {
        return appDataObserver;
    }
}
