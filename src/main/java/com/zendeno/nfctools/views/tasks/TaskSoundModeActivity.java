/*
 * Lets the user choose a sound mode from a Spinner and stores the choice in
 * TaskSoundModeViewModel. The ViewModel's selected-value LiveData positions the Spinner. On
 * Validate the activity writes the chosen position and display text into the ViewModel and calls
 * save. Cancel, toolbar home and back call cancel. Close and error events from the ViewModel
 * finish the activity with a result or show a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSoundModeViewModel;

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

public class TaskSoundModeActivity extends PermissionCheckActivity {
	public static final int taskId = TaskType.TASK_SOUND_MODE.id;
	public TaskSoundModeViewModel viewModel;
	public Spinner spinner;
	/**
	 * Routes system back through handleBack to viewModel.cancel(), removed with this activity's
	 * lifecycle.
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
		setContentView(LayoutRes.a_task_sound_mode);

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
		viewModel = new ViewModelProvider(this, factory).get(TaskSoundModeViewModel.class);

		// The ViewModel keeps its value across recreation, so this observer re-selects the Spinner
		// after a configuration change.
		viewModel.getSelectedValue().observe(this, this::setSpinnerValue);
		
		// Event observers
		viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create((e) -> handleResult(e)));
		viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create((e) -> showError(e)));

		// Initialize
		viewModel.setText(getIntent().getStringExtra("itemHash"));
	}

	/**
	 * Hands the stored string to TextViewUtils; onValidateButtonClick writes that string as a
	 * decimal position.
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
		// Position and label are written before save so save reads the current choice; picking the
		// third entry stores "2" plus that entry's text.
		viewModel.getSelectedValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
		viewModel.setVariableName(spinner.getSelectedItem().toString());
		viewModel.save();
	}

	public void onCancelButtonClick(View v) {
		viewModel.cancel();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Toolbar home cancels like the Cancel button and back, and returning true consumes the
		// event.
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
	 * The result code is set before finish so the caller receives it; unknown action values leave
	 * the activity open.
	 */
	public final void handleResult(TaskSoundModeViewModel.Action action) {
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
	 * Only UNKNOWN raises a toast.
	 */
	public final void showError(final TaskSoundModeViewModel.Error error) {
		if (error == TaskSoundModeViewModel.Error.UNKNOWN)
			ToastUtils.showToastOnUiThread(this, getString(Strings.app_base_error_unknown));
	}
}
