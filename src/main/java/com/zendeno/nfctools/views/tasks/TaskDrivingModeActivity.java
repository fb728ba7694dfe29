/*
 * Lets the user pick a driving-mode value for a task from a spinner, then save or cancel. Closing
 * is driven by the ViewModel: every cancel route calls onCancel and the validate button calls
 * onSave, and the activity finishes only when the navigation event arrives in handleCloseEvent.
 * The ViewModel's value field also pushes values back into the spinner, and its error event shows
 * a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskDrivingModeViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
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

public class TaskDrivingModeActivity extends PermissionCheckActivity {
  /**
   * Identifier of this task type, passed to checkPermissions on every resume.
   */
  public static final int taskConfigType = TaskType.TASK_CONFIG_DRIVING_MODE.id;

  public Spinner drivingModeSpinner;
  public TaskDrivingModeViewModel viewModel;

  /**
   * Sends system back presses through the same onCancel path as the cancel button and toolbar
   * home.
   */
  public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
    @Override
    public void execute() {
      requestCancel();
    }
  };

  private void selectSpinnerItem(final String value) {
    TextViewUtils.setSpinnerValue(drivingModeSpinner, value);
  }

  public void requestCancel() {
    viewModel.onCancel();
  }

  /**
   * Both actions finish with the same transition and differ only in the result code returned to
   * the caller.
   */
  public final void handleCloseEvent(final TaskDrivingModeViewModel.Action action) {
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

  /**
   * Only the UNKNOWN error produces a toast, and any other error value is ignored here.
   */
  public final void showUnknownError(final TaskDrivingModeViewModel.Error error) {
    if (error == TaskDrivingModeViewModel.Error.UNKNOWN) {
      ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
    }
  }

  public void onCancelButtonClick(final View view) {
    viewModel.onCancel();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.taskDrivingModeLayout);
    // Registered with this activity as lifecycle owner, so the callback is tied to the activity's
    // lifecycle.
    getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

    // Toolbar
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
    setupToolbar(toolbar);

    DialogHelper.applyWindowInsetsToActivity(this);

    // View binding
    drivingModeSpinner = findViewById(ViewIds.drivingModeSpinner);

    Button validateButton = findViewById(ViewIds.validateButton);
    Button cancelButton = findViewById(ViewIds.cancelButton);

    validateButton.setOnClickListener(this::onValidateButtonClick);
    cancelButton.setOnClickListener(this::onCancelButtonClick);

    // ViewModel
    viewModel = new ViewModelProvider(this, new BaseViewModel.Factory(AppServices.getInstance().repository))
        .get(TaskDrivingModeViewModel.class);

    // Observers
    viewModel.getValueField().observe(this, this::selectSpinnerItem);
    viewModel.getNavigationEvent().observe(this, ObserverFactory.create(this::handleCloseEvent));
    viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::showUnknownError));
    // The intent's "itemHash" extra is handed to the ViewModel, and getStringExtra yields null
    // when the extra is absent.
    viewModel.setText(getIntent().getStringExtra("itemHash"));
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      viewModel.onCancel();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on each resume, not just once, so permission state is checked again after returning
    // from elsewhere.
    checkPermissions(TaskDrivingModeActivity.taskConfigType);
  }

  public void onValidateButtonClick(final View view) {
    // Stores the position index as text, not the label, so the third entry becomes "2".
    viewModel.getValueField().setValue(String.valueOf(drivingModeSpinner.getSelectedItemPosition()));
    // The visible label goes into the note, which assumes the spinner has a selected item.
    viewModel.setNoteText(drivingModeSpinner.getSelectedItem().toString());
    viewModel.onSave();
  }
}
