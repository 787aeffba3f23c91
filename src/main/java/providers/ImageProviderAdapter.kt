/*
 * Shows a filterable list of provider servers. Each row loads its picture with Glide and reports
 * taps to the listener. shown is the list on screen. filter() always rebuilds it from the full
 * items, so clearing the text brings every provider back.
 */
package providers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ServerConfig
import com.bumptech.glide.Glide
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.smartpanics.android.safealert.R

/**
 * The provider list of SelectProviderActivity: each row shows the provider's image
 * (providerImages/<idProvider>/<provider id>.jpeg under the "provider_images_url" setting) and name;
 * filter(text) keeps the providers whose name contains the text, ignoring case.
 */
class ImageProviderAdapter(
    private val context: Context,
    private val items: List<ServerConfig>,
    private val idProvider: Int,
    private val listener: OnProviderSelectedListener
) : RecyclerView.Adapter<ImageProviderAdapter.Holder>() {

    private var shown: List<ServerConfig> = items

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views must exist in item_provider; otherwise the !! throws when a row is created.
         */
        val image: ImageView = view.findViewById(R.id.ivProvider)!!
        val name: TextView = view.findViewById(R.id.tvProvider)!!
    }

    fun filter(text: String) {
        // A provider with no name is matched as "", and an empty text matches every provider.
        shown = items.filter { (it.nombre ?: "").contains(text, ignoreCase = true) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_provider, parent, false))

    override fun getItemCount(): Int = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val provider = shown[position]
        holder.name.text = provider.nombre
        // For idProvider 7 and provider id 12 the picture is <base>7/12.jpeg, so the setting must
        // end with a slash.
        Glide.with(context).load(imagesUrl(context) + idProvider + "/" + provider.id + ".jpeg").into(holder.image)
        // The click listener is set again on every bind, so a recycled row reports the provider it
        // now shows.
        holder.itemView.setOnClickListener { listener.onProviderSelected(provider) }
    }

    companion object {
        /** Base of the provider images, the "provider_images_url" setting (the image host when unset). */
        @JvmStatic
        fun imagesUrl(context: Context): String =
            context.getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE)
                .getString("provider_images_url", "https://cdn.example/providerImages/")!!
    }
}
