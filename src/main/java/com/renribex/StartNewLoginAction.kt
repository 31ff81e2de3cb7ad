/*
 * Starts a fresh login by clearing the active account and the WebView cache, opening the login
 * page in the activity's current mode, and then showing a long login tip.
 */
package com.renribex

import android.widget.Toast

class StartNewLoginAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        AccountStore.setActiveId(activity, null)
        activity.webView.clearCache(true)
        // trimEnd keeps a base that ends in "/" from producing a double slash before
        // user-login.htm.
        val fullUrl = activity.baseUrl.trimEnd('/') + "/user-login.htm"
        if (activity.isNativeMode) {
            activity.openWebPage(fullUrl, "my")
        } else {
            activity.loadUrl(fullUrl, "my")
        }
        Toast.makeText(activity, activity.getString(R.string.account_login_tip), Toast.LENGTH_LONG).show()
    }
}
