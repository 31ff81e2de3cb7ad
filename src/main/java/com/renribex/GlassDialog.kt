/*
 * Builds three centered dialogs over an Activity: a message with an optional text field, a
 * tappable list of labels, and a caller-supplied view with an optional validation step. Each
 * public method inflates its own layout, fills the views and shows or hides them, then hands the
 * root to baseDialog. baseDialog applies the shared window setup and tags the root with the
 * Dialog. Button and row handlers play a haptic tick through tap, dismiss the dialog, and then run
 * the caller's callback.
 */
package com.renribex

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 液态玻璃风格对话框工具类。
 * 三种样式：简洁版（标题+可选输入框+确定/取消）、列表版（标题+条目+确定/取消）、
 * 自定义版（标题+自定义View+确定/取消）。
 */
object GlassDialog {

    // ── 公共入口 ────────────────────────────────────────────────────

    /** 显示简洁版液态玻璃对话框 */
    fun showSimple(
        activity: Activity,
        title: String,
        message: String? = null,
        showInput: Boolean = false,
        inputDefault: String = "",
        inputHint: String? = null,
        positive: String = "确定",
        negative: String? = "取消",
        onPositive: ((inputText: String?) -> Unit)? = null,
        onNegative: (() -> Unit)? = null,
        inputDone: ((inputText: String) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_glass_simple, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.gdTitle)
        val tvMessage = dialogView.findViewById<TextView>(R.id.gdMessage)
        val etInput = dialogView.findViewById<EditText>(R.id.gdInput)
        val btnPositive = dialogView.findViewById<TextView>(R.id.gdBtnPositive)
        val btnNegative = dialogView.findViewById<TextView>(R.id.gdBtnNegative)

        tvTitle.text = title
        // The message view is filled and made visible only when a message is given; otherwise it
        // is left as inflated.
        if (message != null) {
            tvMessage.text = message
            tvMessage.visibility = View.VISIBLE
        }
        if (showInput) {
            etInput.visibility = View.VISIBLE
            etInput.setText(inputDefault)
            // Moves the cursor to the end of the prefilled text, so typing appends to
            // inputDefault.
            etInput.setSelection(etInput.text.length)
            if (inputHint != null) etInput.hint = inputHint
            if (inputDone != null) {
                // The IME action hands the current text to inputDone and returns true to consume
                // the action; it neither dismisses the dialog nor calls onPositive.
                etInput.setOnEditorActionListener { _, _, _ ->
                    inputDone(etInput.text.toString())
                    true
                }
            }
        }
        btnPositive.text = positive
        if (negative != null) {
            btnNegative.text = negative
            btnNegative.visibility = View.VISIBLE
        }

        // The dialog is created before the click listeners so they can capture it and dismiss it.
        val dialog = baseDialog(activity, dialogView)
        btnPositive.setOnClickListener {
            tap(it)
            dialog.dismiss()
            // Dismisses before running the callback; the text is read at tap time, and null is
            // passed whenever no input field was shown.
            onPositive?.invoke(if (showInput) etInput.text.toString() else null)
        }
        // Without a negative label the button gets no listener.
        if (negative != null) {
            btnNegative.setOnClickListener {
                tap(it)
                dialog.dismiss()
                onNegative?.invoke()
            }
        }
        // This is a dismiss listener, so it runs after the button paths as well as after
        // back-press and outside-touch cancels, which baseDialog allows.
        if (onDismiss != null) dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }

    /** 显示列表版液态玻璃对话框（标题+条目列表+确定/取消） */
    fun showList(
        activity: Activity,
        title: String,
        items: List<String>,
        onItemClick: (index: Int) -> Unit,
        positive: String? = null,
        onPositive: (() -> Unit)? = null,
        negative: String? = "取消",
        onNegative: (() -> Unit)? = null
    ) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_glass_list, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.glTitle)
        val content = dialogView.findViewById<LinearLayout>(R.id.glContent)
        val btnPositive = dialogView.findViewById<TextView>(R.id.glBtnPositive)
        val btnNegative = dialogView.findViewById<TextView>(R.id.glBtnNegative)

        tvTitle.text = title
        items.forEach { label ->
            val row = LayoutInflater.from(activity).inflate(R.layout.item_glass_dialog_row, content, false)
            row.findViewById<TextView>(R.id.glrLabel).text = label
            content.addView(row)
        }
        // Child i is the row for items[i] only while content held no views before the loop above,
        // and the click passes that index.
        for (i in 0 until items.size) {
            // The Dialog does not exist yet at this point, so each handler fetches it from the tag
            // that baseDialog later stores on the root, and dismisses it before reporting the
            // index.
            content.getChildAt(i)?.setOnClickListener {
                tap(it)
                (dialogView.getTag(R.id.dialog_glass_holder) as? Dialog)?.dismiss()
                onItemClick(i)
            }
        }
        if (positive != null) {
            btnPositive.text = positive
            btnPositive.visibility = View.VISIBLE
            btnPositive.setOnClickListener {
                tap(it)
                (dialogView.getTag(R.id.dialog_glass_holder) as? Dialog)?.dismiss()
                onPositive?.invoke()
            }
        }
        if (negative != null) {
            btnNegative.text = negative
            btnNegative.visibility = View.VISIBLE
            btnNegative.setOnClickListener {
                tap(it)
                (dialogView.getTag(R.id.dialog_glass_holder) as? Dialog)?.dismiss()
                onNegative?.invoke()
            }
        }
        baseDialog(activity, dialogView).show()
    }

    /** 显示自定义内容液态玻璃对话框（标题+自定义View+确定/取消） */
    fun showCustom(
        activity: Activity,
        title: String,
        content: View,
        positive: String,
        onPositive: () -> Unit,
        negative: String? = "取消",
        onNegative: (() -> Unit)? = null,
        validate: (() -> Boolean)? = null,
        widthDp: Int = 340
    ): Dialog {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_glass_custom, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.gcTitle)
        val contentHost = dialogView.findViewById<LinearLayout>(R.id.gcContentHost)
        val btnPositive = dialogView.findViewById<TextView>(R.id.gcBtnPositive)
        val btnNegative = dialogView.findViewById<TextView>(R.id.gcBtnNegative)

        tvTitle.text = title
        // topMargin is given in raw pixels, not dp.
        contentHost.addView(content, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = 8 })
        btnPositive.text = positive
        if (negative != null) {
            btnNegative.text = negative
            btnNegative.visibility = View.VISIBLE
        }

        val dialog = baseDialog(activity, dialogView)
        val metrics = activity.resources.displayMetrics
        val margin = (metrics.density * 16).toInt()
        // Width is widthDp in pixels, capped at the screen width minus 16 dp on each side, then
        // raised to at least 240 dp; the floor is applied last, so it wins on very narrow screens.
        // Example: density 3, widthDp 340 and a 1080 px screen give 1020 px, a cap of 1080 − 96 =
        // 984 and a floor of 720, so the result is 984 px.
        val desiredPx = (widthDp * metrics.density).toInt()
        val widthPx = desiredPx
            .coerceAtMost(metrics.widthPixels - margin * 2)
            .coerceAtLeast((metrics.density * 240).toInt())
        dialog.window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)

        btnPositive.setOnClickListener {
            tap(it)
            // A false result from validate keeps the dialog open and skips onPositive.
            if (validate != null && !validate()) return@setOnClickListener
            dialog.dismiss()
            onPositive()
        }
        if (negative != null) {
            btnNegative.setOnClickListener {
                tap(it)
                dialog.dismiss()
                onNegative?.invoke()
            }
        }
        dialog.show()
        // Returned so the caller can dismiss the dialog later or attach listeners to it.
        return dialog
    }

    // ── 内部实现 ────────────────────────────────────────────────────

    private fun baseDialog(activity: Activity, content: View): Dialog {
        val dialog = Dialog(activity, R.style.Theme_Hanyor_SettingsDialog)
        dialog.setContentView(content)
        // Back press and touches outside cancel the dialog, which closes it without calling any
        // button callback.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            // A transparent window background leaves all drawing to the inflated layout, and the
            // area behind is dimmed by 0.32.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.32f)
            setGravity(Gravity.CENTER)
        }
        // 设置液态玻璃背景底板视图
        (content as? LiquidGlassDialogLayout)?.setBackdropView(activity.window.decorView)
        // The stored tag is how showList's handlers reach the dialog they need to dismiss.
        content.setTag(R.id.dialog_glass_holder, dialog)
        return dialog
    }

    /**
     * Plays a clock-tick haptic on the view and returns whether it was performed; the callers here
     * ignore the result.
     */
    fun tap(view: View): Boolean {
        return view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    }
}
