/*
 * Carries one API response: status code, message, optional array or object data, token, username
 * and raw JSON.
 */
package com.renribex

import org.json.JSONArray
import org.json.JSONObject

data class ApiResult(
    val code: Int,
    val message: String,
    val dataArray: JSONArray? = null,
    val dataObject: JSONObject? = null,
    val token: String = "",
    val username: String = "",
    val rawJson: JSONObject? = null
)
