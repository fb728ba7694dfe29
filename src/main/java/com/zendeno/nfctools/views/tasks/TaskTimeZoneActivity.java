/*
 * Screen for choosing a time zone ID from a spinner filled with TimeZone.getAvailableIDs(). The
 * view model's value input moves the spinner to the matching ID, its commands close the screen as
 * OK or cancelled, and an UNKNOWN error shows a toast. Validate copies the selected item into the
 * value input and saves; cancel, back press and toolbar home call viewModel.cancel() and leave
 * closing to handleCommand.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskTimeZoneViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class TaskTimeZoneActivity extends PermissionCheckActivity {

    /**
     * TaskType identifier for this screen, passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_CONFIG_TIMEZONE.taskId;

    // Views
    public Spinner spinnerTimeZone;

    // MVVM
    public TaskTimeZoneViewModel viewModel;

    /**
     * Back press goes through cancelTask; the screen closes only on a command from the view model.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelTask();
        }
    };

    // Selects the spinner entry matching the given time zone ID
    private void selectTimeZone(String timeZone) {
        // Linear scan with exact, case-sensitive equals: "Europe/Paris" matches only that exact
        // entry. With no match, including a null value, the current selection stays as it is.
        for (int i = 0; i < spinnerTimeZone.getCount(); i++) {
            if (((String) spinnerTimeZone.getItemAtPosition(i)).equals(timeZone)) {
                spinnerTimeZone.setSelection(i);
                return;
            }
        }
    }

    public void cancelTask() {
        viewModel.cancel();
    }

    /**
     * Only the two close commands exist here; each sets the caller's result, finishes, and then
     * sets the close animation.
     */
    public final void handleCommand(TaskTimeZoneViewModel.Command command) {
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
        }
    }

    public final void showError(TaskTimeZoneViewModel.Error error) {
        // Only UNKNOWN is handled, as a toast.
        if (error == TaskTimeZoneViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.unknownError));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views, adapter and view model are set up in that order, so the spinner already holds its
        // entries when the value-input observer is registered. The itemHash extra may be null and
        // is passed to setText unchanged.
        super.onCreate(savedInstanceState);

        // Init Activity
        setContentView(LayoutRes.activityTaskTimeZone);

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
        spinnerTimeZone = findViewById(IdRes.timeZoneSpinner);

        // Let's get action buttons
        Button validateButton = findViewById(IdRes.validateButton);
        Button cancelButton = findViewById(IdRes.cancelButton);

        // Let's assign some actions to buttons
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Fill the spinner with the available time zone IDs
        ArrayList<String> timeZones = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
        // Spinner positions follow the order returned by getAvailableIDs, which is also the order
        // selectTimeZone scans.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, timeZones);
        spinnerTimeZone.setAdapter(dataAdapter);

        // MVVM wiring
        viewModel = new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().useCaseFactory))
                .get(TaskTimeZoneViewModel.class);

        viewModel.getValueInput().observe(this, timeZone -> selectTimeZone((String) timeZone));
        viewModel.getCommands().observe(this, ObserverFactory.create(cmd -> handleCommand((TaskTimeZoneViewModel.Command) cmd)));
        viewModel.getErrors().observe(this, ObserverFactory.create(err -> showError((TaskTimeZoneViewModel.Error) err)));

        // Pre-fill from intent
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home cancels like back press and is consumed; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first after onCreate.
        checkPermissions(taskId);
    }

    public void onValidateButtonClick(View view) {
        // A Spinner with a filled adapter selects position 0 by default, so without a pre-filled
        // value the first listed ID is saved.
        viewModel.getValueInput().setValue(spinnerTimeZone.getSelectedItem().toString());
        viewModel.save();
    }
}
