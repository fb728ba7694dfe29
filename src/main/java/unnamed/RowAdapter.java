/*
 * Shows one RecyclerView row per list item in one of two modes fixed at construction. Mode 0 binds
 * PageRow items as checkable rows, picks the icon from matched, and reports checkbox changes to
 * the listener. Mode 1 binds PageResult items as read-only rows whose label and background come
 * from status. The mode selects both the inflated layout and the binder, so the list's element
 * type must match the constructor used.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RowAdapter extends RecyclerView.Adapter {
    public final int mode;
    /**
     * Kept by reference; getItemCount reads its current size, so callers that change the list must
     * notify the adapter.
     */
    public final List items;
    public final OnItemCheckListener listener;

    public interface OnItemCheckListener {
        void onItemChecked(TagDumpViewModel.PageRow item, boolean isChecked);
    }

    // mode 0: toggle mode (PageRow items)
    public RowAdapter(List items, OnItemCheckListener listener) {
        this.mode = 0;
        this.items = items;
        this.listener = listener;
    }

    // mode 1: info mode (PageResult items)
    public RowAdapter(List items) {
        this.mode = 1;
        this.items = items;
        this.listener = null;
    }

    public void bindItem(RowViewHolder holder, int position) {
        if (this.mode == 0) {
            // Casts by mode, so a PageResult in a mode-0 adapter, or a PageRow in mode 1, throws
            // ClassCastException at bind time.
            bindToggleItem(holder, (TagDumpViewModel.PageRow) this.items.get(position));
        } else {
            bindInfoItem(holder, (TagDumpViewModel.PageResult) this.items.get(position));
        }
    }

    public final void bindToggleItem(RowViewHolder holder, TagDumpViewModel.PageRow item) {
        // titleText is used without a null check, so both layouts must contain view r5; every
        // other view is optional.
        holder.titleText.setText(item.address);
        if (holder.subtitleText != null) {
            holder.subtitleText.setText(item.actualHex);
        }
        if (holder.detailText != null) {
            holder.detailText.setText(item.expectedHex);
        }
        if (holder.iconView != null) {
            holder.iconView.setImageResource(item.matched ? ResourceIds9.resIdUpperC : ResourceIds9.resIdUpperD);
        }
        if (holder.checkBox != null) {
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not report a change for the item it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(item.selected);
            // The lambda captures the item bound now, so a later toggle reports that item and not
            // whatever sits at the position then.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                RowAdapter.this.onToggleChanged(item, buttonView, isChecked);
            });
        }
    }

    public final void bindInfoItem(RowViewHolder holder, TagDumpViewModel.PageResult result) {
        holder.titleText.setText(result.address);
        if (holder.labelText != null) {
            holder.labelText.setText(result.value);
        }
        if (holder.valueText != null) {
            holder.valueText.setText(getActionLabel(holder.itemView, result.status));
        }
        if (holder.iconView != null) {
            holder.iconView.setImageResource(ResourceIds9.resIdUpperC);
        }
        int color;
        // Statuses 1 to 4 use AppColors.a, 0 uses AppColors.b, and any other status uses
        // transparent; status 5, for example, gets the Zn label but a clear background.
        switch (result.status) {
            case 1:
            case 2:
            case 3:
            case 4:
                color = ContextCompat.getColor(holder.itemView.getContext(), AppColors.a);
                break;
            default:
                color = ContextCompat.getColor(holder.itemView.getContext(),
                        result.status == 0 ? AppColors.b : android.R.color.transparent);
                break;
        }
        // Set on every bind, so a recycled row never keeps the previous item's color.
        holder.itemView.setBackgroundColor(color);
    }

    public final void onToggleChanged(TagDumpViewModel.PageRow item, CompoundButton buttonView, boolean isChecked) {
        // A null listener, as mode 1 always has, makes toggles silent.
        if (this.listener != null) {
            this.listener.onItemChecked(item, isChecked);
        }
    }

    public final String getActionLabel(View view, int status) {
        // Statuses 0 to 5 map to string resources; any other status gives an empty label.
        switch (status) {
            case 0: return view.getContext().getString(AppStrings.ao);
            case 1: return view.getContext().getString(AppStrings.bo);
            case 2: return view.getContext().getString(AppStrings.Xn);
            case 3: return view.getContext().getString(AppStrings.co);
            case 4: return view.getContext().getString(AppStrings.Yn);
            case 5: return view.getContext().getString(AppStrings.Zn);
            default: return "";
        }
    }

    @Override 
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row in one adapter uses the single layout its mode
        // selects.
        int layoutId = (this.mode == 0) ? AppLayouts.K4 : AppLayouts.J4;
        return new RowViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RowViewHolder) holder, position);
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView iconView;
        public final TextView labelText;
        public final TextView subtitleText;
        public final TextView detailText;
        public final TextView titleText;
        public final TextView valueText;

        /**
         * findViewById returns null for ids absent from the inflated layout, which is why the
         * binders test each view except titleText.
         */
        public RowViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(ViewIds.r5);
            this.subtitleText = (TextView) itemView.findViewById(ViewIds.p5);
            this.detailText = (TextView) itemView.findViewById(ViewIds.o5);
            this.checkBox = (CheckBox) itemView.findViewById(ViewIds.l5);
            this.iconView = (ImageView) itemView.findViewById(ViewIds.n5);
            this.labelText = (TextView) itemView.findViewById(ViewIds.m5);
            this.valueText = (TextView) itemView.findViewById(ViewIds.q5);
        }
    }
}
