/*
 * Shows a list of strings as fixed-size, centered menu items and marks one item as selected.
 * selectPosition starts at -1, meaning no item is selected. setSelectedPosition refreshes the old
 * and new rows, so onBindViewHolder repaints them with the selected or normal colours and
 * backgrounds. Sizes, padding and text size are given in pt and converted to pixels with
 * AutoSizeUtils on every bind. Clicks on a row's text go through onItemClick to the
 * TextMenuClickListener set by the chaining setOnItemClickListener.
 */
package app.payment.ui

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.albevex.cloudtvpro.R
import me.jessyan.autosize.utils.AutoSizeUtils

class TextMenuAdapter(private val context: Context, private var mUserList: List<String>) :
    RecyclerView.Adapter<TextMenuAdapter.ViewHolder>() {

    private var itemClickListener: TextMenuClickListener? = null
    private var selectPosition = -1

    /**
     * 点击事件监听
     */
    interface TextMenuClickListener {
        /**
         * Item点击事件监听
         */
        fun onItemClick(position: Int)
    }


    /**
     * TextMenu视图持有者
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView = view.findViewById<TextView>(R.id.tv_name) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_slide_up,
                parent, false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // Replaced on every bind, so a recycled holder reports the position it was last bound to.
        holder.textView.setOnClickListener { onItemClick(position, it) }

        val data = mUserList[position]

        holder.textView.text = data
        holder.textView.gravity = Gravity.CENTER
        holder.textView.setPadding(
            AutoSizeUtils.pt2px(context, 10f),
            AutoSizeUtils.pt2px(context, 5f),
            AutoSizeUtils.pt2px(context, 10f),
            AutoSizeUtils.pt2px(context, 5f)
        )
        // COMPLEX_UNIT_PX because the value is already in pixels; giving it in sp would scale it a
        // second time.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.pt2px(context, 12f).toFloat())
        //改变宽高
        holder.textView.layoutParams.width = AutoSizeUtils.pt2px(context, 150f)
        // The params are changed in place; they exist because the view was inflated with its
        // parent.
        holder.textView.layoutParams.height = AutoSizeUtils.pt2px(context, 65f)

        //API 23 及以上按是否选中设置文字颜色和背景
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 neither branch runs, so rows keep the colour and background from the
            // layout.
            if (position == selectPosition) {
                holder.textView.setTextColor(context.resources.getColor(R.color.white))
                holder.textView.setBackgroundResource(R.drawable.selector_play_menu_item_sel)
            } else {
                holder.textView.setTextColor(context.getColorStateList(R.color.selector_color_grey_to_white))
                holder.textView.setBackgroundResource(R.drawable.selector_play_menu_item)
            }
        }
    }

    /**
     * 获取item总数
     *
     * @return 列表中有多少项
     */
    override fun getItemCount(): Int {
        return mUserList.size
    }

    /**
     * item点击事件
     */
    private fun onItemClick(position: Int, v: View) {
        itemClickListener?.onItemClick(position)
    }

    /**
     * 设置监听
     */
    fun setOnItemClickListener(listener: TextMenuClickListener): TextMenuAdapter {
        itemClickListener = listener
        return this
    }

    /**
     * 设置选中项
     */
    fun setSelectedPosition(position: Int) {
        // Rebinding happens on a later layout pass, after selectPosition has been updated below,
        // so the old row repaints as normal and the new one as selected; for example, moving from
        // 2 to 5 refreshes rows 2 and 5.
        notifyItemChanged(selectPosition)
        notifyItemChanged(position)
        selectPosition = position
    }

}
