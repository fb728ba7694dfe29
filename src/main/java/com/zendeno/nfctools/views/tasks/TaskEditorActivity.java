/*
 * Holds the machinery shared by the small task editors. A subclass calls setupEditor with its
 * layout, gets its view model through getTaskViewModel, and binds its widgets with bindField,
 * bindSpinner and bindLabel. It then hands the view model's command and error streams to
 * observeCommands and observeErrors. A command named SAVE_AND_CLOSE or CANCEL_AND_CLOSE finishes
 * the screen with a result; any other command reaches the subclass's openPicker, which calls one
 * of the open*Picker methods. Those methods record the request code and target field in shared
 * fields before launching, and onPickerResult uses that record to write the answer into the right
 * field; permissions are checked again on each resume.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.function.Consumer;

import com.zendeno.nfctools.pro.views.ChooseRunProfileActivity;
import com.zendeno.nfctools.views.ChoosePackageActivity;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.OneShot;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.StringIds;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Shared shape of the task editor screens that hold a few fields, pickers and Validate/Cancel:
 * toolbar, back handling, the view model from the task repository, fields filled from the view
 * model, close commands (SAVE_AND_CLOSE, CANCEL_AND_CLOSE) and the pickers with their results.
 * A picker result is written into the field it was opened for; the view model reads the fields
 * when Validate is pressed.
 */
public abstract class TaskEditorActivity extends PermissionCheckActivity {
    /**
     * Request codes are stored in pickerRequest so handlePickerResult knows how to read each
     * answer; they are never given to the launcher, which has one callback for every picker.
     */
    public static final int PICK_VAR = 2;
    public static final int PICK_APP = 3;
    public static final int PICK_FILE = 4;
    public static final int PICK_CONTACT = 5;
    public static final int PICK_RINGTONE = 6;
    public static final int PICK_DEVICE = 7;
    public static final int PICK_WIFI = 8;
    public static final int PICK_LOCATION = 9;
    public static final int PICK_PROFILE = 10;
    public static final int PICK_TASKER = 11;
    public static final int PICK_SHORTCUT = 12;
    public static final int PICK_SHORTCUT_CREATE = 13;
    public static final int PICK_PARAM = 14;

    // The open picker and the field(s) its result goes to
    public int pickerRequest;
    /**
     * Key sent to the variable picker; a PICK_VAR result is applied only when its kTargetField
     * equals this key, so the latest open decides which field may receive it.
     */
    public String pickerKey;
    /**
     * Target of the current picker, replaced by each launch; onPickerResult ignores results while
     * it is still null.
     */
    public EditText pickerField;
    /**
     * Second target, used by the location picker (longitude) and the shortcut picker (the
     * shortcut's intent URI); only those two openers set it.
     */
    public EditText pickerSecondField;

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; every picker shares this one launcher and callback.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onPickerResult);

    /**
     * Back presses go to cancelTask so the view model decides how to close, the same path as the
     * Cancel button and the toolbar's home arrow.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            cancelTask();
        }
    };

    /** TaskType id whose permissions are checked on resume. */
    public abstract int getTaskTypeId();

    /** Copies the fields into the view model and saves. */
    public abstract void saveTask();

    /**
     * The subclasses only ask the view model here; the screen finishes in handleCommand when
     * CANCEL_AND_CLOSE arrives.
     */
    public abstract void cancelTask();

    /** Opens the picker a view model command asks for (OPEN_*). */
    public void openPicker(Object command) {
    }

    /** Shows a validation error of the view model. */
    public void showError(Object error) {
    }

    /**
     * Must run right after super.onCreate and before any findViewById in the subclass, since it
     * sets the content view; it also wires Validate to saveTask and Cancel to cancelTask.
     */
    public void setupEditor(int layoutRes) {
        setContentView(layoutRes);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(v -> saveTask());
        cancelButton.setOnClickListener(v -> cancelTask());
    }

    /**
     * The provider is scoped to this activity and its factory gets the task profile repository, so
     * the same view model instance is returned across configuration changes.
     */
    public <T extends ViewModel> T getTaskViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().taskProfileRepository))
                .get(modelClass);
    }

    /**
     * Identifies the task being edited, as given in the launching intent; it is null when the
     * extra is absent and is passed to the view model's setText unchanged.
     */
    public String getItemHash() {
        return getIntent().getStringExtra("itemHash");
    }

    /** The EditText shows the value of the view model's input for it. */
    public void bindField(EditText field, LiveData input) {
        // Values are cast to String, so the LiveData must hold strings; the observer is tied to
        // this activity's lifecycle.
        input.observe(this, value -> TextViewUtils.setEditTextValue(field, (String) value));
    }

    /** The Spinner's selected position (as text) follows the view model's input. */
    public void bindSpinner(Spinner spinner, LiveData input) {
        // The string is a spinner position, in the same form positionOf produces on save.
        input.observe(this, value -> TextViewUtils.setSpinnerValue(spinner, (String) value));
    }

    /** The TextView (or Button) shows a text of the view model. */
    public void bindLabel(TextView label, LiveData text) {
        text.observe(this, value -> TextViewUtils.setTextViewValue(label, (String) value));
    }

    /** Reports the whole text after every edit. */
    public void onTextEdited(EditText field, Consumer<String> listener) {
        // Only afterTextChanged reports, with the full text, so the listener gets the finished
        // content once per edit rather than the changed range.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.accept(s.toString());
            }
        });
    }

    /** A spinner's value is its selected position, as text. */
    public static String positionOf(Spinner spinner) {
        // Position 0 becomes "0"; with nothing selected the position is
        // AdapterView.INVALID_POSITION, giving "-1".
        return String.valueOf(spinner.getSelectedItemPosition());
    }

    public static String textOf(EditText field) {
        return field.getText().toString();
    }

    /** Close commands and picker commands, wrapped in OneShot events. */
    public void observeCommands(LiveData events) {
        // Events wrapped in OneShot are unwrapped with take(); a null from take, or a null plain
        // value, is skipped so nothing runs without a command.
        events.observe(this, event -> {
            Object command = event instanceof OneShot ? ((OneShot) event).take() : event;
            if (command != null) {
                handleCommand(command);
            }
        });
    }

    public void observeErrors(LiveData events) {
        // Uses the same unwrapping as observeCommands, but the value goes to showError.
        events.observe(this, event -> {
            Object error = event instanceof OneShot ? ((OneShot) event).take() : event;
            if (error != null) {
                showError(error);
            }
        });
    }

    public void handleCommand(Object command) {
        // Commands must be enum constants and are matched by name, so each view model can use its
        // own enum; a non-enum value throws ClassCastException here.
        String name = ((Enum) command).name();
        if (name.equals("SAVE_AND_CLOSE")) {
            // RESULT_OK tells the launching screen the task was saved; the two theme values are
            // the transition given to overridePendingTransition after finish().
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        } else if (name.equals("CANCEL_AND_CLOSE")) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        } else {
            // Any other command name is a picker request, left to the subclass; the base
            // openPicker ignores it.
            openPicker(command);
        }
    }

    public void setEmptyError(EditText field) {
        // The message appears on that EditText itself rather than as a toast.
        field.setError(getString(StringIds.error_field_empty));
    }

    public void setIncorrectError(EditText field) {
        field.setError(getString(StringIds.error_field_incorrect));
    }

    public void showUnknownError() {
        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_generic));
    }

    // Pickers

    private void launchPicker(int request, EditText field, Intent intent) {
        // Request and target are stored before launching, because the result callback receives
        // only the ActivityResult and relies on these fields to route it.
        pickerRequest = request;
        pickerField = field;
        try {
            pickerLauncher.launch(intent);
            // Runs only if launch did not throw; when no activity handles the intent
            // (ActivityNotFoundException), a generic error toast is shown instead.
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } catch (Exception e) {
            showUnknownError();
        }
    }

    /** A picker of the companion app (automation app first, then NFC Tasks, else a dialog). */
    private void launchCompanionPicker(int request, EditText field, String action, Intent extras) {
        String prefix;
        // The automation-app check wins even when the other package is installed; when neither
        // applies, a dialog is shown, no picker opens, and pickerRequest and pickerField keep
        // their earlier values.
        if (RateManager.getInstance().isDroidAutomation()) {
            prefix = "com.zendeno.droidautomation.";
        } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
            prefix = "com.zendeno.nfctasks.";
        } else {
            DialogHelper.showDefaultSimpleDialog(this);
            return;
        }
        // The action is the chosen prefix plus the picker name: "com.zendeno.nfctasks." with
        // "FILE_MANAGER" gives "com.zendeno.nfctasks.FILE_MANAGER"; the extras are then copied
        // from the carrier intent.
        Intent intent = new Intent(prefix + action);
        intent.putExtras(extras);
        launchPicker(request, field, intent);
    }

    public void openVarPicker(EditText field, String key) {
        // Set before the launch so the kTargetField that comes back can be matched against it.
        pickerKey = key;
        Intent intent = new Intent(this, ChooseVarsActivity.class);
        intent.putExtra("kTargetField", key);
        // The cursor offset is sent along; handlePickerResult inserts at the offset it gets back
        // and appends when that value is -1 or absent.
        intent.putExtra("kSelectionField", field.getSelectionStart());
        launchPicker(PICK_VAR, field, intent);
    }

    public void openAppPicker(EditText field) {
        launchPicker(PICK_APP, field, new Intent(this, ChoosePackageActivity.class));
    }

    /** selectionType as the file manager takes it: 1 a file, 2 a folder. */
    public void openFilePicker(EditText field, int selectionType, int titleRes) {
        // The title string is resolved here, so the file manager receives text rather than a
        // resource id.
        Intent extras = new Intent();
        extras.putExtra("kIntentKeySelectionType", selectionType);
        extras.putExtra("kIntentKeyFileManagerTitle", getString(titleRes));
        launchCompanionPicker(PICK_FILE, field, "FILE_MANAGER", extras);
    }

    public void openDevicePicker(EditText field) {
        launchCompanionPicker(PICK_DEVICE, field, "SELECT_BLUETOOTH_DEVICE", new Intent());
    }

    public void openWifiPicker(EditText field) {
        launchCompanionPicker(PICK_WIFI, field, "SELECT_WIFI_NETWORK", new Intent());
    }

    public void openLocationPicker(EditText latField, EditText lngField) {
        // The longitude target is set here, while latField becomes pickerField through
        // launchCompanionPicker.
        pickerSecondField = lngField;
        Intent extras = new Intent();
        try {
            // Latitude is put first, so if it parses but longitude does not, the latitude extra is
            // sent alone; if latitude fails, neither is sent.
            extras.putExtra("GPSLocationLat", Double.valueOf(textOf(latField)));
            extras.putExtra("GPSLocationLng", Double.valueOf(textOf(lngField)));
        } catch (Exception e) {
            // No valid location typed yet: the picker starts at its own place
        }
        launchCompanionPicker(PICK_LOCATION, latField, "SELECT_GPS_LOCATION", extras);
    }

    public void openContactPicker(EditText field) {
        // ACTION_PICK on contacts with the phone content type returns a phone-number row URI,
        // which handlePickerResult queries for NUMBER.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        launchPicker(PICK_CONTACT, field, intent);
    }

    public void openRingtonePicker(EditText field, int ringtoneType) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The silent entry is hidden and the default entry shown; ringtoneType chooses which
        // RingtoneManager list appears.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(StringIds.ringtone_picker_title));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        launchPicker(PICK_RINGTONE, field, intent);
    }

    public void openProfilePicker(EditText field) {
        launchPicker(PICK_PROFILE, field, new Intent(this, ChooseRunProfileActivity.class));
    }

    public void openTaskerPicker(EditText field) {
        // This is an implicit action; if no app handles it, launchPicker shows the generic error.
        launchPicker(PICK_TASKER, field, new Intent("net.dinglisch.android.tasker.ACTION_TASK_SELECT"));
    }

    /** First the activity that creates the shortcut, then that activity itself. */
    public void openShortcutPicker(EditText nameField, EditText uriField) {
        pickerSecondField = uriField;
        // Step one: ACTION_PICK_ACTIVITY lists the activities for ACTION_CREATE_SHORTCUT, and the
        // component the user chooses is launched later under PICK_SHORTCUT_CREATE.
        Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        launchPicker(PICK_SHORTCUT, nameField, intent);
    }

    public void openParamPicker(EditText field, String paramType) {
        Intent intent = new Intent(this, ChooseSettingParamsActivity.class);
        intent.putExtra("kParamType", paramType);
        launchPicker(PICK_PARAM, field, intent);
    }

    public void openTimePicker(int hour, int minute, TimePickerDialog.OnTimeSetListener listener) {
        // Uses a 24-hour clock; the result goes only to the listener and never passes through the
        // launcher or pickerField.
        new TimePickerDialog(this, listener, hour, minute, true).show();
    }

    public void openDatePicker(int year, int month, int day, DatePickerDialog.OnDateSetListener listener) {
        // The month is zero-based, as DatePickerDialog uses it, so callers pass and receive 0 for
        // January.
        new DatePickerDialog(this, listener, year, month, day).show();
    }

    private void onPickerResult(ActivityResult result) {
        // A picker may return no intent; an empty one lets every case read missing extras as null
        // or as their defaults.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        // Canceled pickers change nothing.
        if (result.getResultCode() == Activity.RESULT_OK && pickerField != null) {
            handlePickerResult(pickerRequest, data);
        }
    }

    public void handlePickerResult(int request, Intent data) {
        EditText field = pickerField;
        switch (request) {
            case PICK_VAR: {
                String value = data.getStringExtra("kResultValue");
                // -1 stands for no position coming back, which makes the value append.
                int selection = data.getIntExtra("kSelectionField", -1);
                // Only a value aimed at the field the picker was opened for is applied
                if (value != null && !value.isEmpty() && pickerKey != null
                        && pickerKey.equals(data.getStringExtra("kTargetField"))) {
                    // The selection is the cursor offset that openVarPicker sent and the picker
                    // returned.
                    if (selection != -1) {
                        TextViewUtils.insertText(field, value, selection);
                    } else {
                        TextViewUtils.appendText(field, value);
                    }
                }
                break;
            }
            case PICK_APP:
                // This is set without the empty check that the later cases apply through
                // setIfNotEmpty.
                TextViewUtils.setEditTextValue(field, data.getStringExtra("packageName"));
                break;
            case PICK_FILE:
                setIfNotEmpty(field, data.getStringExtra("kIntentKeySelectedPath"));
                break;
            case PICK_DEVICE:
                setIfNotEmpty(field, data.getStringExtra("BluetoothMacAddress"));
                break;
            case PICK_WIFI:
                setIfNotEmpty(field, data.getStringExtra("WiFiSSID"));
                break;
            case PICK_LOCATION:
                // Both coordinates must be present, so the 0 defaults below are never used.
                if (data.hasExtra("GPSLocationLat") && data.hasExtra("GPSLocationLng")) {
                    TextViewUtils.setEditTextValue(field,
                            String.valueOf(data.getDoubleExtra("GPSLocationLat", 0)));
                    // The longitude goes to pickerSecondField, which openLocationPicker set.
                    TextViewUtils.setEditTextValue(pickerSecondField,
                            String.valueOf(data.getDoubleExtra("GPSLocationLng", 0)));
                }
                break;
            case PICK_CONTACT: {
                Uri contactUri = data.getData();
                // This break leaves the switch, so a result without a URI changes nothing.
                if (contactUri == null) {
                    break;
                }
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                // try-with-resources closes the cursor; only the first row's single projected
                // column, NUMBER, is read.
                try (Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        TextViewUtils.setEditTextValue(field, cursor.getString(0));
                    }
                } catch (Exception e) {
                    showUnknownError();
                }
                break;
            }
            case PICK_RINGTONE:
                try {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                        // The field shows the ringtone's title, not its URI; any exception here
                        // shows the generic error.
                        TextViewUtils.setEditTextValue(field, ringtone.getTitle(this));
                    }
                } catch (Exception e) {
                    showUnknownError();
                }
                break;
            case PICK_PROFILE:
                setIfNotEmpty(field, data.getStringExtra("intentResultProfileName"));
                break;
            case PICK_TASKER:
                // The chosen task comes back as the result intent's data string.
                setIfNotEmpty(field, data.getDataString());
                break;
            case PICK_SHORTCUT: {
                // The chosen activity's component is launched with ACTION_CREATE_SHORTCUT for the
                // same field, so its answer returns here as PICK_SHORTCUT_CREATE.
                ComponentName component = data.getComponent();
                if (component != null) {
                    Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                    create.setComponent(component);
                    launchPicker(PICK_SHORTCUT_CREATE, field, create);
                }
                break;
            }
            case PICK_SHORTCUT_CREATE: {
                // The shortcut's name fills the first field, and its intent, flattened with
                // toUri(0), fills the second.
                setIfNotEmpty(field, data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                Intent shortcut = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (shortcut != null) {
                    TextViewUtils.setEditTextValue(pickerSecondField, shortcut.toUri(0));
                }
                break;
            }
            case PICK_PARAM:
                setIfNotEmpty(field, data.getStringExtra("ValueParam"));
                break;
        }
    }

    /**
     * Null and empty values leave the field's text as it was.
     */
    private static void setIfNotEmpty(EditText field, String value) {
        if (value != null && !value.isEmpty()) {
            TextViewUtils.setEditTextValue(field, value);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow cancels, the same as Back and the Cancel button.
        if (item.getItemId() == android.R.id.home) {
            cancelTask();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from a picker, with the subclass's task type id.
        checkPermissions(getTaskTypeId());
    }
}
