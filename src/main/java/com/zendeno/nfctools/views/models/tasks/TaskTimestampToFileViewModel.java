/*
 * Backs a screen for a task that records a file name, a directory path and content text. The
 * constructor maps the loaded model to three field sources (field1 name, field2 path, field3
 * content), and FileNameSync, FilePathSync and ContentSync copy them into editable inputs. save()
 * reports each empty input separately and, when none is empty, stores a model whose value joins
 * path, name and content. Picker requests, save and cancel are all posted as Command values on
 * closeEvents, so whoever observes that stream receives all of them.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskTimestampToFileViewModel extends BaseViewModel {

        /**
         * Mapped from the loaded model; each emits null when no model is present.
         */
        public LiveData fileNameSource;
        public LiveData filePathSource;
        public LiveData contentSource;

        /**
         * Editable inputs seeded from the sources; save() reads only these.
         */
        public SourceMergeLiveData fileName;

        public SourceMergeLiveData filePath;

        public SourceMergeLiveData content;

        /**
         * Carries ErrorCode values wrapped in OneShot.
         */
        public MutableLiveData errorEvents;

        /**
         * Carries every Command, including the picker requests, not only the two closing ones.
         */
        public MutableLiveData closeEvents;

        public static final int taskId = TaskType.TASK_MISC_TIMESTAMPING_TO_FILE.id;
        public TaskTimestampToFileViewModel(final ProfileRepository result) {

            super(result);
            // Sources are assigned before the Sync objects, whose constructors read them through
            // the static accessors.
            this.fileNameSource = LiveDataTransformationsKt.map(this.result, fname -> fileNameField((FilamentModel) fname));
            this.filePathSource = LiveDataTransformationsKt.map(this.result, path -> filePathField((FilamentModel) path));
            this.contentSource = LiveDataTransformationsKt.map(this.result, text -> contentField((FilamentModel) text));

            this.fileName = new FileNameSync(this);
            this.filePath = new FilePathSync(this);
            this.content = new ContentSync(this);
            this.errorEvents = new MutableLiveData();
            this.closeEvents = new MutableLiveData();
        }

    /**
     * Field keys here must match the ones save() writes: field3 content, field1 name, field2 path.
     */
    private static FieldValue contentField(final FilamentModel result) {
        // Safe Navigation
        return result != null ? result.getField("field3") : null;
    }

    private static FieldValue fileNameField(final FilamentModel result) {
        // Safe Navigation
        return result != null ? result.getField("field1") : null;
    }

    private static FieldValue filePathField(final FilamentModel result) {
        // Safe Navigation
        return result != null ? result.getField("field2") : null;
    }

    public static SourceMergeLiveData contentOf(final TaskTimestampToFileViewModel result) {
        return result.content;
    }

    public static LiveData  fileNameSourceOf(final TaskTimestampToFileViewModel result) {
        return result.fileNameSource;
    }

    public static LiveData filePathSourceOf(final TaskTimestampToFileViewModel result) {
        return result.filePathSource;
    }

    public static LiveData contentSourceOf(final TaskTimestampToFileViewModel result) {
        return result.contentSource;
    }

    public static SourceMergeLiveData fileNameOf(final TaskTimestampToFileViewModel result) {
        return result.fileName;
    }

    public static SourceMergeLiveData filePathOf(final TaskTimestampToFileViewModel result) {
        return result.filePath;
    }

        public void  openVarPickerForName() {
                // Posted on closeEvents, the same stream used for closing; the receiver tells the
                // requests apart by their Command.
                closeEvents.setValue(new OneShot(Command.OPEN_VAR_PICKER_FOR_NAME));        }

        public void  save() {
            // Null inputs count as empty.
            String defFileName = this.fileName.getValue() != null ?  (String)this.fileName.getValue(): "";
            String defFilePath = this.filePath.getValue() != null ? (String)this.filePath.getValue(): "";
            String defFileContent = this.content.getValue() != null ? (String)this.content.getValue(): "";


            // The three checks are independent, so one call can set errorEvents up to three times,
            // in the order name, path, content; the last one set is what errorEvents holds
            // afterwards.
            if (defFileName.isEmpty()) {
                this.errorEvents.setValue(new OneShot(ErrorCode.FILE_NAME_IS_EMPTY));
            }

            if (defFilePath.isEmpty()) {
                this.errorEvents.setValue(new OneShot(ErrorCode.FILE_PATH_IS_EMPTY));
            }

            if (defFileContent.isEmpty()) {
                this.errorEvents.setValue(new OneShot(ErrorCode.CONTENT_IS_EMPTY));
            }

            // Saving happens only when all three checks passed; otherwise nothing is stored and no
            // close event is posted.
            if (!defFileName.isEmpty() && !defFilePath.isEmpty() && !defFileContent.isEmpty()) {
                ResourceProvider resources = AppCore.getInstance().getResourceProvider();
                String pathPrefix = defFilePath.concat("/");
                // The title is path, slash, name and the file-name suffix from resources, then a
                // newline and the content; for path dir, name log and content hello it is dir/log,
                // the suffix, a newline and hello.
                String title = pathPrefix + defFileName + resources.getString(ResourceIds8.file_name_suffix);
                title = title + "\n" + defFileContent;
                // For the same inputs the value is dir/log|hello; this string also feeds buildKey,
                // so changing its format changes the key of newly saved tasks.
                String description = defFilePath + "/" + defFileName + "|" + defFileContent;

                FilamentModel task = new FilamentModel(TaskTimestampToFileViewModel.taskId);
                // The raw inputs are stored so that a reload restores them through the Sync
                // objects.
                task.addField(new FieldValue("field1", defFileName));
                task.addField(new FieldValue("field2", defFilePath));
                task.addField(new FieldValue("field3", defFileContent));
                task.setTitle(title);
                task.setValue(description);
                task.setKey(this.taskRepository.buildKey(TaskTimestampToFileViewModel.taskId, description));
                // With a group id the task is updated under that id; without one it gets a new
                // random id and is inserted.
                if (getGroupId() != null) {
                    task.setGroupId(getGroupId());
                    this.taskRepository.update(getGroupId(), task);
                } else {
                    task.setGroupId(IdUtils.randomUuid());
                    this.taskRepository.insert(task);
                }

                // Reached only on the saving path, after the repository call.
                this.closeEvents.setValue(new OneShot(Command.SAVE_AND_CLOSE));
            }
        }

        public void  cancel() {
                this.closeEvents.setValue(new OneShot(Command.CANCEL_AND_CLOSE));        }
        public LiveData getCloseEvents() {
            return this.closeEvents;
        }
        public MutableLiveData<String> getContent() {
                return this.content;
        }
        public LiveData getErrorEvents() {
            return this.errorEvents;
        }
        public MutableLiveData<String> getFileName() {
             return this.fileName;
        }

        public MutableLiveData<String>  getFilePath() {
            return this.filePath;
        }

        public void openFilePicker() {
                closeEvents.setValue(new OneShot(Command.OPEN_FILE_PICKER));        }
        public void openVarPickerForContent() {
                closeEvents.setValue(new OneShot(Command.OPEN_VAR_PICKER_FOR_CONTENT));        }
    /**
     * Includes the picker requests posted by the open methods alongside the two close commands.
     */
    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_NAME,
        OPEN_VAR_PICKER_FOR_CONTENT,
        OPEN_FILE_PICKER
    }

    /**
     * One code per empty input, each posted by save().
     */
    public enum ErrorCode {
        FILE_NAME_IS_EMPTY,
        FILE_PATH_IS_EMPTY,
        CONTENT_IS_EMPTY
    }

    }
