/*
 * Screen for editing a day-of-month condition with two spinners, one for the day and one for the
 * mode, backed by a view model. onCreate wires the views, creates the view model, fills the day
 * spinner from its day names, observes the day and mode values plus the close and error events,
 * and passes the "itemHash" intent extra to the view model. Validate copies the spinner positions
 * into the view model and calls save. Cancel, back and toolbar home all call viewModel.cancel. The
 * activity finishes only inside handleCloseCommand.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondDayOfMonthViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class TaskCondDayOfMonthActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public static final int conditionTypeId = TaskType.TASK_COND_IS_DAYOFMONTH.id;

    public Spinner firstSpinner;
    public Spinner secondSpinner;
    public TaskCondDayOfMonthViewModel viewModel;

    /**
     * Registered with the back dispatcher in onCreate, so a back press asks the view model to
     * cancel instead of finishing the activity directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };

    private void showFirstSpinnerError(String message) {
        TextViewUtils.setSpinnerValue(firstSpinner, message);
    }

    private void showSecondSpinnerError(String message) {
        TextViewUtils.setSpinnerValue(secondSpinner, message);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * Both close commands finish with the same transition and differ only in the result code, so
     * the caller can tell a save from a cancel; any other value is ignored.
     */
    public final void handleCloseCommand(final TaskCondDayOfMonthViewModel.DayAction command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            default:
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast; other error values do nothing here.
     */
    public final void showUnknownStateError(final TaskCondDayOfMonthViewModel.DayError error) {
        if (error == TaskCondDayOfMonthViewModel.DayError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.unknownError));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondDayOfMonth);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        firstSpinner = findViewById(IdRes.daySpinner);
        secondSpinner = findViewById(IdRes.modeSpinner);
        final Button validateButton = findViewById(IdRes.validateButton);
        final Button cancelButton = findViewById(IdRes.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);

        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Preselects the second mode entry; the mode observer registered below may replace it with
        // the view model's value.
        secondSpinner.setSelection(1);

        // The factory hands the view model the preferences repository; the provider reuses the
        // same instance across configuration changes of this activity.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().preferencesRepository)).get(TaskCondDayOfMonthViewModel.class);

        // Adapter positions follow the order of the day names, so the position saved on validate
        // indexes into this array.
        final List<String> longDayMonth = new ArrayList<>(Arrays.asList(viewModel.getDayNames()));

        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, longDayMonth);

        firstSpinner.setAdapter(spinnerArrayAdapter);

        // The observed values are cast to String before being applied to the spinners.
        viewModel.getDayValue().observe(this, value -> showFirstSpinnerError((String) value));
        viewModel.getModeValue().observe(this, value -> showSecondSpinnerError((String) value));
        viewModel.getCloseEvent().observe(this,
                ObserverFactory.create((Object value) -> handleCloseCommand((TaskCondDayOfMonthViewModel.DayAction) value)));
        viewModel.getErrorEvent().observe(this,
                ObserverFactory.create((Object value) -> showUnknownStateError((TaskCondDayOfMonthViewModel.DayError) value)));

        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged.
        String text = getIntent().getStringExtra("itemHash");
        viewModel.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home is treated as a cancel, so it goes through the same close-event path.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(conditionTypeId);
    }

    public void onValidateButtonClick(View v) {
        // Positions are stored as decimal strings, for example the third day entry becomes "2",
        // and a spinner with nothing selected gives "-1". Both values are set before save so that
        // save reads the current selection; setting them also triggers the observers above.
        viewModel.getDayValue().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getModeValue().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));

        viewModel.save();
    }
}
