/*
 * Backs a screen for a task with one stored input in field1 plus a separate plain name string.
 * nameSource maps the loaded model to its field1, and nameSync, built from this view model, is the
 * editable input returned by getNameInput. The name is set only through setName. save() needs both
 * the input and the name to be non-empty, then stores a model titled with the name and valued with
 * the input; otherwise it posts UNKNOWN.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskToolboxViewModel extends BaseViewModel {

        /**
         * Field initializers run after super(result) and in textual order, so result must already
         * be set by the base constructor, and nameSource exists before nameSync is built.
         */
        public LiveData nameSource = LiveDataTransformationsKt.map(result, name -> nameField((FilamentModel) name));

        public SourceMergeLiveData nameSync = new TaskToolboxViewModel$NameSync(this);

        public MutableLiveData errorEvents;

        public MutableLiveData closeEvents;

        public static final int taskId = TaskType.TASK_CONFIG_TOOLBOX.id;
        public TaskToolboxViewModel(final ProfileRepository result) {
            super(result);
			// Starts empty, so save() fails with UNKNOWN until setName supplies a non-empty value.
			name ="";
            this.closeEvents = new MutableLiveData();
            this.errorEvents =new MutableLiveData();
        }
        public String name;

        /**
         * field1 matches the key save() writes the input under.
         */
        private static FieldValue nameField(final FilamentModel result) {
            // Safe Navigation
            return result != null ? result.getField("field1") : null;
        }
        public static LiveData nameSourceOf(final TaskToolboxViewModel result) {
            return result.nameSource;
        }

        public static SourceMergeLiveData nameInputOf(final TaskToolboxViewModel result) {
            return result.nameSync;
        }

        public enum ErrorCode { UNKNOWN }

        public void cancel() {
            this.closeEvents.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
        }

        public LiveData getCloseEvents() {
            return this.closeEvents;
        }

        public LiveData getErrorEvents() {
            return this.errorEvents;
        }

        public MutableLiveData<String> getNameInput() {
            return nameSync;
        }

        public void save() {
            String nameInput = (this.nameSync.getValue() != null)? (String) this.nameSync.getValue():
                 "";

            // Both values are required; if either is empty, nothing is stored and UNKNOWN, the
            // only error code, is posted.
            if (!nameInput.isEmpty() && !name.isEmpty()) {
                FilamentModel pmodel = new FilamentModel(TaskToolboxViewModel.taskId);
                pmodel.addField(new FieldValue("field1", nameInput));
                // The title comes from the name, while the value, the key and field1 all come from
                // the input.
                pmodel.setTitle(name);
                pmodel.setValue(nameInput);
                pmodel.setKey(this.taskRepository.buildKey(TaskToolboxViewModel.taskId, nameInput));
                // With a group id the task is updated under that id; without one it gets a new
                // random id and is inserted.
                if (this.getGroupId() != null) {
                    pmodel.setGroupId(this.getGroupId());
                    this.taskRepository.update(this.getGroupId(), pmodel);
                } else {
                    pmodel.setGroupId(IdUtils.randomUuid());
                    this.taskRepository.insert(pmodel);
                }
                this.closeEvents.setValue(new OneShot(Command.SAVE_AND_CLOSE));
            } else {
                this.errorEvents.setValue(new OneShot(ErrorCode.UNKNOWN));
            }
        }

        public void setName(final String value) {
                name = value;
        }
    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }
    }
