/*
 * Turns the JSON produced by three page scripts into Kotlin models for a forum's thread lists,
 * thread pages and user profiles. The caller runs THREAD_LIST_JS, THREAD_DETAIL_JS or PROFILE_JS
 * in the loaded page and passes the returned string to the matching parse method. Each parse
 * method first goes through unwrap, which accepts either a direct JSON value or a JSON string that
 * holds JSON. Fields are then read with defaults, so a missing key becomes an empty string, zero
 * or false. URLs come back as the page wrote them, and absoluteUrl resolves them against a base
 * afterwards. The object holds only constant scripts and stateless functions, so calls may come in
 * any order.
 */
package com.renribex

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 论坛解析层（纯逻辑）。
 *
 * 列表/详情页由调用方在 WebView 里执行对应的 *_JS 提取脚本返回 JSON，
 * 由 parse* 把 JSON 转成强类型模型。所有选择器集中在此处。
 * 容器内不可用的字段允许为空，不抛异常。
 */
object ForumDom {

    /**
     * One row of a thread list. tid comes from the thread-N number in the subject link, or the
     * row's data-tid when the link has no number. replies holds only the digits of the reply
     * counter, so it can be an empty string. top is true only when the script sent 1, which it
     * does when the row's class contains "top". lastDate defaults to empty when the row has no
     * last-activity element.
     */
    data class ThreadItem(
        val tid: String,
        val title: String,
        val url: String,
        val author: String,
        val avatar: String,
        val dateText: String,
        val replies: String,
        val top: Boolean,
        val lastDate: String = ""
    )

    /** 版块入口。 */
    data class ForumItem(val fid: String, val name: String, val url: String)

    /**
     * One list page. nextUrl is the pagination link whose -N.htm number equals page + 1, and it is
     * empty on the last page or when there is no pagination. page falls back to 1, and forums
     * holds the forum links from the header, navbar and dropdown menus, de-duplicated by href.
     */
    data class ThreadListPage(
        val items: List<ThreadItem>,
        val nextUrl: String,
        val page: Int,
        val forums: List<ForumItem>
    )

    /**
     * The reply's first blockquote, reduced to plain text. Every image and the .user block are
     * removed from the text. " [图片]" is appended when the quote contained a non-avatar image, and
     * it stands alone when the quote had no other text. avatar is the quoted user's avatar src and
     * is kept separate, so it is never rendered as body content.
     */
    data class ReplyQuote(
        val author: String,
        val avatar: String,
        val text: String
    )

    /**
     * A reply in ul.postlist. contentHtml has its blockquote stripped, because the quote is
     * carried separately in quote. isOp compares the reply's uid with the uid in the opening
     * post's user link. pid prefers the li's data-pid and otherwise uses the like control's
     * data-pid. likeAvailable only means a like control was found. canLike requires an add or del
     * class. liked requires a del or loved class. All of these stay false when the like plugin is
     * absent.
     */
    data class ReplyItem(
        val author: String,
        val avatar: String,
        val dateText: String,
        val floor: String,
        val contentHtml: String,
        val quote: ReplyQuote? = null,
        val isOp: Boolean = false,
        val pid: String = "",
        val likeCount: Int = 0,
        val liked: Boolean = false,
        val likeAvailable: Boolean = false,
        val canLike: Boolean = false
    )

    /**
     * The opening post plus one page of replies. All four edit fields stay empty when no edit
     * record is found. editHtml is filled only when a separate edit block exists. When the record
     * is inline, editAuthor, editDateText and editReason come from the post text, and the inline
     * text is cut out of contentHtml.
     */
    data class ThreadDetail(
        val tid: String,
        val title: String,
        val author: String,
        val avatar: String,
        val dateText: String,
        val contentHtml: String,
        val replies: List<ReplyItem>,
        val nextUrl: String,
        val page: Int,
        // 末尾编辑记录（站点 .moderate-edit）；独立块提取并从正文移除，
        // 避免它被误当正文 / 引用回复。
        val editHtml: String = "",
        val editAuthor: String = "",
        val editDateText: String = "",
        val editReason: String = ""
    )

    data class ProfileLink(val text: String, val url: String)
    /**
     * uid is the string form of the page's global uid variable read as an integer, or "0" when
     * that variable is undefined or the script failed. links holds the page's my-*.htm anchors
     * with short text, de-duplicated by href.
     */
    data class ProfileInfo(
        val uid: String,
        val name: String,
        val avatar: String,
        val links: List<ProfileLink>
    )

    /**
     * success is true only for code "1". count is null when the server sent no usable non-negative
     * number.
     */
    data class LikeResult(
        val success: Boolean,
        val count: Int?,
        val message: String
    )

    // ---- 脚本注入：返回结构化 JSON（绝对 URL 在 Kotlin 侧用 absoluteUrl 补全）----

    /** 在列表页执行，提取主题列表 + 下一页链接 + 版块入口列表。 */
    val THREAD_LIST_JS = """
(function () {
  try {
    function text(el) {
      return el ? (el.textContent || '').replace(/\u00a0/g, ' ').replace(/\s+/g, ' ').trim() : '';
    }
    var items = [];
    var nodes = document.querySelectorAll('li.thread');
    for (var i = 0; i < nodes.length; i++) {
      var li = nodes[i];
      var a = li.querySelector('.subject a[href*="thread-"]') || li.querySelector('.subject a');
      if (!a) continue;
      var href = a.getAttribute('href') || '';
      var m = href.match(/thread-(\d+)/);
      var user = li.querySelector('.username');
      var date = li.querySelector('.date');
      var img = li.querySelector('a[href^="user-"] img') || li.querySelector('img');
      var cnt = li.querySelector('.media-body .d-flex > .text-muted.small span.ml-2') ||
                li.querySelector('.text-muted.small span.ml-2');
      var last = li.querySelector('.text-muted.small .hidden-sm .text-grey') ||
                 li.querySelector('.media-body .d-flex > .text-muted.small .text-grey');
      var dateText = text(date).replace(/^发布于\s*/, '');
      var replyText = text(cnt).replace(/[^\d]/g, '');
      items.push({
        tid: m ? m[1] : (li.getAttribute('data-tid') || ''),
        title: text(a),
        url: href,
        author: text(user),
        avatar: img ? (img.getAttribute('src') || '') : '',
        dateText: dateText,
        replies: replyText,
        lastDate: text(last),
        top: (li.className || '').indexOf('top') >= 0 ? 1 : 0
      });
    }
    var page = 1;
    var activeA = document.querySelector('.pagination li.active a');
    if (activeA) {
      var am = (activeA.textContent || '').match(/(\d+)/);
      if (am) page = parseInt(am[1], 10);
    }
    var next = '';
    var links = document.querySelectorAll('.pagination a.page-link');
    for (var k = 0; k < links.length; k++) {
      var h = links[k].getAttribute('href') || '';
      var hm = h.match(/-(\d+)\.htm/);
      if (hm && parseInt(hm[1], 10) === page + 1) { next = h; break; }
    }
    var forums = [], fseen = {};
    var fas = document.querySelectorAll('header a[href^="forum-"], .navbar a[href^="forum-"], .dropdown-menu a[href^="forum-"]');
    for (var f = 0; f < fas.length; f++) {
      var fa = fas[f];
      var fh = fa.getAttribute('href') || '';
      if (!/^forum-\d+\.htm/.test(fh)) continue;
      var fn = (fa.textContent || '').replace(/\s+/g, ' ').trim();
      if (!fn || fn.length > 16 || fseen[fh]) continue;
      fseen[fh] = 1;
      var fm = fh.match(/forum-(\d+)/);
      forums.push({ fid: fm ? fm[1] : '', name: fn, url: fh });
    }
    return { items: items, next: next, page: page, forums: forums };
  } catch (e) {
    return { items: [], next: '', page: 1, forums: [] };
  }
})()
    """.trimIndent()

    /**
     * 在主题页执行，提取主帖 + 回复 + 下一页链接 + 编辑记录。
     * 主帖用 .card-thread .message，回复用 ul.postlist > li。
     * 整体包在 IIFE 里执行。
     */
    val THREAD_DETAIL_JS = """
(function () {
  try {
    // 站点会把 <style> 和点赞插件块直接塞进 .message 里，
    // 原生 Html.fromHtml 会把 style 里的 CSS 当正文显示，这里先清掉。
    function normalizeText(el) {
      return el ? (el.textContent || '').replace(/\u00a0/g, ' ').replace(/\s+/g, ' ').trim() : '';
    }
    function removeAll(root, selector) {
      var junk = root.querySelectorAll(selector);
      for (var j = junk.length - 1; j >= 0; j--) {
        if (junk[j].parentNode) junk[j].parentNode.removeChild(junk[j]);
      }
    }
    function cleanMessage(el, stripQuote) {
      if (!el) return '';
      var clone = el.cloneNode(true);
      var selector = 'style, script, link, noscript, iframe, .haya-post-like, .haya-favoriter, .haya-favorite-show-users';
      if (stripQuote) selector += ', blockquote';
      removeAll(clone, selector);
      var walker = document.createTreeWalker(clone, 128, null, false);
      var comments = [];
      while (walker.nextNode()) comments.push(walker.currentNode);
      for (var c = 0; c < comments.length; c++) {
        if (comments[c].parentNode) comments[c].parentNode.removeChild(comments[c]);
      }
      return clone.innerHTML || '';
    }

    // 引用回复里的头像不能交给 Html.fromHtml 当正文图片渲染，
    // 否则一张 160px 的头像会被放大到正文宽度并顶乱用户名/日期。
    function extractQuote(el) {
      if (!el) return null;
      var quote = el.querySelector('blockquote');
      if (!quote) return null;
      var user = quote.querySelector('.user') || quote.querySelector('a');
      var img = quote.querySelector('.user img') ||
                quote.querySelector('img[src*="avatar"], img.avatar-1, img.avatar-2, img.avatar-3');
      // 只把「非头像」图片算作引用里的图片，避免把引用者头像误显示成 [图片]
      var contentImages = 0;
      var imgs = quote.querySelectorAll('img');
      for (var n = 0; n < imgs.length; n++) {
        var im = imgs[n];
        if (im === img) continue;
        var p = im.parentNode;
        if (p && p.closest && p.closest('.user')) continue;
        contentImages++;
      }
      var clone = quote.cloneNode(true);
      removeAll(clone, 'img, style, script, .haya-post-like');
      var userClone = clone.querySelector('.user');
      if (userClone && userClone.parentNode) userClone.parentNode.removeChild(userClone);
      var body = normalizeText(clone);
      if (contentImages > 0) body = body ? body + ' [图片]' : '[图片]';
      return {
        author: normalizeText(user),
        avatar: img ? (img.getAttribute('src') || '') : '',
        text: body
      };
    }

    var titleEl = document.querySelector('.card-thread h4') || document.querySelector('h1');
    var msgEl = document.querySelector('.card-thread .message') || document.querySelector('.message');
    var userEl = document.querySelector('.card-thread .username a') || document.querySelector('.card-thread .username');
    var dateEl = document.querySelector('.card-thread .date');
    var imgEl = document.querySelector('.card-thread img[src*="avatar"]') || document.querySelector('.card-thread img');

    var opUid = '';
    var opLink = document.querySelector('.card-thread .username a');
    if (opLink) {
      var opMatch = (opLink.getAttribute('href') || '').match(/user-(\d+)/);
      if (opMatch) opUid = opMatch[1];
    }

    var tid = '';
    var tm = location.pathname.match(/thread-(\d+)/);
    if (tm) tid = tm[1];

    var replies = [];
    var nodes = document.querySelectorAll('ul.postlist > li');
    for (var i = 0; i < nodes.length; i++) {
      var li = nodes[i];
      var msg = li.querySelector('.message');
      if (!msg) continue;
      var u = li.querySelector('.username a') || li.querySelector('.username');
      var d = li.querySelector('.date');
      var av = li.querySelector('a[href^="user-"] img') || li.querySelector('img[src*="avatar"]') || li.querySelector('img');
      var fl = li.querySelector('.floor');
      var uid = li.getAttribute('data-uid') || '';
      if (!uid) {
        var ulink = li.querySelector('.username a[href*="user-"]');
        var um = ulink ? (ulink.getAttribute('href') || '').match(/user-(\d+)/) : null;
        if (um) uid = um[1];
      }

      // 回复点赞插件：登录后是 add/del，未登录是 tip；插件关闭时没有这个节点。
      // 只取 data-pid 与当前楼层一致的控件，避免引用块里可能存在的其它点赞节点。
      var postPid = li.getAttribute('data-pid') || '';
      var likeEl = null;
      var likeEls = li.querySelectorAll('.haya-post-like a[data-pid], .haya-post-like button[data-pid]');
      for (var le = 0; le < likeEls.length; le++) {
        var cand = likeEls[le];
        var candPid = cand.getAttribute('data-pid') || '';
        if (!postPid || candPid === postPid) {
          likeEl = cand;
          break;
        }
      }
      if (!likeEl && !postPid && likeEls.length) likeEl = likeEls[0];
      var likeClass = likeEl ? (likeEl.className || '') : '';
      var likeCountEl = likeEl ? likeEl.querySelector('.haya-post-like-post-user-count') : null;
      var likePid = likeEl ? (likeEl.getAttribute('data-pid') || '') : '';
      var likeCount = parseInt(normalizeText(likeCountEl), 10);
      if (isNaN(likeCount)) likeCount = 0;

      replies.push({
        author: normalizeText(u),
        avatar: av ? (av.getAttribute('src') || '') : '',
        dateText: normalizeText(d),
        floor: normalizeText(fl),
        contentHtml: cleanMessage(msg, true),
        quote: extractQuote(msg),
        isOp: !!opUid && uid === opUid,
        pid: li.getAttribute('data-pid') || likePid || '',
        likes: likeCount,
        liked: likeClass.indexOf('js-haya-post-like-post-del') >= 0 ||
               likeClass.indexOf('haya-post-like-loved') >= 0,
        likeAvailable: !!likeEl,
        canLike: likeClass.indexOf('js-haya-post-like-post-add') >= 0 ||
                 likeClass.indexOf('js-haya-post-like-post-del') >= 0
      });
    }

    var page = 1;
    var activeA = document.querySelector('.pagination li.active a');
    if (activeA) {
      var am = (activeA.textContent || '').match(/(\d+)/);
      if (am) page = parseInt(am[1], 10);
    }
    var next = '';
    var links = document.querySelectorAll('.pagination a.page-link');
    for (var k = 0; k < links.length; k++) {
      var h = links[k].getAttribute('href') || '';
      var hm = h.match(/-(\d+)\.htm/);
      if (hm && parseInt(hm[1], 10) === page + 1) { next = h; break; }
    }

    // 编辑记录：站点输出形如「最后于 11小时前 被 xxx 编辑 ，原因： …」。
    // 两种形态：① 独立块 <div class="text-right text-muted my-3 small font-italic">
    //            ② 直接内联在正文 <p> 里（夹杂 tab / 换行 / &nbsp;）。
    // 先找独立块（.text-right.text-muted 且含「最后」/「被…编辑」/「原因」文本），
    // 找不到再用文本节点级方式把尾部内联记录切掉。
    var editEl = null;
    if (msgEl) {
      var blockCandidates = msgEl.querySelectorAll(
        'div.text-right.text-muted, p.moderate-edit, div.moderate-edit'
      );
      for (var bc = blockCandidates.length - 1; bc >= 0; bc--) {
        var bt = (blockCandidates[bc].textContent || '').replace(/\s+/g, ' ').trim();
        if (/最后(?:由|于)|被.{0,30}?编辑|原因[：:]/.test(bt)) {
          editEl = blockCandidates[bc];
          break;
        }
      }
      if (!editEl) {
        var modEls = msgEl.querySelectorAll('.moderate-edit');
        if (modEls.length) editEl = modEls[modEls.length - 1];
      }
    }
    var fullText = normalizeText(msgEl);
    var editHtml = '', editAuthor = '', editDate = '', editReason = '';
    var am = fullText.match(/最后(?:由|于)\s*(.{1,30}?)\s*被\s*(.{1,30}?)\s*编辑/);
    if (am) {
      editDate = am[1].trim();
      editAuthor = am[2].trim();
    }
    // 「原因：」后可能为空（站点常见）；标记单独判断，原因内容可空。
    var rmMarker = fullText.match(/原因[：:]/);
    var rm = fullText.match(/原因[：:]\s*([^\s].{0,120})/);
    if (rm) editReason = rm[1].trim();
    // 命中独立块时，先保留干净 HTML 兜底，再把它从正文里移除
    if (editEl) {
      var editClone = editEl.cloneNode(true);
      editHtml = cleanMessage(editClone, false);
      var blockText = normalizeText(editEl);
      // 独立块是编辑记录的唯一来源：正文里恰好出现「原因：」等字样时
      // 不能拿来当编辑原因，因此这里以块内解析结果为准。
      var bam = blockText.match(/被\s*(.{1,30}?)\s*编辑/);
      if (bam) editAuthor = bam[1].trim();
      var dam = blockText.match(/最后(?:由|于)\s*(.{1,30}?)\s*被/);
      if (dam) editDate = dam[1].trim();
      var brm = blockText.match(/原因[：:]\s*([^\s].{0,120})/);
      editReason = brm ? brm[1].trim() : '';
      if (editEl.parentNode) editEl.parentNode.removeChild(editEl);
    } else if (am || rmMarker) {
      // 没有独立块：正文末尾内联了「最后于 … 被 … 编辑 ，原因： …」。
      // 站点常夹带 &nbsp;/tab/换行/全角空格，且可能拆在多个 <p> 里，
      // 直接对 innerHTML 做正则很脆弱。改用文本节点级处理：以「最后」
      // (完整记录) 或「原因」(仅标记) 为锚点，从最后一个文本节点往前找
      // 承载锚点的节点，在锚点处截断、删除其后所有节点，再清掉因此
      // 变空的元素。反向取最后一个含锚点的节点，避免正文里也恰好
      // 出现「最后」时被误伤。
      var anchor = am ? '最后' : '原因';
      var walker = document.createTreeWalker(msgEl, 4, null, false);
      var textNodes = [];
      while (walker.nextNode()) textNodes.push(walker.currentNode);
      var hitNode = null, hitPos = -1, hitIdx = -1;
      for (var tn = textNodes.length - 1; tn >= 0; tn--) {
        var node = textNodes[tn];
        if (!node.parentNode) continue;
        var p = (node.nodeValue || '').lastIndexOf(anchor);
        if (p >= 0) { hitNode = node; hitPos = p; hitIdx = tn; break; }
      }
      if (hitNode && hitPos >= 0) {
        var keep = (hitNode.nodeValue || '').substring(0, hitPos);
        keep = keep.replace(/[，,、\s]+$/, '');
        hitNode.nodeValue = keep;
        for (var tr = hitIdx + 1; tr < textNodes.length; tr++) {
          if (textNodes[tr].parentNode) {
            textNodes[tr].parentNode.removeChild(textNodes[tr]);
          }
        }
        var empties = msgEl.querySelectorAll('p, div, span, li, td');
        for (var em = empties.length - 1; em >= 0; em--) {
          var eNode = empties[em];
          var eText = (eNode.textContent || '').trim();
          var eHasImg = eNode.querySelector && eNode.querySelector('img');
          if (eText.length === 0 && !eHasImg && eNode.parentNode) {
            eNode.parentNode.removeChild(eNode);
          }
        }
        msgEl.innerHTML = msgEl.innerHTML.replace(/\n{2,}/g, '\n');
      }
    }

    return {
      tid: tid,
      title: normalizeText(titleEl),
      author: normalizeText(userEl),
      avatar: imgEl ? (imgEl.getAttribute('src') || '') : '',
      dateText: normalizeText(dateEl),
      contentHtml: cleanMessage(msgEl),
      editHtml: editHtml,
      editAuthor: editAuthor,
      editDateText: editDate,
      editReason: editReason,
      replies: replies,
      next: next,
      page: page
    };
  } catch (e) {
    return null;
  }
})()
    """.trimIndent()

    /** 在个人主页执行，提取 uid、用户名、头像 + my-*.htm 快捷入口。 */
    val PROFILE_JS = """
(function () {
  try {
    var u = (typeof uid !== 'undefined') ? parseInt(uid, 10) : 0;
    var name = '', avatar = '';
    var nameEl = document.querySelector('.card-user-info h5 a, .card-user-info .username a, .card-user-info h5, .card-user-info .username');
    if (nameEl) name = (nameEl.textContent || '').replace(/\s+/g, ' ').trim();
    var avEl = document.querySelector('.card-user-info img[src*="avatar"], .card-user-info img');
    if (!avEl) {
      avEl = document.querySelector('#user_aside img[src*="avatar"], .card-body img[src*="avatar"], img.avatar-5, img.avatar-4, img.avatar-3');
    }
    if (avEl) avatar = avEl.getAttribute('src') || '';
    if (!name) {
      // 兼容侧栏直接输出纯文本昵称的模板
      var aside = document.querySelector('#user_aside .card-body') || document.querySelector('#my_aside .card-body');
      if (aside) {
        var clone = aside.cloneNode(true);
        var imgs = clone.querySelectorAll('img, i, svg');
        for (var x = imgs.length - 1; x >= 0; x--) {
          var p = imgs[x].parentNode;
          if (p) p.removeChild(imgs[x]);
        }
        var txt = (clone.textContent || '').replace(/\s+/g, ' ').trim();
        if (txt && txt.length <= 20) name = txt;
      }
    }

    var links = [], seen = {};
    var as = document.querySelectorAll('a[href^="my-"]');
    for (var i = 0; i < as.length; i++) {
      var a = as[i];
      var href = a.getAttribute('href') || '';
      var t = (a.textContent || '').replace(/\s+/g, ' ').trim();
      if (!href || href.indexOf('.htm') < 0 || !t || t.length > 14) continue;
      if (seen[href]) continue;
      seen[href] = 1;
      links.push({ text: t, url: href });
    }
    return { uid: String(u), name: name, avatar: avatar, links: links };
  } catch (e) {
    return { uid: '0', name: '', avatar: '', links: [] };
  }
})()
    """.trimIndent()

    // ---- 纯 Kotlin 解析 ----

    fun parseThreadList(raw: String?): ThreadListPage {
        // A failed unwrap or a non-object result still yields an empty first page rather than
        // null, so list callers always get a page.
        val obj = unwrap(raw) as? JSONObject ?: return ThreadListPage(emptyList(), "", 1, emptyList())
        // A missing or non-array items key is treated as an empty list.
        val arr = obj.optJSONArray("items") ?: JSONArray()
        val items = ArrayList<ThreadItem>(arr.length())
        for (i in 0 until arr.length()) {
            // Non-object entries are skipped. So are rows with a blank title, which the script
            // produces when the subject link has no text.
            val o = arr.optJSONObject(i) ?: continue
            val title = o.optString("title", "").trim()
            if (title.isEmpty()) continue
            // top is compared with 1 because the script sends 1 or 0, not a boolean.
            items.add(
                ThreadItem(
                    tid = o.optString("tid", ""),
                    title = title,
                    url = o.optString("url", ""),
                    author = o.optString("author", ""),
                    avatar = o.optString("avatar", ""),
                    dateText = o.optString("dateText", ""),
                    replies = o.optString("replies", ""),
                    top = o.optInt("top", 0) == 1,
                    lastDate = o.optString("lastDate", "")
                )
            )
        }
        // page is read as trimmed text and then converted. A script value of 3 gives "3" and then
        // 3. A missing key gives "", and a non-integer text fails conversion; both fall back to 1.
        return ThreadListPage(
            items = items,
            nextUrl = optTrimmed(obj, "next"),
            page = optTrimmed(obj, "page").toIntOrNull() ?: 1,
            forums = parseForums(obj.optJSONArray("forums"))
        )
    }

    /**
     * Entries missing a name or url are dropped. This method does no de-duplication of its own,
     * because it relies on the script having already skipped repeated hrefs. A null array returns
     * an empty list.
     */
    fun parseForums(arr: JSONArray?): List<ForumItem> {
        if (arr == null) return emptyList()
        val out = ArrayList<ForumItem>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val name = o.optString("name", "").trim()
            val url = o.optString("url", "")
            if (name.isEmpty() || url.isEmpty()) continue
            out.add(ForumItem(fid = o.optString("fid", ""), name = name, url = url))
        }
        return out
    }

    /**
     * Returns null when the raw string is blank or "null", or when it does not parse to an object.
     * The detail script returns null from its catch block, so a script error ends up here as null.
     */
    fun parseThreadDetail(raw: String?): ThreadDetail? {
        val obj = unwrap(raw) as? JSONObject ?: return null
        val arr = obj.optJSONArray("replies") ?: JSONArray()
        val replies = ArrayList<ReplyItem>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // A quote whose text and author are both blank is dropped, even if it has an avatar.
            val quote = o.optJSONObject("quote")?.let { q ->
                val text = q.optString("text", "").trim()
                val author = q.optString("author", "").trim()
                if (text.isEmpty() && author.isEmpty()) null else ReplyQuote(
                    author = author,
                    avatar = q.optString("avatar", ""),
                    text = text
                )
            }
            // likeCount reads the key "likes", which is the name the detail script uses, not the
            // field name.
            replies.add(
                ReplyItem(
                    author = o.optString("author", ""),
                    avatar = o.optString("avatar", ""),
                    dateText = o.optString("dateText", ""),
                    floor = o.optString("floor", ""),
                    contentHtml = o.optString("contentHtml", ""),
                    quote = quote,
                    isOp = o.optBoolean("isOp", false),
                    pid = o.optString("pid", ""),
                    likeCount = o.optInt("likes", 0),
                    liked = o.optBoolean("liked", false),
                    likeAvailable = o.optBoolean("likeAvailable", false),
                    canLike = o.optBoolean("canLike", false)
                )
            )
        }
        // The emptiness check runs after the replies are parsed. A page with no title and no
        // content returns null and discards any replies it found.
        val title = obj.optString("title", "").trim()
        val content = obj.optString("contentHtml", "")
        // Example: title "  " and contentHtml "" → title trims to "" → null, which callers can
        // treat as a page that did not load.
        if (title.isEmpty() && content.isEmpty()) return null
        return ThreadDetail(
            tid = obj.optString("tid", ""),
            title = title,
            author = obj.optString("author", ""),
            avatar = obj.optString("avatar", ""),
            dateText = obj.optString("dateText", ""),
            contentHtml = content,
            replies = replies,
            nextUrl = optTrimmed(obj, "next"),
            page = optTrimmed(obj, "page").toIntOrNull() ?: 1,
            editHtml = obj.optString("editHtml", ""),
            editAuthor = obj.optString("editAuthor", ""),
            editDateText = obj.optString("editDateText", ""),
            editReason = obj.optString("editReason", "")
        )
    }

    /**
     * code is read as a string, so a numeric 1 and a string "1" both count as success. Any other
     * value, or a missing code, gives false.
     */
    fun parseLikeResult(raw: String?): LikeResult? {
        val obj = unwrap(raw) as? JSONObject ?: return null
        // Example for count: 5 gives 5. Text that cannot be read as an int gives the -1 default
        // and then null. A negative value also gives null, and so do an absent key or an explicit
        // JSON null.
        val rawCode = obj.optString("code", "")
        return LikeResult(
            success = rawCode == "1",
            count = if (obj.has("count") && !obj.isNull("count")) obj.optInt("count", -1).takeIf { it >= 0 } else null,
            message = obj.optString("message", "").trim()
        )
    }

    /**
     * Links with blank text or an empty url are dropped. uid defaults to "0", matching the
     * script's fallback when it fails. name is trimmed, while avatar is left as the page wrote it.
     */
    fun parseProfile(raw: String?): ProfileInfo? {
        val obj = unwrap(raw) as? JSONObject ?: return null
        val arr = obj.optJSONArray("links") ?: JSONArray()
        val links = ArrayList<ProfileLink>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val text = o.optString("text", "").trim()
            val url = o.optString("url", "")
            if (text.isEmpty() || url.isEmpty()) continue
            links.add(ProfileLink(text = text, url = url))
        }
        return ProfileInfo(
            uid = obj.optString("uid", "0"),
            name = obj.optString("name", "").trim(),
            avatar = obj.optString("avatar", ""),
            links = links
        )
    }

    /** 将提取到的相对 URL 转为绝对地址。 */
    fun absoluteUrl(base: String, path: String): String = when {
        // A blank path gives "", so an empty href never turns into the base address itself.
        path.isBlank() -> ""
        // Paths that already carry a scheme are returned unchanged.
        path.startsWith("http://") || path.startsWith("https://") -> path
        // A protocol-relative path such as //h/x is given https.
        path.startsWith("//") -> "https:$path"
        else -> {
            // Trailing slashes are trimmed first, so a base ending in "/" resolves the same as one
            // without it.
            val b = base.trimEnd('/')
            val root = b.substringAfter("://", b).let { body ->
                if (body.contains("/")) b.substringBeforeLast("/") else b
            }
            val prefix = if (path.startsWith("/")) root else "$root/"
            "$prefix$path"
        }
    }

    /**
     * Shared by the list and detail parsers for the next and page keys. Trimming lets the page
     * text convert cleanly to an int.
     */
    private fun optTrimmed(obj: JSONObject, key: String): String = obj.optString(key, "").trim()

    /**
     * evaluateJavascript 的结果可能外层再包一层 JSON 字符串：先直接反序列化，
     * 结果若是字符串再二次反序列化。
     */
    internal fun unwrap(raw: String?): Any? {
        // Blank input and the literal text null are rejected before any parsing.
        if (raw.isNullOrBlank() || raw == "null") return null
        // Handles one level of string wrapping. If the first parse yields a String, that text is
        // parsed again. For example, a quoted string holding {"a":1} becomes the JSONObject
        // {"a":1}, while a raw object is returned after the first pass. A parse failure at either
        // step gives null.
        val first = parseJson(raw) ?: return null
        return if (first is String) parseJson(first) else first
    }

    /**
     * Reads a single JSON value with JSONTokener and turns any exception into null, so malformed
     * script output never throws into the parse methods.
     */
    private fun parseJson(s: String): Any? = try {
        JSONTokener(s).nextValue()
    } catch (e: Exception) {
        null
    }
}
