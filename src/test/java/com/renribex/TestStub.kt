package com.renribex

import android.os.Looper
import javax.net.ssl.HttpsURLConnection
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The stub server of stubs/, started once per test JVM and reached through the JVM proxy settings; its TLS certificate is trusted. */
object TestStub {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", it.port().toString())
            System.setProperty("https.proxyHost", "127.0.0.1")
            System.setProperty("https.proxyPort", it.tlsPort().toString())
            HttpsURLConnection.setDefaultSSLSocketFactory(it.clientContext().socketFactory)
        }
    }
}

/** Runs the main looper until [cond] holds: the app calls the server on background threads. */
internal fun waitFor(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
