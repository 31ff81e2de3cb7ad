/*
 * Reattaches the activity's threadNotifyListener to the switch, so later toggles of the switch
 * reach that listener again.
 */
package com.renribex

import androidx.appcompat.widget.SwitchCompat

class RestoreNotifyListener(
    private val switchView: SwitchCompat,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        switchView.setOnCheckedChangeListener(activity.threadNotifyListener)
    }
}
