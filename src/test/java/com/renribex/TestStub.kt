package com.renribex

import stubs.StubServer

/** The stub server of stubs/, started once per test JVM and reached through the JVM proxy settings. */
object TestStub {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", it.port().toString())
        }
    }
}
