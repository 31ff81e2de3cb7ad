/*
 * Shows natively built forum screens stacked inside one FrameLayout: home and forum thread lists,
 * a thread with its replies, and a profile page. Each render cancels the fetcher's current
 * request, takes a fresh generation number that it adds to aliveTokens, inflates the view, hides
 * the previous top view and pushes an Entry. Back, refresh and reset remove generations, so fetch
 * and script callbacks that return for a discarded screen check their token and stop. Pages are
 * fetched through PageFetcher with a ForumDom script and parsed by ForumDom. The forum tab list is
 * shared by all list screens and cached first pages are kept in ThreadCache.
 */
package com.renribex

import android.graphics.Typeface
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

/**
 * baseUrl is called again on every resolve, so later requests follow any change in the base. The
 * on* callbacks pass titles, web URLs and mode or account switches to the host.
 */
class NativeUiController(
    private val activity: AppCompatActivity,
    private val container: FrameLayout,
    private val fetcher: PageFetcher,
    private val baseUrl: () -> String,
    private val onTitle: (String) -> Unit,
    private val onOpenWeb: (String) -> Unit,
    private val onOpenAbout: () -> Unit,
    private val onAccountSwitch: () -> Unit,
    private val onSwitchToWeb: () -> Unit
) {
    private val inflater = LayoutInflater.from(activity)
    /**
     * The last Entry is the visible screen. The entries below it stay attached to the container
     * with visibility GONE, so going back restores them without reloading.
     */
    private val stack = ArrayList<Entry>()
    /**
     * Generations of screens that are still on the stack. Every asynchronous callback compares its
     * captured gen against this set and returns early once the gen is gone.
     */
    private val aliveTokens = HashSet<Int>()
    /**
     * Only ever increases, even across reset. A new screen therefore never reuses a gen that a
     * stale callback may still hold.
     */
    private var tokenSeq = 0

    /**
     * Home with a null or blank forumUrl lists the base URL. Profile's url is not read by
     * inflateProfile, which always resolves "my.htm".
     */
    sealed class Screen {
        data class Home(val forumUrl: String? = null, val forumName: String = "首页") : Screen()
        data class ThreadList(val url: String, val title: String) : Screen()
        data class Thread(val url: String, val title: String) : Screen()
        data class Profile(val url: String = "my.htm") : Screen()
    }

    /**
     * onReveal is invoked when the screen becomes the top again through back, or when
     * refreshCurrent is called.
     */
    private class BuiltView(val view: View, val onReveal: (() -> Unit)? = null)

    /**
     * The title is stored so that back can restore it exactly, including a forum name chosen after
     * the screen was created.
     */
    private data class Entry(
        val screen: Screen,
        val view: View,
        val title: String,
        val gen: Int,
        val onReveal: (() -> Unit)?
    )

    // 当前加载得到的论坛 tab 列表 (所有 home / threadList 屏共享)
    private var forums: List<ForumDom.ForumItem> = emptyList()

    fun showHome() = reset(Screen.Home())

    fun showProfile() = reset(Screen.Profile())

    /**
     * Returns false when at most one screen remains, so the caller handles back itself. Otherwise
     * the top is popped and its gen is dropped so its pending callbacks are ignored. The screen
     * below is then shown and its onReveal runs, which for list screens is a throttled silent
     * refresh.
     */
    fun back(): Boolean {
        if (stack.size <= 1) return false
        val frame = stack.removeAt(stack.size - 1)
        aliveTokens.remove(frame.gen)
        container.removeView(frame.view)
        val previous = stack.last()
        previous.view.visibility = View.VISIBLE
        onTitle(previous.title)
        previous.onReveal?.invoke()
        return true
    }

    /**
     * For list screens, onReveal goes through silentRefresh. During a load, or within 4 seconds of
     * the last request, this call only resets the title.
     */
    fun refreshCurrent() {
        if (stack.isEmpty()) return
        val frame = stack.last()
        
        // 如果是首页或帖子列表，它们支持原地静默刷新，不需要重建视图
        if (frame.screen is Screen.Home || frame.screen is Screen.ThreadList) {
            onTitle(frame.title)
            frame.onReveal?.invoke()
            return
        }

        // Other screens are rebuilt. The frame is popped and render pushes a new one with a new
        // gen, so callbacks for the old view are discarded.
        stack.removeAt(stack.size - 1)
        aliveTokens.remove(frame.gen)
        container.removeView(frame.view)
        render(frame.screen)
    }

    /**
     * Used by showHome and showProfile, so the requested screen always becomes the only entry on
     * the stack.
     */
    private fun reset(screen: Screen) {
        container.removeAllViews()
        stack.clear()
        aliveTokens.clear()
        render(screen)
    }

    /**
     * Pushes on top of the current stack, unlike reset, so back returns to the screen that opened
     * it.
     */
    private fun show(screen: Screen) = render(screen)

    /**
     * The previous screen's request is cancelled first. The handlers below treat a
     * CancelledException as nothing to display.
     */
    private fun render(screen: Screen) {
        fetcher.cancel()
        tokenSeq++
        val gen = tokenSeq
        aliveTokens.add(gen)
        // Home gets forum chips, and its onForumSelected rewrites the top entry through
        // updateHomeScreen. A ThreadList opened from the profile has no chips but offers the
        // open-in-web button.
        val built = when (screen) {
            is Screen.Home ->
                inflateThreadList(screen.forumUrl, showChips = true, allowOpenWeb = false, gen = gen) { url, name ->
                    updateHomeScreen(url, name)
                }

            is Screen.ThreadList ->
                inflateThreadList(screen.url, showChips = false, allowOpenWeb = true, gen = gen)

            is Screen.Thread -> BuiltView(inflateThread(screen, gen))

            is Screen.Profile -> BuiltView(inflateProfile(gen))
        }

        // On the first render the stack is empty, so nothing is hidden.
        stack.lastOrNull()?.view?.visibility = View.GONE
        container.addView(built.view)
        val title = titleOf(screen)
        stack.add(Entry(screen, built.view, title, gen, built.onReveal))
        onTitle(title)
    }

    /**
     * A thread with a blank title falls back to "帖子" until the loaded detail supplies a real title
     * through onTitle.
     */
    private fun titleOf(screen: Screen): String = when (screen) {
        is Screen.Home -> screen.forumName
        is Screen.ThreadList -> screen.title
        is Screen.Thread -> screen.title.ifBlank { "帖子" }
        is Screen.Profile -> "我的"
    }

    /**
     * Replaces the top Home entry when a chip is picked, so back and refreshCurrent later restore
     * the chosen forum name. It does nothing if the top entry is not a Home. For example, the
     * "all" chip produces Home("", "首页").
     */
    private fun updateHomeScreen(url: String?, name: String) {
        val entry = stack.lastOrNull() ?: return
        if (entry.screen !is Screen.Home) return
        val newScreen = Screen.Home(url, name)
        val newTitle = titleOf(newScreen)
        stack[stack.size - 1] = entry.copy(screen = newScreen, title = newTitle)
        onTitle(newTitle)
    }

    /**
     * All per-screen state lives in local vars captured by the nested functions and listeners.
     * Each list screen therefore has its own paging link, loading flag and request sequence. A
     * cached first page is shown at once, and load then fetches the fresh page.
     */
    private fun inflateThreadList(
        rawUrl: String?,
        showChips: Boolean,
        allowOpenWeb: Boolean,
        gen: Int,
        onForumSelected: ((String, String) -> Unit)? = null
    ): BuiltView {
        val view = inflater.inflate(R.layout.view_native_home, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rvThreads)
        val swipe = view.findViewById<HapticSwipeRefreshLayout>(R.id.swipeThreads)
        swipe.setPullTarget(rv)
        val pb = view.findViewById<ProgressBar>(R.id.pbThreads)
        val empty = view.findViewById<View>(R.id.llThreadEmpty)
        val emptyText = view.findViewById<TextView>(R.id.tvThreadEmpty)
        val emptyAction = view.findViewById<Button>(R.id.btnThreadRetry)
        val openWeb = view.findViewById<Button>(R.id.btnThreadOpenWeb)
        val chipsScroll = view.findViewById<HorizontalScrollView>(R.id.scrollForums)
        val chips = view.findViewById<LinearLayout>(R.id.llForums)
        val divider = view.findViewById<View>(R.id.dividerForums)
        // 分隔线先隐藏，有板块时由 bindForums 显示
        divider.visibility = View.GONE
        val listCount = view.findViewById<TextView>(R.id.tvListCount)
        val statusBar = view.findViewById<View>(R.id.llListStatus)
        val statusPb = view.findViewById<ProgressBar>(R.id.pbListStatus)
        val statusText = view.findViewById<TextView>(R.id.tvListStatus)
        // Link to the next page from the last parse. It is null when there are no more pages and
        // while a load-more request is running.
        var nextUrl: String? = null
        var currentRawUrl: String? = rawUrl   // 当前激活的 forum chip 原始 URL
        // A null or blank raw URL means the base URL itself; any other value is resolved against
        // the base.
        var listUrl = if (rawUrl.isNullOrBlank()) baseUrl() else resolve(rawUrl)
        var loading = false
        // Incremented on each load. A result whose seq differs belongs to an older request and is
        // ignored.
        var requestSeq = 0
        // Feeds the 4-second throttle in silentRefresh.
        var lastRequestAt = 0L
        // Set by switchForum so the first list that replaces the old forum's rows is shown without
        // animation. It is cleared after every result.
        var suppressListAnim = false
        // A tapped thread is pushed as a Thread screen with its URL made absolute.
        val adapter = ThreadAdapter { item -> show(Screen.Thread(resolve(item.url), item.title)) }

        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        rv.itemAnimator?.apply {
            addDuration = 200
            changeDuration = 160
        }

        swipe.setColorSchemeColors(ContextCompat.getColor(activity, R.color.primary))
        swipe.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(activity, R.color.white))

        // Starts as a no-op because switchForum is declared further down. It is assigned before
        // the first bindForums call, and the load callback reads its value only when that callback
        // runs.
        var onChipSelect: (String, String) -> Unit = { _, _ -> }

        // Shows the row count, or the empty-count text when there are no rows.
        fun updateListCount() {
            listCount.text = if (adapter.itemCount > 0) {
                activity.getString(R.string.native_list_count, adapter.itemCount)
            } else {
                activity.getString(R.string.native_list_count_empty)
            }
        }

        fun showEmpty(message: String) {
            empty.visibility = View.VISIBLE
            emptyText.text = message
            // 空态时隐藏列表
            rv.visibility = View.GONE
            updateListCount()
        }

        fun hideEmpty() {
            empty.visibility = View.GONE
            rv.visibility = View.VISIBLE
        }

        fun showStatus(message: String, progress: Boolean, clickable: Boolean) {
            statusBar.visibility = View.VISIBLE
            statusPb.visibility = if (progress) View.VISIBLE else View.GONE
            statusText.text = message
            statusBar.isClickable = clickable
            statusBar.isFocusable = clickable
        }

        fun hideStatus() {
            statusBar.visibility = View.GONE
            statusBar.isClickable = false
            statusBar.isFocusable = false
        }

        // A page-append is refused while any load is running, but a full reload cancels the
        // running fetch and replaces it. With rows already shown, a non-pull reload reports
        // progress in the status bar if it is visible, otherwise in the count text. With no rows,
        // the centre spinner is used.
        fun load(url: String, append: Boolean, fromPull: Boolean = false) {
            if (append && loading) return
            if (!append && loading) fetcher.cancel()
            val seq = ++requestSeq
            loading = true
            lastRequestAt = System.currentTimeMillis()
            val hasCache = adapter.itemCount > 0
            if (!append) {
                if (hasCache) {
                    // 下拉刷新时由下拉转圈提示，不再显示额外的加载状态
                    if (!fromPull) {
                        if (statusBar.visibility == View.VISIBLE) {
                            showStatus(activity.getString(R.string.native_cache_loading), true, false)
                        } else {
                            listCount.text = activity.getString(R.string.native_list_count_loading)
                        }
                    }
                } else {
                    hideStatus()
                    pb.visibility = View.VISIBLE
                    listCount.text = activity.getString(R.string.native_list_count_loading)
                }
            }
            fetcher.fetch(url, ForumDom.THREAD_LIST_JS) { result ->
                // 屏幕已销毁或已有更新的请求时忽略本次结果
                if (gen !in aliveTokens || seq != requestSeq) return@fetch
                loading = false
                swipe.isRefreshing = false
                pb.visibility = View.GONE
                // A cancelled request only clears the status. On any other error the empty state
                // with the message appears only for a full reload with no rows. Otherwise the rows
                // stay and a clickable retry status is shown.
                result.onFailure { err ->
                    suppressListAnim = false
                    if (err is PageFetcher.CancelledException) { hideStatus(); updateListCount(); return@fetch }
                    if (!append && adapter.itemCount <= 0) {
                        showEmpty(
                            activity.getString(
                                R.string.native_load_failed,
                                err.message ?: activity.getString(R.string.native_load_timeout)
                            )
                        )
                    } else {
                        updateListCount()
                        showStatus(activity.getString(R.string.native_cache_failed), false, true)
                    }
                    return@fetch
                }
                // A success with no payload is handled like an empty list.
                val raw = result.getOrNull()
                if (raw == null) {
                    suppressListAnim = false
                    if (!append && adapter.itemCount <= 0) {
                        showEmpty(activity.getString(R.string.native_empty_threads))
                    } else {
                        showStatus(activity.getString(R.string.native_cache_failed), false, true)
                    }
                    return@fetch
                }
                val page = ForumDom.parseThreadList(raw)
                // Avatar paths are made absolute against the URL actually fetched, which for
                // appended pages is the next-page link.
                val list = page.items.map { it.copy(avatar = ForumDom.absoluteUrl(url, it.avatar)) }
                // The shared forum list is filled only once, by the first page that carries
                // forums. Later pages never replace it.
                if (forums.isEmpty() && page.forums.isNotEmpty()) forums = page.forums
                // A blank next link becomes null, which stops the scroll listener from requesting
                // more pages.
                nextUrl = page.nextUrl.takeIf { it.isNotEmpty() }?.let { resolve(it) }
                // With no threads parsed, a full reload on an empty list shows the empty state. A
                // full reload over existing rows keeps them and shows a non-clickable failure
                // status. An empty appended page only hides the status.
                if (list.isEmpty()) {
                    if (!append && adapter.itemCount <= 0) {
                        showEmpty(activity.getString(R.string.native_empty_threads))
                    }
                    hideStatus()
                    if (!append && adapter.itemCount > 0) {
                        updateListCount()
                        showStatus(activity.getString(R.string.native_cache_failed), false, false)
                    }
                    suppressListAnim = false
                    return@fetch
                }
                hideEmpty()
                hideStatus()
                if (append) {
                    adapter.append(list)
                } else {
                    // The view jumps back to the top only if the first visible position was 0 or
                    // 1. A reader scrolled further down keeps their place after the refresh.
                    val firstVisible = (rv.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                    adapter.setItems(list, animate = !suppressListAnim)
                    if (firstVisible <= 1) rv.scrollToPosition(0)
                }
                suppressListAnim = false
                updateListCount()
                // Chips are built here only when none exist yet and forums has just become known,
                // which happens when creation found no forums.
                if (showChips && !append && chips.childCount == 0 && forums.isNotEmpty()) bindForums(
                    chips,
                    chipsScroll,
                    divider,
                    currentRawUrl,
                    onChipSelect
                )
                // 只缓存第一页列表
                if (!append) {
                    // The cache key is listUrl. A switch back to this forum, or a new screen for
                    // it, shows these rows at once.
                    ThreadCache.put(listUrl, list, forums)
                }
            }
        }

        // Selecting the active forum does nothing. Otherwise the running load is stopped, the
        // paging and status are reset, the cached rows or an empty list are shown, and a full
        // reload starts.
        fun switchForum(url: String, name: String) {
            if (url == currentRawUrl) return   // 已是当前板块
            if (loading) fetcher.cancel()
            loading = false
            swipe.isRefreshing = false     // 万一正下拉的时候点了 chip，先终止 spring
            pb.visibility = View.GONE
            hideStatus()
            hideEmpty()
            currentRawUrl = url
            listUrl = if (url.isBlank()) baseUrl() else resolve(url)
            nextUrl = null
            suppressListAnim = true
            // On Home, updateHomeScreen also sets the title; without that callback the title is
            // set directly.
            if (onForumSelected != null) onForumSelected(url, name) else onTitle(name)
            // Only the existing chips are restyled; their order and count stay the same.
            updateForumChipSelection(chips, currentRawUrl)
            val cached = ThreadCache.get(listUrl)
            if (cached != null && cached.items.isNotEmpty()) {
                adapter.setItems(cached.items, animate = false)
                listCount.text = activity.getString(R.string.native_list_count_loading)
            } else {
                adapter.clear()
                listCount.text = activity.getString(R.string.native_list_count_loading)
            }
            // 切板块后回到列表顶部
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            load(listUrl, false)
        }

        // 重新显示时刷新：正在加载或距上次请求不足 4 秒则跳过
        fun silentRefresh() {
            // The closure can outlive the screen after a pop, so it checks its gen before
            // fetching.
            if (gen !in aliveTokens) return
            if (loading) return
            val now = System.currentTimeMillis()
            if (now - lastRequestAt < 4_000) return
            load(listUrl, false)
        }

        onChipSelect = { u, n -> switchForum(u, n) }
        // 状态栏点击重试
        statusBar.setOnClickListener { if (!loading && gen in aliveTokens) load(listUrl, false) }
        openWeb.visibility = if (allowOpenWeb) View.VISIBLE else View.GONE
        openWeb.setOnClickListener { onOpenWeb(listUrl) }
        // Hides the empty state before reloading, so the centre spinner is not covered by the old
        // message.
        emptyAction.setOnClickListener { hideEmpty(); load(listUrl, false) }
        // 下拉刷新：已有列表时不额外显示加载状态
        swipe.setOnRefreshListener { load(listUrl, false, fromPull = true) }

        // Loading more is triggered in two ways: by the list coming to rest at its bottom, or by a
        // downward scroll that nears the end.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private fun loadMore() {
                val url = nextUrl ?: return
                if (loading) return
                // Cleared before the request so that repeated scroll events cannot fetch the same
                // page twice. Only a successful parse sets it again.
                nextUrl = null
                load(url, true)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Needs a downward scroll of more than 4 pixels. With 20 rows, a last fully
                // visible position of 17 or higher (20 − 3) triggers loadMore.
                if (dy > 4 && nextUrl != null && !loading) {
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    if (lm.findLastCompletelyVisibleItemPosition() >= adapter.itemCount - 3) loadMore()
                }
            }
        })

        // 命中缓存先立即显示旧列表，再后台刷新
        val cached = ThreadCache.get(listUrl)
        // An empty cached list is ignored, so the spinner path in load is used instead.
        if (cached != null && cached.items.isNotEmpty()) {
            if (cached.forums.isNotEmpty()) forums = cached.forums
            adapter.setItems(cached.items, animate = false)
            updateListCount()
            hideEmpty()
        }

        // If forums is still empty, bindForums hides the chip row and its divider until a result
        // brings forums.
        if (showChips) {
            chipsScroll.visibility = View.VISIBLE
            bindForums(chips, chipsScroll, divider, currentRawUrl, onChipSelect)
        }
        load(listUrl, false)
        // onReveal is silentRefresh, which back and refreshCurrent call when this screen returns
        // to the top.
        return BuiltView(view = view, onReveal = { silentRefresh() })
    }

    /**
     * Rebuilds every chip from the shared forums list, with an "all" chip first and one chip per
     * forum. The active chip is the one whose URL equals currentRawUrl.
     */
    private fun bindForums(
        container: LinearLayout,
        scroll: HorizontalScrollView,
        divider: View,
        currentRawUrl: String?,
        onSelect: (String, String) -> Unit
    ) {
        container.removeAllViews()
        if (forums.isEmpty()) {
            scroll.visibility = View.GONE
            divider.visibility = View.GONE
            return
        }
        scroll.visibility = View.VISIBLE
        divider.visibility = View.VISIBLE
        // “全部”chip：切回不带板块的首页列表
        val allActive = currentRawUrl.isNullOrBlank()
        container.addView(makeChip(container, activity.getString(R.string.native_all_forums), allActive, "") {
            // On a fresh home currentRawUrl is null. Because "" is not equal to null, tapping this
            // chip passes switchForum's equality check and reloads the base list.
            onSelect("", "首页")
        })
        for (item in forums) {
            val active = currentRawUrl == item.url
            container.addView(makeChip(container, item.name, active, item.url) { onSelect(item.url, item.name) })
        }
    }

    // 生成一个板块 chip，tag 保存其原始 URL
    private fun makeChip(container: ViewGroup, text: String, active: Boolean, tag: String, onClick: () -> Unit): View {
        // The raw URL is kept in the chip's tag so updateForumChipSelection can match chips
        // without rebuilding them.
        val chip = inflater.inflate(R.layout.item_forum_chip, container, false) as TextView
        chip.text = text
        chip.tag = tag
        applyChipState(chip, active)
        chip.setOnClickListener { onClick() }
        return chip
    }

    private fun applyChipState(chip: TextView, active: Boolean) {
        chip.setBackgroundResource(if (active) R.drawable.bg_native_chip_active else R.drawable.bg_native_chip)
        chip.setTextColor(ContextCompat.getColor(activity, if (active) R.color.tag_text else R.color.text_secondary))
        chip.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
    }

    // 切板块时只刷新各 chip 的选中状态，不重建 chip 列表
    private fun updateForumChipSelection(container: LinearLayout, currentRawUrl: String?) {
        // Null is mapped to "" to match the "all" chip's tag. With no forum selected, only that
        // chip is styled as active.
        val activeRawUrl = currentRawUrl ?: ""
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is TextView) {
                val itemUrl = (child.tag as? String) ?: ""
                applyChipState(child, itemUrl == activeRawUrl)
            }
        }
    }

    /**
     * Loads the first thread page. Each "more replies" tap then loads the next page in append
     * mode, adding replies below the earlier ones. Both the open and reply buttons send the thread
     * URL to onOpenWeb.
     */
    private fun inflateThread(screen: Screen.Thread, gen: Int): View {
        val view = inflater.inflate(R.layout.view_native_thread, container, false)
        val threadScroll = view.findViewById<ScrollView>(R.id.scrollThread)
        val title = view.findViewById<TextView>(R.id.tvThreadTitle)
        val author = view.findViewById<TextView>(R.id.tvThreadAuthor)
        val avatar = view.findViewById<ImageView>(R.id.ivThreadAuthorAvatar)
        val date = view.findViewById<TextView>(R.id.tvThreadDate)
        val content = view.findViewById<TextView>(R.id.tvThreadContent)
        val editDivider = view.findViewById<View>(R.id.dividerEditInfo)
        val editInfo = view.findViewById<LinearLayout>(R.id.llEditInfo)
        val editInfoText = view.findViewById<TextView>(R.id.tvEditMeta)
        val editInfoReason = view.findViewById<TextView>(R.id.tvEditReason)
        val replyHeader = view.findViewById<TextView>(R.id.tvReplyHeader)
        val replies = view.findViewById<LinearLayout>(R.id.llReplies)
        val moreReplies = view.findViewById<Button>(R.id.btnRepliesNext)
        val openOrigin = view.findViewById<Button>(R.id.btnOpenOrigin)
        val reply = view.findViewById<Button>(R.id.btnReply)
        val url = screen.url
        var nextUrl: String? = null

        title.text = screen.title
        content.text = activity.getString(R.string.native_loading)
        editDivider.visibility = View.GONE
        editInfo.visibility = View.GONE
        replyHeader.text = ""

        openOrigin.setOnClickListener { onOpenWeb(url) }
        reply.setOnClickListener { onOpenWeb(url) }

        fun load(contentUrl: String, append: Boolean) {
            if (!append) {
                content.text = activity.getString(R.string.native_loading)
            }
            fetcher.fetch(contentUrl, ForumDom.THREAD_DETAIL_JS) { result ->
                if (gen !in aliveTokens) return@fetch
                if (result.exceptionOrNull() is PageFetcher.CancelledException) return@fetch
                // If a page yields no detail, a first load shows either the error message or the
                // empty text. A failed append changes nothing, and the more button stays hidden.
                val detail = result.getOrNull()?.let { ForumDom.parseThreadDetail(it) } ?: run {
                    if (!append) {
                        content.text = result.exceptionOrNull()?.let {
                            activity.getString(
                                R.string.native_load_failed,
                                it.message ?: activity.getString(R.string.native_load_timeout)
                            )
                        } ?: activity.getString(R.string.native_thread_empty)
                    }
                    return@fetch
                }
                title.text = detail.title.ifBlank { screen.title }
                // Author, avatar, date and the scroll reset come only from the first page.
                // Appended pages update only the title, the content when it is not blank, the edit
                // info and the replies.
                if (!append) {
                    if (detail.title.isNotEmpty()) onTitle(detail.title)
                    author.text = detail.author.ifBlank { "匿名" }
                    ImageLoader.load(ForumDom.absoluteUrl(url, detail.avatar), avatar, true)
                    date.text = detail.dateText
                    threadScroll.scrollTo(0, 0)
                }
                if (detail.contentHtml.isNotBlank()) {
                    HtmlRender.bind(content, detail.contentHtml, url)
                } else if (!append) {
                    content.text = activity.getString(R.string.native_thread_empty)
                }
                bindEditInfo(
                    editDivider,
                    editInfo,
                    editInfoText,
                    editInfoReason,
                    detail
                )

                // Append mode keeps the rows already added, so replies accumulate across pages.
                renderReplies(replies, url, gen, detail.replies, append)
                nextUrl = detail.nextUrl.takeIf { it.isNotEmpty() }?.let { resolve(it) }
                moreReplies.visibility = if (nextUrl != null) View.VISIBLE else View.GONE
                // Counts the rows in the container, so the header covers all loaded pages. For
                // example, 20 replies followed by 15 gives 35.
                val total = replies.childCount
                replyHeader.text = if (total > 0) activity.getString(R.string.native_replies_count, total) else ""
            }
        }

        moreReplies.setOnClickListener {
            val next = nextUrl ?: return@setOnClickListener
            nextUrl = null
            moreReplies.visibility = View.GONE
            load(next, append = true)
        }

        load(url, append = false)
        return view
    }


    private fun replyLikeText(liked: Boolean, count: Int): String {
        return activity.getString(
            if (liked) R.string.native_liked_count else R.string.native_like_count,
            count
        )
    }

    /**
     * The content description copies the text, so screen readers hear the same count and state.
     */
    private fun setReplyLikeVisual(view: TextView, liked: Boolean, count: Int) {
        view.text = replyLikeText(liked, count)
        view.contentDescription = view.text
        view.setBackgroundResource(
            if (liked) R.drawable.bg_reply_like_active else R.drawable.bg_reply_like
        )
        view.setTextColor(
            ContextCompat.getColor(
                activity,
                if (liked) R.color.primary else R.color.native_like_text
            )
        )
    }

    /**
     * Hidden when liking is unavailable or there is no pid. liked and count are captured by the
     * click listener and carry the state across taps. A tap starts a page script that posts the
     * like and stores its outcome, then polls for that outcome.
     */
    private fun bindReplyLike(gen: Int, view: TextView, item: ForumDom.ReplyItem) {
        if (!item.likeAvailable || item.pid.isBlank()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.isEnabled = true
        view.alpha = 1f
        var liked = item.liked
        var count = item.likeCount
        setReplyLikeVisual(view, liked, count)
        view.setOnClickListener { it.tickHaptic()
            if (!view.isEnabled) return@setOnClickListener
            if (!item.canLike) {
                Toast.makeText(activity, R.string.native_like_login, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Keeps digit characters only, so "p123" becomes "123". The resulting value is
            // inserted into both scripts, and a pid with no digits ends the click.
            val pid = item.pid.filter(Char::isDigit)
            if (pid.isEmpty()) return@setOnClickListener

            val nextLiked = !liked
            val postPath = if (nextLiked) {
                "post-post_like-create.htm"
            } else {
                "post-post_like-delete.htm"
            }
            // 等待页面脚本返回结果期间禁用按钮
            view.isEnabled = false
            view.alpha = 0.55f

            // 轮询页面脚本写入的点赞结果
            fun pollReplyLike(attempt: Int = 0) {
                if (gen !in aliveTokens) return

                // Returns the stored result as a JSON string, or '' while the slot is missing or
                // still null.
                val pollJs = """
                    (function(){
                      var r = window.__hanyorLikeResults && window.__hanyorLikeResults['$pid'];
                      return r ? JSON.stringify(r) : '';
                    })()
                """.trimIndent()

                fetcher.evaluateCurrent(pollJs) { result ->
                    if (gen !in aliveTokens) return@evaluateCurrent

                    result.onSuccess { raw ->
                        val text = raw?.trim().orEmpty()
                        // An empty string means the page script has not stored a result yet,
                        // including the null placed there before the post. The poll is retried
                        // after 120 ms, at most 60 times (about 7 s), then the failure toast.
                        if (text.isEmpty() || text == "\"\"") {
                            if (attempt >= 60) {
                                finishLikeFailure(gen, view)
                                return@onSuccess
                            }
                            view.postDelayed({
                                pollReplyLike(attempt + 1)
                            }, 120L)
                            return@onSuccess
                        }

                        // Anything that ForumDom.unwrap does not turn into a JSONObject counts as
                        // failure.
                        val parsed = ForumDom.unwrap(text) as? JSONObject
                        if (parsed == null) {
                            finishLikeFailure(gen, view)
                            return@onSuccess
                        }

                        // A missing code becomes -1 and fails. A null or negative count leaves the
                        // displayed count unchanged.
                        val code = parsed.optInt("code", -1)
                        val newCount = when {
                            parsed.isNull("count") -> null
                            parsed.optInt("count", -1) >= 0 -> parsed.optInt("count")
                            else -> null
                        }
                        val message = parsed.optString("message")

                        if (code != 0) {
                            finishLikeFailure(gen, view, message)
                            return@onSuccess
                        }

                        // Only a code of 0 flips the state and re-enables the button.
                        liked = nextLiked
                        count = newCount ?: count
                        view.isEnabled = true
                        view.alpha = 1f
                        setReplyLikeVisual(view, liked, count)
                    }.onFailure {
                        finishLikeFailure(gen, view)
                    }
                }
            }

            // Returns true only when jQuery.xpost exists and the call was made. The pid's slot is
            // set to null first, so polling cannot pick up the result of an earlier tap.
            val js = """
                (function(){
                  try {
                    if (typeof jQuery === 'undefined' || typeof jQuery.xpost !== 'function') return false;
                    window.__hanyorLikeResults = window.__hanyorLikeResults || {};
                    window.__hanyorLikeResults['$pid'] = null;
                    jQuery.xpost('$postPath', {pid: '$pid'}, function(code, msg) {
                      var count = null;
                      var message = '';
                      if (msg && typeof msg === 'object') {
                        if (typeof msg.count !== 'undefined') {
                          count = parseInt(msg.count, 10);
                          if (isNaN(count)) count = null;
                        }
                      } else if (typeof msg === 'string') {
                        message = msg;
                      }
                      window.__hanyorLikeResults['$pid'] = {
                        code: code,
                        count: count,
                        message: message
                      };
                    });
                    return true;
                  } catch (e) {
                    return false;
                  }
                })()
            """.trimIndent()

            // Any result other than "true" means the post was never sent, so polling is skipped.
            fetcher.evaluateCurrent(js) { result ->
                result.onSuccess { started ->
                    if (started?.trim() != "true") {
                        finishLikeFailure(gen, view)
                    } else {
                        pollReplyLike()
                    }
                }.onFailure {
                    finishLikeFailure(gen, view)
                }
            }
        }
    }

    /**
     * Re-enables the like button and toasts a message. An empty error gives the generic text, and
     * HTML-like or non-JSON responses give the session message. Other errors have whitespace
     * collapsed and are cut to 80 characters, so "a\n  b" becomes "a b".
     */
    private fun finishLikeFailure(gen: Int, view: TextView, error: String? = null) {
        if (gen !in aliveTokens) return
        view.isEnabled = true
        view.alpha = 1f
        val trimmed = error?.trim().orEmpty()
        val message = when {
            trimmed.isEmpty() -> activity.getString(R.string.native_like_failed)
            trimmed.startsWith("<") || trimmed.contains("<!DOCTYPE") || trimmed.contains("Server Response Not JSON") ->
                activity.getString(R.string.native_like_session_failed)
            else -> Regex("""\s+""").replace(trimmed, " ").take(80)
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A first page replaces all rows and appended pages add to them. Each row gets its author,
     * floor, OP mark, avatar, optional quote, content and like button.
     */
    private fun renderReplies(
        container: LinearLayout,
        baseUrl: String,
        gen: Int,
        replies: List<ForumDom.ReplyItem>,
        append: Boolean
    ) {
        if (!append) container.removeAllViews()
        replies.forEach { reply ->
            val row = inflater.inflate(R.layout.item_reply, container, false)
            row.findViewById<TextView>(R.id.tvReplyAuthor).text = reply.author.ifEmpty { "匿名" }
            row.findViewById<TextView>(R.id.tvReplyDate).text = reply.dateText
            val cleanFloor = reply.floor.trim()
            row.findViewById<TextView>(R.id.tvReplyFloor).apply {
                // The "楼主" floor is hidden. A label with digits but without 楼 is formatted through
                // native_floor, so "3" is formatted while "3楼" is shown as is.
                if (cleanFloor.isNotEmpty() && cleanFloor != "楼主") {
                    val floorLabel = if (cleanFloor.any { it.isDigit() } && !cleanFloor.contains("楼")) {
                        activity.getString(R.string.native_floor, cleanFloor)
                    } else {
                        cleanFloor
                    }
                    text = floorLabel
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            row.findViewById<TextView>(R.id.tvReplyOp).visibility = if (reply.isOp) View.VISIBLE else View.GONE
            // Avatar paths are resolved against the thread URL passed in, which shadows the
            // class's baseUrl.
            ImageLoader.load(ForumDom.absoluteUrl(baseUrl, reply.avatar), row.findViewById(R.id.ivReplyAvatar), true)

            val quoteContainer = row.findViewById<View>(R.id.llReplyQuote)
            val quote = reply.quote
            if (quote == null) {
                quoteContainer.visibility = View.GONE
            } else {
                quoteContainer.visibility = View.VISIBLE
                row.findViewById<TextView>(R.id.tvQuoteAuthor).text = quote.author.ifEmpty { "匿名" }
                row.findViewById<TextView>(R.id.tvQuoteContent).text = quote.text.ifEmpty { activity.getString(R.string.native_quote_empty) }
                ImageLoader.load(ForumDom.absoluteUrl(baseUrl, quote.avatar), row.findViewById(R.id.ivQuoteAvatar), true)
            }

            HtmlRender.bind(row.findViewById(R.id.tvReplyContent), reply.contentHtml, baseUrl)
            bindReplyLike(gen, row.findViewById(R.id.tvReplyLike), reply)
            container.addView(row)
        }
    }

    /**
     * Hidden when all four edit fields are blank. With a date "D" and an author "A" the text is
     * "最后于 D，被 A 编辑". The HTML is used only when neither field exists.
     */
    private fun bindEditInfo(
        divider: View,
        container: LinearLayout,
        metaView: TextView,
        reasonView: TextView,
        detail: ForumDom.ThreadDetail
    ) {
        val hasAuthor = detail.editAuthor.isNotBlank()
        val hasDate = detail.editDateText.isNotBlank()
        val hasReason = detail.editReason.isNotBlank()
        val hasHtml = detail.editHtml.isNotBlank()

        if (!hasAuthor && !hasDate && !hasReason && !hasHtml) {
            divider.visibility = View.GONE
            container.visibility = View.GONE
            return
        }
        divider.visibility = View.VISIBLE
        container.visibility = View.VISIBLE

        val meta = StringBuilder()
        if (hasDate) {
            meta.append("最后于 ").append(detail.editDateText)
        }
        if (hasAuthor) {
            if (meta.isNotEmpty()) meta.append("，")
            meta.append("被 ").append(detail.editAuthor).append(" 编辑")
        }
        if (meta.isEmpty() && hasHtml) {
            // The HTML is sanitized, then every tag is removed, leaving only its text.
            val stripped = HtmlRender.sanitize(detail.editHtml)
                .replace(Regex("<[^>]+>", RegexOption.DOT_MATCHES_ALL), "")
                .trim()
            if (stripped.isNotEmpty()) {
                meta.append(stripped)
            }
        }
        metaView.text = meta.toString()

        if (hasReason) {
            reasonView.text = "原因：${detail.editReason}"
            reasonView.visibility = View.VISIBLE
        } else {
            reasonView.visibility = View.GONE
        }
    }

    /**
     * Fetches "my.htm" once. A failed parse, an empty uid or a uid of "0" shows the logged-out
     * state with a login button. Otherwise it shows the name, uid, avatar and link rows.
     */
    private fun inflateProfile(gen: Int): View {
        val view = inflater.inflate(R.layout.view_native_profile, container, false)
        val avatar = view.findViewById<ImageView>(R.id.ivProfileAvatar)
        val name = view.findViewById<TextView>(R.id.tvProfileName)
        val uid = view.findViewById<TextView>(R.id.tvProfileUid)
        val login = view.findViewById<View>(R.id.btnProfileLogin)
        val linkContainer = view.findViewById<LinearLayout>(R.id.llProfileLinks)
        view.findViewById<View>(R.id.btnProfileAccount).setOnClickListener { it.tickHaptic()
            onAccountSwitch()
        }
        view.findViewById<View>(R.id.btnProfileMode).setOnClickListener { it.tickHaptic()
            onSwitchToWeb()
        }
        view.findViewById<View>(R.id.btnProfileAbout).setOnClickListener { it.tickHaptic(); onOpenAbout() }

        name.text = activity.getString(R.string.native_loading)
        uid.text = ""
        login.visibility = View.GONE
        linkContainer.removeAllViews()

        val profileUrl = resolve("my.htm")
        fetcher.fetch(profileUrl, ForumDom.PROFILE_JS) { result ->
            if (gen !in aliveTokens) return@fetch
            // Cancellation leaves the placeholder text as it is, because a newer render replaced
            // this screen.
            if (result.exceptionOrNull() is PageFetcher.CancelledException) return@fetch
            val profile = result.getOrNull()?.let(ForumDom::parseProfile)
            if (profile == null || profile.uid == "0" || profile.uid.isEmpty()) {
                name.text = activity.getString(R.string.native_not_logged_in)
                uid.text = activity.getString(R.string.native_login_hint)
                ImageLoader.load("", avatar, true)
                login.visibility = View.VISIBLE
                login.setOnClickListener { it.tickHaptic(); onOpenWeb(resolve("user-login.htm")) }
                linkContainer.visibility = View.GONE
                return@fetch
            }

            linkContainer.visibility = View.VISIBLE
            name.text = profile.name.ifEmpty { "UID ${profile.uid}" }
            uid.text = activity.getString(R.string.native_uid, profile.uid)
            ImageLoader.load(ForumDom.absoluteUrl(profileUrl, profile.avatar), avatar, true)
            linkContainer.removeAllViews()
            // When the page lists no links, four default my-* links are shown instead.
            val links = profile.links.ifEmpty {
                listOf(
                    ForumDom.ProfileLink("我的主题", "my-thread.htm"),
                    ForumDom.ProfileLink("我的回复", "my-post.htm"),
                    ForumDom.ProfileLink("我的收藏", "my-favorite.htm"),
                    ForumDom.ProfileLink("我的通知", "my-notice.htm")
                )
            }
            links.forEach { link ->
                val row = inflater.inflate(R.layout.item_profile_link, linkContainer, false)
                row.findViewById<TextView>(R.id.tvProfileLinkText).text = link.text
                row.setOnClickListener { it.tickHaptic(); openProfileLink(link) }
                linkContainer.addView(row)
            }
        }
        return view
    }

    /**
     * Links starting with my-thread or my-favorite open as native thread lists pushed on the
     * stack; all other links go to onOpenWeb.
     */
    private fun openProfileLink(link: ForumDom.ProfileLink) {
        val url = link.url
        if (url.startsWith("my-thread") || url.startsWith("my-favorite")) {
            show(Screen.ThreadList(url, link.text))
        } else {
            // 其他链接交给 Web 打开
            onOpenWeb(resolve(url))
        }
    }
    /**
     * Reads baseUrl() on every call rather than caching it.
     */
    private fun resolve(path: String): String = ForumDom.absoluteUrl(baseUrl(), path)
}

/**
 * Plays the clock-tick haptic on the view that was tapped.
 */
private fun View.tickHaptic() { performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK) }
