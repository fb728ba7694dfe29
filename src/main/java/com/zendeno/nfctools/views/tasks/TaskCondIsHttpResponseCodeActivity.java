/*
 * Edits a task condition built from an HTTP response code check on a URL: one text field for the
 * URL and two spinners, whose values live in a TaskCondIsHttpResponseCodeViewModel obtained in
 * onCreate. Data flows both ways: observers write the view model's inputs into the widgets, and
 * the validate button copies the widgets back into the view model before calling save. The view
 * model answers with action and error events, which handleNavigation and handleError turn into
 * closing the screen, opening the variable picker, or showing an error. The picker's reply returns
 * through pickVarLauncher and handleVarResult, which puts the chosen variable into the URL field.
 * Permissions the URL needs are recomputed on every edit and on each resume.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondIsHttpResponseCodeViewModel;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import unnamed.NetworkUtils;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondIsHttpResponseCodeActivity extends PermissionCheckActivity {
	/**
	 * The task type for this activity
	 */
	public static final int taskType = TaskType.TASK_COND_IS_HTTP_STATUS_CODE.value;
	/**
	 * Routes the system back action to requestClose, so back goes through the view model's cancel
	 * instead of finishing directly; the activity only finishes inside handleNavigation.
	 */
	public final CancellableComponent backCallback = new CancellableComponent(true) {
		@Override
		public void execute() {
			requestClose();
		}
	};
	public EditText urlField;
	/**
	 * Spinner choices are exchanged with the view model as their position written as a decimal
	 * string, for example the third entry becomes "2".
	 */
	public Spinner operatorSpinner;
	public Spinner typeSpinner;
	/**
	 * Assigned in onCreate; the button, back and menu handlers all call it, so none of them may
	 * run before onCreate has set it.
	 */
	public TaskCondIsHttpResponseCodeViewModel viewModel;
	/**
	 * Registered in a field initializer so registration happens while the activity is constructed,
	 * before it is started, as AndroidX requires; every result is forwarded to onVarPickerResult.
	 */
	public final ActivityResultLauncher pickVarLauncher = registerForActivityResult(
			new IntentPassthroughContract(),
			result -> onVarPickerResult((ActivityResult) result));

	public static int getTaskType() {
		return taskType;
	}

	/**
	 * Builds the list of permissions the URL needs: on API level 37 and above, and only when
	 * NetworkUtils treats the URL as local, it holds the local network permission; otherwise it is
	 * empty.
	 */
	private ArrayList<String> collectPermissions(String url) {
		ArrayList<String> permissionsList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= 37 && NetworkUtils.isLocalNetworkUrl(url)) {
			permissionsList.add("android.permission.ACCESS_LOCAL_NETWORK");
		}
		return permissionsList;
	}

	/**
	 * Substitutes an empty Intent when the picker returned no data, so handleVarResult can call
	 * hasExtra without a null check; an empty Intent has no extras and changes nothing. Request
	 * code 1 is passed because this launcher is the only source of picker results here.
	 */
	private void onVarPickerResult(ActivityResult result) {
		Intent pickerData = result.getData();
		if (pickerData == null) {
			pickerData = new Intent();
		}
		handleVarResult(1, result.getResultCode(), pickerData);
	}

	private void setUrlText(String value) {
		TextViewUtils.setEditTextValue(urlField, value);
	}

	private void setOperatorValue(String value) {
		TextViewUtils.setSpinnerValue(operatorSpinner, value);
	}

	private void setTypeValue(String value) {
		TextViewUtils.setSpinnerValue(typeSpinner, value);
	}

	public void requestClose() {
		viewModel.cancel();
	}

	/**
	 * Acts only on an OK result with request code 1, both extras present and non-empty, and a
	 * target of "field1". With kSelectionField 4 the variable name is inserted at offset 4; with
	 * -1, the default when the extra is absent, it is appended to the end of the URL.
	 */
	public void handleVarResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
				String var_name = data.getStringExtra("kResultValue");
				String target_field = data.getStringExtra("kTargetField");
				int cursor_pos = data.getIntExtra("kSelectionField", -1);

				if (var_name != null && !var_name.isEmpty() && target_field != null && !target_field.isEmpty()) {

					// Put the variable in the right field
					if ("field1".equals(target_field)) {
						if (cursor_pos != -1) {
							TextViewUtils.insertText(urlField, var_name, cursor_pos);
						} else {
							TextViewUtils.appendText(urlField, var_name);
						}
					}
				}
			}
		}
	}

	/**
	 * Each close path sets the result before finish so the caller receives OK or CANCELED, then
	 * sets the exit animation.
	 */
	public final void handleNavigation(TaskCondIsHttpResponseCodeViewModel.Action action) {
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
			case OPEN_VAR_PICKER:
				// The picker gets the target tag and the cursor start under the same keys
				// handleVarResult later reads; getSelectionStart gives -1 when the field has no
				// cursor, which leads to appending.
				Intent i = new Intent(TaskCondIsHttpResponseCodeActivity.this, ChooseVarsActivity.class);
				i.putExtra("kTargetField", "field1");
				i.putExtra("kSelectionField", urlField.getSelectionStart());
				pickVarLauncher.launch(i);
				overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
				break;
		}
	}

	/**
	 * URL_IS_EMPTY is shown inline on the URL field; UNKNOWN has no field to attach to, so it
	 * appears as a toast.
	 */
	public final void handleError(TaskCondIsHttpResponseCodeViewModel.Error error) {
		switch (error) {
			case URL_IS_EMPTY:
				urlField.setError(getString(StringIds.errorUrlIsEmpty));
				break;
			case UNKNOWN:
				ToastUtils.showToastOnUiThread(TaskCondIsHttpResponseCodeActivity.this,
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
		setContentView(LayoutRes.taskCondIsHttpResponseCode);
		// Binding the callback to this activity's lifecycle removes it automatically when the
		// activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, backCallback);

		Toolbar myToolbar = findViewById(ViewIds.toolbar);
		myToolbar.setNavigationIcon(DrawableIds.navigationIcon);
		setSupportActionBar(myToolbar);
		DialogHelper.applyWindowInsetsToActivity(this);

		this.urlField = findViewById(ViewIds.urlEditText);
		this.operatorSpinner = findViewById(ViewIds.conditionSpinner);
		this.typeSpinner = findViewById(ViewIds.optionSpinner);
		Button btnSubmit = findViewById(ViewIds.validateButton);
		Button btnCancel = findViewById(ViewIds.cancelButton);
		Button btnSelectVars = findViewById(ViewIds.selectVarsButton);

		btnSubmit.setOnClickListener(this::onValidateButtonClick);
		btnCancel.setOnClickListener(this::onCancelButtonClick);
		btnSelectVars.setOnClickListener(this::onSelectVarsButtonClick1);


		// Default choice for the second spinner, set before the observers are attached so a value
		// published by the view model replaces it.
		this.typeSpinner.setSelection(1);

		// Recomputes missing permissions on every text change, so typing a local-network URL
		// starts the permission flow without waiting for a resume.
		this.urlField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				collectMissingPermissions(TaskCondIsHttpResponseCodeActivity.getTaskType(), collectPermissions(s.toString()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// ViewModelProvider keeps the same view model across configuration changes, so entered
		// values survive rotation; the factory supplies the shared repository.
		var factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
		this.viewModel = new ViewModelProvider(this, factory).get(TaskCondIsHttpResponseCodeViewModel.class);

		// These observers are how a loaded item's values reach the widgets.
		viewModel.getUrlInput().observe(this, url -> {
			setUrlText(url);
		});
		viewModel.getStatusCodeInput().observe(this, operator -> {
			setOperatorValue(operator);
		});
		viewModel.getExtraInput().observe(this, type -> {
			setTypeValue(type);
		});
		viewModel.getActionEvent().observe(this, ResultConsumerAdapter.wrap(action -> {
			handleNavigation((TaskCondIsHttpResponseCodeViewModel.Action) action);
		}));
		viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.wrap(error -> {
			handleError((TaskCondIsHttpResponseCodeViewModel.Error) error);
		}));

		Intent callingIntent = this.getIntent();
		// getStringExtra yields null when the launching Intent has no itemHash extra.
		viewModel.loadItem(callingIntent.getStringExtra("itemHash"));
	}

	public void onSelectVarsButtonClick1(View v) {
		viewModel.openVarPicker();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the toolbar navigation item by cancelling through the view model, like the
		// cancel button, and returns true to consume it; other items go to the superclass.
		if (item.getItemId() == 16908332) {
			viewModel.cancel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the check with the URL currently in the field, so it reflects the state after
		// returning to the screen.
		collectMissingPermissions(taskType, collectPermissions(this.urlField.getText().toString()));
	}

	/**
	 * The view model only sees what is pushed here, so every widget is copied in before save; the
	 * outcome of save arrives later as an action or error event.
	 */
	public void onValidateButtonClick(View v) {
		this.viewModel.getUrlInput().setValue(this.urlField.getText().toString());
		this.viewModel.getStatusCodeInput().setValue(String.valueOf(this.operatorSpinner.getSelectedItemPosition()));
		this.viewModel.getExtraInput().setValue(String.valueOf(this.typeSpinner.getSelectedItemPosition()));
		this.viewModel.save();
	}
}
