/*
 * Screen that edits a phone number, typed by hand or taken from a contact. The view model drives
 * it: its value input is observed to fill the EditText, its commands close the screen or open the
 * contacts picker, and its errors mark the field. The Validate button copies the field text into
 * the value input and calls save(), while cancel, back press and the toolbar home item all call
 * viewModel.cancel() and leave the actual finish to handleCommand. A picked contact returns
 * through contactPickerLauncher to handleActivityResult, which reads the number from the contacts
 * provider.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskTelViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class TaskTelActivity extends PermissionCheckActivity {

    /**
     * TaskType identifier for this screen, handed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_MISC_DIAL.taskId;

    // Launchers
    public final ActivityResultLauncher contactPickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    this::onContactPicked);

    /**
     * Added to the back dispatcher in onCreate, so back press goes to cancelTask; the screen then
     * closes only when the view model sends a close command to handleCommand.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelTask();
        }
    };

    // MVVM
    public TaskTelViewModel viewModel;

    // Views
    public EditText phoneField;

    /**
     * Adapts the launcher callback to handleActivityResult with request code 1, the only code that
     * method accepts. A missing result intent becomes an empty Intent, so data.getData() there
     * yields null instead of throwing. The launcher is created as a field initializer, which
     * satisfies the Activity Result API rule that registration happen before the activity starts.
     */
    private void onContactPicked(ActivityResult result) {
        handleActivityResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void fillPhoneField(String phone) {
        TextViewUtils.setEditTextValue(phoneField, phone);
    }

    public void cancelTask() {
        viewModel.cancel();
    }

    /**
     * Takes the first row behind the picked URI and copies its NUMBER column (index 0, the first
     * entry of the projection) into the phone field. A cancelled result, another request code, a
     * null URI, a null cursor or an empty cursor all leave the field unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                try {
                    final String[] phoneInfo = {
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE
                    };

                    // try-with-resources closes the cursor even if reading throws; query can
                    // return null, hence the null check below.
                    try (Cursor cursor = getContentResolver()
                            .query(contactUri, phoneInfo, null, null, null)) {

                        if (cursor != null && cursor.moveToFirst()) {
                            String contactPhone = cursor.getString(0);
                            TextViewUtils.setEditTextValue(phoneField, contactPhone);
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the query or from reading the cursor ends here as a
                    // toast, and the field keeps its text.
                    ToastUtils.showToastOnUiThread(this, getString(StringRes.contactReadError));
                }
            }
        }
    }

    /**
     * Both close commands set the result the caller receives before finish();
     * overridePendingTransition comes right after finish so the close animation applies to that
     * finish.
     */
    public final void handleCommand(TaskTelViewModel.Command command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case OPEN_CONTACT_PICKER:
                try {
                    // ACTION_PICK on contacts, restricted to the phone content type, asks for a
                    // phone entry; the URI that comes back is the one handleActivityResult
                    // queries.
                    Intent phonePickerIntent = new Intent(Intent.ACTION_PICK);
                    phonePickerIntent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    contactPickerLauncher.launch(phonePickerIntent);
                } catch (Exception e) {
                    // Launch failures, such as no app handling the pick intent, are reported by
                    // toast instead of crashing the screen.
                    ToastUtils.showToastOnUiThread(this, getString(StringRes.contactPickerError));
                }
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is handled, as an inline error on the phone field.
     */
    public final void showValidationError(TaskTelViewModel.Error error) {
        if (error == TaskTelViewModel.Error.FIELD_IS_EMPTY) {
            phoneField.setError(getString(StringRes.fieldEmptyError));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Order matters: the layout must be set before any findViewById, and the view model must exist
     * before its live data is observed. The itemHash extra is null when the caller did not set it,
     * and that null is passed to setText as is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init Activity
        setContentView(LayoutRes.activityTaskTel);

        // Handle back press
        getOnBackPressedDispatcher()
                .addCallback(this, backPressCallback);

        // Init Toolbar
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationIcon);
        setToolbar(toolbar);

        // Apply window insets
        DialogHelper.applyWindowInsetsToActivity(this);

        // Let's get our widgets
        phoneField = findViewById(IdRes.phoneNumberField);

        // Let's get action buttons
        Button validateButton     = findViewById(IdRes.validateButton);
        Button cancelButton       = findViewById(IdRes.cancelButton);
        Button contactPickerButton = findViewById(IdRes.pickContactButton);

        // Let's assign some actions to buttons
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        contactPickerButton.setOnClickListener(this::onPickupContactButtonClick);

        // MVVM wiring
        viewModel = new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().useCaseFactory))
                .get(TaskTelViewModel.class);

        viewModel.getValueInput().observe(this, phone -> fillPhoneField((String) phone));
        viewModel.getCommands().observe(this, ObserverFactory.create(cmd -> handleCommand((TaskTelViewModel.Command) cmd)));
        viewModel.getErrors().observe(this, ObserverFactory.create(err -> showValidationError((TaskTelViewModel.Error) err)));

        // Pre-fill from intent
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /**
     * The toolbar navigation button arrives as android.R.id.home and cancels like back press;
     * returning true consumes it, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPickupContactButtonClick(View view) {
        viewModel.openContactPicker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate.
        checkPermissions(taskId);
    }

    /**
     * The current text goes into the view model's input before save(), so save works on what the
     * user typed.
     */
    public void onValidateButtonClick(View view) {
        String phone = phoneField.getText().toString();
        viewModel.getValueInput().setValue(phone);
        viewModel.save();
    }
}
