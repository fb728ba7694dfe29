/*
 * Edits an IMEI condition task made of a text field and a SIM spinner, mirrored both ways through
 * a view model that loads the stored item and saves it. Observers push stored strings into the
 * views. The validate button writes the typed text, and the spinner position as a string, back
 * into the view model before saving. Cancel, back and toolbar home all ask the view model to
 * cancel, and the screen closes only when the view model sends a close action. A help button opens
 * a troubleshooting page in French or English.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondImeiViewModel;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.ExternalLinks;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondImeiActivity extends PermissionCheckActivity {

    /**
     * Identifies this task kind to checkPermissions, which runs on every resume.
     */
    public static final int taskType = TaskType.TASK_COND_IMEI.id;

    public EditText imei;
    public Spinner simIndex;

    public TaskCondImeiViewModel viewModel;

    /**
     * Enabled from construction, so system back goes through cancelEdit and the view model instead
     * of finishing the activity directly.
     */
    public final CancellableComponent backPressedCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                cancelEdit();
            }
        };

    // ───────────────────────────────────────────────
    // LIFECYCLE
    // ───────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_imei);

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        imei = findViewById(ViewIds.value_edit);
        simIndex = findViewById(ViewIds.condition_spinner);

        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        Button helpButton = findViewById(ViewIds.help_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        helpButton.setOnClickListener(this::onHelpButtonClick);

        // Sets a default of the second SIM entry; a value stored on the loaded item replaces it
        // when its observer fires.
        simIndex.setSelection(1);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory =
                new BaseViewModel.ViewModelFactory(services.repository);

        viewModel = new ViewModelProvider(this, factory)
                .get(TaskCondImeiViewModel.class);

        // Both inputs are shared both ways: these observers copy stored strings into the views,
        // and onValidateButtonClick writes the edited values back.
        viewModel.getFirstInput().observe(this, value -> applyImei((String) value));
        viewModel.getSecondInput().observe(this, value -> applySlot((String) value));
        viewModel.getActionEvent().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondImeiViewModel.Action) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> handleErrorState((TaskCondImeiViewModel.ValidationError) value)));

        // A missing itemHash extra reaches loadItem as null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so permission changes made elsewhere are evaluated again on
        // return.
        checkPermissions(taskType);
    }

    // ───────────────────────────────────────────────
    // UI STATE BINDING
    // ───────────────────────────────────────────────

    private void applyImei(String value) {
        TextViewUtils.setEditTextValue(imei, value);
    }

    private void applySlot(String value) {
        TextViewUtils.setSpinnerValue(simIndex, value);
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    // ───────────────────────────────────────────────
    // BUTTON CLICK HANDLERS
    // ───────────────────────────────────────────────

    public void onValidateButtonClick(View view) {
        // The IMEI text is passed as typed, even when it is empty; an empty value comes back as
        // FIELD_IS_EMPTY through the error event. The SIM choice is stored as its position, for
        // example "0" for the first entry.
        viewModel.getFirstInput().setValue(imei.getText().toString());
        viewModel.getSecondInput().setValue(String.valueOf(simIndex.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onHelpButtonClick(View view) {
        // Only the language code "fr" selects the French page; every other locale gets the English
        // one.
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            ExternalLinks.openUrl("https://help.example/fr/troubleshooting.html");
        } else {
            ExternalLinks.openUrl("https://help.example/en/troubleshooting.html");
        }
    }

    // ───────────────────────────────────────────────
    // MENU
    // ───────────────────────────────────────────────

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ───────────────────────────────────────────────
    // UI EVENT HANDLERS
    // ───────────────────────────────────────────────

    public final void handleCloseAction(TaskCondImeiViewModel.Action action) {
        // Only these view-model actions finish the screen, each with its own result code and a
        // shared exit transition.
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    public final void handleErrorState(TaskCondImeiViewModel.ValidationError state) {
        // An empty field shows its error on the IMEI input itself; UNKNOWN falls back to a toast.
        switch (state) {
            case FIELD_IS_EMPTY:
                imei.setError(getString(StringIds.error_field_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
        }
    }
}
