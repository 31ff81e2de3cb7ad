package com.renribex

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import org.json.JSONObject

/**
 * 小程序 API 客户端
 *
 * 使用 HttpURLConnection + 表单编码 POST
 */
object MiniAppApi {
    private const val API_URL = "https://miniapp.example/api.php"
    /**
     * The token and username are stored in this private preferences file, which init, saveAuth and
     * logout all open by name.
     */
    private const val PREFS_NAME = "miniapp_prefs"
    private const val KEY_TOKEN = "auth_token"
    private const val KEY_USERNAME = "username"

    /**
     * Token and username are kept in memory and copied from preferences. They stay null until init
     * or saveAuth runs, so authPost would send an empty token before then.
     */
    private var cachedToken: String? = null
    private var cachedUsername: String? = null

    /**
     * Must be called before isLoggedIn, getUsername, getToken or any authenticated request,
     * because the cached fields are read only here.
     */
    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        cachedToken = prefs.getString(KEY_TOKEN, null)
        cachedUsername = prefs.getString(KEY_USERNAME, null)
    }

    /**
     * A stored empty string counts as logged out, the same as a missing token.
     */
    fun isLoggedIn(): Boolean = !cachedToken.isNullOrEmpty()

    fun getUsername(): String? = cachedUsername
    fun getToken(): String? = cachedToken

    /**
     * The in-memory values change right away. apply() writes to disk in the background, so the
     * next process start sees them only once that write has finished.
     */
    fun saveAuth(context: Context, token: String, username: String) {
        cachedToken = token
        cachedUsername = username
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_USERNAME, username)
            .apply()
    }

    /**
     * The server call blocks the calling thread and its result is ignored. Local state is cleared
     * even if the request fails, and with no cached token the server receives an empty token.
     */
    fun logout(context: Context) {
        // 通知服务器登出
        post("logout", mapOf("token" to (cachedToken ?: "")))
        cachedToken = null
        cachedUsername = null
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USERNAME)
            .apply()
    }

    // ============ API 方法 ============

    fun register(username: String, password: String): ApiResult =
        post("register", mapOf("username" to username, "password" to password))

    fun login(username: String, password: String): ApiResult =
        post("login", mapOf("username" to username, "password" to password))

    fun createProject(name: String, code: String): ApiResult =
        authPost("create_project", mapOf("name" to name, "code" to code))

    fun updateProject(projectId: String, name: String, code: String): ApiResult =
        authPost("update_project", mapOf("project_id" to projectId, "name" to name, "code" to code))

    /**
     * An empty serverId sends a request with no project_id at all. For example, "" with name "A"
     * posts action, name, code and token.
     */
    fun uploadAndPublish(serverId: String, name: String, code: String): ApiResult {
        // serverId 为空字符串时不传 project_id
        return if (serverId.isEmpty()) {
            authPost("upload_and_publish", mapOf("name" to name, "code" to code))
        } else {
            authPost("upload_and_publish", mapOf("project_id" to serverId, "name" to name, "code" to code))
        }
    }

    fun unpublishProject(serverId: String): ApiResult =
        authPost("unpublish_project", mapOf("project_id" to serverId))

    fun deleteProject(projectId: String): ApiResult =
        authPost("delete_project", mapOf("project_id" to projectId))

    fun listMyProjects(): ApiResult = authPost("list_my_projects", emptyMap())

    /**
     * The flag is sent as the literal string "true" or "false", since every form value is a
     * string.
     */
    fun publishProject(projectId: String, publish: Boolean): ApiResult =
        authPost("publish_project", mapOf("project_id" to projectId, "publish" to if (publish) "true" else "false"))

    fun getProjectByCode(publishCode: String): ApiResult =
        post("get_project_by_code", mapOf("publish_code" to publishCode))

    fun incrementDownload(publishCode: String): ApiResult =
        post("increment_download", mapOf("publish_code" to publishCode))

    fun getProjectDetail(projectId: String): ApiResult =
        authPost("get_project_detail", mapOf("project_id" to projectId))

    fun listPublished(): ApiResult = post("list_published", emptyMap())

    // ============ 内部方法 ============

    private fun authPost(action: String, params: Map<String, String>): ApiResult {
        // The caller's map is copied before the token is added, so the caller's map is left
        // unchanged. A caller-supplied "token" key would be overwritten.
        return post(action, params.toMutableMap().apply {
            put("token", cachedToken ?: "")
        })
    }

    /**
     * 使用 HttpURLConnection 发送 POST 请求
     * 使用 application/x-www-form-urlencoded 格式
     */
    private fun post(action: String, params: Map<String, String>): ApiResult {
        // Declared outside the try so the finally block can disconnect it on every path, including
        // the early return.
        var conn: HttpURLConnection? = null
        return try {
            val url = URL(API_URL)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("Accept", "application/json")

            // 构建表单编码
            val sb = StringBuilder()
            // The action is always the first field, and the other fields follow the map's
            // iteration order. URLEncoder turns a space into "+", so login("a b", "x") gives
            // "action=login&username=a+b&password=x" plus any extra fields.
            sb.append("action=").append(URLEncoder.encode(action, "UTF-8"))
            for ((key, value) in params) {
                sb.append("&")
                sb.append(URLEncoder.encode(key, "UTF-8"))
                sb.append("=")
                sb.append(URLEncoder.encode(value, "UTF-8"))
            }

            // 发送请求体
            val body = sb.toString()
            // use() closes the output stream after the body is written, before the response is
            // read.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)); it.flush() }

            // 读取响应
            val responseCode = conn.responseCode
            // Non-2xx responses are read from the error stream. That stream may be null, and then
            // the text falls back to "".
            val inputStream = if (responseCode in 200..299) conn.inputStream else conn.errorStream
            val responseText = inputStream?.let { stream ->
                BufferedReader(InputStreamReader(stream, "UTF-8")).use { it.readText() }
            } ?: ""

            if (responseText.isBlank()) {
                // An empty 200 is still a failure, so it must not carry the success code.
                return ApiResult(if (responseCode == HttpURLConnection.HTTP_OK) -1 else responseCode, "服务器返回空响应 (HTTP $responseCode)，请确认后端已部署")
            }

            // 解析 JSON
            try {
                // The server's data field may be an array or an object. Both lookups are tried, so
                // at most one of them is non-null. A missing code becomes -1.
                val json = JSONObject(responseText)
                ApiResult(
                    code = json.optInt("code", -1),
                    message = json.optString("message", ""),
                    dataArray = json.optJSONArray("data"),
                    dataObject = json.optJSONObject("data"),
                    token = json.optString("token", ""),
                    username = json.optString("username", ""),
                    rawJson = json
                )
            } catch (e: Exception) {
                // 非 JSON 响应
                ApiResult(
                    code = if (responseCode == HttpURLConnection.HTTP_OK) -1 else responseCode,
                    message = "服务器响应格式错误: ${e.message}",
                    rawJson = JSONObject().apply { put("_raw", responseText.take(200)) }
                )
            }
        } catch (e: UnknownHostException) {
            // UnknownHostException and SocketTimeoutException are both subclasses of IOException,
            // so their handlers must come before the IOException one or they would never be
            // reached.
            ApiResult(-1, "无法连接到服务器，请检查网络")
        } catch (e: SocketTimeoutException) {
            ApiResult(-1, "连接超时，请稍后重试")
        } catch (e: IOException) {
            ApiResult(-1, "网络异常: ${e.message}")
        } catch (e: Exception) {
            // Catches any remaining non-I/O failure, so post returns an ApiResult instead of
            // throwing.
            ApiResult(-1, "请求失败: ${e.message}")
        } finally {
            conn?.disconnect()
        }
    }
}
