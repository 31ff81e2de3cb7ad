/*
 * Unchecks the notify switch and persists false through saveNotifyPreference, keeping the view and
 * the stored preference in agreement.
 */
package com.renribex

import androidx.appcompat.widget.SwitchCompat

class DisableNotifySwitch(
    private val switchView: SwitchCompat,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        switchView.isChecked = false
        activity.saveNotifyPreference(false)
    }
}
