/*
 * Shows a list of AlarmItem entries in a RecyclerView, with one inflated ItemBannerBinding row per
 * item. onBindViewHolder loads each item's image into the row's ivImage through Glide. It also
 * attaches a click listener that passes that item to the callback given at construction. The list
 * is held by reference, so its size and contents at bind time decide which rows appear.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvatro.android.smartpanicsNG.domain.AlarmItem;

import app.ui.binding.ItemBannerBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

  /**
   * Kept as the reference passed in; getItemCount and onBindViewHolder read it directly, so later
   * changes to this list show only once the adapter is notified.
   */
  private List<AlarmItem> items;

  private final Function1<AlarmItem, Unit> onItemClick;

  public final class ViewHolder extends RecyclerView.ViewHolder {

    private final ItemBannerBinding binding;

    public ViewHolder(ItemBannerBinding binding) {
      super(binding.getRoot());
      Intrinsics.checkNotNullParameter(binding, "binding");
      this.binding = binding;
    }

    public final ItemBannerBinding getBinding() {
      return binding;
    }
  }

  public ItemAdapter(List<AlarmItem> items, Function1<? super AlarmItem, Unit> onItemClick) {
    Intrinsics.checkNotNullParameter(items, "items");
    Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
    this.items = items;
    // The cast narrows the wildcard parameter type so the field can be invoked with an AlarmItem.
    this.onItemClick = (Function1<AlarmItem, Unit>) onItemClick;
  }

  /**
   * Target of the row click lambda, which captures the adapter and the item bound at that moment,
   * so a recycled row reports the item from its latest bind.
   */
  private static final void dispatchItemClick(ItemAdapter adapter, AlarmItem item, View view) {
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    Intrinsics.checkNotNullParameter(item, "$item");
    adapter.onItemClick.invoke(item);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // attachToRoot is false because RecyclerView attaches the row to the parent itself.
    ItemBannerBinding itemBinding = ItemBannerBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(\n            Lay\u2026          false\n        )");
    return new ViewHolder(itemBinding);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // position comes from RecyclerView and stays within 0 to items.size() - 1, the range that
    // getItemCount reports.
    AlarmItem item = items.get(position);
    Glide.with(holder.getBinding().ivImage.getContext())
        .load(item.getImage())
        .into(holder.getBinding().ivImage);
    ItemAdapter adapter = this;
    // Replaces any listener left from an earlier bind of this recycled row.
    holder.getBinding().getRoot().setOnClickListener(view -> dispatchItemClick(adapter, item, view));
  }
}
