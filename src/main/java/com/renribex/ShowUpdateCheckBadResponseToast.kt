/*
 * Shows a short toast built from the update_check_failed string resource.
 */
package com.renribex

import android.widget.Toast

fun showUpdateCheckBadResponseToast(activity: MainActivity) {
    Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_SHORT).show()
}
