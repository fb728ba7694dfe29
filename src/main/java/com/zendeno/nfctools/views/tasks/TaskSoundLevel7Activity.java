/*
 * Same volume-level editor as the level-6 screen, bound to TaskSoundLevel7ViewModel and its own
 * layout. A SeekBar and label are driven by the ViewModel's max, volume and label LiveData, while
 * user drags write into the volume value. Every exit path (Validate, Cancel, toolbar home, system
 * back) calls into the ViewModel. The activity finishes only when a close event arrives. Observers
 * are registered before the "itemHash" extra is handed over, so anything the ViewModel publishes
 * while loading is already seen.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSoundLevel7ViewModel;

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
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskSoundLevel7Activity extends PermissionCheckActivity {
	/**
	 * Task type id passed to checkPermissions each time the activity resumes.
	 */
	public static final int taskId = TaskType.TASK_SOUND_LEVEL_7.id;
	public TaskSoundLevel7ViewModel viewModel;
	public SeekBar seekBar;
	public TextView label;
	public final CancellableComponent backCallback = new CancellableComponent(true) {
	    @Override
	    public void execute() {
	    	handleBack();
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.a_task_sound_level7);

		getOnBackPressedDispatcher().addCallback(this, backCallback);
		Toolbar toolbar = findViewById(ViewIds.topAppBar);
		toolbar.setNavigationIcon(Drawables.navigationIcon);
		setSupportActionBar(toolbar);
		DialogHelper.applyWindowInsetsToActivity(this);

		seekBar = findViewById(ViewIds.seekVolumeLevel);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Without this check the observer's programmatic setProgress would echo each value
				// back into the LiveData.
				if (fromUser) {
					viewModel.getVolumeData().setValue(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		label = findViewById(ViewIds.taskSoundLevelVolumeLabel);
		Button validateButton = findViewById(ViewIds.buttonNext);
		Button cancelButton = findViewById(ViewIds.buttonCancel);

		validateButton.setOnClickListener(this::onValidateButtonClick);
		cancelButton.setOnClickListener(this::onCancelButtonClick);

		BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
		viewModel = new ViewModelProvider(this, factory).get(TaskSoundLevel7ViewModel.class);

		// Registered ahead of the progress observer so a restored max is applied before the
		// progress that SeekBar clamps against it.
		viewModel.getMaxVolumeData().observe(this, this::setSeekBarMax);
		viewModel.getVolumeData().observe(this, this::setSeekBarProgress);
		viewModel.getLabelData().observe(this, this::setLabelText);

		// Event observers
		viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create((e) -> handleResult(e)));
		viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create((e) -> showError(e)));

		// Initialize
		viewModel.setText(getIntent().getStringExtra("itemHash"));
	}

	private void setSeekBarMax(Integer e) {
		if (e == null) return;
		seekBar.setMax(e);
	}

	private void setSeekBarProgress(Integer e) {
		if (e == null) return;
		seekBar.setProgress(e);
	}

	private void setLabelText(String e) {
		if (e == null) return;
		label.setText(e);
	}

	public void onCancelButtonClick(View v) {
		viewModel.onCancel();
	}

	public void onValidateButtonClick(View v) {
		viewModel.onSave();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkPermissions(taskId);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves what the widgets currently show into the ViewModel, which outlives recreation; the
		// observers then put it back on the new views.
		viewModel.getVolumeData().postValue(seekBar.getProgress());
		viewModel.getMaxVolumeData().postValue(seekBar.getMax());
		viewModel.getLabelData().postValue((String) label.getText());

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The navigation icon set in onCreate arrives as android.R.id.home; it cancels like back,
		// and returning true stops further handling.
		if (item.getItemId() == android.R.id.home) {
			viewModel.onCancel();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void handleBack() {
		viewModel.onCancel();
	}

	/**
	 * Each close path sets the result code before finish and then applies the exit transition from
	 * ThemeAttrs.
	 */
	public final void handleResult(TaskSoundLevel7ViewModel.ResultAction action) {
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
	 * Error events other than UNKNOWN show nothing.
	 */
	public final void showError(final TaskSoundLevel7ViewModel.ErrorAction error) {
		if (error == TaskSoundLevel7ViewModel.ErrorAction.UNKNOWN)
			ToastUtils.showToastOnUiThread(this, getString(Strings.app_base_error_unknown));
	}
}
