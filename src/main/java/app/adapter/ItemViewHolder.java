/*
 * Keeps the item-type label and icon from an ItemRequestServiceSelectBinding so a RecyclerView
 * adapter can fill each row without looking the views up again.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemRequestServiceSelectBinding;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView typeText;
    private final ImageView iconView;

    public final TextView getTypeText() {
        return this.typeText;
    }

    public final ImageView getIcon() {
        return this.iconView;
    }

    /**
     * The binding's root becomes the holder's item view, and only its tvItemType and ivIcon views
     * are kept.
     */
    public ItemViewHolder(ItemRequestServiceSelectBinding binding) {
        super(binding.getRoot());
        TextView typeView = binding.tvItemType;
        this.typeText = typeView;
        ImageView iconImage = binding.ivIcon;
        this.iconView = iconImage;
    }
}
