/*
 * Edits one sound-profile condition through two spinners bound to the view model's two field
 * inputs. onCreate finds the widgets, builds the view model and observes its LiveData, so stored
 * values select spinner entries through the private setters. OK writes both selected positions
 * back and calls save. Cancel, toolbar Up and Back all call cancel. The view model's close event
 * decides whether the activity finishes with RESULT_OK or RESULT_CANCELED, and other methods rely
 * on fields that onCreate sets.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondSoundProfileViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondSoundProfileActivity extends PermissionCheckActivity {

    public Spinner firstSpinner;
    public Spinner secondSpinner;
    public TaskCondSoundProfileViewModel viewModel;
    /**
     * Added to the back-press dispatcher in onCreate, so Back runs the same cancel path as the
     * Cancel button.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };

    public static final int TASK_ID = TaskType.TASK_COND_IS_SOUND_PROFILE.viewId;

    private void setFirstSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(firstSpinner, value);
    }

    private void setSecondSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(secondSpinner, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * Save closes with RESULT_OK and cancel with RESULT_CANCELED, each followed directly by the
     * close transition; unlisted constants do nothing.
     */
    public final void handleFinishEvent(TaskCondSoundProfileViewModel.CloseAction closeAction) {
        switch (closeAction) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast; any other error kind is ignored here.
     */
    public final void showUnknownError(TaskCondSoundProfileViewModel.ErrorKind errorKind) {
        if (errorKind == TaskCondSoundProfileViewModel.ErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_sound_profile);

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigation_icon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        firstSpinner = findViewById(ViewIds.condSpinnerFirst);
        secondSpinner = findViewById(ViewIds.taskSpinner);
        Button okButton = findViewById(ViewIds.okButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // The second entry is the default until the field-2 observer receives a stored value and
        // reselects it.
        secondSpinner.setSelection(1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().service)).get(TaskCondSoundProfileViewModel.class);
        viewModel.getField1Input().observe(this, str -> setFirstSpinnerValue((String) str));
        viewModel.getField2Input().observe(this, str -> setSecondSpinnerValue((String) str));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create(closeAction -> handleFinishEvent((TaskCondSoundProfileViewModel.CloseAction) closeAction)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(errorType -> showUnknownError((TaskCondSoundProfileViewModel.ErrorKind) errorType)));

        Intent intent = getIntent();
        // getStringExtra yields null when the intent carries no "itemHash" extra; the value goes
        // to the view model unchanged.
        String itemHash = intent.getStringExtra("itemHash");
        viewModel.setText(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar Up button. Returning true marks it handled after
        // cancel, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so the check repeats whenever the user comes back to this screen.
        checkPermissions(TASK_ID);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * Each selection is stored as its position in decimal, for example "0" for the first entry.
     * Because setValue is synchronous, save sees these values rather than older ones.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getField1Input().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getField2Input().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));

        viewModel.save();
    }
}
