/*
 * Edits a speakerphone-state task with a Spinner bound to TaskSpeakerStateViewModel. The
 * ViewModel's selected-value LiveData sets the Spinner. Validate writes the chosen position and
 * its display text into the ViewModel, then calls save. Cancel, toolbar home and back all call
 * cancel, and the ViewModel's close event decides the result and finishes the activity.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSpeakerStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskSpeakerStateActivity extends PermissionCheckActivity {
	public static final int taskId = TaskType.TASK_SPEAKER_PHONE.id;
	public TaskSpeakerStateViewModel viewModel;
	public Spinner spinner;
	/**
	 * Back presses go through the dispatcher to handleBack, which cancels via the ViewModel.
	 */
	public final CancellableComponent backCallback = new CancellableComponent(true) {
	    @Override
	    public void execute() {
	    	handleBack();
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.a_task_speakerphone_state);

		getOnBackPressedDispatcher().addCallback(this, backCallback);
		Toolbar toolbar = findViewById(ViewIds.topAppBar);
		toolbar.setNavigationIcon(Drawables.navigationIcon);
		setSupportActionBar(toolbar);
		DialogHelper.applyWindowInsetsToActivity(this);

		spinner = findViewById(ViewIds.selectionSpinner);
		Button validateButton = findViewById(ViewIds.buttonNext);
		Button cancelButton = findViewById(ViewIds.buttonCancel);

		validateButton.setOnClickListener(this::onValidateButtonClick);
		cancelButton.setOnClickListener(this::onCancelButtonClick);

		BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
		viewModel = new ViewModelProvider(this, factory).get(TaskSpeakerStateViewModel.class);

		// Redelivered on recreation by the retained ViewModel, so the previous selection comes
		// back.
		viewModel.getSelectedValue().observe(this, this::setSpinnerValue);

		// Event observers
		viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create((e) -> handleResult(e)));
		viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create((e) -> showError(e)));

		// Initialize
		viewModel.setText(getIntent().getStringExtra("itemHash"));
	}

	/**
	 * Receives the position string that onValidateButtonClick stores, such as "1" for the second
	 * entry.
	 */
	private void setSpinnerValue(String e) {
		TextViewUtils.setSpinnerValue(spinner, e);
	}

	@Override
	public void onResume() {
		super.onResume();
		checkPermissions(taskId);
	}

	public void onValidateButtonClick(View v) {
		// The ViewModel gets both the index and the visible text, and both are set before save
		// reads them.
		viewModel.getSelectedValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
		viewModel.setVariableName(spinner.getSelectedItem().toString());
		viewModel.save();
	}

	public void onCancelButtonClick(View v) {
		viewModel.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toolbar home is treated as cancel; returning true consumes the click.
		if (item.getItemId() == android.R.id.home) {
			viewModel.cancel();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void handleBack() {
		viewModel.cancel();
	}

	/**
	 * Setting the result before finish lets the caller tell save from cancel; any other action
	 * does nothing.
	 */
	public final void handleResult(TaskSpeakerStateViewModel.Action action) {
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
	 * A toast appears only for UNKNOWN errors.
	 */
	public final void showError(final TaskSpeakerStateViewModel.Error error) {
		if (error == TaskSpeakerStateViewModel.Error.UNKNOWN)
			ToastUtils.showToastOnUiThread(this, getString(Strings.app_base_error_unknown));
	}
}
