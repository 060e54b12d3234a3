/*
 * Sends one real request through an OkHttpClient that carries UidHeaderInterceptor to a local
 * NewsServer. It checks both the request the interceptor passed on and the raw request the server
 * logged. The uid comes from StorageImpl and the extra headers from CacheImpl.headers.
 */
package unnamed

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.newsserver.NewsServer

/** Every request carries the stored uid and the header settings, as headers and as query parameters. */
@RunWith(RobolectricTestRunner::class)
class UidHeaderInterceptorTest {
    @Test
    fun uidAndHeadersGoOutAsHeadersAndQueryParameters() {
        val server = NewsServer(0).start()
        try {
            val storage = StorageImpl()
            val cache = CacheImpl().apply { headers = Headers.of("platform", "android") }
            val client = OkHttpClient.Builder().addInterceptor(UidHeaderInterceptor(cache, storage)).build()
            // The response's request() is the request as it left the interceptors, so its headers
            // are the ones the interceptor added.
            val sent = client.newCall(Request.Builder().url(server.baseUrl + "api/config").build()).execute().use { it.request() }
            assertEquals(storage.uid, sent.header("uid"))
            assertEquals("android", sent.header("platform"))
            // The server log shows the same values also went out in the query string.
            assertTrue(server.requests.any { it.contains("uid=" + storage.uid) && it.contains("platform=android") })
            // A new StorageImpl returns the same uid, so the uid is stored rather than made for
            // each instance.
            assertEquals(storage.uid, StorageImpl().uid)
        } finally {
            server.stop()
        }
    }
}
