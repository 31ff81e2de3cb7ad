/*
 * Shows forum thread rows in a RecyclerView and reports taps through onOpen. setItems either
 * replaces the list outright or diffs it against a copy of the old one. append adds only threads
 * whose key is not already present. Both use keyOf as the row identity. Taps are throttled across
 * the whole adapter, so several rows cannot open in quick succession.
 */
package com.renribex

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ThreadAdapter(
    private val onOpen: (ForumDom.ThreadItem) -> Unit,
) : RecyclerView.Adapter<ThreadAdapter.VH>() {

    private val items = mutableListOf<ForumDom.ThreadItem>()
    /**
     * Time of the last accepted tap. It is shared by every row.
     */
    private var lastOpenAt = 0L

    fun setItems(list: List<ForumDom.ThreadItem>, animate: Boolean) {
        // Without animation the whole list is swapped and fully redrawn.
        if (!animate) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
            return
        }

        // This snapshot is the old side of the diff.
        val old = items.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
                // Rows with the same key count as the same item, so they move or change instead of
                // being removed and re-added.
                return keyOf(old[oldPos]) == keyOf(list[newPos])
            }

            override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
                // Relies on ThreadItem's equals to decide whether a row must be rebound.
                return old[oldPos] == list[newPos]
            }
        })
        items.clear()
        items.addAll(list)
        // Updates are dispatched after items holds the new list, so rebinds read the new data.
        diff.dispatchUpdatesTo(this)
    }

    fun append(list: List<ForumDom.ThreadItem>) {
        if (list.isEmpty()) return
        // seen starts with the existing keys, and add returns false for a repeat. Example:
        // existing {a} and incoming [a, b, b] leave fresh = [b].
        val seen = items.mapTo(HashSet(items.size), ::keyOf)
        val fresh = list.filter { seen.add(keyOf(it)) }
        if (fresh.isEmpty()) return
        val start = items.size
        items.addAll(fresh)
        // Only the new tail is announced, so existing rows are not rebound.
        notifyItemRangeInserted(start, fresh.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_thread, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.bind(item) { picked, view ->
            val now = System.currentTimeMillis()
            // Any tap within 450 ms of the last accepted one is dropped, whichever row it is on.
            if (now - lastOpenAt < 450) return@bind
            lastOpenAt = now
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            onOpen(picked)
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.ivThreadAvatar)
        private val title: TextView = view.findViewById(R.id.tvThreadTitle)
        private val author: TextView = view.findViewById(R.id.tvThreadAuthor)
        private val meta: TextView = view.findViewById(R.id.tvThreadMeta)
        private val replies: TextView = view.findViewById(R.id.tvThreadReplies)
        private val top: TextView = view.findViewById(R.id.tvThreadTop)
        private val hot: TextView = view.findViewById(R.id.tvThreadHot)

        fun bind(item: ForumDom.ThreadItem, onClick: (ForumDom.ThreadItem, View) -> Unit) {
            val ctx = itemView.context
            itemView.setBackgroundResource(
                if (item.top) R.drawable.bg_thread_card_pinned else R.drawable.bg_thread_card,
            )
            top.isVisible = item.top
            title.text = item.title

            // A non-numeric or blank reply count counts as 0, which hides the hot badge. The badge
            // shows from 10 replies.
            val replyCount = item.replies.toIntOrNull() ?: 0
            hot.isVisible = replyCount >= 10
            author.text = item.author.ifEmpty { "匿名" }

            // The last-reply date wins over the posted date. If both are blank, the meta line is
            // hidden.
            val metaText = when {
                item.lastDate.isNotBlank() -> ctx.getString(R.string.native_last_reply, item.lastDate)
                item.dateText.isNotBlank() -> ctx.getString(R.string.native_posted, item.dateText)
                else -> ""
            }
            meta.text = metaText
            meta.isVisible = metaText.isNotEmpty()

            if (item.replies.isNotBlank()) {
                replies.text = ctx.getString(R.string.native_reply_count, item.replies)
                replies.isVisible = true
            } else {
                replies.isVisible = false
            }

            avatar.contentDescription = item.author.ifEmpty { "头像" }
            ImageLoader.load(item.avatar, avatar, circle = true)

            // The listener is set again on every bind, so a recycled view opens the item currently
            // bound to it.
            itemView.setOnClickListener { v -> onClick(item, v) }
        }
    }

    /**
     * Example: with blank tid and url, the key is "title|author", so two threads with the same
     * title and author count as one row.
     */
    companion object {
        /** 去重/比较用的键：优先 tid，其次 url，最后 标题|作者。 */
        private fun keyOf(item: ForumDom.ThreadItem): String =
            item.tid.ifBlank { item.url }.ifBlank { item.title + "|" + item.author }
    }
}
