/*
 * Lets the user pick a set of string keys and returns them to the caller as the activity result.
 * The keys are either filament properties grouped under category headers or certifications under a
 * single header. onCreate reads the mode and the starting selection from the launching intent, or
 * from saved state after recreation, flattens the chosen catalog into header and checkable rows,
 * and binds them through the inner adapter. A row tap goes through requestToggle, which edits the
 * shared selected set and redraws the list; in property mode the set is replaced by whatever the
 * database returns. Back press and the toolbar arrow both end in finishWithSelection, which
 * returns the keys in catalog order.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AnimRes;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.FilamentDatabase;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ResourceIds9;
import unnamed.StringRes;

public class ChoosePrinter3dTagsActivity extends BaseActivity {

    /**
     * Read once in onCreate and never changed. It picks both the catalog the list is built from
     * and the catalog finishWithSelection walks, so the rows shown and the keys returned come from
     * the same source.
     */
    private int mode = 0; // 0: properties, otherwise certifications
    /**
     * Keys currently checked. Because it is a set, a key counts once however often it is added. It
     * is written to the bundle under "kSelection" so it survives recreation.
     */
    private final HashSet<String> selected = new HashSet<>();
    /**
     * Flat list the adapter reads by position. It is filled once in onCreate and not changed
     * afterwards, so positions stay stable for the whole lifetime of the screen.
     */
    private final ArrayList<ListItem> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;

    /**
     * Added to the back dispatcher in onCreate, so a system back press hands back the current
     * selection with RESULT_OK instead of plainly closing the screen.
     */
    private final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            finishWithSelection();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChoosePrinter3dTags);

        // Handle back press
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // A missing extra yields 0, which shows the properties catalog; any other value shows
        // certifications.
        mode = getIntent().getIntExtra("kMode", 0);

        // Setup toolbar
        toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mode == 0 ? StringRes.printer3dPropertiesTitle : StringRes.printer3dCertificationsTitle);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Restore selection
        ArrayList<String> initialSelection = (savedInstanceState != null)
                ? savedInstanceState.getStringArrayList("kSelection")
                : getIntent().getStringArrayListExtra("kSelection");
        // Saved state is preferred over the intent, so toggles made before a rotation are kept. If
        // the chosen source has no list, the selection starts empty.
        if (initialSelection != null) {
            selected.addAll(initialSelection);
        }

        // Build list items
        if (mode == 0) {
            // Each category adds a header row, then every property whose category equals it, so
            // properties keep catalog order within their category. A category with no matching
            // property still gets a header, and a property whose category is not in
            // PROPERTY_CATEGORIES gets no row.
            for (String category : (List<String>) FilamentDatabase.PROPERTY_CATEGORIES) {
                items.add(new ListItem(iconForCategory(category)));
                for (FilamentDatabase.Property2 p : (List<FilamentDatabase.Property2>) FilamentDatabase.PROPERTIES) {
                    if (p.category.equals(category)) {
                        items.add(new ListItem(p.key, p.label));
                    }
                }
            }
        } else {
            // Certifications have no categories, so one fixed header row precedes all of them.
            items.add(new ListItem(StringRes.printer3dCertificationsHeader));
            for (FilamentDatabase.Certification c : (List<FilamentDatabase.Certification>) FilamentDatabase.CERTIFICATIONS) {
                items.add(new ListItem(c.key, c.label));
            }
        }

        RecyclerView recyclerView = findViewById(IdRes.printer3dTagsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The set is copied into a list because the bundle stores lists. Its order follows set
        // iteration, which does not matter because onCreate loads it back into a set.
        outState.putStringArrayList("kSelection", new ArrayList<>(selected));
        super.onSaveInstanceState(outState);
    }

    private void onNavigationClicked(View v) {
        finishWithSelection();
    }

    /**
     * Walks the catalog rather than the set so the result follows catalog order. For example, if
     * PROPERTIES holds keys a, b, c and the selection is {c, a}, the result is [a, c]. Selected
     * keys that are absent from the current catalog are left out.
     */
    private void finishWithSelection() {
        java.util.ArrayList<String> result = new java.util.ArrayList<>();
        // Preserve catalog order
        if (mode == 0) {
            for (FilamentDatabase.Property2 p : (List<FilamentDatabase.Property2>) FilamentDatabase.PROPERTIES) {
                if (selected.contains(p.key)) {
                    result.add(p.key);
                }
            }
        } else {
            for (FilamentDatabase.Certification c : (List<FilamentDatabase.Certification>) FilamentDatabase.CERTIFICATIONS) {
                if (selected.contains(c.key)) {
                    result.add(c.key);
                }
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("kResultSelection", result);
        setResult(RESULT_OK, data);
        finish();
        // Called right after finish() so the closing transition applies to this screen's exit.
        overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
    }

    /**
     * Maps a category id to the string resource shown as that category's header title. Any
     * unrecognised id falls back to a default title, so a new category still gets a header row.
     */
    private int iconForCategory(String id) {
        switch (id) {
            case "physical":
                return StringRes.printer3dCategoryPhysical;
            case "visual":
                return StringRes.printer3dCategoryVisual;
            case "electrical":
                return StringRes.printer3dCategoryElectrical;
            case "chemical":
                return StringRes.printer3dCategoryChemical;
            case "biological":
                return StringRes.printer3dCategoryBiological;
            case "additives_metal":
                return StringRes.printer3dCategoryAdditivesMetal;
            case "additives_organic":
                return StringRes.printer3dCategoryAdditivesOrganic;
            case "additives_other":
                return StringRes.printer3dCategoryAdditivesOther;
            case "imitation":
                return StringRes.printer3dCategoryImitation;
            default:
                return StringRes.printer3dCategoryDefault;
        }
    }

    /**
     * Invoked from row clicks with that row's key. In certification mode it adds or removes just
     * that key. In property mode the set becomes exactly the list the database returns:
     * withoutProperty when deselecting, or expandProperties after adding the key when selecting.
     */
    void requestToggle(String id) {
        if (selected.contains(id)) {
            // Deselect
            if (mode == 0) {
                // A copy is handed over because the set itself is cleared before the returned keys
                // are put back.
                java.util.ArrayList<String> snapshot = new java.util.ArrayList<>(selected);
                selected.clear();
                selected.addAll(FilamentDatabase.withoutProperty(snapshot, id));
            } else {
                selected.remove(id);
            }
        } else {
            // Select, then let the database expand the property selection
            selected.add(id);
            if (mode == 0) {
                java.util.List<String> expanded = FilamentDatabase.expandProperties(selected);
                selected.clear();
                selected.addAll(expanded);
            }
        }
        // The whole list is redrawn because, in property mode, rows other than the tapped one may
        // have changed state.
        adapter.notifyDataSetChanged();
    }

    /**
     * One row of the flat list: either a header carrying a string resource id, or a selectable
     * entry with a key and label. isHeader tests for a non-zero id, so a header built with 0 would
     * be treated as a selectable row.
     */
    private static final class ListItem {
        final int headerIconRes; // header string resource, 0 for selectable items
        final String value;
        final String label;

        ListItem(int headerIconRes) {
            this.headerIconRes = headerIconRes;
            this.value = null;
            this.label = null;
        }

        ListItem(String value, String label) {
            this.headerIconRes = 0;
            this.value = value;
            this.label = label;
        }

        boolean isHeader() {
            return headerIconRes != 0;
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.printer3dTagsHeaderTitle);
        }
    }

    private static class CheckableViewHolder extends RecyclerView.ViewHolder {

        final TextView label;
        final CheckBox checkBox;

        CheckableViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(IdRes.printer3dTagsItemLabel);
            checkBox = itemView.findViewById(IdRes.printer3dTagsItemCheckBox);
        }
    }

    /**
     * Uses view type 0 for headers and 1 for checkable rows, decided per position from items.
     * onCreateViewHolder and onBindViewHolder rely on this same mapping to pick and cast holders.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isHeader() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new HeaderViewHolder(inflater.inflate(LayoutRes.printer3dTagsHeaderItem, parent, false));
            } else {
                return new CheckableViewHolder(inflater.inflate(LayoutRes.printer3dTagsCheckItem, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItem item = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).title.setText(item.headerIconRes);
            } else {
                CheckableViewHolder vh = (CheckableViewHolder) holder;
                vh.label.setText(item.label);
                // The check state is recomputed from the set on every bind, so a recycled view
                // never keeps another row's check mark.
                vh.checkBox.setChecked(selected.contains(item.value));
                // The listener is replaced on each bind so that it captures this row's key. The
                // tap is attached to the whole row view.
                vh.itemView.setOnClickListener(v -> requestToggle(item.value));
            }
        }
    }
}
