/*
 * Edits an SMS record made of a phone number and a message body. onCreate binds both fields to the
 * view model, routes its action and error events, and loads the record named by "itemHash". The
 * contact button asks the view model for the picker; handleNavigation launches the system contact
 * picker for phone entries, and handleContactResult reads the chosen number into the number field.
 * Both fields reach the view model only when validate copies them before send.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordSmsViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Editor of an SMS record (sms: URI with an optional body). The number can be taken from a
 * contact.
 */
public class RecordSmsActivity extends BaseActivity {

    public EditText numberField;
    public EditText bodyField;
    public RecordSmsViewModel viewModel;

    /**
     * Registered at construction so the launcher exists before the activity starts, as result
     * launchers require.
     */
    public final ActivityResultLauncher contactPickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handleContactResult((ActivityResult) result));

    /**
     * Back goes to the view model's cancel, the same path as the cancel button and the home icon.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    viewModel.cancel();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordSmsLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        numberField = findViewById(ViewIds.phoneInput);
        bodyField = findViewById(ViewIds.bodyInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button pickContactButton = findViewById(ViewIds.pickContactButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());
        pickContactButton.setOnClickListener(v -> viewModel.openContactPicker());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordSmsViewModel.class);

        viewModel.getNumberField().observe(this, v -> TextViewUtils.setEditTextValue(numberField, (String) v));
        viewModel.getBodyField().observe(this, v -> TextViewUtils.setEditTextValue(bodyField, (String) v));
        viewModel.getActions().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordSmsViewModel.Action) a)));
        viewModel.getErrors().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordSmsViewModel.Error) e)));

        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View ignoredView) {
        // The fields are copied first so that send works on the text on screen.
        viewModel.getNumberField().setValue(numberField.getText().toString());
        viewModel.getBodyField().setValue(bodyField.getText().toString());
        viewModel.send();
    }

    /**
     * The picked contact's first phone number replaces the number text.
     */
    public void handleContactResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        // The picker returns the chosen entry as the result intent's data URI; without one there
        // is nothing to read.
        Uri contactUri = result.getData().getData();
        if (contactUri == null) return;
        // Projecting only Phone.NUMBER makes it column 0 of the cursor, and try-with-resources
        // closes the cursor on every path.
        try (Cursor cursor = getContentResolver().query(contactUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // The query may return null or an empty cursor; either way the field stays unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                TextViewUtils.setEditTextValue(numberField, cursor.getString(0));
            }
        } catch (Exception e) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.contactReadError));
        }
    }

    public final void handleNavigation(RecordSmsViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_CONTACT_PICKER:
                try {
                    // Picking with the phone content type lists individual phone numbers, so the
                    // returned URI points at a row that carries the NUMBER column read in
                    // handleContactResult.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    contactPickerLauncher.launch(intent);
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(StringRes.contactPickerError));
                }
                break;
        }
    }

    public final void showError(RecordSmsViewModel.Error error) {
        // Only an empty value is reported, on the number field; other errors show nothing.
        if (error == RecordSmsViewModel.Error.FIELD_IS_EMPTY) {
            numberField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
