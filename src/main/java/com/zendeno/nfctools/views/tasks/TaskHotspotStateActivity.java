/*
 * Configures a task that sets the Wi-Fi hotspot state, chosen from a spinner and saved through
 * TaskHotspotStateViewModel. onCreate wires the toolbar, buttons and back press, and on API 26 and
 * above reveals a warning text and a help button. It then subscribes to the view model's state,
 * close and error events and passes it the itemHash extra. Validate, cancel, home and back all
 * reach the view model. The activity only finishes when a close action comes back through
 * handleCloseAction, which sets the result code.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskHotspotStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.ExternalLinks;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Task Hotspot State
 */
public class TaskHotspotStateActivity extends PermissionCheckActivity {
    /**
     * Task type code checked through checkPermissions on every resume.
     */
    public static final int taskCode = TaskType.TASK_HOTSPOT_STATE.code;

    public Spinner modeSpinner;
    public TaskHotspotStateViewModel viewModel;

    /**
     * Registered with the back-press dispatcher in onCreate. Its execute body calls requestClose,
     * so back is handled as a cancel.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    /**
     * Receives the state string from the view model. Once validated, it holds the spinner position
     * as text, such as "0" for the first entry.
     */
    private void selectSpinnerValue(String mode) {
        TextViewUtils.setSpinnerValue(modeSpinner, mode);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * Both known actions set a result for the caller, finish, and play the same transition
     * animations. Unknown actions leave the screen open.
     */
    public final void handleCloseAction(TaskHotspotStateViewModel.HotspotCloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            default:
                break;
        }
    }

    public final void displayErrorToast(TaskHotspotStateViewModel.HotspotErrorKind errorKind) {
        // Only UNKNOWN errors raise a toast here.
        if (errorKind == TaskHotspotStateViewModel.HotspotErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
        }
    }

    /**
     * Method run when User cancel his choice
     */
    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskHotspotState);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        modeSpinner = findViewById(ViewIds.spinner);
        Button validateBtn = findViewById(ViewIds.validateButton);
        Button cancelBtn = findViewById(ViewIds.cancelButton);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // API level 26 is Android 8.0. On those versions the warning and help button are made
        // visible; below it they keep their layout visibility.
        if (Build.VERSION.SDK_INT >= 26) {
            TextView hotspotWarningTextView = findViewById(ViewIds.hotspotWarningText);
            Button hotspotHelpButton = findViewById(ViewIds.hotspotHelpButton);
            // Both views are null-checked because findViewById returns null when the inflated
            // layout lacks that id. Neither is shown unless both exist.
            if (hotspotWarningTextView != null && hotspotHelpButton != null) {
                hotspotWarningTextView.setVisibility(View.VISIBLE);
                hotspotHelpButton.setVisibility(View.VISIBLE);
                hotspotHelpButton.setOnClickListener(this::onHelpButtonClick);
            }
        }

        // The provider reuses the existing view model across configuration changes, so the
        // observers attached next see state that survived recreation.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().executor)).get(TaskHotspotStateViewModel.class);

        viewModel.getStateObserver().observe(this, this::selectSpinnerValue);
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleCloseAction));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::displayErrorToast));

        Intent intent = getIntent();
        // If the itemHash extra is missing, setText receives null.
        viewModel.setText(intent.getStringExtra("itemHash"));
    }

    /**
     * Method run when help button is clicked
     */
    public void onHelpButtonClick(View view) {
        // getLanguage gives the language code without region, so a French locale from any region,
        // such as fr_CA, yields "fr".
        String language = this.getResources().getConfiguration().locale.getLanguage();

        // A "fr" language opens the French help page. Every other language falls back to the
        // English page.
        if (language.equals("fr")) {
            ExternalLinks.openUrl("https://www.vendor.example/fr/base-de-connaissances/resolution-des-problemes/a-propos-du-probleme-du-hotspot-wi-fi.html");
        } else {
            ExternalLinks.openUrl("https://www.vendor.example/en/knowledge-base/troubleshooting/about-wi-fi-hotspot-problem.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon reports android.R.id.home. It is consumed and treated as
        // cancel.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resume method
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskCode);
    }

    /**
     * Method run when user validate his choice
     */
    public void onValidateButtonClick(View view) {
        // The position is stored as a string before setTitle and save, so the saved state matches
        // the spinner. Selecting the second entry stores "1".
        viewModel.getStateObserver().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        // Set Title
        viewModel.setTitle(modeSpinner.getSelectedItem().toString());

        viewModel.save();
    }
}
