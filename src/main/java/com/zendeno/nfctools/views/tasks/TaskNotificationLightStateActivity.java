/*
 * Edits the notification-light state of one task through a spinner, backed by a
 * TaskNotificationLightStateViewModel that is built in onCreate. The view model's state input
 * drives the spinner selection. Its actions close the screen with OK or CANCELED, and its errors
 * may raise a toast. Save writes both the spinner position and its label into the view model
 * before asking it to save. Back, the toolbar home icon and the cancel button all go through the
 * view model's cancel instead of closing the screen directly.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskNotificationLightStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.ExternalLinks;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskNotificationLightStateActivity extends PermissionCheckActivity {
    /**
     * Screen code passed to checkPermissions each time the activity resumes.
     */
    public static final int screenId = TaskType.TASK_SCREEN_NOTIFICATION_LIGHT.code;

    public TaskNotificationLightStateViewModel viewModel;
    public Spinner spinner;

    /* ================= BACK PRESS ================= */

    public final CancellableComponent backPressedCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    // A back press goes to the view model instead of finishing here, so the screen
                    // closes only once an action reaches handleCloseEvent.
                    handleBackPressed();
                }
            };

    /* ================= SPINNER INIT ================= */

    private void selectSpinnerItem(String value) {
        // Runs for every value posted to the state input, including the position string that
        // onValidateButtonClick writes. TextViewUtils picks the matching spinner entry.
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    /* ================= BACK PRESS HANDLER ================= */

    public void handleBackPressed() {
        viewModel.cancel();
    }

    /* ================= NAVIGATION ================= */

    public final void handleCloseEvent(TaskNotificationLightStateViewModel.Action action) {
        // Only the two close actions are handled; any other value leaves the screen open.
        // setResult runs before finish so the caller receives the code, and the transition
        // override after finish sets the exit animation.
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
        }
    }

    /* ================= ERROR HANDLER ================= */

    public final void showUnknownError(TaskNotificationLightStateViewModel.Error error) {
        // Only UNKNOWN produces a toast; any other error value is ignored here.
        if (error == TaskNotificationLightStateViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.ERROR_UNKNOWN));
        }
    }

    /* ================= CLICKS ================= */

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /* ================= LIFECYCLE ================= */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.TASK_NOTIFICATION_LIGHT_STATE);

        /* ================= BACK DISPATCHER ================= */

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        /* ================= TOOLBAR ================= */

        final Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        /* ================= UI ================= */

        spinner = findViewById(ViewIds.SPINNER);
        final Button validateButton = findViewById(ViewIds.VALIDATE_BUTTON);
        final Button cancelButton = findViewById(ViewIds.CANCEL_BUTTON);
        final Button helpButton = findViewById(ViewIds.HELP_BUTTON);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        helpButton.setOnClickListener(this::onHelpButtonClick);

        /* ================= VIEWMODEL ================= */

        viewModel = new ViewModelProvider(
                this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)
        ).get(TaskNotificationLightStateViewModel.class);

        /* ================= OBSERVERS ================= */

        viewModel.getStateInput().observe(this, this::selectSpinnerItem);
        // These observers and the state observer are attached before setText receives the itemHash
        // extra at the end of onCreate, so anything published for that item is observed.
        // getStringExtra yields null when the extra is missing.
        viewModel.getActions().observe(this, ObserverFactory.create(this::handleCloseEvent));
        viewModel.getErrors().observe(this, ObserverFactory.create(this::showUnknownError));

        /* ================= INPUT ================= */

        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /* ================= TOOLBAR ================= */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once the toolbar is the support action bar, android.R.id.home is its navigation icon. It
        // cancels like back and returns true to consume the click; any other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ================= PERMISSIONS ================= */

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the permission check repeats whenever the
        // user returns to this screen.
        checkPermissions(screenId);
    }

    /* ================= HELP ================= */

    public void onHelpButtonClick(View view) {
        // Picks the help article by the configured locale's language code: "fr" opens the French
        // page, and any other language opens the English one.
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            ExternalLinks.openLink(
                    "https://www.vendor.example/fr/base-de-connaissances/resolution-des-problemes/nfc-tools-android-pourquoi-certaines-fonctionnalites-rencontrent-des-problemes.html"
            );
        } else {
            ExternalLinks.openLink(
                    "https://www.vendor.example/en/knowledge-base/troubleshooting/nfc-tools-android-why-some-features-are-broken.html"
            );
        }
    }

    /* ================= SAVE ================= */

    public void onValidateButtonClick(View view) {
        // The position is stored as text, so the third entry becomes "2". setValue notifies the
        // state observer at once, which means selectSpinnerItem runs with that same string.
        viewModel.getStateInput().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        // The displayed label is passed separately, so the view model holds both the index and its
        // text before save is called.
        viewModel.setStateValue(spinner.getSelectedItem().toString());
        viewModel.save();
    }
}
