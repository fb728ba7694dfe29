/*
 * Edits the host for a network ping task and closes with a result. onCreate binds the views,
 * routes back presses through a callback, and builds a TaskPingViewModel with the shared
 * repository. It then observes the ViewModel's field value, close event and error event, and last
 * seeds the ViewModel with the "itemHash" extra. Every host edit and every resume rebuild the
 * required permission list from the current host text and pass it, with the task type, to
 * collectMissingPermissions. Back, the cancel button and the toolbar home item all call onCancel,
 * while validate calls onSave; the activity finishes only when the ViewModel sends a close action.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskPingViewModel;

import java.util.ArrayList;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.NetworkUtils;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ViewIds;

public class TaskPingActivity extends PermissionCheckActivity {

    /**
     * Task code passed to collectMissingPermissions together with the host-dependent permission
     * list.
     */
    public static final int taskType = TaskType.TASK_NETWORK_PING.code;

    public EditText hostInput;
    public TaskPingViewModel viewModel;
    /**
     * Registered with the back dispatcher in onCreate, so a system back press calls handleBack,
     * which asks the ViewModel to cancel instead of finishing here.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() { handleBack(); }
    };

    /**
     * Builds the runtime permissions required to ping the given host.
     *
     * @param currentActivity The activity that builds the list.
     * @param host The text of the host field.
     * @return The permissions this ping requires.
     */
    public static ArrayList<String> permissionsFor(
            TaskPingActivity currentActivity,
            String host
    ) {
        // Static entry point used by the anonymous TextWatcher in onCreate to reach the private
        // builder.
        return currentActivity.buildRequiredPermissions(host);
    }

    public static int getTaskType() {
        return taskType;
    }

    /**
     * @param host The text of the host field.
     * @return The permissions this ping requires at runtime: the local network
     *         permission on SDK 37+ when the host is a local address, otherwise none.
     */
    private ArrayList<String> buildRequiredPermissions(String host) {
        ArrayList<String> requiredPermissions = new ArrayList<>();

        // Both conditions must hold: below SDK 37 the list stays empty for any host, and on SDK 37
        // or later it gets one entry only if NetworkUtils.isLocalAddress accepts the host.
        if (
                Build.VERSION.SDK_INT >= 37
                && NetworkUtils.isLocalAddress(host))
        {
            requiredPermissions.add("android.permission.ACCESS_LOCAL_NETWORK");
        }

        return requiredPermissions;
    }

    /**
     * Target of the field-value observer, which writes the ViewModel's text into the host field.
     */
    private void setHostText(String value) {
        TextViewUtils.setEditTextValue(this.hostInput, value);
    }

    public void handleBack() {
        this.viewModel.onCancel();
    }

    /**
     * Each branch sets the result before finish so the caller receives it, then overrides the
     * close animation. Action values without a case here do nothing.
     */
    public final void handleCloseAction(TaskPingViewModel.PingAction action) {
        switch (action) {
            case SAVE_AND_CLOSE -> {
                this.setResult(Activity.RESULT_OK);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
            case CANCEL_AND_CLOSE -> {
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
        }
    }

    /**
     * Only FIELD_IS_EMPTY marks the host field with an error; any other error value is ignored.
     */
    public final void showValidationError(TaskPingViewModel.PingError error) {
        if (error == TaskPingViewModel.PingError.FIELD_IS_EMPTY) {
            this.hostInput.setError(this.getString(StringIds.fieldEmptyError));
        }
    }

    public void onCancelButtonClick(View v) {
        this.viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.taskPingLayout);
        // Passing this as lifecycle owner ties the callback to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        this.setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.hostInput = this.findViewById(ViewIds.hostInput);
        Button validateButton = this.findViewById(ViewIds.validateButton);
        Button cancelButton = this.findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        this.hostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change, so the permission list follows each keystroke. For
                // example, typing one character rebuilds the list from the full new text.
                TaskPingActivity.this.collectMissingPermissions(
                        TaskPingActivity.getTaskType(),
                        TaskPingActivity.permissionsFor(TaskPingActivity.this, s.toString())
                );
            }
        });
        // The factory carries the app-wide repository so that ViewModelProvider can construct the
        // ViewModel with it.
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
        this.viewModel = new ViewModelProvider(this, factory).get(TaskPingViewModel.class);
        // The observers are attached before setText so that the values set while seeding reach the
        // views.
        this.viewModel.getFieldValue().observe(this, (String text) -> this.setHostText(text));
        this.viewModel.getCloseEvent().observe(this, ObserverFactory.create((TaskPingViewModel.PingAction action) -> this.handleCloseAction(action)));
        this.viewModel.getErrorEvent().observe(this, ObserverFactory.create((TaskPingViewModel.PingError error) -> this.showValidationError(error)));
        // If the intent has no "itemHash" extra, getStringExtra returns null and null is what the
        // ViewModel receives.
        this.viewModel.setText(this.getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow cancels like the back button and is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.onCancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from the current field text on each resume, so the permission state is
        // checked again after returning from another screen.
        this.collectMissingPermissions(
                taskType, this.buildRequiredPermissions(this.hostInput.getText().toString()));
    }

    public void onValidateButtonClick(View v) {
        // The typed text is copied into the field value before onSave so the ViewModel holds what
        // is on screen. Without this step the ViewModel would hold only the last text it set
        // itself.
        this.viewModel.getFieldValue().setValue(this.hostInput.getText().toString());
        this.viewModel.onSave();
    }
}
