/*
 * Drives a form for creating or editing a 3D-printer filament tag record under one of three
 * protocols. The form is rebuilt from PrintTagSpecs.ALL_SPECS, filtered by the current protocol,
 * and text values are written back to RecordPrinter3dViewModel through collectFormValues. That
 * write-back happens before anything that could rebuild or leave the form: a protocol switch, a
 * selector, the color picker, saving, and instance-state saving. The view model drives the screen
 * through four streams: the loaded record, actions (close, open a picker, rebuild), names of
 * invalid fields, and toast errors. The record to load is named by the "itemHash" intent extra.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordPrinter3dViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.ColorPickerDialog;
import unnamed.DialogHelper;
import unnamed.FieldValues;
import unnamed.FilamentDatabase;
import unnamed.IntentPassthroughContract;
import unnamed.ItemRecord;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PrintTagSpecs;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Implements the color picker listener so the dialog's chosen hex value comes back through
 * onColorSelected.
 */
public class RecordPrinter3dActivity extends BaseActivity
    implements ColorPickerDialog.OnColorSelectedListener {

  /**
   * Order matters: spinner positions index this array directly, and rebuildForm maps a protocol
   * back to its position by searching it.
   */
  public static final String[] PRINTER_TYPES =
      new String[] {"OpenPrintTag", "OpenTag3D", "OpenSpool"};

  public Spinner typeSpinner;
  public LinearLayout mainFieldsLayout;
  public LinearLayout advancedFieldsLayout;
  public TextView advancedToggleLabel;

  public RecordPrinter3dViewModel viewModel;
  /**
   * Holds only text and color fields, keyed by spec.name. Spinner and selector values go to the
   * view model by other calls. The map is cleared on every rebuild, so collectFormValues never
   * reads editors from a discarded form.
   */
  public final HashMap<String, EditText> fieldEditors = new HashMap<>();
  /**
   * Summary views of the selector fields, keyed by spec.name and refilled on every rebuild.
   */
  public final HashMap<String, TextView> selectorViews = new HashMap<>();

  /**
   * While false, the next protocol-spinner selection event is dropped and the flag flips to true.
   * rebuildForm clears it before a programmatic selection so that change is not read back as a
   * user choice.
   */
  public boolean ignoreSpinnerEvents = false;

  /**
   * Launchers are registered as field initializers because the Activity Result API requires
   * registration before the activity is started.
   */
  public final ActivityResultLauncher tagsPickerLauncher =
      registerForActivityResult(
          new IntentPassthroughContract(),
          (result) -> onTagsPicked(result));

  public final ActivityResultLauncher certificationsPickerLauncher =
      registerForActivityResult(
          new IntentPassthroughContract(),
          (result) -> onCertificationsPicked(result));

  /**
   * Enabled from the start, so back presses go to the view model instead of finishing directly.
   * The activity only finishes in handleViewEvent.
   */
  public final CancellableComponent backPressCallback =
      new CancellableComponent(true) {
        @Override
        public void execute() {
          viewModel.cancel();
        }
      };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.activity_record_printer_3d);
    getOnBackPressedDispatcher().addCallback(this, backPressCallback);

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setNavigationIcon(ResourceIds9.navigation_back);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener((view) -> onNavigationClicked(view));
    DialogHelper.applyWindowInsetsToActivity(this);

    typeSpinner = findViewById(ViewIds.printer_type_spinner);
    mainFieldsLayout = findViewById(ViewIds.main_fields_layout);
    advancedFieldsLayout = findViewById(ViewIds.advanced_fields_layout);
    advancedToggleLabel = findViewById(ViewIds.advanced_toggle);

    findViewById(ViewIds.validate_button).setOnClickListener(this::onValidateButtonClick);
    findViewById(ViewIds.cancel_button).setOnClickListener((view) -> onCancelClicked(view));

    ArrayAdapter<String> typeAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PRINTER_TYPES);
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner.setAdapter(typeAdapter);
    typeSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!ignoreSpinnerEvents) {
              // Ignore the initial spinner event
              ignoreSpinnerEvents = true;
              return;
            }
            // The adapter was built from PRINTER_TYPES, so the position maps straight to a
            // protocol name.
            String selectedProtocol = PRINTER_TYPES[position];
            if (!selectedProtocol.equals(viewModel.getProtocol())) {
              // Typed text is stored before the protocol changes, so values shared by both
              // protocols survive the new form.
              collectFormValues();
              viewModel.setProtocol(selectedProtocol);
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });

    advancedToggleLabel.setOnClickListener((view) -> onAdvancedToggleClicked(view));

    // ViewModelProvider keeps the same instance across configuration changes, so form state
    // outlives a recreated activity.
    viewModel =
        ((RecordPrinter3dViewModel) new ViewModelProvider(this, new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordPrinter3dViewModel.class));

    observeEvents();
    observeDataAndErrors();

    viewModel.getRecord().observe(this, (given0) -> onStateUpdated((ItemRecord)given0));

    // Builds the form immediately from whatever state the view model already holds, for example
    // after a rotation, before the query resolves.
    rebuildForm();

    // A missing extra passes null to setQuery.
    viewModel.setQuery(getIntent().getStringExtra("itemHash"));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Pushes the current text into the retained view model before the views are destroyed, so the
    // next rebuildForm restores it.
    collectFormValues();
    super.onSaveInstanceState(outState);
  }

  private void observeEvents() {
    viewModel
        .getActions()
        .observe(this, ResultConsumerAdapter.create((event) -> handleViewEvent((RecordPrinter3dViewModel.Action)event)));
  }

  private void observeDataAndErrors() {
    viewModel
        .getMessages()
        .observe(this, ResultConsumerAdapter.create((messages) -> showFieldErrors((List<String>)messages)));
    viewModel
        .getErrors()
        .observe(this, ResultConsumerAdapter.create((error) -> showErrorEvent((RecordPrinter3dViewModel.Error)error)));
  }

  /** Rebuilds the form when the observed record changes the view model's state. */
  public final void onStateUpdated(ItemRecord item) {
    // load reports whether the record changed the form state, and only then is the form rebuilt.
    if (viewModel.load(item)) {
      rebuildForm();
    }
  }

  /** Rebuilds the dynamic form according to the current printer type. */
  public final void rebuildForm() {
    String protocol = viewModel.getProtocol();
    FieldValues newValues = viewModel.getFormData();

    // An unknown or null protocol leaves the index at 0, selecting the first type; "OpenSpool"
    // gives index 2.
    int index = 0;
    for (int i = 0; i < PRINTER_TYPES.length; i++) {
      if (PRINTER_TYPES[i].equals(protocol)) {
        index = i;
        break;
      }
    }
    if (typeSpinner.getSelectedItemPosition() != index) {
      ignoreSpinnerEvents = false;
      typeSpinner.setSelection(index, false);
    }

    fieldEditors.clear();
    selectorViews.clear();
    mainFieldsLayout.removeAllViews();
    advancedFieldsLayout.removeAllViews();

    // A header is added only when a non-primary spec's group differs from the previous header's
    // group. Groups A, A, B give headers A and B, but a group that reappears after another gets a
    // second header.
    String addedGroup = null;
    for (PrintTagSpecs.FieldSpec spec : PrintTagSpecs.ALL_SPECS) {
      if (!spec.appliesTo(protocol)) continue;

      LinearLayout container = spec.primary ? mainFieldsLayout : advancedFieldsLayout;
      if (!spec.primary && spec.group != null && !spec.group.equals(addedGroup)) {
        addedGroup = spec.group;
        View groupHeader =
            LayoutInflater.from(this).inflate(LayoutRes.printer_3d_group_header, container, false);
        ((TextView) groupHeader.findViewById(ViewIds.group_header_title)).setText(PrintTagSpecs.colorResFor(spec.group));
        container.addView(groupHeader);
      }

      // Any type other than SPINNER or SELECTOR, including COLOR_FIELD, becomes a text field.
      View field;
      if (spec.type == PrintTagSpecs.FieldType.SPINNER) {
        field = createSpinnerField(spec, protocol, newValues, container);
      } else if (spec.type == PrintTagSpecs.FieldType.SELECTOR) {
        field = createSelectorField(spec, protocol, newValues, container);
      } else {
        field = createTextField(spec, protocol, newValues, container);
      }
      container.addView(field);
    }

    updateAdvancedVisibility();
  }

  public final View createTextField(
      PrintTagSpecs.FieldSpec spec, String protocol, FieldValues newValues, ViewGroup container) {
    View field = LayoutInflater.from(this).inflate(LayoutRes.printer_3d_text_field, container, false);
    TextView label = field.findViewById(ViewIds.text_field_label);
    EditText editor = field.findViewById(ViewIds.text_field_editor);
    View colorPreview = field.findViewById(ViewIds.color_preview);

    // OpenTag3D uses its own label when the spec supplies one (nonzero).
    int labelRes = spec.resId;
    if (spec.openTag3dResId != 0 && "OpenTag3D".equals(protocol)) {
      labelRes = spec.openTag3dResId;
    }
    label.setText(labelRes);

    editor.setInputType(spec.inputType);
    editor.setHint(getFieldHint(spec, protocol));
    editor.setText(newValues.getText(spec.name));

    boolean isColorField = spec.type == PrintTagSpecs.FieldType.COLOR_FIELD;
    if (isColorField) {
      // A dedicated swatch opens the picker; the edit text stays fully editable.
      colorPreview.setVisibility(View.VISIBLE);
      applyColorPreview(colorPreview, editor.getText().toString());

      // The label text becomes the dialog's display name, while spec.name is the key that
      // onColorSelected later looks up in fieldEditors.
      String fieldName = getString(labelRes);
      colorPreview.setOnClickListener(
          (view) -> openColorPicker(editor, spec, fieldName, view));
      // Give the swatch a larger touch target.
      field.post(() -> expandTouchArea(colorPreview, field));
    }

    // Any edit clears a validation error shown by showFieldErrors and repaints the swatch from the
    // new text.
    editor.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void afterTextChanged(Editable editable) {
            editor.setError(null);
            if (isColorField) {
              applyColorPreview(colorPreview, editable.toString());
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

    fieldEditors.put(spec.name, editor);
    return field;
  }

  public final View createSpinnerField(
      PrintTagSpecs.FieldSpec spec, String protocol, FieldValues newValues, ViewGroup container) {
    View field = LayoutInflater.from(this).inflate(LayoutRes.printer_3d_spinner_field, container, false);
    ((TextView) field.findViewById(ViewIds.spinner_field_label)).setText(spec.resId);

    Spinner spinner = field.findViewById(ViewIds.spinner_field_spinner);
    spinner.setPrompt(getString(spec.resId));

    // OpenSpool offers the extended list. Position 0 is always the "none" entry, so material i of
    // the list sits at spinner position i + 1.
    List<FilamentDatabase.Material> materials =
        "OpenSpool".equals(protocol)
            ? FilamentDatabase.EXTENDED_MATERIALS
            : FilamentDatabase.MATERIALS;
    final List<String> values = new ArrayList<>();
    values.add(getString(ResourceIds8.none));
    for (FilamentDatabase.Material material : materials) {
      values.add(material.name);
    }

    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);

    // indexOf returns -1 for a null or unlisted material, and the max clamps that to 0, the "none"
    // entry.
    int initialIndex = Math.max(0, values.indexOf(newValues.getString("materialType")));
    // Set before the listener is attached, without animation.
    spinner.setSelection(initialIndex, false);

    spinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          // Starts at the initial position, so a callback that only reports the preselected item
          // does not write to the view model.
          private int selectedPosition = initialIndex;

          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == selectedPosition) return;
            selectedPosition = position;
            // "none" is stored as an empty string, and any other position as the material name.
            viewModel.setMaterialType(position == 0 ? "" : values.get(position));
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {}
        });

    return field;
  }

  public final View createSelectorField(
      PrintTagSpecs.FieldSpec spec, String protocol, FieldValues newValues, ViewGroup container) {
    View field = LayoutInflater.from(this).inflate(LayoutRes.printer_3d_selector_field, container, false);
    ((TextView) field.findViewById(ViewIds.selector_field_label)).setText(spec.resId);

    TextView summary = field.findViewById(ViewIds.selector_field_summary);
    // Summary comes from the stored lists, not from the view, so it matches the view model after
    // every rebuild.
    summary.setText(getSelectedSummary(spec.name, newValues));
    field.findViewById(ViewIds.selector_field_button)
        .setOnClickListener((view) -> onSelectorClicked(spec, view));

    selectorViews.put(spec.name, summary);
    return field;
  }

  /** Collects the current view values into the view model. */
  public final void collectFormValues() {
    // Keys are spec names, and only text editors are read, so spinner and selector values are left
    // as the view model already has them.
    HashMap<String, String> values = new HashMap<>();
    for (Map.Entry<String, EditText> entry : fieldEditors.entrySet()) {
      values.put(entry.getKey(), entry.getValue().getText().toString());
    }
    viewModel.loadFormData(values);
  }

  @Override
  public void onColorSelected(String hexColor, String fieldName) {
    TextView editor = fieldEditors.get(fieldName);
    // The field may be absent if the form was rebuilt for a protocol without it.
    if (editor != null) {
      editor.setText(hexColor);
    }
  }

  public final void onSelectorClicked(PrintTagSpecs.FieldSpec spec, View button) {
    collectFormValues();
    // Any selector not named "tags" opens certifications.
    if ("tags".equals(spec.name)) {
      viewModel.openTagsSelector();
    } else {
      viewModel.openCertificationsSelector();
    }
  }

  public final void openColorPicker(
      EditText boxHexadecimal, PrintTagSpecs.FieldSpec spec, String fieldName, View caller) {
    // Save the fields data
    collectFormValues();

    // Open the dialog
    ColorPickerDialog dialog =
        ColorPickerDialog.newInstance(
            boxHexadecimal.getText().toString(),
            spec.defaultValue,
            fieldName,
            spec.name);
    // Fixed tag for the dialog in the fragment manager.
    dialog.show(getSupportFragmentManager(), "colorPickerDialog");
  }

  public final void handleViewEvent(RecordPrinter3dViewModel.Action event) {
    // Cases follow the declaration order of Action's constants, so reordering that enum changes
    // which branch runs.
    switch (event.ordinal()) {
      case 0:
        // Saved
        setResult(RESULT_OK);
        finish();
        // Called after finish so this pair of animations governs the closing transition.
        overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        break;
      case 1:
        // Cancelled
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        break;
      case 2:
        // Open the tags selector
        Intent intentTags = new Intent(this, ChoosePrinter3dTagsActivity.class);
        // kMode 0 selects tags and 1 selects certifications in the same picker activity. The
        // current selection is copied into an ArrayList, as putStringArrayListExtra requires.
        intentTags.putExtra("kMode", 0);
        intentTags.putStringArrayListExtra(
            "kSelection",
            new ArrayList<>(viewModel.getFormData().getList("tags")));
        tagsPickerLauncher.launch(intentTags);
        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        break;
      case 3:
        // Open the certifications selector
        Intent intentCertifications = new Intent(this, ChoosePrinter3dTagsActivity.class);
        intentCertifications.putExtra("kMode", 1);
        intentCertifications.putStringArrayListExtra(
            "kSelection",
            new ArrayList<>(viewModel.getFormData().getList("certifications")));
        certificationsPickerLauncher.launch(intentCertifications);
        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        break;
      case 4:
        // Rebuild the form
        rebuildForm();
        break;
    }
  }

  public final void showFieldErrors(List<String> fields) {
    // Names without a text editor, such as selector fields or fields not shown for this protocol,
    // are skipped silently.
    for (String field : fields) {
      EditText editor = fieldEditors.get(field);
      if (editor != null) {
        editor.setError(getString(ResourceIds8.error_message));
      }
    }
  }

  public final void showErrorEvent(RecordPrinter3dViewModel.Error error) {
    // TAGS_LIMIT has its own message, and every other error gets the generic one.
    if (error == RecordPrinter3dViewModel.Error.TAGS_LIMIT) {
      ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.tags_limit_reached));
    } else {
      ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_message));
    }
  }

  private void onTagsPicked(ActivityResult result) {
    // A cancelled picker, missing data or missing list leaves the current selection unchanged.
    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
      ArrayList<String> selection =
          result.getData().getStringArrayListExtra("kResultSelection");
      if (selection != null) {
        viewModel.setTags(selection);
      }
    }
  }

  private void onCertificationsPicked(ActivityResult result) {
    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
      ArrayList<String> selection =
          result.getData().getStringArrayListExtra("kResultSelection");
      if (selection != null) {
        viewModel.setCertifications(selection);
      }
    }
  }

  // Called on "validate" button click
  public void onValidateButtonClick(View view) {
    // The latest text must reach the view model before save, which validates and reports problems
    // through the messages stream.
    collectFormValues();
    viewModel.save();
  }

  public final void onCancelClicked(View view) {
    viewModel.cancel();
  }

  public final void onNavigationClicked(View view) {
    viewModel.cancel();
  }

  public final void onAdvancedToggleClicked(View view) {
    // The isCompatible flag is what shows or hides the advanced section, so the toggle flips it
    // and refreshes at once.
    viewModel.setCompatible(!viewModel.isCompatible());
    updateAdvancedVisibility();
  }

  public final void updateAdvancedVisibility() {
    // OpenSpool hides both the toggle and the advanced fields whatever the flag says. Otherwise
    // the fields show only when isCompatible is true, and the label text follows.
    boolean isOpenSpool = "OpenSpool".equals(viewModel.getProtocol());
    advancedToggleLabel.setVisibility(isOpenSpool ? View.GONE : View.VISIBLE);

    boolean show = !isOpenSpool && viewModel.isCompatible();
    advancedFieldsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    advancedToggleLabel.setText(show ? ResourceIds8.hide_advanced : ResourceIds8.show_advanced);
  }

  public final String getFieldHint(PrintTagSpecs.FieldSpec spec, String protocol) {
    // A nonzero minValue is used as a string resource id for the hint, ahead of every other
    // source.
    if (spec.minValue != 0) {
      return getString(spec.minValue);
    }
    switch (spec.defaultSource) {
      // Locale.US keeps ASCII digits whatever the device locale. Dates use the device time zone,
      // as a four-digit year, two-digit month and two-digit day.
      case TODAY:
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(Calendar.getInstance().getTime());
      case TODAY_PLUS_2_YEARS:
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 2);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
      case NOW_UTC:
        // Unlike the date hints, the time hint is rendered in UTC as 24-hour hours and minutes.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(Calendar.getInstance().getTime());
      default:
        // OpenSpool prefers maxValue when present, and other protocols use defaultValue.
        if ("OpenSpool".equals(protocol) && spec.maxValue != null) {
          return spec.maxValue;
        }
        return spec.defaultValue;
    }
  }

  public final String getSelectedSummary(String fieldName, FieldValues newValues) {
    // Only "tags" uses property names; any other field name is treated as certifications. An empty
    // joined result shows "none".
    if ("tags".equals(fieldName)) {
      String summary =
          FilamentDatabase.propertyNames(newValues.getList("tags"));
      return summary.isEmpty() ? getString(ResourceIds8.none) : summary;
    }
    String summary =
        FilamentDatabase.certificationNames(newValues.getList("certifications"));
    return summary.isEmpty() ? getString(ResourceIds8.none) : summary;
  }

  /** Applies the given hex color to a color preview swatch. */
  public final void applyColorPreview(View preview, String hexColor) {
    // mutate gives this swatch its own drawable state, so recoloring it does not affect other
    // views sharing the same background.
    GradientDrawable background = (GradientDrawable) preview.getBackground().mutate();
    byte[] bytes = FieldValues.parseColor(hexColor);
    // Unparsable text paints color 0, fully transparent.
    if (bytes == null) {
      background.setColor(0);
    } else if (bytes.length == 3) {
      // The & 0xff turns a signed byte back into 0..255; for example (byte) 0xFF is -1 and becomes
      // 255.
      background.setColor(Color.rgb(bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff));
    } else {
      // Four bytes are read as red, green, blue, then alpha, so the alpha byte comes last in the
      // parsed value.
      background.setColor(Color.argb(bytes[3] & 0xff, bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff));
    }
  }

  /** Expands the touch area of a view to make it easy to tap. */
  public final void expandTouchArea(View view, View container) {
    Rect bounds = new Rect();
    view.getHitRect(bounds);

    // The 48dp minimum is converted to pixels; at density 2.0 it is 96px.
    int minimumPx = Math.round(48 * getResources().getDisplayMetrics().density);

    // Only a shortfall counts, as a negative inset that grows the rect. A 40px-wide swatch with a
    // 96px minimum gives (40 - 96) / 2 = -28, so it widens by 28px per side to 96px. A swatch
    // already wide enough gives 0 and stays unchanged.
    int extraWidth = Math.min(0, (bounds.width() - minimumPx) / 2);
    int extraHeight = Math.min(0, (bounds.height() - minimumPx) / 2);
    bounds.inset(extraWidth, extraHeight);

    // The hit rect is in the swatch's parent coordinates, and it is installed on the field view
    // that contains the swatch.
    container.setTouchDelegate(new TouchDelegate(bounds, view));
  }
}
