/*
 * Edits a condition task built from a comparison choice, a whole-degree temperature and a
 * true/false flag. The constructor seeds the temperature from the battery, clamped to the accepted
 * range by falling back to 1. Mapped fieldOne, fieldTwo and fieldThree pull the loaded task's
 * fields, and the sync objects turn them into inputs. temperatureText follows the temperature as
 * Celsius and Fahrenheit text. save checks the inputs, builds a FilamentModel and stores it
 * through the repository, then sends a close event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.BatteryUtils;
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

public class TaskCondBatteryTempViewModel extends BaseViewModel {

    public enum TempCloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE }
    public enum TempErrorKind   { UNKNOWN }

    public static final int taskType = TaskType.TASK_COND_IS_BATTERY_TEMP.taskTypeId;

    /**
     * Holds the battery reading from loadTemperature, or 1 when that reading is out of range.
     * TempFieldTwoSync falls back to it when field2 is not a number.
     */
    public int temperature = 1;

    /**
     * Bounds for the accepted battery reading. maxTemperature must be declared before
     * maxTemperatureLive, because TempMaxHolder reads it in its constructor.
     */
    public int minTemperature = 1;
    public int maxTemperature = 100;

    public LiveData fieldOne = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            FieldValue field = task.getField("field1");
            return field;
        }
        return null;
    });

    public LiveData fieldTwo = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            FieldValue field = task.getField("field2");
            return field;
        }
        return null;
    });

    public LiveData fieldThree = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            FieldValue field = task.getField("field3");
            return field;
        }
        return null;
    });

    /**
     * Order matters here. Each sync object reads an earlier field in its constructor, and
     * temperatureText listens to temperatureInput, which must already be assigned.
     */
    public VersionedLiveData fieldOneInput = new TempFieldOneSync(this);

    public VersionedLiveData temperatureInput = new TempFieldTwoSync(this);

    public VersionedLiveData maxTemperatureLive = new TempMaxHolder(this);

    public VersionedLiveData temperatureText = new TempDisplaySync(this);

    public VersionedLiveData fieldThreeInput = new TempFieldThreeSync(this);

    public VersionedLiveData errorEvent = new VersionedLiveData();

    public VersionedLiveData closeEvent = new VersionedLiveData();

    public VersionedLiveData getTemperatureInput() {
        return temperatureInput;
    }

    public VersionedLiveData getTemperatureText() {
        return temperatureText;
    }

    public VersionedLiveData getMaxTemperatureLive() {
        return maxTemperatureLive;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public VersionedLiveData getFieldOneInput() {
        return fieldOneInput;
    }

    public VersionedLiveData getFieldThreeInput() {
        return fieldThreeInput;
    }

    /**
     * loadTemperature runs after all field initializers, so temperatureInput and
     * maxTemperatureLive already exist when it sets them.
     */
    public TaskCondBatteryTempViewModel(ProfileRepository repository) {
        super(repository);
        loadTemperature();
    }

    private void loadTemperature() {
        // For example, a reading of 36.6 rounds to 37 and is kept, while 0.4 rounds to 0, falls
        // below 1, and leaves temperature at 1.
        float raw = BatteryUtils.getTemperature();
        int value = Math.round(raw);
        if (value >= minTemperature && value <= maxTemperature) {
            temperature = value;
        }
        // Si NaN ou hors range : on conserve la valeur par défaut (1)
        temperatureInput.setValue(temperature);
        maxTemperatureLive.setValue(maxTemperature);
    }

    /**
     * Returns the comparisonOptions entry chosen by field one, the temperature in Celsius and
     * Fahrenheit, a newline, then the true or false label chosen by field three. An unusable index
     * is logged and shown as "???", and a null temperature counts as 1.
     */
    private String buildSummary() {
        ResourceProvider res = AppCore.getInstance().getResourceProvider();
        String[] sd = res.getStringArray(ArrayIds.comparisonOptions);
        String device;
        try {
            String index = (String) fieldOneInput.getValue();
            Objects.requireNonNull(index);
            device = sd[Integer.parseInt(index)];
        } catch (Exception e) {
            AppCore.logException(e);
            device = "???";
        }
        String state = res.getString(ResourceIds8.labelFalse);
        if ("1".equals(fieldThreeInput.getValue())) {
            state = res.getString(ResourceIds8.labelTrue);
        }

        Integer temp = (Integer) temperatureInput.getValue();
        if (temp == null) {
            temp = 1;
        }
        float fahrenheit = ByteUtils.celsiusToFahrenheit(temp.intValue());
        return device + " " + temp + " \u00b0C / " + ByteUtils.roundToOneDecimal(fahrenheit) + " \u00b0F \n" + state;
    }

    /**
     * The temperature must be non-null and both string inputs non-empty. Otherwise the UNKNOWN
     * error is sent and nothing is stored.
     */
    public void save() {
        String fvalue1 = "";
        if (fieldOneInput.getValue() != null) { fvalue1 = (String) fieldOneInput.getValue(); }

        Integer fvalue2 = (Integer) temperatureInput.getValue();

        String fvalue3 = "";
        if (fieldThreeInput.getValue() != null) { fvalue3 = (String) fieldThreeInput.getValue(); }

        if (fvalue1.isEmpty() || fvalue2 == null || fvalue3.isEmpty()) {
            errorEvent.setValue(new OneShot(TempErrorKind.UNKNOWN));
            return;
        }

        String fvalue2Str = String.valueOf(fvalue2);
        // The "|" separators keep the parts apart, for example "0|25|1". The same string is used
        // as the data and given to buildDetails.
        String profileName = fvalue1 + "|" + fvalue2Str + "|" + fvalue3;

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", fvalue1));
        task.addField(new FieldValue("field2", fvalue2Str));
        task.addField(new FieldValue("field3", fvalue3));
        task.setDescription(buildSummary());
        task.setData(profileName);
        task.setTitle(repository.buildDetails(taskType, profileName));
        // A value from getText() becomes the id and replaces that stored profile. Otherwise a
        // random UUID id is generated and the task is added.
        if(getText() != null) {
            task.setId(getText());
            repository.replaceProfile(getText(), task);
        } else {
            task.setId(DigestUtils.randomUuid());
            repository.addProfile(task);
        }

        closeEvent.setValue(new OneShot(TempCloseAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(TempCloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() { return closeEvent; }

    public LiveData getErrorEvent() { return errorEvent; }

    /**
     * Both handlers only delegate, to cancel and save, with no extra checks.
     */
    public void onCancelClicked() {
        cancel();
    }

    public void onSaveClicked() {
        save();
    }
}
