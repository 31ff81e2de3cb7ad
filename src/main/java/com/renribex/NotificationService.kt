/*
 * Runs a foreground service that polls an HTTP JSON endpoint and posts a notification when the
 * largest thread id it returns is above a stored baseline. Each start command re-enters the
 * foreground, schedules an exact alarm one pollIntervalMs ahead, and runs one check on a
 * background thread. The first start and every alarm firing, which sends ALARM_ACTION back to this
 * service, both arrive there, so the alarms form a self-renewing chain. The baseline maxThreadId
 * is loaded from shared preferences in onCreate and written back whenever it changes. The
 * companion keeps a process-wide log buffer, and a package-only broadcast tells listeners to
 * re-read it.
 */
package com.renribex

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 前台服务 - 定时检测新帖子
 * 使用 maxThreadId 比较来判断是否有新帖
 */
class NotificationService : Service() {

    companion object {
        const val TAG = "HanyorNotify"
        const val CHANNEL_ID = "new_thread_channel_v2"
        const val NOTIFICATION_ID = 1001
        const val FOREGROUND_NOTIFICATION_ID = 1002
        const val PREFS_NAME = "thread_notify_prefs"
        private const val API_URL = "http://notify.example/newpostnotice/api.php"
        private const val ALARM_ACTION = "com.renribex.ACTION_CHECK_THREADS"

        /**
         * Floor enforced by the pollIntervalMs setter, so no alarm is scheduled sooner than 30
         * seconds.
         */
        const val MIN_POLL_INTERVAL_MS = 30_000L
        const val DEFAULT_POLL_INTERVAL_MS = 60_000L

        const val LOG_BROADCAST = "com.renribex.ACTION_NOTIFY_LOG"

        // 日志缓冲区
        val logBuffer = mutableListOf<String>()
        private val timeFmt = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

        // 可调参数
        @Volatile var maxLogLines = 100
        /**
         * Trimming to maxLogLines happens first in addLog, so this only takes effect when it is at
         * most maxLogLines. For example, with maxLogLines 100 and autoClearLines 150, the buffer
         * is capped at 100 and never auto-clears.
         */
        @Volatile var autoClearLines = 0  // 0 = 不自动清空
        @Volatile var logPaused = false

        // 是否有实例在运行
        var isRunning = false
            /**
             * Set true in onCreate and false in onDestroy; applyIntervalNow uses it so that
             * changing the interval never starts a stopped service.
             */
            private set

        // 当前轮询间隔 (ms)
        @Volatile var pollIntervalMs = DEFAULT_POLL_INTERVAL_MS
            set(value) {
                // Clamps rather than rejects: assigning 10_000 stores 30_000.
                field = if (value < MIN_POLL_INTERVAL_MS) MIN_POLL_INTERVAL_MS else value
            }

        /** 立即应用新的轮询间隔：取消旧闹钟，以新间隔重新调度 */
        fun applyIntervalNow(context: Context) {
            // The plain start intent reaches onStartCommand, which reschedules with the current
            // pollIntervalMs and also runs an immediate check. The matching PendingIntent replaces
            // the pending alarm instead of adding a second one.
            if (!isRunning) return
            try {
                context.startService(Intent(context, NotificationService::class.java))
            } catch (e: Exception) {
                Log.w(TAG, "applyIntervalNow failed: ${e.message}")
            }
        }

        fun addLog(msg: String) {
            // SimpleDateFormat is not thread-safe, and addLog is called from both the main thread
            // and check threads, so formatting is done under the buffer lock.
            val time = synchronized(logBuffer) { timeFmt.format(Date()) }
            val entry = "[$time] $msg"
            Log.i(TAG, msg)
            synchronized(logBuffer) {
                logBuffer.add(entry)
                // Drops the oldest entries until the cap holds.
                while (logBuffer.size > maxLogLines) logBuffer.removeAt(0)
                // 自动清空
                if (autoClearLines > 0 && logBuffer.size >= autoClearLines) {
                    logBuffer.clear()
                    logBuffer.add("[$time] [自动清空] 日志已达到 $autoClearLines 行")
                }
            }
        }

        fun clearLogs() {
            synchronized(logBuffer) { logBuffer.clear() }
        }
    }

    /**
     * Zero means no baseline yet; the next successful check adopts the server's maximum without
     * notifying.
     */
    private var maxThreadId = 0 // 当前已知的最大帖子ID
    /**
     * Allows at most one check in flight; it is set by compareAndSet in checkForNewThreads and
     * cleared in that check's finally block.
     */
    private val isChecking = AtomicBoolean(false)
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onCreate() {
        super.onCreate()
        try {
            createNotificationChannel()
            isRunning = true
            addLog("Service onCreate")

            val pm = getSystemService(POWER_SERVICE) as PowerManager
            // Partial wake lock, held only for the duration of each check (see
            // checkForNewThreads).
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HanyorNotify:CheckWakeLock")

            val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            // Defaults to 0 when nothing has been saved, which triggers first-run baseline
            // handling.
            maxThreadId = prefs.getInt("max_thread_id", 0)
            addLog("已加载基线 maxThreadId=$maxThreadId")

            broadcastLog()
        } catch (e: Exception) {
            addLog("ERROR onCreate: ${e.message}")
            Log.e(TAG, "onCreate crashed: ${e.message}", e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers a null intent, which is logged as "null"; takeLast(30) keeps
        // only the tail of long action strings.
        val action = intent?.action?.takeLast(30) ?: "null"
        addLog("onStartCommand action=$action")
        broadcastLog()

        try {
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notify_service_title))
                .setContentText(getString(R.string.notify_service_text))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build()

            // From API 34 a foreground service type must be passed; data sync is declared here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(FOREGROUND_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(FOREGROUND_NOTIFICATION_ID, notification)
            }

            addLog("前台通知已启动")
            // Scheduling before the check keeps the alarm chain alive even if the check is skipped
            // or fails.
            scheduleNextAlarm(pollIntervalMs)
            checkForNewThreads()
        } catch (e: Exception) {
            addLog("ERROR onStartCommand: ${e.message}")
            Log.e(TAG, "onStartCommand crashed: ${e.message}", e)
        }

        // Asks the system to recreate the service after it is killed; the restart call has a null
        // intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Cancels the pending alarm so a destroyed service is not started again by its own chain.
        cancelAlarm()
        isRunning = false
        addLog("Service onDestroy")
        super.onDestroy()
    }

    private fun scheduleNextAlarm(delayMs: Long) {
        try {
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            // The component, the action and request code 0 together identify the PendingIntent, so
            // each call overwrites the previously scheduled alarm.
            val intent = Intent(this, NotificationService::class.java).apply { action = ALARM_ACTION }
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
            val pending = PendingIntent.getService(this, 0, intent, flags)
            // Wall-clock trigger time, paired with RTC_WAKEUP so the device wakes to deliver it.
            val triggerTime = System.currentTimeMillis() + delayMs
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Allowed to fire during Doze idle.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pending)
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pending)
                }
                addLog("精确闹钟已设置 (${delayMs}ms)")
            } catch (e: SecurityException) {
                // Exact alarms can throw SecurityException when exact-alarm permission is missing;
                // an inexact alarm keeps polling alive at a less precise time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pending)
                addLog("降级为非精确闹钟 (${delayMs}ms)")
            }
        } catch (e: Exception) {
            addLog("ERROR alarm: ${e.message}")
        }
    }

    private fun cancelAlarm() {
        try {
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            val intent = Intent(this, NotificationService::class.java).apply { action = ALARM_ACTION }
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // FLAG_NO_CREATE returns null instead of creating one, so there is nothing to
                // cancel when no alarm was scheduled.
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_NO_CREATE
            val pending = PendingIntent.getService(this, 0, intent, flags)
            if (pending != null) { alarmManager.cancel(pending); pending.cancel() }
        } catch (_: Exception) {}
    }

    /**
     * 核心检测逻辑：
     * 1. 获取 API 返回的所有帖子
     * 2. 找出最大的 id
     * 3. 如果 maxId > 当前缓存的 maxThreadId → 有新帖子
     */
    private fun checkForNewThreads() {
        // Overlapping triggers, such as an alarm arriving while a slow request runs, are dropped
        // rather than queued.
        if (!isChecking.compareAndSet(false, true)) {
            addLog("跳过检测(上次未完成)")
            return
        }

        // The timeout makes the lock expire on its own after 30 seconds even if release is never
        // reached.
        wakeLock?.acquire(30_000L)

        Thread {
            val startTime = System.currentTimeMillis()
            addLog("开始检测...")
            broadcastLog()

            var conn: HttpURLConnection? = null
            try {
                conn = URL(API_URL).openConnection() as HttpURLConnection
                conn.apply {
                    connectTimeout = 20000
                    readTimeout = 20000
                    requestMethod = "GET"
                    useCaches = false
                    instanceFollowRedirects = true
                    setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) HanyorApp/1.0.2")
                }

                val code = conn.responseCode
                val elapsed = System.currentTimeMillis() - startTime
                addLog("HTTP $code (${elapsed}ms)")

                if (code == HttpURLConnection.HTTP_OK) {
                    val reader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))
                    val body = reader.use { it.readText() }

                    // Expects an object with integer "code", optional boolean "from_cache" and a
                    // "data" array of objects carrying integer "id".
                    val json = JSONObject(body)
                    val apiCode = json.optInt("code", -1)
                    val fromCache = json.optBoolean("from_cache", false)

                    if (apiCode != 200) {
                        addLog("API返回code=$apiCode")
                    } else {
                        val data = json.optJSONArray("data")
                        if (data == null || data.length() == 0) {
                            addLog("API返回空数据")
                        } else {
                            // 提取所有帖子ID
                            val threadIds = mutableListOf<Int>()
                            var apiMaxId = 0
                            for (i in 0 until data.length()) {
                                val obj = data.getJSONObject(i)
                                // Entries without an id count as 0 and so never raise the maximum.
                                val id = obj.optInt("id", 0)
                                threadIds.add(id)
                                if (id > apiMaxId) apiMaxId = id
                            }

                            addLog("数据: ${threadIds.size}条, max=$apiMaxId, 基线=$maxThreadId${if (fromCache) " [缓存]" else " [实时]"}")

                            // 核心判断：用最大ID比较
                            if (maxThreadId == 0) {
                                // 首次运行，建立基线
                                maxThreadId = apiMaxId
                                // First run: for example, a response max of 540 becomes the
                                // baseline, and no notification is shown.
                                saveMaxThreadId(apiMaxId)
                                addLog("首次基线: maxThreadId=$apiMaxId")
                            } else if (apiMaxId > maxThreadId) {
                                // 发现新帖子！
                                val newIds = threadIds.filter { it > maxThreadId }
                                maxThreadId = apiMaxId
                                saveMaxThreadId(apiMaxId)
                                showNewThreadNotification(newIds.size)
                                addLog(">>> 新帖! IDs=$newIds (${newIds.size}条) >>>")
                            } else {
                                // Equal or lower maxima, for example after posts are removed,
                                // leave the baseline unchanged.
                                addLog("无新帖 ($apiMaxId <= $maxThreadId)")
                            }
                        }
                    }
                } else {
                    addLog("HTTP错误 $code")
                }
            } catch (e: Exception) {
                val elapsed = System.currentTimeMillis() - startTime
                addLog("ERROR(${elapsed}ms): ${e.message}")
                Log.e(TAG, "Check failed: ${e.message}", e)
            } finally {
                conn?.disconnect()
                // Runs on success, error and early return, so the next check is never blocked.
                isChecking.set(false)
                // release throws if the lock already timed out, so the exception is ignored.
                try { wakeLock?.release() } catch (_: Exception) {}
                broadcastLog()
            }
        }.start()
    }

    private fun saveMaxThreadId(maxId: Int) {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // apply writes asynchronously; the in-memory maxThreadId is the value later checks compare
        // against.
        prefs.edit().putInt("max_thread_id", maxId).apply()
    }

    private fun showNewThreadNotification(count: Int) {
        try {
            // Tapping the notification opens this app's launcher activity.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            val pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
            val pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, pendingFlags)

            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notify_new_thread_title))
                .setContentText(getString(R.string.notify_new_thread_text, count))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(Color.parseColor("#3F51B5"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .build()

            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // A fixed id means a newer alert replaces the previous one instead of stacking.
            nm.notify(NOTIFICATION_ID, notification)
            addLog("通知已弹出! count=$count")
        } catch (e: Exception) {
            addLog("ERROR 通知失败: ${e.message}")
            Log.e(TAG, "Notification failed: ${e.message}", e)
        }
    }

    private fun broadcastLog() {
        try {
            val intent = Intent(LOG_BROADCAST).apply {
                // Restricting the broadcast to this package keeps log notices inside the app.
                setPackage(packageName)
            }
            sendBroadcast(intent)
        } catch (_: Exception) {}
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; re-creating an existing id does not reset user-changed
        // settings such as importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.notify_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = getString(R.string.notify_channel_desc)
                enableVibration(true)
                enableLights(true)
                lightColor = Color.parseColor("#3F51B5")
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }
    }
}
