/*
 * Backs a screen for a speech task with a single text input. textSource maps the loaded model to
 * its field1, and TextSync copies that into textSync, the editable value returned by getText2.
 * save() stores the text as field1, title, value and key input, through update or insert, then
 * posts SAVE_AND_CLOSE. Empty text posts FIELD_IS_EMPTY instead.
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

public class TaskTtsViewModel extends BaseViewModel {

        /**
         * Initialized before textSync by textual order, which TextSync's constructor relies on
         * because it reads textSource; both initializers run after super(result).
         */
        public LiveData textSource = LiveDataTransformationsKt.map(result, text -> textSourceField((FilamentModel) text));

        public SourceMergeLiveData textSync = new TextSync(this);

        public MutableLiveData errorEvents;

        public MutableLiveData closeEvents;

        public static final int taskId = TaskType.TASK_SPEAK_TTS.id;

        public TaskTtsViewModel(final ProfileRepository result) {
            super(result);
            this.errorEvents = new MutableLiveData();
            this.closeEvents = new MutableLiveData();
        }

        private static FieldValue textSourceField(final FilamentModel result) {
            // Safe Navigation
            return result != null ? result.getField("field1") : null;
        }

        public static LiveData textSourceOf(final TaskTtsViewModel result) {
            return result.textSource;
        }

        public static SourceMergeLiveData textInputOf(final TaskTtsViewModel result) {
            return result.textSync;
        }
        public enum ErrorCode { FIELD_IS_EMPTY }
        /**
         * OPEN_VAR_PICKER travels on closeEvents together with the two close commands.
         */
        public enum Command { SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER }

        public void cancel() {
            this.closeEvents.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
        }

        public LiveData getCloseEvents() {
            return this.closeEvents;
        }

        public LiveData getErrorEvents() {
            return this.errorEvents;
        }

        public MutableLiveData<String> getText2() {
            return textSync;
        }

        public void openVarPicker() {
            closeEvents.setValue(new OneShot(Command.OPEN_VAR_PICKER));
        }

        public void save() {
            // Null counts as empty.
            String textOutput =this.textSync.getValue() != null ? (String) this.textSync.getValue(): "";

            if (!textOutput.isEmpty()) {
               FilamentModel pmodel = new FilamentModel(TaskTtsViewModel.taskId);
                pmodel.addField(new FieldValue("field1", textOutput));
                // One string serves as field1, title, value and key input, so any non-empty text,
                // even whitespace, is saved as typed.
                pmodel.setTitle(textOutput);
                pmodel.setValue(textOutput);
                pmodel.setKey(this.taskRepository.buildKey(TaskTtsViewModel.taskId, textOutput));
                // With a group id the task is updated under that id; without one it gets a new
                // random id and is inserted.
                if (this.getGroupId() != null) {
                    pmodel.setGroupId(this.getGroupId());
                    this.taskRepository.update(this.getGroupId(), pmodel);
                } else {
                    pmodel.setGroupId(IdUtils.randomUuid());
                    this.taskRepository.insert(pmodel);
                }

                // Posted only on the saving path, after the repository call.
                this.closeEvents.setValue(new OneShot(Command.SAVE_AND_CLOSE));
            } else {
                this.errorEvents.setValue(new OneShot(ErrorCode.FIELD_IS_EMPTY));
            }
        }
    }
