/*
 * Shows each AntomCountryBean as a row with a logo image and its country code text.
 * onBindViewHolder makes the code text visible and starts a Glide load of the logo. The load
 * listener hides the text only when the image arrives, so the code stays as the label while
 * loading or after a failure. A CountryClickListener registered through setOnItemClickListener,
 * which returns the adapter for chaining, is attached to the image during binding and receives the
 * bound position.
 */
package app.payment.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.bean.AntomCountryBean

class CountryAdapter(private val list: List<AntomCountryBean>) :
    RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    private var onItemClickListener: CountryClickListener? = null

    interface CountryClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv = view.findViewById<ImageView>(R.id.country_iv) as ImageView
        val tv = view.findViewById<TextView>(R.id.country_tv) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_antom_pay_country, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val logo = list[position].logo
        val countryCode = list[position].countryCode
        holder.tv.text = countryCode
        // Reset on every bind because a recycled holder may still have the text hidden by an
        // earlier successful load.
        holder.tv.visibility = View.VISIBLE
        Glide.with(MyApp.getInstance())
            .load(logo)
            .placeholder(R.color.white)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide carry on with its own failure handling on the
                    // target, and the country code text stays visible.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The image now stands in for the code text; returning false still lets Glide
                    // put the drawable into the ImageView.
                    holder.tv.visibility = View.GONE
                    return false
                }

            })
            .into(holder.iv)
        // A click handler is attached only when a listener is already set at bind time, and it
        // reports the position captured in this bind.
        onItemClickListener?.let {
            holder.iv.setOnClickListener { _ -> it.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int = list.size

    fun setOnItemClickListener(listener: CountryClickListener): CountryAdapter {
        onItemClickListener = listener
        return this
    }
}
