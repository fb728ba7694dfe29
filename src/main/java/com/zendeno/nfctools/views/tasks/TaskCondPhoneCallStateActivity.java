/*
 * Lets the user configure a phone-call-state condition task through two drop-down choices and
 * reports RESULT_OK or RESULT_CANCELED back to the caller. In onCreate, the views and a help
 * button are wired and the view model is built over the shared repository. The view model's two
 * string fields, close event and error event are observed before the item named by the "itemHash"
 * extra is loaded. Loaded values fill the spinners. Validate turns the spinner positions into
 * field values and saves, while Cancel, Back and the toolbar close icon ask the view model to
 * cancel. The activity finishes only in handleCloseAction, when a close event arrives.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondPhoneCallStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.PermissionCheckActivity;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.ExternalLinks;
import unnamed.LayoutRes;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.CancellableComponent;

public class TaskCondPhoneCallStateActivity extends PermissionCheckActivity {
    public static final int taskTypeId = TaskType.TASK_COND_IS_PHONE_CALL_STATE.id;
    public TaskCondPhoneCallStateViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * Back is turned into a cancel request on the view model rather than an immediate finish, so
     * it ends in the same close event as the Cancel button.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    private void applyPrimaryValue(String value) { TextViewUtils.setSpinnerValue(primarySpinner, value); }

    private void applySecondaryValue(String value) { TextViewUtils.setSpinnerValue(secondarySpinner, value); }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * SAVE_AND_CLOSE and CANCEL_AND_CLOSE are the only values that finish; anything else keeps the
     * screen open. Calling overridePendingTransition after finish replaces the default exit
     * animation with the given pair.
     */
    public final void handleCloseAction(TaskCondPhoneCallStateViewModel.CloseEvent resultAction) {
        if (resultAction == TaskCondPhoneCallStateViewModel.CloseEvent.SAVE_AND_CLOSE) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } else if (resultAction == TaskCondPhoneCallStateViewModel.CloseEvent.CANCEL_AND_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    /**
     * Shows a toast for UNKNOWN only; other error kinds produce no feedback here.
     */
    public final void showUnknownError(TaskCondPhoneCallStateViewModel.ErrorEvent errorKind) {
        if (errorKind == TaskCondPhoneCallStateViewModel.ErrorEvent.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(Strings.unknown_error));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.task_cond_phone_call_state);

        this.getBackPressDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.ic_baseline_close_24);
        setupActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        primarySpinner = findViewById(ViewIds.spinner_primary);
        secondarySpinner = findViewById(ViewIds.spinner_secondary);
        final var validate_button = (Button) findViewById(ViewIds.button_validate);
        final var cancel_button = (Button) findViewById(ViewIds.button_cancel);
        final var help_button = (Button) findViewById(ViewIds.button_help);
        validate_button.setOnClickListener(this::onValidateButtonClick);
        cancel_button.setOnClickListener(this::onCancelButtonClick);
        help_button.setOnClickListener(this::onHelpButtonClick);

        // Position 1 is the secondary spinner's default until the loaded Field1 value, if any,
        // overrides it.
        secondarySpinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondPhoneCallStateViewModel.class);

        // Note the crossed pairing: Field2 feeds the primary spinner and Field1 the secondary.
        // onValidateButtonClick keeps the same pairing when writing back.
        viewModel.getField2Input().observe(this, v -> applyPrimaryValue(v));
        viewModel.getField1Input().observe(this, v -> applySecondaryValue(v));
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(v -> handleCloseAction(v)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(v -> showUnknownError(v)));

        // If the intent carries no "itemHash" extra, getStringExtra yields null and that is what
        // loadItem receives.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    /**
     * Picks the page by the configuration's primary locale language. Exactly "fr" opens the French
     * troubleshooting page, and every other language, for example "de" or "en", opens the English
     * one.
     */
    public void onHelpButtonClick(View v) {
        String currentLang = getResources().getConfiguration().locale.getLanguage();
        if (currentLang.equals("fr")) {
            ExternalLinks.openUrl("https://support.example/fr/resolution-des-problemes.html");
        } else {
            ExternalLinks.openUrl("https://support.example/en/troubleshooting.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon set on the toolbar is reported as android.R.id.home and cancels; all
        // other menu items fall through to the superclass.
        if ( item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on each resume, so it also runs when the user returns to this
        // screen from elsewhere.
        checkPermissions(taskTypeId);
    }

    /**
     * The spinners' selected positions, not their labels, are saved as strings; a primary
     * selection at index 0 becomes "0" in Field2. An empty selection gives
     * AdapterView.INVALID_POSITION and is stored as "-1".
     */
    public void onValidateButtonClick(View v) {
        String secondaryValue = String.valueOf(secondarySpinner.getSelectedItemPosition());
        String primaryValue = String.valueOf(primarySpinner.getSelectedItemPosition());
        viewModel.getField2Input().setValue(primaryValue);
        viewModel.getField1Input().setValue(secondaryValue);
        viewModel.save();
    }
}
