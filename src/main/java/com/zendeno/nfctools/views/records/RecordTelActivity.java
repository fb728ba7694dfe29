/*
 * Edits a phone-number record. The view model loads the record named by the "itemHash" extra and
 * pushes its number into the text field. Validate, cancel, the toolbar home button, back and the
 * contact button all only call the view model. It answers with close events, which
 * handleNavigation turns into a result code and finish, or into a contact-picker launch. A picked
 * contact's number is read through the content resolver and written into the field. The view model
 * only sees it when the user validates. Error events mark the field.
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

import com.zendeno.nfctools.views.models.records.RecordTelViewModel;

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
 * Editor of a phone-number record (tel: URI). The number can be typed or taken from a contact.
 */
public class RecordTelActivity extends BaseActivity {

    public EditText telField;
    public RecordTelViewModel viewModel;

    /**
     * Registered as a field initializer because the Activity Result API only accepts registration
     * before the activity is started. Calling registerForActivityResult inside a later callback
     * would throw.
     */
    public final ActivityResultLauncher contactPickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handleContactResult((ActivityResult) result));

    /**
     * Back presses ask the view model to cancel instead of finishing here. Closing therefore
     * always arrives as CANCEL_AND_CLOSE and sets RESULT_CANCELED in handleNavigation.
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

        setContentView(LayoutRes.recordTelLayout);
        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        telField = findViewById(ViewIds.phoneInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button pickContactButton = findViewById(ViewIds.pickContactButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());
        pickContactButton.setOnClickListener(v -> viewModel.pickContact());

        // Created after the click listeners are set. That works because those lambdas read the
        // viewModel field only when clicked, which cannot happen before onCreate returns.
        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordTelViewModel.class);

        viewModel.getTelField().observe(this, v -> TextViewUtils.setEditTextValue(telField, (String) v));
        viewModel.getCloseEvents().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordTelViewModel.TelAction) a)));
        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordTelViewModel.TelError) e)));

        // Runs last, after every observer is attached. A missing extra passes null on to setQuery.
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
        // The field is not mirrored while typing, so its text is copied in here for save() to
        // check.
        viewModel.getTelField().setValue(telField.getText().toString());
        viewModel.save();
    }

    /**
     * The picked contact's first phone number replaces the field text.
     */
    public void handleContactResult(ActivityResult result) {
        // A cancelled pick or an empty reply leaves the field as it was.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        Uri contactUri = result.getData().getData();
        if (contactUri == null) return;
        // Only the NUMBER column is requested. The picker was launched with the phone content
        // type, so the returned URI points at a phone row that has that column. Try-with-resources
        // closes the cursor even when reading fails.
        try (Cursor cursor = getContentResolver().query(contactUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // query may return null, and a cursor with no rows leaves the field unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                TextViewUtils.setEditTextValue(telField, cursor.getString(0));
            }
        } catch (Exception e) {
            // Any failure to read the contact, for example a refused permission, ends in a toast
            // rather than a crash.
            ToastUtils.showToastOnUiThread(this, getString(StringRes.contactReadError));
        }
    }

    /**
     * Each close case sets its result before finish(), so the caller receives RESULT_OK or
     * RESULT_CANCELED. The transition is applied after finish() to animate this screen away.
     */
    public final void handleNavigation(RecordTelViewModel.TelAction action) {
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
                    // ACTION_PICK with the phone content type makes the picker list phone numbers
                    // rather than whole contacts.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    contactPickerLauncher.launch(intent);
                } catch (Exception e) {
                    // launch throws when no app can handle the pick intent, so this shows a toast
                    // instead.
                    ToastUtils.showToastOnUiThread(this, getString(StringRes.contactPickerError));
                }
                break;
        }
    }

    public final void showError(RecordTelViewModel.TelError error) {
        // Only TEL_IS_EMPTY is shown; any other error value is ignored.
        if (error == RecordTelViewModel.TelError.TEL_IS_EMPTY) {
            telField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
