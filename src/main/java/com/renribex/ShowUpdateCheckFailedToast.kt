package com.renribex

import android.widget.Toast

fun showUpdateCheckFailedToast(activity: MainActivity) {
    // Shows the same string resource as showUpdateCheckBadResponseToast.
    Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_SHORT).show()
}
