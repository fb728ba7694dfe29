/*
 * Lets the user pick a Wi-Fi state for a task from a spinner and passes the choice to a
 * TaskWifiStateViewModel, which holds the data and decides when the screen closes. onCreate wires
 * the views, back callback and observers, then loads the task string from the "itemHash" extra
 * into the view model. The view model's string value drives the spinner, and its one-shot action
 * and error events either close the activity with a result or show a toast. Back, the toolbar home
 * icon and the cancel button all call cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskWifiStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ExternalLinks;

public class TaskWifiStateActivity extends PermissionCheckActivity {

    public static final int taskId = TaskType.TASK_WIFI_STATE.id;
    public TaskWifiStateViewModel viewModel;
    public Spinner stateSpinner;

    // Routes the system back action to the view model's cancel flow
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Closing is left to the view model: finish is reached only through handleCloseAction, so
     * cancel closes the screen only once the view model emits an action event.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTaskWifiState);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar myToolbar = findViewById(IdRes.toolbar);
        myToolbar.setNavigationIcon(ResourceIds.navigationIcon);
        setSupportActionBar(myToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        stateSpinner = findViewById(IdRes.wifiStateSpinner);
        Button validateButton = findViewById(IdRes.validateButton);
        Button cancelButton = findViewById(IdRes.cancelButton);
        Button helpButton = findViewById(IdRes.helpButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        helpButton.setOnClickListener(this::onHelpButtonClick);

        // The factory supplies the shared repository, and a ViewModelProvider scoped to this
        // activity returns the same instance after a configuration change.
        BaseViewModel.Factory factory = new BaseViewModel.Factory(AppServices.getInstance().repository);
        viewModel = new ViewModelProvider(this, factory).get(TaskWifiStateViewModel.class);


        viewModel.getSsid().observe(this, spinnerString -> setSpinnerValue((String) spinnerString));
        viewModel.getActionEvents().observe(this, ObserverFactory.create(next -> handleCloseAction((TaskWifiStateViewModel.StateAction) next)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(next -> showStatusError((TaskWifiStateViewModel.StateError) next)));

        // getStringExtra returns null when the extra is absent, and that value goes to the view
        // model unchanged.
        String taskData = getIntent().getStringExtra("itemHash");
        viewModel.setText(taskData);
    }

    /**
     * The result is set before finish so the caller receives it, then the close animation replaces
     * the default one; any other action value is ignored.
     */
    public final void handleCloseAction(TaskWifiStateViewModel.StateAction action){
        switch (action){
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ANIM_CLOSE_ENTER, ThemeAttrs.ANIM_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ANIM_CLOSE_ENTER, ThemeAttrs.ANIM_CLOSE_EXIT);
                break;
            default:
                break;
        }
    }

    public final void showStatusError(TaskWifiStateViewModel.StateError error){
        // Only UNKNOWN produces feedback; other error values are ignored here.
        if(error == TaskWifiStateViewModel.StateError.UNKNOWN){
            ToastUtils.showToastOnUiThread(this,getString(StringRes.unknownError));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home ) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the check repeats when the user returns from another screen.
        checkPermissions(taskId);
    }

    private void setSpinnerValue(String value){
        TextViewUtils.setSpinnerValue(stateSpinner, value);
    }

    public void onValidateButtonClick(View view) {
        // The spinner's zero-based position, not its label, is stored as the string value, so
        // picking the third entry writes "2". While the activity is active, setValue calls the
        // observer from onCreate at once with that same string.
        viewModel.getSsid().setValue(String.valueOf(stateSpinner.getSelectedItemPosition()));
        // The visible label becomes the title, and both values are set before save so save sees
        // them.
        viewModel.setTitle(stateSpinner.getSelectedItem().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onHelpButtonClick(View view) {
        Configuration configuration = getResources().getConfiguration();
        // Only a primary locale language of exactly "fr" selects the French help page; any other
        // language opens the English one.
        String lang = configuration.locale.getLanguage();
        if(lang.equals("fr")){
            ExternalLinks.openUrl("https://www.vendor.example/fr/aide/depannage/fonctionnalites-en-panne.html");
        }else{
            ExternalLinks.openUrl("https://www.vendor.example/en/help/troubleshooting/broken-features.html");
        }
    }
}
