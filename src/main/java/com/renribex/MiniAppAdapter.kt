/*
 * Shows a list of JSON records as cards in a RecyclerView and separates entries whose "_type" is
 * "local" from all others. setItems replaces the whole list and triggers a full rebind.
 * onBindViewHolder then reads each field with a fallback default and fills the views cached in VH.
 * The click and long-click callbacks are nullable properties that are read only when an event
 * fires, so they can be assigned or changed after rows are bound.
 */
package com.renribex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

class MiniAppAdapter : RecyclerView.Adapter<MiniAppAdapter.VH>() {

    /**
     * The adapter keeps its own list; setItems refills it rather than keeping a reference to the
     * caller's list.
     */
    private val items = mutableListOf<JSONObject>()

    // 点击事件回调：传出条目数据和被点击的 View
    var onItemClick: ((JSONObject, View) -> Unit)? = null
    // 长按回调：传出条目数据和被长按的 View
    var onItemLongClick: ((JSONObject, View) -> Unit)? = null

    fun setItems(newItems: List<JSONObject>) {
        items.clear()
        items.addAll(newItems)
        // No diff is computed, so every visible row is rebound after each replacement.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_miniapp, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // A record without "_type" counts as remote, because the default "" never equals "local".
        val isLocal = item.optString("_type", "") == "local"
        val isPublished = item.optBoolean("published", false)

        holder.tvName.text = item.optString("name", "未命名")

        if (isLocal) {
            holder.tvAuthor.text = "我的项目"
            holder.tvAuthor.setTextColor(0xFFE65100.toInt())
        } else {
            holder.tvAuthor.text = "作者: ${item.optString("author", "未知")}"
            holder.tvAuthor.setTextColor(0xFF666666.toInt())
        }

        // 下载量
        holder.tvDownloads.text = "下载: ${item.optInt("downloads", 0)}"

        // 标签
        if (isLocal) {
            // Both tags are set in every branch because holders are recycled and would otherwise
            // keep the previous row's visibility.
            holder.tvMyProject.visibility = View.VISIBLE
            holder.tvPublished.visibility = if (isPublished) View.VISIBLE else View.GONE
        } else {
            holder.tvMyProject.visibility = View.GONE
            holder.tvPublished.visibility = View.GONE
        }

        // 点击：把当前卡片 View 一并传出
        holder.itemView.setOnClickListener {
            // The lambda captures the item bound at this position, so the callback receives that
            // record together with the card view.
            onItemClick?.invoke(item, it)
        }
        // 长按
        holder.itemView.setOnLongClickListener {
            onItemLongClick?.invoke(item, it)
            // Returning true consumes the long press, so the ordinary click does not also fire.
            true
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The five text views are looked up once per holder so that binding does not search the view
     * tree again.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvMiniAppName)
        val tvAuthor: TextView = view.findViewById(R.id.tvMiniAppAuthor)
        val tvDownloads: TextView = view.findViewById(R.id.tvMiniAppDownloads)
        val tvPublished: TextView = view.findViewById(R.id.tvMiniAppPublished)
        val tvMyProject: TextView = view.findViewById(R.id.tvMiniAppMyProject)
    }
}
