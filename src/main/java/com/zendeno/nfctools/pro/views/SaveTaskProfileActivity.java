/*
 * Lets the user type a profile name and asks the view model to save it, then reacts to what the
 * view model reports. The view model exposes the name, results and errors as LiveData observed
 * here, so the field mirrors the stored name, a SaveAction closes the activity and a SaveResult
 * shows an error. The back gesture, toolbar home and cancel button all call viewModel.cancel().
 * Only handleResult calls finish, so the screen closes only after the view model posts an outcome.
 */
package com.zendeno.nfctools.pro.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import unnamed.AnimRes;
import unnamed.AppResourceIds;
import unnamed.AppServices;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LambdaAdapter;
import unnamed.ProfileParser;
import unnamed.ResourceIds;
import unnamed.SaveTaskProfileViewModel;
import unnamed.TextFieldUtils;
import unnamed.ToastUtils;

/**
 Save task profile activity
 */
public class SaveTaskProfileActivity extends BaseActivity
{
    /** Back pressed callback */
    public final BackPressCallback backCallback = new BackPressCallback(true)
    {
        @Override
        public void handleBackPressed()
        {
            handleBack();
        }
    };

    // Views
    public EditText nameField;
    public SaveTaskProfileViewModel viewModel;

    /**
     Shows the task profile name
     @param profileName profile name to show
     */
    private void showProfileName(String profileName)
    {
        // Runs from the profile-name observer, so each new value in the view model is written into
        // the field.
        TextFieldUtils.setText(nameField, profileName);
    }

    /**
     Sets up observers (results)
     */
    private void observeResults()
    {
        // Each SaveAction posted by the view model reaches handleResult while the activity is at
        // least started.
        viewModel.getResults().observe(this, LambdaAdapter.wrap(this::handleResult));
    }

    /**
     Sets up observers (errors)
     */
    private void observeErrors()
    {
        viewModel.getErrors().observe(this, LambdaAdapter.wrap(this::handleError));
    }

    /**
     Handles back button press
     */
    public void handleBack()
    {
        viewModel.cancel();
    }

    /**
     Handles a result from the View Model
     @param outcome Outcome
     */
    public final void handleResult(SaveTaskProfileViewModel.SaveAction outcome)
    {
        // A null outcome would throw in this enum switch, and values not listed here do nothing.
        switch (outcome)
        {
            case PROFILE_SAVED:
            // The toast is shown before finish so it stays on screen after the activity closes.
            ToastUtils.show(getString(ResourceIds.save_task_profile_toast_profile_saved));

            // The result is set before finish so the calling activity receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
            // Called right after finish so the closing transition uses these animations instead of
            // the default.
            overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit);
            break;

            case CANCEL_AND_CLOSE:
            setResult(Activity.RESULT_CANCELED);
            finish();
            overridePendingTransition(AnimRes.finish_enter, AnimRes.finish_exit);
            break;
        }
    }

    /**
     Handles an error from the View Model
     @param failure Failure
     */
    public final void handleError(SaveTaskProfileViewModel.SaveResult failure)
    {
        switch (failure)
        {
            case UNABLE_TO_SAVE:
            // Saving failed, so the activity stays open and an error dialog is shown.
            DialogUtils.showDialog(this, ResourceIds.save_task_profile_error_unable_to_save, ResourceIds.common_global_error, ResourceIds.common_global_ok, DrawableRes.error_icon);
            break;

            case TEXT_IS_EMPTY:
            // An empty name is reported inline on the field, and the user can correct it and press
            // validate again.
            nameField.setError(getString(ResourceIds.save_task_profile_error_text_empty));
            break;
        }
    }

    /**
     Validate button onClick event
     @param view the clicked view
     */
    public void onValidateButtonClick(View view)
    {
        String profileName = nameField.getText().toString();
        // The name is pushed into the view model before saveProfile so the save uses the current
        // text. Setting it also fires the name observer, which writes the same text back into the
        // field.
        viewModel.getProfileName().setValue(profileName);

        viewModel.saveProfile();
    }

    /**
     Cancel button onClick event
     @param view the clicked view
     */
    public void onCancelButtonClick(View view)
    {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(AppResourceIds.activity_save_task_profile);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigation_back_icon);
        setSupportActionBar(toolbar);

        DialogUtils.initActivity(this);
        Button validateButton = findViewById(IdRes.validate_button);
        Button cancelButton = findViewById(IdRes.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Assigned before the observers are attached, because showProfileName and handleError both
        // use it.
        nameField = findViewById(IdRes.profile_name_field);
        // ViewModelProvider returns the same view model across configuration changes, so the
        // factory and its repository and parser are used only when it is first created.
        viewModel = new ViewModelProvider(this, new SaveTaskProfileViewModel.Factory(
                AppServices.getInstance().repository,
                new ProfileParser()
        )).get(SaveTaskProfileViewModel.class);

        // Bind data to views
        viewModel.getProfileName().observe(this, name -> showProfileName((String)name));

        // Bind results
        observeResults();
        observeErrors();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The navigation icon set on the toolbar is reported as android.R.id.home.
            case android.R.id.home:
            viewModel.cancel();
            return true;

            default:
            return super.onOptionsItemSelected(item);
        }
    }
}
