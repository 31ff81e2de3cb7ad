/*
 * Passes the version, changelog and download URL unchanged to the activity's showUpdateDialog.
 */
package com.renribex

fun showUpdateDialogOnMain(
    activity: MainActivity,
    latestVersion: String,
    changelog: String,
    downloadUrl: String
) {
    activity.showUpdateDialog(latestVersion, changelog, downloadUrl)
}
