/*
 * Edits a social-profile record for the network given by "SOCIAL_ID". onCreate first applies that
 * network to the view model and, when it is ready, shows the network's label, icon and hint. It
 * then binds the user-name field and the URL preview, routes close and error events, and only then
 * loads the record named by "itemHash". Every edit of the user name goes to the view model for the
 * preview, while the stored value changes only on validate.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordSocialViewModel;

import unnamed.AppServices;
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
import unnamed.ViewIds;

/**
 * Editor of a social-profile record. The network comes in the "SOCIAL_ID" extra (a RecordType
 * id); the user name is typed and the profile URL is shown as it will be written.
 */
public class RecordSocialActivity extends BaseActivity {

    public EditText usernameField;
    public TextView urlPreview;
    public RecordSocialViewModel viewModel;

    /**
     * Back goes to the view model's cancel, as do the cancel button and the home icon.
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

        setContentView(LayoutRes.recordSocialLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        usernameField = findViewById(ViewIds.inputField);
        urlPreview = findViewById(ViewIds.infoText);
        ImageView iconView = findViewById(ViewIds.icon_image);
        TextView labelView = findViewById(ViewIds.labelText);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordSocialViewModel.class);

        // The network must be known before the record loads, so the preview uses its template.
        viewModel.applyRecordType(getIntent().getIntExtra("SOCIAL_ID", -1));
        // -1 stands for a missing extra. When the view model is not ready, the label, icon and
        // hint keep their layout values.
        if (viewModel.isReady()) {
            labelView.setText(viewModel.getLabel());
            iconView.setImageDrawable(viewModel.getIcon());
            usernameField.setHint(viewModel.getFieldHint());
        }

        // The user-name field follows the view model's input, and the preview text follows its
        // URL.
        viewModel.getFieldInput().observe(this, v -> TextViewUtils.setEditTextValue(usernameField, (String) v));
        viewModel.getUrl().observe(this, v -> urlPreview.setText((String) v));
        viewModel.getCloseEvents().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordSocialViewModel.SocialCloseAction) a)));
        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordSocialViewModel.SocialFieldError) e)));

        // Each change to the text, even a single character, calls updatePreview with the whole
        // current text.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // updatePreview receives the full text, not the changed range, so the preview is
                // rebuilt from the whole name on each change.
                viewModel.updatePreview(s.toString());
            }
        });

        // Loading comes last, after the network is applied and all observers are attached.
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
        // The typed name is copied into the input before save, since the watcher only drives the
        // preview.
        viewModel.getFieldInput().setValue(usernameField.getText().toString());
        viewModel.save();
    }

    public final void handleNavigation(RecordSocialViewModel.SocialCloseAction action) {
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

    public final void showError(RecordSocialViewModel.SocialFieldError error) {
        // Only an empty user name is reported; other error values show nothing.
        if (error == RecordSocialViewModel.SocialFieldError.FIELD_IS_EMPTY) {
            usernameField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
