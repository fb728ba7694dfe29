/*
 * Edits an advanced-setting task made of a setting name, a setting value and a type spinner,
 * backed by TaskConfigAdvSettingViewModel. Binder observers copy the stored name, value and type
 * position into the views, and validate copies them back before save. The action button asks the
 * view model for the setting picker. On OPEN_SETTING_PICKER, handleCloseEvent launches
 * ChooseSettingParamsActivity, whose result returns through settingPickerLauncher to
 * applySettingParams and fills the inputs in one step. The help button opens a guide chosen by the
 * device language.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskConfigAdvSettingViewModel;

import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.ExternalLinks;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutIds;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskConfigAdvSettingActivity extends PermissionCheckActivity {

    /**
     * Task type id passed to checkPermissions on each resume.
     */
    public static final int actionId = TaskType.TASK_CONFIG_ADV_SETTING.id;

    public EditText settingNameField;
    public EditText settingValueField;
    public Spinner typeSpinner;

    public TaskConfigAdvSettingViewModel viewModel;

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * activity result API requires.
     */
    public final ActivityResultLauncher settingPickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(), this::handleActivityResult);

    /**
     * Back-press callback that routes to cancelAndClose, so back behaves the same as the cancel
     * button.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    /**
     * A null result intent becomes an empty one, so applySettingParams can call hasExtra safely.
     * Request code 1 is the only code that method accepts.
     */
    private void handleActivityResult(ActivityResult result) {
        this.applySettingParams(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setSettingName(String value) {
        TextViewUtils.setEditTextValue(this.settingNameField, value);
    }

    private void setSettingValue(String value) {
        TextViewUtils.setEditTextValue(this.settingValueField, value);
    }

    private void setTypeSelection(String value) {
        TextViewUtils.setSpinnerValue(this.typeSpinner, value);
    }

    public void cancelAndClose() {
        this.viewModel.cancel();
    }

    /**
     * Needs an OK result carrying all three keys; if any key is missing, nothing changes. A key
     * that is present with a null value only skips that one input.
     */
    public void applySettingParams(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1)) {
            if (data.hasExtra("typeParam") && data.hasExtra("NameParam")
                    && data.hasExtra("ValueParam")) {
                final String typeParam = data.getStringExtra("typeParam");
                final String nameParam = data.getStringExtra("NameParam");
                final String valueParam = data.getStringExtra("ValueParam");

                // Only type texts "0", "1" and "2" move the spinner, each to the same position;
                // for example, "2" selects position 2. Any other text, or null, leaves the current
                // selection unchanged, because the comparison is called on the constant side.
                if (String.valueOf(0).equals(typeParam)) {
                    this.typeSpinner.setSelection(0);
                } else if (String.valueOf(1).equals(typeParam)) {
                    this.typeSpinner.setSelection(1);
                } else if (String.valueOf(2).equals(typeParam)) {
                    this.typeSpinner.setSelection(2);
                }

                // Name and value are written independently, so a result with a null name still
                // updates the value field.
                if (nameParam != null) {
                    TextViewUtils.setEditTextValue(this.settingNameField, nameParam);
                }
                if (valueParam != null) {
                    TextViewUtils.setEditTextValue(this.settingValueField, valueParam);
                }
            }
        }
    }

    /**
     * Handles the picker launch as well as closing, so all navigation the view model requests
     * passes through this switch.
     */
    public final void handleCloseEvent(TaskConfigAdvSettingViewModel.ConfigAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case OPEN_SETTING_PICKER:
                // No extras are sent, so the picker opens without knowing the current inputs.
                final Intent intent = new Intent(this, ChooseSettingParamsActivity.class);
                this.settingPickerLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER_ANIM, ThemeAttrs.OPEN_EXIT_ANIM);
                break;
        }
    }

    public final void handleError(TaskConfigAdvSettingViewModel.ConfigError error) {
        switch (error) {
            case SETTING_NAME_IS_EMPTY:
                // Each empty-field error marks only its own field, so name and value errors can be
                // shown separately.
                this.settingNameField.setError(getString(StringIds.error_field_is_empty));
                break;
            case SETTING_VALUE_IS_EMPTY:
                this.settingValueField.setError(getString(StringIds.error_field_is_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
        }
    }

    public void onActionButtonClick(View v) {
        // Only asks the view model. The picker starts when OPEN_SETTING_PICKER comes back to
        // handleCloseEvent.
        this.viewModel.openSettingPicker();
    }

    // OnClick for cancel button
    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_task_config_adv_setting);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // toolbar
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        this.settingNameField = findViewById(ViewIds.setting_name_field);
        this.settingValueField = findViewById(ViewIds.setting_value_field);
        this.typeSpinner = findViewById(ViewIds.type_spinner);
        final Button validateButton = findViewById(ViewIds.validate_button);
        final Button cancelButton = findViewById(ViewIds.cancel_button);
        final Button actionButton = findViewById(ViewIds.action_button);
        final Button helpButton = findViewById(ViewIds.help_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        actionButton.setOnClickListener(this::onActionButtonClick);
        helpButton.setOnClickListener(this::onHelpButtonClick);

        // ViewModelProvider scopes the view model to this activity, so the same instance is
        // returned after a configuration change. The factory supplies the shared repository.
        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskConfigAdvSettingViewModel.class);

        this.viewModel.getNameBinder().observe(this, TaskConfigAdvSettingActivity.this::setSettingName);
        this.viewModel.getValueBinder().observe(this, TaskConfigAdvSettingActivity.this::setSettingValue);
        // The extra binder carries the type spinner's position as text.
        this.viewModel.getExtraBinder().observe(this, TaskConfigAdvSettingActivity.this::setTypeSelection);

        this.viewModel.getActionEvents().observe(this, ObserverFactory.create(this::handleCloseEvent));
        this.viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));

        final String itemHash = getIntent().getStringExtra("itemHash");
        // A missing "itemHash" extra yields null, which is passed to loadItem unchanged.
        this.viewModel.loadItem(itemHash);
    }

    public void onHelpButtonClick(View v) {
        // Only the language code is compared, so any French locale, such as French in Canada, gets
        // the French guide. Every other language gets the English one.
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            ExternalLinks.openUrl("https://www.nfc-app.example/fr/base-de-connaissances/guides-pratiques/comment-utiliser-les-parametres-avances.html");
        } else {
            ExternalLinks.openUrl("https://www.nfc-app.example/en/knowledge-base/how-to-guides/how-to-use-advanced-settings.html");
        }
    }

    // On click item from menu (toolbar on top of screen)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back arrow click
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // When app back to foreground
    @Override
    public void onResume() {
        super.onResume();
        // Permissions for this task type are rechecked each time the screen resumes.
        checkPermissions(actionId);
    }

    // OnClick for validate button
    public void onValidateButtonClick(View v) {
        // Name and value text and the type position are copied into the binders before save; for
        // example, type position 1 is stored as "1".
        this.viewModel.getNameBinder().setValue(this.settingNameField.getText().toString());
        this.viewModel.getValueBinder().setValue(this.settingValueField.getText().toString());
        this.viewModel.getExtraBinder().setValue(String.valueOf(this.typeSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }
}
