/*
 * Shows a short toast with the update_check_failed text, then ": " and the exception message.
 */
package com.renribex

import android.widget.Toast

fun showUpdateCheckErrorToast(activity: MainActivity, e: Exception) {
    // If the exception has no message, the word null is appended.
    Toast.makeText(
        activity,
        activity.getString(R.string.update_check_failed) + ": " + e.message,
        Toast.LENGTH_SHORT
    ).show()
}
