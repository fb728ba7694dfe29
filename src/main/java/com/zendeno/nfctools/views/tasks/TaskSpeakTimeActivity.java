/*
 * Edits a speak-time task through a single Spinner backed by TaskSpeakTimeViewModel. The Spinner
 * follows the ViewModel's selected-value LiveData. Validate copies the current position and item
 * text into the ViewModel before calling save, and cancel paths call cancel. The activity finishes
 * only when a close event comes back, with the intent's "itemHash" extra passed to the ViewModel
 * once observers exist.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSpeakTimeViewModel;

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

public class TaskSpeakTimeActivity extends PermissionCheckActivity {
	public static final int taskId = TaskType.TASK_MISC_SPEAK_TIME.id;
	public TaskSpeakTimeViewModel viewModel;
	public Spinner spinner;
	/**
	 * System back is sent to handleBack and so to the ViewModel's cancel.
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
		setContentView(LayoutRes.a_task_misc_speak_time);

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
		viewModel = new ViewModelProvider(this, factory).get(TaskSpeakTimeViewModel.class);

		// Observing through the retained ViewModel restores the selection after recreation.
		viewModel.getSelectedValue().observe(this, this::setSpinnerValue);

		// Event observers
		viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create((e) -> handleResult(e)));
		viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create((e) -> showError(e)));

		// Initialize
		viewModel.setText(getIntent().getStringExtra("itemHash"));
	}

	/**
	 * The stored value is the position as a string, e.g. "0" for the first entry, as written by
	 * onValidateButtonClick.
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
		// setValue on the main thread updates observers at once; the name and position must be set
		// before save so it stores this selection.
		viewModel.getSelectedValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
		viewModel.setVariableName(spinner.getSelectedItem().toString());
		viewModel.save();
	}

	public void onCancelButtonClick(View v) {
		viewModel.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the toolbar's navigation icon; it cancels and consumes the click.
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
	 * SAVE_AND_CLOSE returns RESULT_OK and CANCEL_AND_CLOSE RESULT_CANCELED, each set before
	 * finish and followed by the exit transition.
	 */
	public final void handleResult(TaskSpeakTimeViewModel.Action action) {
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
	 * Error values other than UNKNOWN are ignored.
	 */
	public final void showError(final TaskSpeakTimeViewModel.Error error) {
		if (error == TaskSpeakTimeViewModel.Error.UNKNOWN)
			ToastUtils.showToastOnUiThread(this, getString(Strings.app_base_error_unknown));
	}
}
