/*
 * Collects string resource ids from the app's generated R class under the same names, plus one
 * null-coalescing helper. Each field is copied once, when the class is initialised, so the two
 * must stay in step: a string removed or renamed in R stops this class from compiling. The fields
 * are static but not final, so they are not compile-time constants and cannot be used as case
 * labels in a switch; any code can also reassign them. The class is abstract and has only static
 * members, so it is never instantiated.
 */
package unnamed;

public abstract class Strings {

    public static int app_base_error_unknown = com.zendeno.nfctools.pro.R.string.app_base_error_unknown;
    public static int approach_tag = com.zendeno.nfctools.pro.R.string.approach_tag;
    public static int block_current_value = com.zendeno.nfctools.pro.R.string.block_current_value;
    public static int block_new_value = com.zendeno.nfctools.pro.R.string.block_new_value;
    public static int block_not_editable = com.zendeno.nfctools.pro.R.string.block_not_editable;
    /**
     * The block_type_ fields cover 1 to 14 but are listed in text order (1, 10 to 14, then 2 to
     * 9), so source order is not numeric order; only 4 and 5 have _extra companions.
     */
    public static int block_type_1 = com.zendeno.nfctools.pro.R.string.block_type_1;
    public static int block_type_10 = com.zendeno.nfctools.pro.R.string.block_type_10;
    public static int block_type_11 = com.zendeno.nfctools.pro.R.string.block_type_11;
    public static int block_type_12 = com.zendeno.nfctools.pro.R.string.block_type_12;
    public static int block_type_13 = com.zendeno.nfctools.pro.R.string.block_type_13;
    public static int block_type_14 = com.zendeno.nfctools.pro.R.string.block_type_14;
    public static int block_type_2 = com.zendeno.nfctools.pro.R.string.block_type_2;
    public static int block_type_3 = com.zendeno.nfctools.pro.R.string.block_type_3;
    public static int block_type_4 = com.zendeno.nfctools.pro.R.string.block_type_4;
    public static int block_type_4_extra = com.zendeno.nfctools.pro.R.string.block_type_4_extra;
    public static int block_type_5 = com.zendeno.nfctools.pro.R.string.block_type_5;
    public static int block_type_5_extra = com.zendeno.nfctools.pro.R.string.block_type_5_extra;
    public static int block_type_6 = com.zendeno.nfctools.pro.R.string.block_type_6;
    public static int block_type_7 = com.zendeno.nfctools.pro.R.string.block_type_7;
    public static int block_type_8 = com.zendeno.nfctools.pro.R.string.block_type_8;
    public static int block_type_9 = com.zendeno.nfctools.pro.R.string.block_type_9;
    public static int block_value_hidden = com.zendeno.nfctools.pro.R.string.block_value_hidden;
    public static int copied_to_clipboard = com.zendeno.nfctools.pro.R.string.copied_to_clipboard;
    public static int dialog_details = com.zendeno.nfctools.pro.R.string.dialog_details;
    public static int dialog_edit = com.zendeno.nfctools.pro.R.string.dialog_edit;
    public static int dialog_no = com.zendeno.nfctools.pro.R.string.dialog_no;
    public static int dialog_ok = com.zendeno.nfctools.pro.R.string.dialog_ok;
    public static int dialog_yes = com.zendeno.nfctools.pro.R.string.dialog_yes;
    /**
     * The error_ and new_task_ entries are plain ids; nothing in this class chooses among them.
     */
    public static int error_field_empty = com.zendeno.nfctools.pro.R.string.error_field_empty;
    public static int error_file_manager_launch = com.zendeno.nfctools.pro.R.string.error_file_manager_launch;
    public static int error_generic = com.zendeno.nfctools.pro.R.string.error_generic;
    public static int error_nfc_tasks_launch = com.zendeno.nfctools.pro.R.string.error_nfc_tasks_launch;
    public static int file_manager_title = com.zendeno.nfctools.pro.R.string.file_manager_title;
    public static int hex_length_info = com.zendeno.nfctools.pro.R.string.hex_length_info;
    public static int new_task_do_not_disturb_failed = com.zendeno.nfctools.pro.R.string.new_task_do_not_disturb_failed;
    public static int new_task_invalid_package_empty = com.zendeno.nfctools.pro.R.string.new_task_invalid_package_empty;
    public static int size_warning_button = com.zendeno.nfctools.pro.R.string.size_warning_button;
    public static int size_warning_message = com.zendeno.nfctools.pro.R.string.size_warning_message;
    public static int size_warning_title = com.zendeno.nfctools.pro.R.string.size_warning_title;
    public static int tag_memory = com.zendeno.nfctools.pro.R.string.tag_memory;
    /**
     * unknownError and unknown_error point at two distinct resources, so their ids differ even
     * though the names are close.
     */
    public static int unknownError = com.zendeno.nfctools.pro.R.string.unknownError;
    public static int unknown_error = com.zendeno.nfctools.pro.R.string.unknown_error;
    public static int write_block_warning = com.zendeno.nfctools.pro.R.string.write_block_warning;
    public static int write_block_warning_title = com.zendeno.nfctools.pro.R.string.write_block_warning_title;
    /**
     * The numbers in the write_error_ and write_result_ names are part of the resource names; this
     * class maps no code to them.
     */
    public static int write_error_16 = com.zendeno.nfctools.pro.R.string.write_error_16;
    public static int write_error_19 = com.zendeno.nfctools.pro.R.string.write_error_19;
    public static int write_error_code = com.zendeno.nfctools.pro.R.string.write_error_code;
    public static int write_error_default = com.zendeno.nfctools.pro.R.string.write_error_default;
    public static int write_error_generic = com.zendeno.nfctools.pro.R.string.write_error_generic;
    public static int write_failed_block = com.zendeno.nfctools.pro.R.string.write_failed_block;
    /**
     * write_result_ exists for 2, 4, 5, 8 and 9, with write_result_other beside them.
     */
    public static int write_result_2 = com.zendeno.nfctools.pro.R.string.write_result_2;
    public static int write_result_4 = com.zendeno.nfctools.pro.R.string.write_result_4;
    public static int write_result_5 = com.zendeno.nfctools.pro.R.string.write_result_5;
    public static int write_result_8 = com.zendeno.nfctools.pro.R.string.write_result_8;
    public static int write_result_9 = com.zendeno.nfctools.pro.R.string.write_result_9;
    public static int write_result_other = com.zendeno.nfctools.pro.R.string.write_result_other;
    public static int write_success = com.zendeno.nfctools.pro.R.string.write_success;
    public static int write_wrong_tag = com.zendeno.nfctools.pro.R.string.write_wrong_tag;

    /**
     * Tests only for null, so an empty string or 0 passes through: orDefault(null, "x") gives "x",
     * orDefault("", "x") gives "". The result is an Object the caller must cast, and a null
     * default can still yield null.
     */
    public static Object orDefault(Object value, Object defaultValue) {
        return value != null ? value : defaultValue;
    }
}
