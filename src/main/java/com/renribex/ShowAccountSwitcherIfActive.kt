/*
 * Opens the account switcher only while the activity is neither finishing nor destroyed.
 */
package com.renribex

class ShowAccountSwitcherIfActive(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.showAccountSwitcher()
        }
    }
}
