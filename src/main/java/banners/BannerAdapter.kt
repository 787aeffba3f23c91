package banners

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemBannerBinding
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.squareup.picasso.Picasso

/**
 * The ads banner pages: one picture per banner; a tap hands the banner to onClick.
 */
class BannerAdapter(private val items: List<AlarmItem>, private val onClick: (AlarmItem) -> Unit) :
    RecyclerView.Adapter<BannerAdapter.Holder>() {

    class Holder(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        Picasso.with(holder.itemView.context).load(item.image).into(holder.binding.ivImage)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
