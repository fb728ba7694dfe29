/*
 * Holds three mutable static ids for a question dialog's positive, negative and neutral buttons.
 */
package unnamed;

public abstract class DialogResourceIds {
    public static int firstResId = R.id.dialog_question_positive;
    public static int secondResId = R.id.dialog_question_negative;
    public static int thirdResId = R.id.dialog_question_neutral;
}
