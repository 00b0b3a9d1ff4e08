package com.peltaza.app.testing

import android.content.Intent
import android.os.Parcelable
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.peltaza.app.stubs.backend.BackendStandIn
import org.robolectric.Robolectric
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * Facebook as the served SDK reaches it in tests. Its Graph requests go to https://graph.<domain>
 * (ServerProtocol.getGraphUrlBase, "https://graph.%s" of FacebookSdk.getGraphDomain): the SDK's own
 * setting (FacebookSdk.setFacebookDomain) changes only the name after "graph.", never the scheme, so
 * its requests stay https, which the plain-HTTP stand-in on loopback does not speak. [install] puts,
 * once per JVM, an https handler in place that sends graph.facebook.com requests to the stand-in
 * over http, as to a proxy (the Host header keeps the name), on a connection that takes the SDK's
 * calls as Android's does; every other https address goes to the JDK's own handler as before.
 */
object FacebookGraph {
    private const val HOST = "graph.facebook.com"
    /** A JVM-wide mark: each Robolectric sandbox loads this object anew, the JVM takes one factory. */
    private const val INSTALLED = "peltaza.test.facebook.graph"

    /** The SDK as the app's process starts it (its init provider, which Robolectric does not start), its Graph calls going to the stand-in. */
    fun start() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        install()
    }

    @Synchronized
    private fun install() {
        if (System.getProperty(INSTALLED) != null) return
        // Made here: the JDK calls the factory under its handler lock, where loading a class from the sandbox's
        // loader deadlocks with a thread that loads one and opens a jar: URL.
        val graph = GraphHandler(URL("https://localhost/"))
        URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") graph else null }
        System.setProperty(INSTALLED, "1")
    }

    /** What the SDK's FacebookActivity, started as [login], returns once the user signed in there as [userId] with [token]: its LoginClient.Result. */
    fun signedIn(login: Intent, token: String, userId: String): Intent {
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), userId, listOf("public_profile", "email"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, accessToken) as Parcelable
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }

    private class GraphHandler(private val jdkHttps: URL) : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection = openConnection(url, null)

        override fun openConnection(url: URL, proxy: Proxy?): URLConnection {
            if (url.host != HOST) return URL(jdkHttps, url.toExternalForm()).let { if (proxy == null) it.openConnection() else it.openConnection(proxy) }
            val standIn = URI(System.getProperty(BackendStandIn.SETTING) ?: throw IOException("The stand-in is not running"))
            return AsOnAndroid(URL("http", url.host, url.file).openConnection(Proxy(Proxy.Type.HTTP, InetSocketAddress(standIn.host, standIn.port))) as HttpURLConnection)
        }
    }

    /**
     * The JDK's connection [real] as Android's takes the SDK's calls: the SDK sets chunked streaming on every
     * request (GraphRequest's createConnection), which Android's connection applies to a body only, while the
     * JDK's applies it to a GET too and then refuses the GET for writing no body. Here it goes to a body only.
     */
    private class AsOnAndroid(private val real: HttpURLConnection) : HttpURLConnection(real.url) {
        private var chunkLength = -1

        override fun setChunkedStreamingMode(chunklen: Int) { chunkLength = chunklen }
        override fun getOutputStream(): OutputStream = real.apply { if (chunkLength >= 0) setChunkedStreamingMode(chunkLength) }.outputStream
        override fun setRequestMethod(method: String) { super.setRequestMethod(method); real.requestMethod = method }
        override fun setDoOutput(dooutput: Boolean) { super.setDoOutput(dooutput); real.doOutput = dooutput }
        override fun setConnectTimeout(timeout: Int) { real.connectTimeout = timeout }
        override fun getConnectTimeout() = real.connectTimeout
        override fun setReadTimeout(timeout: Int) { real.readTimeout = timeout }
        override fun getReadTimeout() = real.readTimeout
        override fun setRequestProperty(key: String, value: String?) = real.setRequestProperty(key, value)
        override fun addRequestProperty(key: String, value: String?) = real.addRequestProperty(key, value)
        override fun getRequestProperty(key: String): String? = real.getRequestProperty(key)
        override fun connect() = real.connect()
        override fun disconnect() = real.disconnect()
        override fun usingProxy() = real.usingProxy()
        override fun getResponseCode() = real.responseCode
        override fun getResponseMessage(): String? = real.responseMessage
        override fun getInputStream(): InputStream = real.inputStream
        override fun getErrorStream(): InputStream? = real.errorStream
        override fun getHeaderField(name: String?): String? = real.getHeaderField(name)
        override fun getHeaderField(n: Int): String? = real.getHeaderField(n)
        override fun getHeaderFieldKey(n: Int): String? = real.getHeaderFieldKey(n)
        override fun getHeaderFields(): Map<String?, List<String>> = real.headerFields
    }
}
