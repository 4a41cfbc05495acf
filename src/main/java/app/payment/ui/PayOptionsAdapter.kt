/*
 * Renders a list of PayOptionsBean as payment cards, each with a name and a rounded logo. New
 * lists pass through submitOptions into ListAdapter, which diffs them against the current list
 * with DIFF_CALLBACK and updates only the rows that changed. Row ids are taken from payOption.
 * Each holder wires its logo click once at creation and reports the clicked view and its current
 * adapter position to the OnItemViewClickListener set through the chaining setOnPayClickListener.
 */
package app.payment.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnItemViewClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.bean.PayOptionsBean
import me.jessyan.autosize.utils.AutoSizeUtils

class PayOptionsAdapter :
    ListAdapter<PayOptionsBean, PayOptionsAdapter.PayOptionViewHolder>(DIFF_CALLBACK) {

    /**
     * Handle payment card click event
     */
    private var listener: OnItemViewClickListener? = null

    /**
     * Two beans count as the same item only when they are equal by equals; their contents are then
     * compared by payOption alone.
     */
    companion object {
        /**
         * Diff callback for payment options
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PayOptionsBean>() {
            /**
             * If two items are the same
             */
            override fun areItemsTheSame(oldItem: PayOptionsBean, newItem: PayOptionsBean) =
                oldItem == newItem

            /**
             * If the contents of two items are the same
             */
            override fun areContentsTheSame(oldItem: PayOptionsBean, newItem: PayOptionsBean) =
                oldItem.payOption == newItem.payOption
        }
    }

    init {
        // Set in init so it happens before any observer registers, which RecyclerView requires;
        // ids come from getItemId below.
        setHasStableIds(true)
    }

    /**
     * Set new payment options
     */
    fun submitOptions(list: List<PayOptionsBean>) {
        submitList(list)
    }

    /**
     * payOption widened to Long is the row id; for example, payOption 3 gives id 3L.
     */
    override fun getItemId(position: Int): Long = getItem(position).payOption.toLong()

    override fun onBindViewHolder(holder: PayOptionViewHolder, position: Int) {
        val data = getItem(position)
        // An empty or null name falls back to a numbered payment_options label that counts from
        // one, so the row at adapter position 0 gets argument 1.
        holder.nameView.text = if (TextUtils.isEmpty(data.name)) {
            holder.itemView.context.getString(R.string.payment_options, holder.bindingAdapterPosition + 1)
        } else {
            data.name
        }
        // The corner radius is 21 pt converted to pixels for the current screen by AutoSizeUtils,
        // so it scales with the layout.
        Glide.with(holder.itemView.context)
            .load(data.logo)
            .transform(
                RoundedCorners(AutoSizeUtils.pt2px(holder.itemView.context, 21f))
            )
            .into(holder.logoView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayOptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return PayOptionViewHolder(
            inflater.inflate(
                R.layout.pay_card_item,
                parent,
                false
            )
        )
    }

    inner class PayOptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The non-null assertions make holder creation throw if the layout lacks either id.
         */
        val nameView: TextView = itemView.findViewById(R.id.payCard_tv_name)!!
        val logoView: ImageView = itemView.findViewById(R.id.payCard_iv_logo)!!

        init {
            // Registered once per holder rather than on each bind. The listener and position are
            // read at click time, so a listener set later still applies; the position can be
            // RecyclerView.NO_POSITION if the row has just been removed.
            logoView.setOnClickListener { v ->
                listener?.onItemClick(v, bindingAdapterPosition)
            }
        }
    }

    /**
     * Set payment card click listener
     */
    fun setOnPayClickListener(listener: OnItemViewClickListener): PayOptionsAdapter {
        this.listener = listener
        return this
    }
}
