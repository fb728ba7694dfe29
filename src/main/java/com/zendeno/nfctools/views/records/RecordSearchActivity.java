/*
 * Edits a search record made of a provider and the text to search. onCreate fills the provider
 * spinner from a string-array resource, mirrors the view model's type and value into the spinner
 * and text field, routes close and error events, and loads the record named by "itemHash".
 * Validate copies the spinner and the text into the view model and calls search, which answers
 * through the same events.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordSearchViewModel;

import unnamed.AppServices;
import unnamed.ArrayIds;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Editor of a search record: a search provider picked in the spinner and the text to search for.
 */
public class RecordSearchActivity extends BaseActivity {

    public Spinner providerSpinner;
    public EditText valueField;
    public RecordSearchViewModel viewModel;

    /**
     * Back goes to the view model's cancel, like the cancel button and the toolbar home icon.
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

        setContentView(LayoutRes.recordSearchLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        providerSpinner = findViewById(ViewIds.optionSpinner);
        // Spinner positions follow the order of the searchProviders array, and that position is
        // what gets stored as the type.
        providerSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(ArrayIds.searchProviders)));
        valueField = findViewById(ViewIds.keywordInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordSearchViewModel.class);

        // The type value observed here is the same position string that validate writes, such as
        // "2" for the third provider.
        viewModel.getTypeField().observe(this, v -> TextViewUtils.setSpinnerValue(providerSpinner, (String) v));
        viewModel.getValueField().observe(this, v -> TextViewUtils.setEditTextValue(valueField, (String) v));
        viewModel.getActions().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordSearchViewModel.Action) a)));
        viewModel.getErrors().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordSearchViewModel.Error) e)));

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

    /**
     * The provider goes in as its spinner position and its label, the text as typed.
     */
    public void onValidateButtonClick(View ignoredView) {
        // Example: choosing the third provider stores "2" as the type and that provider's label as
        // the search keyword.
        viewModel.getTypeField().setValue(String.valueOf(providerSpinner.getSelectedItemPosition()));
        viewModel.setSearchKeyword(String.valueOf(providerSpinner.getSelectedItem()));
        viewModel.getValueField().setValue(valueField.getText().toString());
        // search takes the place of save on this screen; its outcome arrives through the action
        // and error observers.
        viewModel.search();
    }

    public final void handleNavigation(RecordSearchViewModel.Action action) {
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
        }
    }

    /**
     * An empty text marks the text field. UNKNOWN has no field and is shown as a toast.
     */
    public final void showError(RecordSearchViewModel.Error error) {
        switch (error) {
            case FIELD_IS_EMPTY:
                valueField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
                break;
        }
    }
}
