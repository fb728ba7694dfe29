/*
 * Hosts the editor for a ringtone task: it loads the task named by the "itemHash" extra into a
 * TaskRingtone1ViewModel, keeps the title field in step with the view model's ringtone input, and
 * on validate copies the field back and asks the view model to save. Buttons, system back and
 * toolbar home go to the view model, whose actions and errors streams drive handleAction and
 * handleError. Choosing a tone opens the system ringtone picker through ringtonePickerLauncher.
 * The chosen sound is turned into its display title, and only that title text is kept in the
 * field.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskRingtone1ViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Configure le screen "Ringtone 1"
 */
public class TaskRingtone1Activity extends PermissionCheckActivity {

    /**
     * Screen identifier from TaskType, passed to checkPermissions on every resume.
     */
    public final static int ringtoneScreenId = TaskType.TASK_SOUND_RINGTONE1.value;

    public TaskRingtone1ViewModel viewModel;

    public EditText titleInput;

    /**
     * Registered as a field initializer since registerForActivityResult must be called before the
     * activity is STARTED; results go to handleRingtoneResult.
     */
    public final ActivityResultLauncher ringtonePickerLauncher =
        registerForActivityResult(new IntentPassthroughContract(), result -> handleRingtoneResult((ActivityResult) result));

    /**
     * Enabled at construction and attached to the back dispatcher in onCreate, so system back is
     * routed to onBackRequested instead of finishing directly.
     */
    public final CancellableComponent backCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                onBackRequested();
            }
        };

    /**
     * Fixes request code 1 and swaps a null data Intent for an empty one, so handleActivityResult
     * can read extras without a null check.
     */
    private void handleRingtoneResult(ActivityResult result) {
        Intent data = (result.getData() != null) ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }


    /**
     * Packaging utilitaire
     */

    private void setTitleText(String value) {
        TextViewUtils.setEditTextValue(titleInput, value);
    }

    /**
     * Outils
     */

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Ignores anything but an OK result. A null picked URI leaves the field as it was; otherwise
     * the URI is resolved through RingtoneManager and its title, not the URI, is written to the
     * field. Any exception while resolving shows the generic error toast.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                Uri title = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if(title != null) {
                    Ringtone ringTone = RingtoneManager.getRingtone(this, title);
                    TextViewUtils.setEditTextValue(titleInput, ringTone.getTitle(this));
                }
            } catch (Exception e) {
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_generic));
            }
        }
    }

    /**
     * Both close cases set the result before finish so the caller receives it, then apply the
     * theme transition.
     */
    public final void handleAction(final TaskRingtone1ViewModel.Action action) {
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
            case OPEN_RINGTONE_PICKER:
                try {
                    // Asks the system picker for ringtones only, hiding the silent entry and
                    // showing the default one; launch is wrapped because it throws when no
                    // activity handles the picker action.
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(StringIds.ringtone_picker_title));
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    ringtonePickerLauncher.launch(intent);
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(StringIds.error_generic));
                }
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is shown, inline on the title field; other Error values fall through
     * silently.
     */
    public final void handleError(final TaskRingtone1ViewModel.Error error) {
        switch (error) {
            case FIELD_IS_EMPTY:
                titleInput.setError(getString(StringIds.error_field_empty));
                break;
            default:
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /**
     * The layout is set before the views are looked up, and every observer is attached before
     * loadTask runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_ringtone1);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Configure the toolbar
        Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
        setSupportActionBar(myToolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // UI References
        titleInput = findViewById(ViewIds.ringtone_title);
        final Button validateBtn = findViewById(ViewIds.validate_button);
        final Button cancelBtn = findViewById(ViewIds.cancel_button);
        final Button selectFileBtn = findViewById(ViewIds.select_tone_button);

        // Attache les calbacks
        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        selectFileBtn.setOnClickListener(this::onSelectToneButtonClick);

        // Initialise la communication avec le ViewModel
        ViewModelProvider mViewModelProvider =
                new ViewModelProvider(
                        this,
                        new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository));
        // The factory supplies the shared repository, and the provider returns the same view model
        // across configuration changes.
        viewModel = mViewModelProvider.get(TaskRingtone1ViewModel.class);

        // Lie les données au viewModel
        viewModel
            .getRingtoneInput()
            .observe(this, value -> setTitleText((String) value));

        // Actions and errors are wrapped in ResultConsumerAdapter, unlike the plain ringtone input
        // observer.
        viewModel
            .getActions()
            .observe(this, ResultConsumerAdapter.create(action -> handleAction((TaskRingtone1ViewModel.Action) action)));

        viewModel
            .getErrors()
            .observe(this, ResultConsumerAdapter.create(error -> handleError((TaskRingtone1ViewModel.Error) error)));

        // Charge les paramètres de la tache
        String taskItemHash = getIntent().getStringExtra("itemHash");
        // A missing itemHash extra is passed on as null.
        viewModel.loadTask(taskItemHash);
    }

    /**
     * Toolbar home is handled as cancel, matching the cancel button and system back.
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
     * Permissions are checked on every resume, including after returning from the ringtone picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(ringtoneScreenId);
    }

    public void onSelectToneButtonClick(View view) {
        viewModel.onPickRingtone();
    }

    /**
     * The field text is pushed before onSave so the save sees it; setValue also notifies the
     * observer set up in onCreate, which writes the same text back into the field.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getRingtoneInput().setValue(titleInput.getText().toString());
        viewModel.onSave();
    }
}
