/*
 * Shows a call-log task's stored choice in a spinner the user cannot change, next to a button that
 * opens a help page on call-log permissions. The view model is the single source of state: its
 * input LiveData drives the spinner, its close event finishes the screen, and its error event can
 * raise a toast. Back, toolbar home and cancel all go through onCancel. Validate writes both the
 * spinner position and the visible label before calling save, and the help button picks a French
 * or English page from the device language.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCallLogViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ExternalLinks;

public class TaskCallLogActivity extends PermissionCheckActivity {
    /**
     * Passed to checkPermissions on each resume.
     */
    public static final int TASK_ID = TaskType.TASK_MOBILE_CALL_LOG.id;
    public Spinner spinner;
    public TaskCallLogViewModel viewModel;

    /**
     * Enabled from construction and registered in onCreate, so back presses are routed to onCancel
     * instead of closing the screen immediately.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    private void setSpinnerValue(String text) {
        TextViewUtils.setSpinnerValue(this.spinner, text);
    }

    public void handleBack() {
        viewModel.onCancel();
    }

    /**
     * Setting the result before finish lets the caller tell a save from a cancel. Any action value
     * other than these two leaves the screen open.
     */
    public final void handleCloseAction(TaskCallLogViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast; other error types pass without feedback.
     */
    public final void showUnknownError(TaskCallLogViewModel.ErrorType error) {
        if (error == TaskCallLogViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutTaskCallLog);

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        spinner = (Spinner) findViewById(IdRes.spinner);
        Button validateBtn = (Button) findViewById(IdRes.validateButton);
        Button cancelBtn = (Button) findViewById(IdRes.cancelButton);
        // This button only opens the permissions help page; it never touches the view model.
        Button moreInfoBtn = (Button) findViewById(IdRes.moreInfoButton);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        moreInfoBtn.setOnClickListener(this::onMoreInfoButtonClick);

        // The spinner is shown but its selection cannot be changed
        spinner.setEnabled(false);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCallLogViewModel.class);

        // Although the spinner is disabled, this observer still moves it to the stored position,
        // so the saved choice stays visible.
        viewModel.getCallLogInput().observe(this, (valueStr) -> {
            setSpinnerValue((String) valueStr);
        });
        viewModel.getCloseEvent().observe(this, ObserverFactory.create((value) -> {
            handleCloseAction((TaskCallLogViewModel.Action) value);
        }));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create((errorType) -> {
            showUnknownError((TaskCallLogViewModel.ErrorType) errorType);
        }));

        // A missing extra yields null, which is handed to the view model as is.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        viewModel.setText(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so permissions are checked again whenever the user returns to
        // this screen.
        this.checkPermissions(TASK_ID);
    }

    public void onValidateButtonClick(View v) {
        // The position is stored as a decimal string, so the first entry is saved as "0".
        int i = this.spinner.getSelectedItemPosition();
        viewModel.getCallLogInput().setValue(String.valueOf(i));

        // The label is the text of the selected entry, saved alongside the position so both
        // describe the same choice.
        String logStr = this.spinner.getSelectedItem().toString();
        viewModel.setLabel(logStr);

        viewModel.save();
    }

    public void onMoreInfoButtonClick(View v) {

        // Only the language code is compared, so any French-language locale gets the French page.
        String currentLanguage = this.getResources().getConfiguration().locale.getLanguage();

        // Every language other than "fr" falls back to the English page.
        if (currentLanguage.equals("fr")) {
            ExternalLinks.openUrl("https://www.support-site.example/fr/base-de-connaissances/resolution-des-problemes/regles-relatives-aux-autorisations-sms-journal-des-appels.html");
        } else {
            ExternalLinks.openUrl("https://www.support-site.example/en/knowledge-base/troubleshooting/policies-related-to-sms-call-log-permissions.html");
        }

    }
}
