/*
 * Makes the given account active and touches it, clears the WebView cache and confirms with a
 * toast. After that it either resets the native UI to home or loads url under the home tag.
 */
package com.renribex

import android.widget.Toast

class SwitchAccountAction(
    private val activity: MainActivity,
    private val account: AccountStore.Account,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        AccountStore.setActiveId(activity, account.id)
        AccountStore.touch(activity, account.id)
        activity.webView.clearCache(true)
        Toast.makeText(activity, activity.getString(R.string.account_switched, account.name), Toast.LENGTH_SHORT).show()
        if (activity.isNativeMode) {
            // Pending page fetches are cancelled before the native view and home screen are shown.
            activity.pageFetcher.cancel()
            activity.showNative()
            activity.nativeUi?.showHome()
            // currentTab and the tab bar are both set to home so they match the home screen just
            // shown.
            activity.currentTab = "home"
            activity.updateTabState("home")
        } else {
            activity.loadUrl(url, "home")
        }
    }
}
