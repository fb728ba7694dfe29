/*
 * Edits a task condition made of two spinner choices, stored in a TaskCondMobileDataViewModel.
 * onCreate wires the widgets and back handling, observes the view model's two field inputs and its
 * action and error events, then loads the item whose hash came in the itemHash extra. Validate
 * writes both spinner positions into the view model and calls save; handleNavigation and
 * handleError react to what the view model reports back. Permissions for the task type are checked
 * on every resume.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondMobileDataViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondMobileDataActivity extends PermissionCheckActivity {
	/**
	 * The task type for this activity
	 */
	public static final int taskType = TaskType.TASK_COND_IS_MOBILE_DATA.value;
	/**
	 * Back presses go to the view model's cancel; the screen closes only when handleNavigation
	 * gets a close action.
	 */
	public final CancellableComponent backCallback = new CancellableComponent(true) {
		@Override
		public void execute() {
			requestClose();
		}
	};
	public Spinner stateSpinner;
	public Spinner optionSpinner;
	/**
	 * Assigned in onCreate and used by each button, back and menu handler.
	 */
	public TaskCondMobileDataViewModel viewModel;

	private void setStateValue(String value) {
		TextViewUtils.setSpinnerValue(stateSpinner, value);
	}

	private void setOptionValue(String value) {
		TextViewUtils.setSpinnerValue(optionSpinner, value);
	}

	public void requestClose() {
		viewModel.cancel();
	}

	/**
	 * The result is set before finish so the caller receives OK or CANCELED; the exit animation
	 * follows.
	 */
	public final void handleNavigation(TaskCondMobileDataViewModel.Action action) {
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
	 * UNKNOWN is the only error handled, reported as a toast.
	 */
	public final void handleError(TaskCondMobileDataViewModel.Error error) {
		switch (error) {
			case UNKNOWN:
				ToastUtils.showToastOnUiThread(TaskCondMobileDataActivity.this,
						getString(StringIds.errorUnknown));
				break;
		}
	}

	public void onCancelButtonClick(View v) {
		viewModel.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.taskCondMobileData);
		// Tying the callback to this lifecycle removes it when the activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, backCallback);

		Toolbar myToolbar = findViewById(ViewIds.toolbar);
		myToolbar.setNavigationIcon(DrawableIds.navigationIcon);
		setSupportActionBar(myToolbar);
		DialogHelper.applyWindowInsetsToActivity(this);

		this.stateSpinner = findViewById(ViewIds.conditionSpinner);
		this.optionSpinner = findViewById(ViewIds.optionSpinner);
		Button btnSubmit = findViewById(ViewIds.validateButton);
		Button btnCancel = findViewById(ViewIds.cancelButton);

		btnSubmit.setOnClickListener(this::onValidateButtonClick);
		btnCancel.setOnClickListener(this::onCancelButtonClick);

		// Default for the second spinner, applied before observing so a loaded value can replace
		// it.
		this.optionSpinner.setSelection(1);

		var factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
		this.viewModel = new ViewModelProvider(this, factory).get(TaskCondMobileDataViewModel.class);

		// Each observed field value is a position string applied to its spinner.
		viewModel.getField1Input().observe(this, action -> {
			setStateValue(action);
		});
		viewModel.getField2Input().observe(this, action -> {
			setOptionValue(action);
		});
		viewModel.getActionEvents().observe(this, ResultConsumerAdapter.wrap(action -> {
			handleNavigation((TaskCondMobileDataViewModel.Action) action);
		}));
		viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.wrap(error -> {
			handleError((TaskCondMobileDataViewModel.Error) error);
		}));

		Intent callingIntent = this.getIntent();
		// Null is passed when the launching Intent carries no itemHash.
		viewModel.loadItem(callingIntent.getStringExtra("itemHash"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar navigation item cancels through the view model, like the cancel button, and
		// consumes the event.
		if (item.getItemId() == 16908332) {
			viewModel.cancel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The permission check depends only on the task type.
		checkPermissions(taskType);
	}

	/**
	 * Spinner positions are written as strings, for example "0" for the first entry, before save
	 * is requested.
	 */
	public void onValidateButtonClick(View v) {
		this.viewModel.getField1Input().setValue(String.valueOf(this.stateSpinner.getSelectedItemPosition()));
		this.viewModel.getField2Input().setValue(String.valueOf(this.optionSpinner.getSelectedItemPosition()));
		this.viewModel.save();
	}
}
