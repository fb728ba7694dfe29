/*
 * Edits a volume-level task: a SeekBar and a label mirror three LiveData values (max, volume,
 * label text) held by TaskSoundLevel6ViewModel, and drags by the user flow back into the volume
 * value. onCreate wires the views, gets the ViewModel through ViewModelProvider with a
 * repository-backed factory, and subscribes to close and error events before passing the intent's
 * "itemHash" extra to the ViewModel. Validate, Cancel, the toolbar icon and system back only
 * notify the ViewModel. The screen closes when the ViewModel emits a close event, which
 * handleResult turns into an activity result.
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

import com.zendeno.nfctools.views.models.tasks.TaskSoundLevel6ViewModel;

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

public class TaskSoundLevel6Activity extends PermissionCheckActivity {
	public static final int taskId = TaskType.TASK_SOUND_LEVEL_6.id;
	public TaskSoundLevel6ViewModel viewModel;
	public SeekBar seekBar;
	public TextView label;
	/**
	 * Added to the back dispatcher with this activity as lifecycle owner, so system back goes to
	 * viewModel.onCancel() and the callback is dropped when the activity is destroyed.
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
		setContentView(LayoutRes.a_task_sound_level6);

		getOnBackPressedDispatcher().addCallback(this, backCallback);
		Toolbar toolbar = findViewById(ViewIds.topAppBar);
		toolbar.setNavigationIcon(Drawables.navigationIcon);
		setSupportActionBar(toolbar);
		DialogHelper.applyWindowInsetsToActivity(this);

		seekBar = findViewById(ViewIds.seekVolumeLevel);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only touches are written back. The observer's own setProgress call reports
				// fromUser false, so observed values are not pushed into the LiveData a second
				// time.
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
		// ViewModelProvider hands back the same ViewModel after a configuration change, so the
		// observers below are re-fed the values it already holds.
		viewModel = new ViewModelProvider(this, factory).get(TaskSoundLevel6ViewModel.class);

		// Max is observed before progress so the range is in place when stored values are
		// redelivered; SeekBar clamps progress, e.g. a volume of 12 set while max is still 10
		// would show as 10.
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
		// Copies the widgets' state into the retained ViewModel so the observers can restore it
		// after recreation; postValue applies it on a later main-thread pass, not immediately.
		viewModel.getVolumeData().postValue(seekBar.getProgress());
		viewModel.getMaxVolumeData().postValue(seekBar.getMax());
		viewModel.getLabelData().postValue((String) label.getText());

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	 * setResult precedes finish so the caller sees RESULT_OK or RESULT_CANCELED; any other action
	 * value leaves the activity open.
	 */
	public final void handleResult(TaskSoundLevel6ViewModel.ResultAction action) {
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
	 * Only UNKNOWN produces a toast; other error values are ignored.
	 */
	public final void showError(final TaskSoundLevel6ViewModel.ErrorAction error) {
		if (error == TaskSoundLevel6ViewModel.ErrorAction.UNKNOWN)
			ToastUtils.showToastOnUiThread(this, getString(Strings.app_base_error_unknown));
	}
}
