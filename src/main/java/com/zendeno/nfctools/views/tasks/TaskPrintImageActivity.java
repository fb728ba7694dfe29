/*
 * Hosts the editor for a print-image task: it loads the task named by the "itemHash" extra into a
 * TaskPrintImageViewModel, mirrors the view model's path and three spinner values into the
 * widgets, and on validate copies the widgets back before asking the view model to save. User
 * input from the validate, cancel, select-file and toolbar home buttons and from system back is
 * forwarded to the view model. The view model answers through its actions and errors streams,
 * which handleScreenAction and handleError turn into closing the screen, launching an external
 * file manager or flagging the field. A picked file comes back through filePickerLauncher and is
 * written straight into the path field, so it reaches the view model only on the next validate.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskPrintImageViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Configure le screen "Print Image" 
 */
public class TaskPrintImageActivity extends PermissionCheckActivity {

    /**
     * Screen identifier taken from the TaskType entry and handed to checkPermissions on every
     * resume.
     */
    public final static int taskScreenId = TaskType.TASK_SCREEN_PRINT_IMAGE.value;

    /**
     * Created in onCreate through ViewModelProvider, so it is null before onCreate, and the same
     * instance is returned again after a configuration change of this activity.
     */
    public TaskPrintImageViewModel viewModel;

    /**
     * Bound in onCreate; the path field also receives picked file paths and the empty-path error.
     */
    public EditText pathInput;
    public Spinner firstSpinner, secondSpinner, thirdSpinner;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED; registering later, from a click, would throw. Every result is
     * routed to handleFileResult.
     */
    public final ActivityResultLauncher filePickerLauncher =
        registerForActivityResult(
            new IntentPassthroughContract(), result -> handleFileResult((ActivityResult) result));

    /**
     * Enabled from construction and attached to the back dispatcher in onCreate, so system back
     * does not finish the activity directly but goes through onBackRequested and the view model.
     */
    public final CancellableComponent backCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                onBackRequested();
            }
        };

    /**
     * Adapts the launcher result to the request-code style handler: request code 1 is fixed so the
     * check in handleActivityResult passes, and a missing data Intent is replaced by an empty one
     * so getStringExtra yields null instead of being called on a null reference.
     */
    private void handleFileResult(ActivityResult result) {
        Intent data = (result.getData() != null) ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }

    /** Packaging utilitaires */

    private void setPathText(String value) {
        TextViewUtils.setEditTextValue(pathInput, value);
    }

    private void setFirstSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(firstSpinner, value);
    }

    private void setSecondSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(secondSpinner, value);
    }

    private void setThirdSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(thirdSpinner, value);
    }

    /** Outils */

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Only an OK result for request 1 is applied; a cancelled pick, a missing extra or an empty
     * path leaves the field untouched. The path goes into the EditText only, not into the view
     * model.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            String path = data.getStringExtra("kIntentKeySelectedPath");
            if (path != null && !path.isEmpty()) {
                TextViewUtils.setEditTextValue(pathInput, path);
            }
        }
    }

    /**
     * Reacts to one-off actions from the view model. Both close cases set the result before finish
     * so the caller sees OK or CANCELED, then apply the theme transition right after finish.
     */
    public final void handleScreenAction(final TaskPrintImageViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ENTER_ANIM, ThemeAttrs.EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ENTER_ANIM, ThemeAttrs.EXIT_ANIM);
                break;
            case OPEN_FILE_PICKER:
                // The external file manager is chosen by RateManager's isDroidAutomation flag;
                // each branch sends selection type 3 and the localized title, and launch is
                // wrapped because it throws when no activity handles the action.
                if(RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 3);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.select_image_title));
                        filePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_generic));
                    }
                }
                else {
                    // The package is checked first, so a missing app shows the default dialog
                    // instead of a launch attempt; a launch failure after that shows a
                    // picker-specific toast rather than the generic one.
                    if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                        try {
                            Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            intent.putExtra("kIntentKeySelectionType", 3);
                            intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.select_image_title));
                            filePickerLauncher.launch(intent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_nfc_tasks_file_manager));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
                break;
        }
    }

    /**
     * Only the empty-path and unknown problems are surfaced; any other Problem value is ignored by
     * the default branch.
     */
    public final void handleError(final TaskPrintImageViewModel.Problem error) {
        switch (error) {
            case IMAGE_PATH_IS_EMPTY:
                // setError shows the message inline on the path field, not as a toast.
                pathInput.setError(getString(StringIds.error_field_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
            default:
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /**
     * The layout is set before any findViewById, and the view model is created before the
     * observers that use it; loadTask runs last, after every observer is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_print_image);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Configure the toolbar
        Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
        setSupportActionBar(myToolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // UI References
        pathInput = findViewById(ViewIds.image_path);
        firstSpinner = findViewById(ViewIds.first_spinner);
        secondSpinner = findViewById(ViewIds.second_spinner);
        thirdSpinner = findViewById(ViewIds.third_spinner);
        final Button validateBtn = findViewById(ViewIds.validate_button);
        final Button cancelBtn = findViewById(ViewIds.cancel_button);
        final Button selectFileBtn = findViewById(ViewIds.select_file_button);

        // Attache les calbacks
        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        selectFileBtn.setOnClickListener(this::onSelectFileClick);

        // Initialise la communication avec le ViewModel
        ViewModelProvider mViewModelProvider =
                new ViewModelProvider(
                        this,
                        new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository));
        // The factory injects the shared repository from AppServices into the view model.
        viewModel = mViewModelProvider.get(TaskPrintImageViewModel.class);

        // Lie les données au viewModel
        viewModel.getImagePath().observe(this, path -> setPathText((String) path));
        viewModel.getFirstSpinnerSelection().observe(this, (value) -> setFirstSpinnerValue((String) value));
        viewModel.getSecondSpinnerSelection().observe(this, (value) -> setSecondSpinnerValue((String) value));
        viewModel.getThirdSpinnerSelection().observe(this, (value) -> setThirdSpinnerValue((String) value));
        // Actions and errors are wrapped in ResultConsumerAdapter before observing, unlike the
        // plain value observers above.
        viewModel
                .getActions()
                .observe(this, ResultConsumerAdapter.create(action -> handleScreenAction((TaskPrintImageViewModel.Action) action)));
        viewModel
                .getErrors()
                .observe(this, ResultConsumerAdapter.create(error -> handleError((TaskPrintImageViewModel.Problem) error)));

        // Charge les paramètres de la tache
        String taskItemHash = getIntent().getStringExtra("itemHash");
        // If the launching Intent has no itemHash extra, null is passed on as is.
        viewModel.loadTask(taskItemHash);
    }

    /**
     * The toolbar navigation icon arrives as android.R.id.home and is treated as cancel, like the
     * back callback and the cancel button; returning true consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                viewModel.onCancel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on every resume, including after the file picker returns, so checkPermissions is called
     * each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskScreenId);
    }

    public void onSelectFileClick(View view) {
        viewModel.onSelectFile();
    }

    /**
     * Copies the current widget state into the view model, then saves; the copies must come first
     * so onSave sees them. Spinners are stored by position as a string, e.g. the third entry gives
     * "2", while the labels carry the displayed text. Because setValue notifies the active
     * observers set up in onCreate, each value is also written back to its widget.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getImagePath().setValue(pathInput.getText().toString());
        viewModel.getFirstSpinnerSelection().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getSecondSpinnerSelection().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));
        viewModel.getThirdSpinnerSelection().setValue(String.valueOf(thirdSpinner.getSelectedItemPosition()));
        viewModel.setFirstSpinnerLabel(firstSpinner.getSelectedItem().toString());
        viewModel.setSecondSpinnerLabel(secondSpinner.getSelectedItem().toString());
        viewModel.setThirdSpinnerLabel(thirdSpinner.getSelectedItem().toString());
        viewModel.onSave();
    }
}
