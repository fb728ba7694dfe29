/*
 * Lays out a vertical header row for stepping through table rows and passes clicks on its
 * previous, next, page and skip controls to an optional listener. The constructor calls init,
 * which inflates the layout and stores the child views in fields, so those fields are set before
 * bind or any click can use them. Each call to bind takes a TableCursor and redraws the whole
 * header from it: the row text, a green or red background, the spoken description of the page
 * control, and the enabled state of the arrow buttons.
 */
package com.zendeno.nfctools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LayoutRes;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TableCursor;
import unnamed.ViewIds;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.ViewCompat;

public class CsvNavigationHeaderView extends LinearLayout {

    /**
     * Each callback runs only after setListener has supplied a non-null listener; until then
     * clicks do nothing.
     */
    public interface NavigationListener {
        void onPrevClicked();
        void onNextClicked();
        void onPageClicked();
        void onSkipClicked();
    }

    public ImageButton prevButton;
    public ImageButton nextButton;
    public View pageView;
    public View rootRow;
    public TextView pageText;

    /**
     * May be null; every click handler checks it first, so clicks before setListener are dropped
     * rather than throwing.
     */
    public NavigationListener listener;

    public CsvNavigationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Row 3 of 10 shows "3 / 10"; if hasPrevious is false the previous arrow is disabled and
     * dimmed while next stays active.
     */
    public void bind(TableCursor cursor) {
        Context context = getContext();
        final boolean currentChecked = cursor.isCurrentChecked();

        pageText.setText(cursor.getRowNumber() + " / " + cursor.getCount());

        rootRow.setBackgroundResource(
                currentChecked ? ResourceIds9.search_bg_green : ResourceIds9.search_bg_red
        );

        // The row's check result is otherwise shown only by background colour, so the description
        // repeats row, count and a success or failed status string for screen readers.
        pageView.setContentDescription(
                context.getString(
                        ResourceIds8.plaintext_tableview_currentpage_description,
                        cursor.getRowNumber(),
                        cursor.getCount(),
                        context.getString(
                                currentChecked
                                        ? ResourceIds8.plaintext_tableview_ratccheck_status_success
                                        : ResourceIds8.plaintext_tableview_ratccheck_status_failed
                        )
                )
        );

        setButtonState(prevButton, cursor.hasPrevious());
        setButtonState(nextButton, cursor.hasNext());
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this view, which is
     * why the findViewById calls below can find them.
     */
    public final void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.view_csv_navigation_header, this, true);
        prevButton = findViewById(ViewIds.fromCSVTable_prev);
        nextButton = findViewById(ViewIds.fromCSVTable_next);
        pageView = findViewById(ViewIds.fromCSVTable_pageButton);
        rootRow = findViewById(ViewIds.fromCSVTable_root);
        pageText = findViewById(ViewIds.fromCSVTable_page);
        ImageButton skipFindButton = findViewById(ViewIds.fromCSVTable_skipfind);

        prevButton.setOnClickListener(this::onPrevButtonClick);
        nextButton.setOnClickListener(this::onNextButtonClick);
        pageView.setOnClickListener(this::onPageButtonClick);
        skipFindButton.setOnClickListener(this::onSkipButtonClick);

        // Changes only the label spoken for the page control's click action.
        ViewCompat.replaceAccessibilityAction(
                pageView,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                context.getString(ResourceIds8.plaintext_tableview_selectpage_description),
                null
        );
    }

    public final void onPrevButtonClick(View view) {
        if (listener != null) listener.onPrevClicked();
    }

    public final void onNextButtonClick(View view) {
        if (listener != null) listener.onNextClicked();
    }

    public final void onPageButtonClick(View view) {
        if (listener != null) listener.onPageClicked();
    }

    public final void onSkipButtonClick(View view) {
        if (listener != null) listener.onSkipClicked();
    }

    /**
     * A disabled button drops to 30% opacity so its state can be seen as well as felt; enabled
     * buttons return to full opacity.
     */
    public final void setButtonState(ImageButton button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.3f);
    }
}
