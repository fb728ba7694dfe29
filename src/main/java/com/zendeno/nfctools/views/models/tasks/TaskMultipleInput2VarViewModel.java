/*
 * Backs an editor for a task that asks a question, stores the answer in a named variable and
 * offers name/value answer choices. Fields field1, field2 and field3 of the inherited result model
 * are mapped out, and each binder copies its non-null text into an editable string LiveData.
 * AnswersParser then turns the answers string into Answer objects in answerList. save() reads the
 * editable strings and the list passed to setAnswers, validates them, then either posts errors or
 * builds a FilamentModel, adds or updates it through the task repository and posts SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskMultipleInput2VarViewModel extends BaseViewModel {

    public final static int taskType = TaskType.TASK_MISC_MULTIPLE_INPUT_TO_VAR.id;

    /**
     * Yields null while no model is loaded, so the binder leaves questionInput untouched; the next
     * two maps do the same for field2 and field3.
     */
    public final LiveData<FieldValue> questionLiveData = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    });
    public final LiveData<FieldValue> variableLiveData = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field2");
        }
        return null;
    });
    public final LiveData<FieldValue> answersLiveData = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field3");
        }
        return null;
    });
    /**
     * These four fields must stay below the mapped LiveData and in this order, because each
     * constructor reads its source field and AnswersParser reads answersInput; moving a line up
     * would hand addSource a field that is still null.
     */
    public final VersionedLiveData<String> questionInput = new QuestionBinder(this);
    public final VersionedLiveData<String> variableInput = new VariableBinder(this);
    public final VersionedLiveData<String> answersInput = new AnswersBinder(this);
    public final VersionedLiveData<ArrayList<Answer>> answerList = new AnswersParser(this);

    /**
     * save() validates and encodes this list, not answerList, and only setAnswers replaces it; if
     * the view never passes its list back, save() sees the initial empty list and reports
     * ANSWERS_ARE_EMPTY.
     */
    public ArrayList<Answer> answers = new ArrayList<>();

    /**
     * encoded stays null when name or value is null, and save() reports that case as
     * ANSWER_IS_EMPTY.
     */
    public static class Answer {
        public String name;
        public String value;
        public String encoded;

        /**
         * '%' is escaped first so the %3D, %3B and %7C escapes added afterwards are not escaped
         * again, and escaping '|' keeps a pair from splitting the outer question|variable|answers
         * value. Example: name "a=b" and value "1;2" give "a%3Db=1%3B2;".
         */
        public Answer(String name, String value) {
            this.name = name;
            this.value = value;
            // '%' and the separators are URI-escaped so the pair can be stored as "name=value;"
            if(name != null && value != null)
                this.encoded = name.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";"))+"="+value.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";"))+";";
        }

        public String getEncoded() {
            return encoded;
        }
    }

    public VersionedLiveData<OneShot<Action>> actions = new VersionedLiveData<>();

    /**
     * Acts as both mediator and value holder: it writes loaded text into itself through
     * viewModel.questionInput, which is this same object. VariableBinder and AnswersBinder follow
     * the same pattern for field2 and field3.
     */
    public class QuestionBinder extends VersionedLiveData<String>{
        private final TaskMultipleInput2VarViewModel viewModel;

        public QuestionBinder(TaskMultipleInput2VarViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.questionLiveData, str -> onQuestionChanged((FieldValue) str));
        }

        private void onQuestionChanged(FieldValue data) {
            if(data != null) {
                viewModel.questionInput.setValue(data.getValue());
            }
        }
    }
    public class VariableBinder extends VersionedLiveData<String>{
        private final TaskMultipleInput2VarViewModel viewModel;

        public VariableBinder(TaskMultipleInput2VarViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.variableLiveData, str -> onVariableChanged((FieldValue) str));
        }

        private void onVariableChanged(FieldValue data) {
            if(data != null) {
                viewModel.variableInput.setValue(data.getValue());
            }
        }
    }
    public class AnswersBinder extends VersionedLiveData<String>{
        private final TaskMultipleInput2VarViewModel viewModel;

        public AnswersBinder(TaskMultipleInput2VarViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.answersLiveData, str -> onAnswersChanged((FieldValue) str));
        }

        private void onAnswersChanged(FieldValue data) {
            if(data != null) {
                viewModel.answersInput.setValue(data.getValue());
            }
        }
    }

    public class AnswersParser extends VersionedLiveData<ArrayList<Answer>>{
        private final TaskMultipleInput2VarViewModel viewModel;

        public AnswersParser(TaskMultipleInput2VarViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.answersInput, str -> parseAnswers((String)str));
        }

        // Parses "name=value;name=value;..." back into answers
        private void parseAnswers(String answers) {
            ArrayList<Answer> answersList = new ArrayList<>();

            // Null or any string without ';' yields an empty list, which is still published, so
            // answerList is cleared rather than left stale.
            if(answers != null && answers.contains(";")) {
                // String.split drops the trailing empty piece, so "A=1;B=2;" gives "A=1" and
                // "B=2".
                String[] answersRaw = answers.split(";");
                String[] answer;

                for(String a: answersRaw)
                {
                    if(a.contains("=")) {
                        answer = a.split("=");
                        // Only exact pairs survive: "A=" splits into one part and is skipped, and
                        // a raw '=' inside a name or value would give three parts.
                        if(answer.length == 2) {
                            // Decoding here and re-encoding in the Answer constructor round-trips,
                            // so "a%3Db=1%3B2" becomes name "a=b", value "1;2" and encoded
                            // "a%3Db=1%3B2;" again.
                            answer[0] = Uri.decode(answer[0]);
                            answer[1] = Uri.decode(answer[1]);
                            answersList.add(new Answer(answer[0], answer[1]));
                        }
                    }
                }
            }

            viewModel.answerList.setValue(answersList);
        }
    }

    public enum Action {SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER_FOR_QUESTION, OPEN_VAR_PICKER_FOR_VARIABLE}
    public VersionedLiveData<OneShot<Error>> errors = new VersionedLiveData<>();
    public enum Error {UNKNOWN, QUESTION_IS_EMPTY, VARIABLE_IS_EMPTY, ANSWERS_ARE_EMPTY, ANSWER_IS_EMPTY}

    // Accepts letters and digits only, upper-cased
    public InputFilter[] getAlphanumericFilters() {
        // Returning "" rejects the whole inserted chunk if any character in it fails the check, so
        // pasting "ab-1" inserts nothing; returning null keeps the input as typed, and AllCaps
        // then upper-cases it.
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            for(int i = start; i < end; i++) {
                if(!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        return new InputFilter[] { filter, new InputFilter.AllCaps() };
    }

    public TaskMultipleInput2VarViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public void openQuestionPicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_QUESTION));
    }

    public void openVariablePicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Null inputs are read as empty strings. Each failed check posts its own error and clears
     * isValid, so one call can post several errors, and nothing is stored unless every check
     * passes.
     */
    public void save() {
        ResourceProvider rp = AppCore.getInstance().getResourceProvider();
        String question = "";
        if(questionInput.getValue() != null)
            question = questionInput.getValue();
        String varName = "";
        if(variableInput.getValue() != null)
            varName = variableInput.getValue();
        StringBuilder encodedAnswers = new StringBuilder();

        StringBuilder displayString = new StringBuilder(
                rp.getString(ResourceIds8.questionLabel)
                        + " "
                        + question
                        + "\n");

        // Answer lines are appended below only while the answers list is being checked.
        displayString.append(rp.getString(ResourceIds8.variableLabel))
                .append(" {VAR_")
                .append(varName)
                .append("}");

        boolean isValid = true;
        if(question.isEmpty()) {
            errors.setValue(new OneShot<>(Error.QUESTION_IS_EMPTY));
            isValid = false;
        }
        if(varName.isEmpty()) {
            errors.setValue(new OneShot<>(Error.VARIABLE_IS_EMPTY));
            isValid = false;
        }
        if(answers != null) {
            if (answers.isEmpty()) {
                errors.setValue(new OneShot<>(Error.ANSWERS_ARE_EMPTY));
                isValid = false;
            } else {

                displayString.append("\n")
                        .append(rp.getString(ResourceIds8.answersLabel));

                for (Answer a : answers) {
                    // getEncoded() is tested first because it is null whenever name or value is
                    // null, so the isEmpty calls never run on null. The loop stops at the first
                    // bad answer, and the lines already appended are discarded because nothing is
                    // saved.
                    if (a.getEncoded() == null || a.name.isEmpty() || a.value.isEmpty()) {
                        errors.setValue(new OneShot<>(Error.ANSWER_IS_EMPTY));
                        isValid = false;
                        break;
                    } else {
                        displayString.append("\n")
                                .append(rp.getString(ResourceIds8.answerNameLabel))
                                .append(" ")
                                .append(a.name)
                                .append(" / ")
                                .append(rp.getString(ResourceIds8.answerValueLabel))
                                .append(" ")
                                .append(a.value);
                        encodedAnswers.append(a.getEncoded());
                    }
                }
            }
        } else {
            errors.setValue(new OneShot<>(Error.UNKNOWN));
            isValid = false;
        }

        if(isValid) {
            // Stored as "question|variable|answers"
            String value = question+"|"+varName+"|"+encodedAnswers;
            // Example: question "Pick", variable "COLOR" and one answer Red=1 give the value
            // "Pick|COLOR|Red=1;".
            FilamentModel taskModel = new FilamentModel(taskType);

            taskModel.addField(new FieldValue("field1", question));
            taskModel.addField(new FieldValue("field2", varName));
            // field3 holds only the encoded answers, the same string that answersLiveData maps
            // back into answersInput for AnswersParser to decode when the task is loaded again.
            taskModel.addField(new FieldValue("field3", encodedAnswers.toString()));

            taskModel.setDescription(displayString.toString());
            taskModel.setValue(value);
            taskModel.setTaskData(taskRepository.buildTaskData(taskType, value));

            // A null getText() means a new task, which gets a random UUID and is added; otherwise
            // that value is reused as the id and the existing task is replaced.
            if(getText() == null) {
                taskModel.setId(IdGenerator.randomUuid());
                taskRepository.addTask(taskModel);
            } else {
                taskModel.setId(getText());
                taskRepository.updateTask(getText(), taskModel);
            }

            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getQuestionInput() {
        return questionInput;
    }

    public VersionedLiveData<String> getVariableInput() {
        return variableInput;
    }

    public VersionedLiveData<ArrayList<Answer>> getAnswerList() {
        return answerList;
    }
}
