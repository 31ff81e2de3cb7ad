/*
 * Result callback that stays silent when the result is exactly "OK" and otherwise shows the result
 * text as a long toast.
 */
package com.renribex

import android.widget.Toast

class ShowAboutErrorToast(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(result: String) {
        if (result != "OK") {
            // runOnUiThread lets this callback be invoked from a background thread.
            activity.runOnUiThread {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
            }
        }
    }
}
