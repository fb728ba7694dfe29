package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * The mapping screen of the CSV batch write: which columns of the loaded table become records of
 * which type, with or without a header row. Every change publishes the ChoiceList again.
 */
public class CsvMappingViewModel extends ViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        NO_ROWS
    }

    public RecordService service;
    public MutableLiveData<ChoiceList> rows = new MutableLiveData<>();
    public MutableLiveData<OneShot<Action>> actions = new MutableLiveData<>();
    public MutableLiveData<OneShot<Error>> errors = new MutableLiveData<>();

    public CsvMappingViewModel(RecordService service) {
        this.service = service;
        rows.setValue(service.getChoices());
    }

    /**
     * False when no table is held (the screen then closes at once).
     */
    public boolean isReady() {
        return service.getChoices() != null;
    }

    public String getTitle() {
        return service.getName();
    }

    public LiveData<ChoiceList> getRows() {
        return rows;
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    public void setHeaderEnabled(boolean enabled) {
        ChoiceList list = service.getChoices();
        if (list != null && list.isEnabled() != enabled) {
            list.setEnabled(enabled);
            rows.setValue(list);
        }
    }

    public void addRow() {
        ChoiceList list = service.getChoices();
        if (list != null && list.addFirstAvailable()) {
            rows.setValue(list);
        }
    }

    /**
     * The row's remove button: the mapping is removed (the last one stays).
     */
    public void onRowAction(int rowIndex) {
        ChoiceList list = service.getChoices();
        if (list != null && list.removeAt(rowIndex)) {
            rows.setValue(list);
        }
    }

    public void setSourceColumn(int rowIndex, int column) {
        ChoiceList list = service.getChoices();
        if (list != null && list.reassign(rowIndex, column)) {
            rows.setValue(list);
        }
    }

    public void setType(int rowIndex, RecordType2 type) {
        ChoiceList list = service.getChoices();
        if (list != null && list.setType(rowIndex, type)) {
            rows.setValue(list);
        }
    }

    /**
     * NO_ROWS when the chosen columns select no row; otherwise the rows go to the write tab.
     */
    public void validate() {
        if (service.commitMapping()) {
            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        } else {
            errors.setValue(new OneShot<>(Error.NO_ROWS));
        }
    }

    /**
     * Leaving the mapping drops the import.
     */
    public void cancel() {
        service.cancelImport();
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public static class Factory implements ViewModelProvider.Factory {

        public RecordService service;

        public Factory(RecordService service) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new CsvMappingViewModel(service);
        }
    }
}
