/*
 * Edits the package name of an application record. onCreate wires the buttons and builds the view
 * model with the shared record manager. It mirrors the view model's package input into the text
 * field, reacts to its close and error events, then loads the record named by "itemHash" and
 * applies any shared text. Buttons and Back only call the view model, which answers through those
 * events; handleNavigation then finishes the screen or opens the package picker. Text typed by the
 * user reaches the view model only on validate.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.ChoosePackageActivity;
import com.zendeno.nfctools.views.models.records.RecordApplicationViewModel;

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
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

/**
 * Editor of an application record (Android application record with a package name). The package
 * can be typed, picked from the installed apps, or taken from a shared store link.
 */
public class RecordApplicationActivity extends BaseActivity {

    public EditText packageField;
    public RecordApplicationViewModel viewModel;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; each result goes to handlePackageResult.
     */
    public final ActivityResultLauncher packagePickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handlePackageResult((ActivityResult) result));

    /**
     * Created enabled, so Back never closes the screen by itself: it calls the view model's
     * cancel, like the cancel button and the toolbar home icon.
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

        setContentView(LayoutRes.recordApplicationLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        packageField = findViewById(ViewIds.package_input);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectAppButton = findViewById(ViewIds.selectAppButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        // These listeners read viewModel only when clicked, after onCreate has assigned it below.
        cancelButton.setOnClickListener(v -> viewModel.cancel());
        selectAppButton.setOnClickListener(v -> viewModel.openAppPicker());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordApplicationViewModel.class);

        viewModel.getPackageNameInput().observe(this, v -> TextViewUtils.setEditTextValue(packageField, (String) v));
        viewModel.getCloseEvent().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordApplicationViewModel.ActionType) a)));
        viewModel.getErrorEvent().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordApplicationViewModel.ErrorType) e)));

        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
        // A store link shared to this screen fills the package name.
        viewModel.setPackageFromUrl(getIntent().getStringExtra(Intent.EXTRA_TEXT));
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
        // The text field is not bound back to the view model, so its current text is pushed into
        // the package input right before save.
        viewModel.getPackageNameInput().setValue(packageField.getText().toString());
        viewModel.save();
    }

    public void handlePackageResult(ActivityResult result) {
        // A cancelled picker, or one that returns no data, leaves the field as it is.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        String packageName = result.getData().getStringExtra("packageName");
        if (packageName != null) {
            // Only the visible field changes here; the view model sees the picked package when
            // validate copies the field.
            TextViewUtils.setEditTextValue(packageField, packageName);
        }
    }

    public final void handleNavigation(RecordApplicationViewModel.ActionType action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                // The transition is overridden after finish so the closing animation uses the
                // theme's close pair.
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_APP_PICKER:
                // The picker's answer returns through packagePickerLauncher to
                // handlePackageResult.
                packagePickerLauncher.launch(new Intent(this, ChoosePackageActivity.class));
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
        }
    }

    public final void showError(RecordApplicationViewModel.ErrorType error) {
        // Other error values show nothing.
        if (error == RecordApplicationViewModel.ErrorType.FIELD_IS_EMPTY) {
            packageField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
