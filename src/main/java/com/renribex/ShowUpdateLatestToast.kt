/*
 * Shows a short toast built from the update_latest string resource.
 */
package com.renribex

import android.widget.Toast

fun showUpdateLatestToast(activity: MainActivity) {
    Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show()
}
