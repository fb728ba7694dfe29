/*
 * Edits a Wake-on-LAN task made of a broadcast address and a MAC address typed into two fields,
 * held by a TaskWolViewModel whose error events report empty or incorrect values. onCreate wires
 * the views and back callback, observes the view model's two string values to fill the fields, and
 * routes its one-shot action and error events either to closing or to field errors. The task
 * string from the "itemHash" extra is loaded last, after the observers are registered. Validating
 * copies both fields into the view model before save.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskWolViewModel;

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

public class TaskWolActivity extends PermissionCheckActivity {

    public static final int taskId = TaskType.TASK_NETWORK_WOL.id;
    public TaskWolViewModel viewModel;
    public EditText broadcastInput;
    public EditText macInput;;

    // Routes the system back action to the view model's cancel flow
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Finish is reached only through handleCloseAction, so cancel closes the screen only after the
     * view model emits an action event.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTaskWol);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar myToolbar = (Toolbar) findViewById(IdRes.toolbar);
        myToolbar.setNavigationIcon(ResourceIds.navigationIcon);
        setSupportActionBar(myToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        broadcastInput = findViewById(IdRes.broadcastInput);
        macInput = findViewById(IdRes.macInput);
        Button validateButton = findViewById(IdRes.validateButton);
        Button cancelButton = findViewById(IdRes.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        BaseViewModel.Factory factory = new BaseViewModel.Factory(AppServices.getInstance().repository);
        viewModel = new ViewModelProvider(this, factory).get(TaskWolViewModel.class);


        viewModel.getBroadcast().observe(this, broadcast -> setBroadcastValue((String) broadcast));
        viewModel.getMac().observe(this, mac -> setMacValue((String) mac));
        viewModel.getActionEvents().observe(this, ObserverFactory.create(next -> handleCloseAction((TaskWolViewModel.WolAction) next)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(next -> showInputError((TaskWolViewModel.WolError) next)));

        // getStringExtra returns null when the extra is missing, and that null is passed on as is.
        String taskData = getIntent().getStringExtra("itemHash");
        viewModel.setText(taskData);
    }

    /**
     * Sets RESULT_OK or RESULT_CANCELED before finish so the caller receives it; any other action
     * value leaves the screen open.
     */
    public final void handleCloseAction(TaskWolViewModel.WolAction action){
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

    /**
     * Each error marks the matching field, using one message for empty and another for incorrect.
     * For example, MAC_IS_INCORRECT puts the incorrect-field text on macInput. The switch has no
     * default, so any other value does nothing.
     */
    public final void showInputError(TaskWolViewModel.WolError error){
        switch (error){
            case BROADCAST_IS_EMPTY:
                broadcastInput.setError(getString(StringRes.fieldEmptyError));
                break;
            case BROADCAST_IS_INCORRECT:
                broadcastInput.setError(getString(StringRes.fieldIncorrectError));
                break;
            case MAC_IS_EMPTY:
                macInput.setError(getString(StringRes.fieldEmptyError));
                break;
            case MAC_IS_INCORRECT:
                macInput.setError(getString(StringRes.fieldIncorrectError));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon reports android.R.id.home. It cancels like back and the
        // cancel button, and returning true stops further handling.
        if (item.getItemId() == android.R.id.home ) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats on every resume, not only at creation.
        checkPermissions(taskId);
    }

    private void setBroadcastValue(String value) {
        TextViewUtils.setEditTextValue(broadcastInput, value);
    }

    private void setMacValue(String value) {
        TextViewUtils.setEditTextValue(macInput, value);
    }

    public void onValidateButtonClick(View view) {
        // Raw field text is copied without trimming. Both values are set before save so it works
        // on what is on screen, and each setValue echoes its value back into its field through the
        // observers from onCreate.
        viewModel.getBroadcast().setValue(broadcastInput.getText().toString());
        viewModel.getMac().setValue(macInput.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }
}
