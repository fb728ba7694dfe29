/*
 * Edits the hostname, port and message of a send-UDP task through a view model. onCreate binds the
 * three fields to the view model's LiveData inputs, hands it the intent's "itemHash" extra through
 * setText, and observes its navigation and error events. Button clicks only call the view model
 * (save, cancel, open a variable picker), and the activity reacts to the events it emits by
 * launching ChooseVarsActivity, closing with a result code or flagging a field. A chosen variable
 * comes back through varsLauncher and is spliced into the hostname or message field. Back press,
 * toolbar home and the cancel button all end in viewModel.cancel().
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSendUdpViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;

/**
 * Activity for UDP packet configuration.
 */
public class TaskSendUdpActivity extends PermissionCheckActivity {

    public TaskSendUdpViewModel viewModel;
    /**
     * Passed to checkPermissions on every onResume.
     */
    public final static int taskType = TaskType.TASK_NETWORK_SEND_UDP.value;
    public EditText hostnameEdit;
    public EditText portEdit;
    public EditText messageEdit;
    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which AndroidX requires for result launchers.
     */
    public final ActivityResultLauncher varsLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleActivityResult((ActivityResult) result)
    );

    private void handleActivityResult(ActivityResult result) {
        // An empty Intent replaces missing result data so applyVarResult can call hasExtra without
        // a null check; the empty intent fails that check and nothing is inserted.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        // 42 is the only request code applyVarResult accepts, so this value and the check there
        // must stay equal.
        applyVarResult(42, result.getResultCode(), data);
    }

    /**
     * Created enabled and added in onCreate, so the system back action calls onBackRequested
     * instead of finishing; the activity then closes only through handleNavigation.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override public void execute() {
                    TaskSendUdpActivity.this.onBackRequested();
                }
            };

    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * Runs only for RESULT_OK, request code 42, both kTargetField and kResultValue present, and a
     * non-empty value and target. "field1" targets the hostname and "field3" the message; any
     * other target, including the port, is ignored. With kSelectionField 4 and value "abc" the
     * text goes in at index 4; without the extra it defaults to -1 and the value is appended.
     */
    public void applyVarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 42) {
            if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                String varValue = data.getStringExtra("kResultValue");
                String targetField = data.getStringExtra("kTargetField");
                // -1 matches what EditText.getSelectionStart returns when there is no cursor, so
                // that case also falls back to appending.
                int selectionStart = data.getIntExtra("kSelectionField", -1);
                if (varValue != null && !varValue.isEmpty()) {
                    if (targetField != null && !targetField.isEmpty()) {
                        if ("field1".equals(targetField)) {
                            if (selectionStart != -1) {
                                TextViewUtils.insertText(hostnameEdit, varValue, selectionStart);
                            } else {
                                TextViewUtils.appendText(hostnameEdit, varValue);
                            }
                        }

                        if ("field3".equals(targetField)) {
                            if (selectionStart != -1) {
                                TextViewUtils.insertText(messageEdit, varValue, selectionStart);
                            } else {
                                TextViewUtils.appendText(messageEdit, varValue);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * LiveData observer that writes each new hostname value into the field.
     */
    private void setHostnameText(String hostname){
        TextViewUtils.setEditTextValue(hostnameEdit, hostname);
    }

    private void setPortText(String port){
        TextViewUtils.setEditTextValue(portEdit, port);
    }

    private void setMessageText(String message){
        TextViewUtils.setEditTextValue(messageEdit, message);
    }

    /**
     * Each picker case tags the intent with the target field name and the field's current cursor,
     * the same keys applyVarResult reads from the result. The close cases set the result code
     * before finishing so the caller can tell a save from a cancel.
     */
    public final void handleNavigation(TaskSendUdpViewModel.UdpAction action) {

        switch (action) {
            case OPEN_VAR_PICKER_FOR_HOSTNAME: {
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                intent.putExtra("kSelectionField", hostnameEdit.getSelectionStart());
                varsLauncher.launch(intent);
                // The transition override follows the launch so it applies to the chooser opening.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            }

            case OPEN_VAR_PICKER_FOR_MESSAGE: {
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field3");
                intent.putExtra("kSelectionField", messageEdit.getSelectionStart());
                varsLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            }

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
     * Each error maps to one field; both port errors land on portEdit but with different messages,
     * empty versus incorrect.
     */
    public final void showValidationError(TaskSendUdpViewModel.UdpValidationError error) {

        switch (error) {

            case HOSTNAME_IS_EMPTY:
                hostnameEdit.setError(getString(StringRes.error_field_empty));
                break;

            case PORT_IS_EMPTY:
                portEdit.setError(getString(StringRes.error_field_empty));
                break;

            case PORT_IS_INCORRECT:
                portEdit.setError(getString(StringRes.error_field_incorrect));
                break;

            case MESSAGE_IS_EMPTY:
                messageEdit.setError(getString(StringRes.error_field_empty));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_send_udp);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_back);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        hostnameEdit = findViewById(IdRes.send_udp_hostname);
        portEdit = findViewById(IdRes.send_udp_port);
        messageEdit = findViewById(IdRes.send_udp_message);
        Button validateButton = findViewById(IdRes.validate_button);
        Button cancelButton = findViewById(IdRes.cancel_button);
        Button selectVarsButton1 = findViewById(IdRes.select_vars_button_1);
        Button selectVarsButton2 = findViewById(IdRes.select_vars_button_2);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton1.setOnClickListener(this::onSelectVarsButtonClick1);
        selectVarsButton2.setOnClickListener(this::onSelectVarsButtonClick2);
        // The factory supplies the shared repository; ViewModelProvider returns the same instance
        // across configuration changes, so field values survive rotation.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskSendUdpViewModel.class);
        viewModel.getHostnameInput().observe(this, this::setHostnameText);
        viewModel.getPortInput().observe(this, this::setPortText);
        viewModel.getMessageInput().observe(this, this::setMessageText);
        viewModel.getNavigation().observe(this, ObserverFactory.create(this::handleNavigation));
        viewModel.getErrors().observe(this, ObserverFactory.create(this::showValidationError));

        Intent intent = getIntent();
        // The extra may be absent, in which case null is passed to setText unchanged.
        String taskValue = intent.getStringExtra("itemHash");

        viewModel.setText(taskValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from the variable chooser, not only on first start.
        checkPermissions(taskType);
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openHostnameVarPicker();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openMessageVarPicker();
    }

    /**
     * The fields have no text watcher, so their text is copied into the view model only here, just
     * before save validates it. Each setValue also notifies the observers, which write the same
     * text back into the fields.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getHostnameInput().setValue(hostnameEdit.getText().toString());
        viewModel.getPortInput().setValue(portEdit.getText().toString());
        viewModel.getMessageInput().setValue(messageEdit.getText().toString());
        viewModel.save();
    }
}
