/*
 * Edits a video record for the site given by the "VIDEO_ID" extra. The view model is told the site
 * first, which lets it supply the header's title, icon and help text. After that the stored code
 * is loaded from "itemHash". Each edit of the code field goes to updateUrl, and the view model
 * publishes the resulting URL to the info text. Validate copies the field into the view model and
 * saves. Cancel, toolbar home and back only ask the view model to cancel. Both then return through
 * close events that set the result and finish.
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

import com.zendeno.nfctools.views.models.records.RecordVideoViewModel;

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
 * Editor of a video record. The video site comes in the "VIDEO_ID" extra (a RecordType id); the
 * video code is typed and the video URL is shown as it will be written.
 */
public class RecordVideoActivity extends BaseActivity {

    public EditText codeField;
    public TextView urlOutput;
    public RecordVideoViewModel viewModel;

    /**
     * Back presses go through the view model's cancel, so closing is always handled by
     * handleNavigation.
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

        setContentView(LayoutRes.recordVideoLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        codeField = findViewById(ViewIds.inputField);
        urlOutput = findViewById(ViewIds.infoText);
        ImageView iconView = findViewById(ViewIds.icon_image);
        TextView titleView = findViewById(ViewIds.labelText);
        TextView helpView = findViewById(ViewIds.summaryText);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordVideoViewModel.class);

        // The site must be known before the record loads, so the URL uses its template.
        viewModel.setRecordType(getIntent().getIntExtra("VIDEO_ID", -1));
        // The header texts and icon are set only when the view model reports a usable site.
        // Otherwise the layout's own texts stay.
        if (viewModel.isConfigured()) {
            titleView.setText(viewModel.getTitle());
            iconView.setImageDrawable(viewModel.getIcon());
            helpView.setText(viewModel.getHelpText());
        }

        viewModel.getFieldInput().observe(this, v -> TextViewUtils.setEditTextValue(codeField, v));
        // The URL shown is whatever the view model last built from the code.
        viewModel.getUrlOutput().observe(this, v -> urlOutput.setText(v));
        viewModel.getCloseEvent().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordVideoViewModel.VideoAction) a)));
        viewModel.getErrorEvent().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordVideoViewModel.VideoError) e)));

        // Only afterTextChanged does work. It sends the whole current text, so the preview URL
        // follows every keystroke.
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.updateUrl(s.toString());
            }
        });

        // The record named by "itemHash" is loaded last, after the site is set and every observer
        // is attached.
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
        // The field text is copied into the view model right before save(), so save() checks what
        // is on screen.
        viewModel.getFieldInput().setValue(codeField.getText().toString());
        viewModel.save();
    }

    public final void handleNavigation(RecordVideoViewModel.VideoAction action) {
        // This screen has no picker, so only the two close actions are handled.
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

    public final void showError(RecordVideoViewModel.VideoError error) {
        // Only FIELD_IS_EMPTY is shown; other error values are ignored.
        if (error == RecordVideoViewModel.VideoError.FIELD_IS_EMPTY) {
            codeField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
