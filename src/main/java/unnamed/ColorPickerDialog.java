package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a colour as hex text (RRGGBB or RRGGBBAA) with a preview of it. A valid colour goes
 * to the hosting activity, when it implements OnColorSelectedListener, as upper-case hex with the
 * field name given to newInstance.
 */
public class ColorPickerDialog extends DialogFragmentBase {

    public EditText hexInput;
    public View preview;

    /**
     * The current text is shown when it is a colour, else the default value.
     */
    public static ColorPickerDialog newInstance(String currentHex, String defaultHex, String fieldName, String specName) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putString("color", FieldValues.parseColor(currentHex) != null ? currentHex : defaultHex);
        args.putString("fieldName", fieldName);
        args.putString("specName", specName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String fieldName = args.getString("fieldName");

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        preview = new View(requireContext());
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        hexInput = new EditText(requireContext());
        hexInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        hexInput.setText(args.getString("color", ""));
        content.addView(hexInput);
        showPreview();
        hexInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPreview();
            }
        });

        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    String hex = selectedHex();
                    if (hex != null && getActivity() instanceof OnColorSelectedListener) {
                        ((OnColorSelectedListener) getActivity()).onColorSelected(hex, fieldName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The typed colour as upper-case hex without '#', or null when it is not a colour.
     */
    public String selectedHex() {
        String text = hexInput.getText().toString().trim();
        byte[] bytes = FieldValues.parseColor(text);
        return bytes != null ? ConversionUtils.formatBytes(bytes) : null;
    }

    public void showPreview() {
        byte[] bytes = FieldValues.parseColor(hexInput.getText().toString());
        if (bytes != null) {
            int alpha = bytes.length == 4 ? bytes[3] & 255 : 255;
            preview.setBackgroundColor(Color.argb(alpha, bytes[0] & 255, bytes[1] & 255, bytes[2] & 255));
        } else {
            preview.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String hexColor, String fieldName);
    }
}
