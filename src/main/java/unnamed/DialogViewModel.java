/*
 * Holds a dialog's contents as one string map in dialogData. Each display field is a LiveData
 * mapped out of that map by a fixed key, and the static create*Args helpers build maps with those
 * keys. resultData merges the image id and the animation flag into one pair, rebuilt whenever
 * either changes. finish and cancel post one-shot events on finishEvents.
 */
package unnamed;

import android.util.Pair;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Objects;

public class DialogViewModel extends ViewModelBase {

    public enum DialogEvent {
        ON_FINISHED,
        ON_CANCEL
    }

    public MutableLiveData dialogEvents = new MutableLiveData();

    public MutableLiveData<OneShot<DialogEvent>> finishEvents = new MutableLiveData<>();

    public final MutableLiveData<HashMap<String, String>> dialogData = new MutableLiveData<>();
    /**
     * Yields null both when no map is set and when the map lacks the key.
     */
    public LiveData<String> titleData = Transformations.map(dialogData, input -> {
        if (input != null) {
            return input.get("kDialogTitle");
        }
        return null;
    });

    public LiveData<String> textData = Transformations.map(dialogData, input -> {
        if (input != null) {
            return input.get("kDialogText");
        }
        return null;
    });
    public LiveData<String> buttonData = Transformations.map(dialogData, input -> {
        if (input != null) {
            return input.get("kDialogButton");
        }
        return null;
    });
    public LiveData<String> helpData = Transformations.map(dialogData, input -> {
        if (input != null) {
            return input.get("kDialogHelp");
        }
        return null;
    });

    /**
     * parseBoolean gives true only for "true", ignoring case, and false for a missing key. For
     * example, a map from createBasicArgs has no animation key, so this gives false.
     */
    public LiveData<Boolean> animationData = Transformations.map(dialogData, input -> {
        if (input != null) {
            return Boolean.parseBoolean(input.get("kDialogAnimation"));
        }
        return false;
    });

    /**
     * The image key is required once a map is set: a missing key throws NullPointerException and a
     * non-numeric value throws NumberFormatException. Every create*Args helper stores it; with no
     * map the result is 0.
     */
    public LiveData<Integer> imageData = Transformations.map(dialogData, input -> {
        int res = 0;
        if (input != null) {
            String image = input.get("kDialogImage");
            Objects.requireNonNull(image);
            res = Integer.parseInt(image);
        }
        return res;
    });


    public SourceMergeLiveData<Pair<Integer, Boolean>> resultData = new SourceMergeLiveData<>();

    public final void onImageChanged(Integer data) {
        // Pairs the new image with the current animation value, which may still be null if
        // animationData has not emitted yet.
        resultData.setValue(new Pair<>(data, animationData.getValue()));
    }

    public final void onAnimationChanged(Boolean data) {
        resultData.setValue(new Pair<>(imageData.getValue(), data));
    }

    public DialogViewModel() {
        // Each source change rebuilds the pair from its own new value and the other source's
        // current value.
        resultData.addSource(imageData, this::onImageChanged);
        resultData.addSource(animationData, this::onAnimationChanged);
    }

    public static HashMap<String, String> createBasicArgs(
            int imageRes,
            String title,
            String text) {
        HashMap<String, String> dialogArgs = new HashMap<>();
        dialogArgs.put("kDialogTitle", title);
        dialogArgs.put("kDialogText", text);
        // The resource id is stored as a decimal string, for example 42 becomes "42", and
        // imageData parses it back.
        dialogArgs.put("kDialogImage", String.valueOf(imageRes));
        return dialogArgs;
    }

    public static HashMap<String, String> createButtonArgs(
            int imageRes,
            String title,
            String text,
            String buttonText) {
        HashMap<String, String> dialogArgs = new HashMap<>();
        dialogArgs.put("kDialogTitle", title);
        dialogArgs.put("kDialogText", text);
        dialogArgs.put("kDialogImage", String.valueOf(imageRes));
        dialogArgs.put("kDialogButton", buttonText);
        return dialogArgs;
    }

    public static HashMap<String, String> createAnimatedArgs(
            int imageRes,
            String title,
            String text,
            boolean animated) {
        HashMap<String, String> dialogArgs = new HashMap<>();
        dialogArgs.put("kDialogTitle", title);
        dialogArgs.put("kDialogText", text);
        dialogArgs.put("kDialogImage", String.valueOf(imageRes));
        // Stored as "true" or "false", which animationData reads back with parseBoolean.
        dialogArgs.put("kDialogAnimation", String.valueOf(animated));
        return dialogArgs;
    }

    public static HashMap<String, String> createHelpArgs(
            int imageRes,
            String title,
            String text,
            String buttonText,
            String helpKey) {
        HashMap<String, String> dialogArgs = new HashMap<>();
        dialogArgs.put("kDialogTitle", title);
        dialogArgs.put("kDialogText", text);
        dialogArgs.put("kDialogImage", String.valueOf(imageRes));
        dialogArgs.put("kDialogButton", buttonText);
        dialogArgs.put("kDialogHelp", helpKey);
        return dialogArgs;
    }

    public void finish() {
        // Wrapped in OneShot, so each finish or cancel goes out as a fresh event object.
        finishEvents.setValue(new OneShot<>(DialogEvent.ON_FINISHED));
    }

    public void setDialogData(HashMap<String, String> dialogArgs) {
        dialogData.setValue(dialogArgs);
    }

    public LiveData<OneShot<DialogEvent>> getFinishEvents() {
        return finishEvents;
    }

    public LiveData<String> getButtonText() {
        return buttonData;
    }

    public LiveData<String> getHelpText() {
        return helpData;
    }

    public LiveData<Pair<Integer, Boolean>> getResult() {
        return resultData;
    }

    public LiveData<String> getText() {
        return textData;
    }

    public LiveData<String> getTitle() {
        return titleData;
    }

    public void cancel() {
        finishEvents.setValue(new OneShot<>(DialogEvent.ON_CANCEL));
    }

}
