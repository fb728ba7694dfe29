/*
 * Android screen for editing a name and an ordered list of text commands, each command in its own
 * inflated row inside a vertical layout. commandRows keeps the rows in the same order as the
 * children of commandsLayout, so every insert and remove updates both and then renumbers the rows.
 * A RecordEditViewModel supplies the name and command list through observers. The validate button
 * pushes the edited name and the collected commands back to it before calling save. The view
 * model's close events set the activity result and finish, its validation errors appear as a field
 * error or a toast, and typing a comma in a row spreads the text over new rows.
 */
package com.zendeno.nfctools.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ObserverFactory;
import unnamed.RecordEditViewModel;
import unnamed.StringIds;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class SaveAdvancedCommandActivity extends BaseActivity {

    public LinearLayout commandsLayout;
    public EditText nameEditText;
    /**
     * Row layouts in display order; an index here is also the child index in commandsLayout, which
     * insert positions and row labels depend on.
     */
    public ArrayList commandRows;
    public RecordEditViewModel viewModel;
    /**
     * Registered with the back-pressed dispatcher in onCreate, so a back press asks the view model
     * to cancel instead of finishing the activity directly.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    /**
     * Static bridge that each row's TextWatcher calls to reach splitCommandText for that row.
     */
    public static void forwardRowText(SaveAdvancedCommandActivity activity, LinearLayout linearLayout, EditText editText, String text) {
        activity.splitCommandText(linearLayout, editText, text);
    }

    private void setNameText(String string) {
        TextViewUtils.setEditTextValue(nameEditText, string);
    }

    /**
     * Appends at the end, because the current size is the position just past the last row.
     */
    public void addCommand(String text) {
        insertCommandRow(text, commandRows.size());
    }

    /**
     * position must lie between 0 and commandRows.size(), since it indexes both the list and the
     * layout.
     */
    public void insertCommandRow(String text, int position) {
        LinearLayout row = (LinearLayout) View.inflate(this, LayoutIds.commandRowLayout, null);
        EditText editText = (EditText) row.findViewById(ViewIds.commandText);
        Button removeButton = (Button) row.findViewById(ViewIds.removeButton);
        // The row is stored on its remove button so onRemoveButtonClick can find which row to
        // drop.
        removeButton.setTag(row);
        removeButton.setOnClickListener(this::onRemoveButtonClick);
        // The preset text is set before the watcher is attached, so restored text containing
        // commas is not split again.
        if (text != null) {
            editText.setText(text);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                forwardRowText(SaveAdvancedCommandActivity.this, row, editText, editable.toString());
            }
        });
        commandRows.add(position, row);
        commandsLayout.addView(row, position);
        // Inserting in the middle shifts later rows, so every label is renumbered.
        refreshRowLabels();
    }

    public void handleBackPressed() {
        viewModel.cancel();
    }

    /**
     * Reads each row's text in row order into a new list; blank rows give empty strings rather
     * than being skipped.
     */
    public ArrayList collectCommands() {
        ArrayList result = new ArrayList();
        if (!commandRows.isEmpty()) {
            Iterator iterator = commandRows.iterator();
            while (iterator.hasNext()) {
                EditText editText = (EditText) ((LinearLayout) iterator.next()).findViewById(ViewIds.commandText);
                if (editText != null) {
                    result.add(editText.getText().toString());
                }
            }
        }
        return result;
    }

    /**
     * Both close actions finish with the same animation and differ only in the result code; other
     * actions are ignored.
     */
    public final void handleCloseEvent(RecordEditViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
                break;
            default:
                break;
        }
    }

    public final void showError(RecordEditViewModel.ValidationError error) {
        switch (error) {
            case NAME_IS_EMPTY:
                nameEditText.setError(getString(StringIds.nameEmptyError));
                break;
            case VALUE_IS_EMPTY:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.valueEmptyError));
                break;
            case VALUE_IS_INCORRECT:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.valueIncorrectError));
                break;
            default:
                break;
        }
    }

    /**
     * Labels are 1-based, so three rows read 1, 2 and 3. The remove buttons are hidden when only
     * one row is left, which keeps at least one row on screen.
     */
    public final void refreshRowLabels() {
        for (int i = 0; i < commandRows.size(); i++) {
            LinearLayout row = (LinearLayout) commandRows.get(i);
            TextView label = (TextView) row.findViewById(ViewIds.rowLabel);
            Button removeButton = (Button) row.findViewById(ViewIds.removeButton);
            if (label != null) {
                label.setText(getString(StringIds.rowLabelFormat, i + 1));
            }
            if (removeButton != null) {
                removeButton.setVisibility(commandRows.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A null list leaves the current rows untouched, and an empty list ends with a single blank
     * row rather than none.
     */
    public final void setCommands(ArrayList commands) {
        if (commands == null) {
            return;
        }
        commandRows.clear();
        commandsLayout.removeAllViews();
        Iterator iterator = commands.iterator();
        while (iterator.hasNext()) {
            addCommand((String) iterator.next());
        }
        if (commandRows.isEmpty()) {
            addCommand(null);
        }
    }

    // Spreads comma-separated input over the current row and new rows after it
    public final void splitCommandText(LinearLayout linearLayout, EditText editText, String text) {
        // Text without a comma leaves the row alone, so ordinary typing does nothing here.
        if (!text.contains(",")) {
            return;
        }
        ArrayList values = RecordEditViewModel.splitValues(text);
        editText.setText((CharSequence) values.get(0));
        editText.setSelection(editText.getText().length());
        // Looked up after the row's own text is trimmed; if the row is no longer tracked, no rows
        // are added.
        int index = commandRows.indexOf(linearLayout);
        if (index < 0) {
            return;
        }
        for (int i = 1; i < values.size(); i++) {
            insertCommandRow((String) values.get(i), index + i);
        }
        if (text.endsWith(",")) {
            insertCommandRow(null, index + values.size());
        }
        // With three values for a row at index 2, rows 3 and 4 are inserted and focus goes to 4;
        // with a trailing comma a blank row is also added at 5 and takes focus.
        int focusIndex = text.endsWith(",") ? index + values.size() : index + values.size() - 1;
        // When there is one value and no trailing comma, focusIndex equals index and focus stays
        // in the edited row.
        if (focusIndex != index && focusIndex < commandRows.size()) {
            EditText focusTarget = (EditText) ((LinearLayout) commandRows.get(focusIndex)).findViewById(ViewIds.commandText);
            if (focusTarget != null) {
                focusTarget.requestFocus();
                focusTarget.setSelection(focusTarget.getText().length());
            }
        }
    }

    public void onAddCommandButtonClick(View view) {
        addCommand(null);
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLayout);
        // Passing this activity ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        nameEditText = (EditText) findViewById(ViewIds.nameEditText);
        commandsLayout = (LinearLayout) findViewById(ViewIds.commandsLayout);
        Button validateButton = (Button) findViewById(ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);
        Button addCommandButton = (Button) findViewById(ViewIds.addCommandButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        addCommandButton.setOnClickListener(this::onAddCommandButtonClick);
        // The list must exist before the observers are attached, because setCommands and
        // addCommand both use it.
        commandRows = new ArrayList();
        addCommand(null);
        viewModel = (RecordEditViewModel) new ViewModelProvider(this, new RecordEditViewModel.ViewModelFactory(AppServices.getInstance().recordRepository)).get(RecordEditViewModel.class);
        if (savedInstanceState != null) {
            ArrayList restored = savedInstanceState.getStringArrayList("stateCommands");
            // Saved commands are applied only when the view model holds no value, so a view model
            // that survived recreation keeps its own list.
            if (restored != null && viewModel.getValueObserver().getValue() == null) {
                viewModel.getValueObserver().setValue(restored);
            }
        }
        viewModel.getNameObserver().observe(this, this::setNameText);
        viewModel.getValueObserver().observe(this, this::setCommands);
        viewModel.getCloseEvents().observe(this, ObserverFactory.create(this::handleCloseEvent));
        viewModel.getErrors().observe(this, ObserverFactory.create(this::showError));
        // The record name comes from the "itemHash" intent extra.
        viewModel.setName(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button cancels the same way a back press does.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRemoveButtonClick(View view) {
        LinearLayout row = (LinearLayout) view.getTag();
        ViewGroup parent = (ViewGroup) row.getParent();
        // Removed from the list first, then from the layout, so the two stay in the same order.
        commandRows.remove(row);
        parent.removeView(row);
        refreshRowLabels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written to the bundle and also to the view model with setValueQuietly, so current edits
        // survive both process recreation and a retained view model.
        outState.putStringArrayList("stateCommands", collectCommands());
        viewModel.getValueObserver().setValueQuietly(collectCommands());
        super.onSaveInstanceState(outState);
    }

    /**
     * The name and values are pushed before save so that save sees the edits on screen.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getNameObserver().setValue(nameEditText.getText().toString());
        viewModel.setValues(collectCommands());
        viewModel.save();
    }
}
