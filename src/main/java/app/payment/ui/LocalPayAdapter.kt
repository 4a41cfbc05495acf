/*
 * Shows each LocalPayCountryBean as a row holding only its logo, a drawable resource id set
 * directly on the ImageView with no loading step. A LocalPayClickListener, set through the
 * chaining setOnItemClickListener, is attached to the image during binding and receives the
 * position bound there.
 */
package app.payment.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.bean.LocalPayCountryBean

class LocalPayAdapter(private val list: List<LocalPayCountryBean>) :
    RecyclerView.Adapter<LocalPayAdapter.ViewHolder>() {

    private var onItemClickListener: LocalPayClickListener? = null

    interface LocalPayClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv = view.findViewById<ImageView>(R.id.country_iv) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_local_pay_country, parent, false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val logo = list[position].logo
        holder.iv.setImageResource(logo)
        // Nothing is attached while no listener is set, so it has to be registered before rows
        // bind for them to be clickable.
        onItemClickListener?.let {
            holder.iv.setOnClickListener { _ -> it.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int = list.size

    fun setOnItemClickListener(listener: LocalPayClickListener): LocalPayAdapter {
        onItemClickListener = listener
        return this
    }
}
