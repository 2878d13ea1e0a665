/*
 * Tests the Jellyfin repository and health check, built the same way NetworkModule provides them,
 * with SettingsNetworkStore holding the URL and key that every call reads. The first test starts a
 * separate Java process that serves a temporary media folder on a free port. It checks that the
 * network security config allows cleartext to local hosts, then walks the health check through
 * each configuration error before listing libraries and items and refreshing them. The second test
 * uses MockWebServer to check request paths and the token header, that a changed URL reaches the
 * next call, and the messages for failed replies and an unreachable server.
 */
package com.selberen.android

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.repository.NetworkSettings
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.di.NetworkModule
import com.selberen.android.domain.usecase.CheckJellyfinHealthUseCase
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class JellyfinTest {
    @get:Rule val tmp = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = SettingsNetworkStore(context)
    /**
     * The store goes to the API provider, so saving new settings between calls is all a test does
     * to point the next call at another server.
     */
    private val repo = NetworkModule.provideJellyfinRepository(
        NetworkModule.provideJellyfinApiProvider(NetworkModule.provideOkHttpClient(), store)
    )
    private val health = CheckJellyfinHealthUseCase(repo, store)

    /**
     * Only the URL and key are set; every other NetworkSettings field takes its default.
     */
    private suspend fun save(url: String, key: String) = store.saveNetworkSettings(NetworkSettings(jellyfinUrl = url, jellyfinApiKey = key))
    /**
     * Gives null for a success, so an assertEquals against an expected message also fails on an
     * unexpected success.
     */
    private fun message(result: Result<*>) = result.exceptionOrNull()?.message

    @Test
    fun healthLibrariesItemsAndRefreshAgainstTheStandIn() = runBlocking {
        val media = tmp.newFolder("media")
        File(media, "Movies/Heat (1995)").mkdirs()
        File(media, "Movies/Heat (1995)/Heat (1995) [tmdbid-949].mkv").writeText("v")
        File(media, "Movies/poster.jpg").writeText("i")
        File(media, "TV Shows/Show/Season 1").mkdirs()
        File(media, "TV Shows/Show/Season 1/Show S01E01.mp4").writeText("v")
        val java = File(System.getProperty("java.home"), "bin/java").path
        // Port 0 lets the OS pick a free port; the process prints its base URL as the first line
        // of stdout, read next, and its stderr goes to the test's own output.
        val stub = ProcessBuilder(java, "stubs/jellyfin/JellyfinStub.java", "--port", "0", "--key", "k3y", "--media", media.path)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        try {
            val port = Regex("http://localhost:(\\d+)/").find(stub.inputStream.bufferedReader().readLine().orEmpty())!!.groupValues[1]
            // The release build reaches the user's server over plain HTTP only if the config permits its host
            val source = Class.forName("android.security.net.config.XmlConfigSource")
                .getConstructor(Context::class.java, Int::class.javaPrimitiveType, ApplicationInfo::class.java)
                .newInstance(context, R.xml.network_security_config, context.applicationInfo)
            val config = Class.forName("android.security.net.config.ApplicationConfig")
                .getConstructor(Class.forName("android.security.net.config.ConfigSource")).newInstance(source)
            val cleartext = config.javaClass.getMethod("isCleartextTrafficPermitted", String::class.java)
            // The host is passed as the assertion message, so a failure names the host whose
            // cleartext traffic was refused.
            for (host in listOf("localhost", "192.168.1.20", "jellyfin.local")) assertEquals(host, true, cleartext.invoke(config, host))

            // A blank URL counts as unconfigured, and the URL is checked before the key, since the
            // key here is the right one.
            save(" ", "k3y")
            assertEquals("Jellyfin server URL is not configured", message(health.invoke()))
            // The URL has no scheme; the 401 and the success below show such a URL still reaches
            // the local server.
            save("localhost:$port", "")
            assertEquals("Jellyfin API key is not configured", message(health.invoke()))
            save("localhost:$port", "wrong")
            assertEquals("Jellyfin connection failed: 401", message(health.invoke()))
            save("localhost:$port", "k3y")
            // Result equality compares the held value, so this passes only for a success carrying
            // true.
            assertEquals(Result.success(true), health.invoke())

            val libraries = repo.getLibraries("k3y").getOrThrow()
            assertEquals(listOf("Movies", "TV Shows"), libraries.map { it.name })
            assertEquals(listOf("movies", "tvshows"), libraries.map { it.collectionType })
            val movies = libraries[0]
            // Paths are compared in canonical form, so a temporary folder reached through a
            // symbolic link still matches.
            assertEquals(listOf(File(media, "Movies").canonicalPath), movies.locations)
            // single() also asserts that poster.jpg in Movies is not listed as an item.
            val heat = repo.getLibraryItems(movies.id, "k3y").getOrThrow().single()
            assertEquals("Heat (1995) [tmdbid-949]", heat.name)
            assertEquals(File(media, "Movies/Heat (1995)/Heat (1995) [tmdbid-949].mkv").canonicalPath, heat.path)
            assertEquals(movies.id, heat.parentId)
            // The [tmdbid-949] tag in the file name comes back as the Tmdb provider id.
            assertEquals(mapOf("Tmdb" to "949"), heat.providerIds)
            assertTrue(heat.dateCreated!!.isNotEmpty())
            val episodes = repo.getLibraryItems(libraries[1].id, "k3y").getOrThrow()
            assertEquals(listOf("Show S01E01" to "Episode"), episodes.map { it.name to it.type })

            // Ronin.mp4 sits directly in Movies with no folder of its own; after refreshLibrary it
            // is listed after Heat.
            File(media, "Movies/Ronin.mp4").writeText("v")
            assertTrue(repo.refreshLibrary("k3y").isSuccess)
            assertEquals(listOf("Heat (1995) [tmdbid-949]", "Ronin"), repo.getLibraryItems(movies.id, "k3y").getOrThrow().map { it.name })
            assertTrue(repo.refreshItem(heat.id, "k3y").isSuccess)
            // An unknown item id gets a 404, whose code ends up in the failure message.
            assertEquals("Failed to refresh item: 404", message(repo.refreshItem("0000", "k3y")))
        } finally {
            stub.destroy()
            stub.waitFor()
        }
    }

    @Test
    fun urlPrefixAndChangeFailedRepliesAndUnreachableServer() = runBlocking {
        val server = MockWebServer()
        server.start()
        // A server under a path prefix, saved without the trailing slash
        save(server.url("/jf").toString().removeSuffix("/"), "key1")
        // A JSON body of null yields no list, so even a 200 reply is reported as a failure
        // carrying that code.
        server.enqueue(MockResponse().setBody("null"))
        assertEquals("Failed to get libraries: 200", message(repo.getLibraries("key1")))
        val first = server.takeRequest()
        // The saved URL had no trailing slash, yet the /jf prefix is kept in the request path.
        assertEquals("GET /jf/Library/MediaFolders", "${first.method} ${first.path}")
        // The key argument is sent as the X-Emby-Token header.
        assertEquals("key1", first.getHeader("X-Emby-Token"))

        // A changed URL setting must reach the next call
        save(server.url("/other/").toString(), "key1")
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals("Failed to get items: 500", message(repo.getLibraryItems("p1", "key1")))
        // The comma in the fields list is percent-encoded as %2C.
        assertEquals("/other/Items?parentId=p1&recursive=true&fields=ProviderIds%2CDateCreated", server.takeRequest().path)
        server.enqueue(MockResponse().setResponseCode(503))
        assertEquals("Failed to refresh library: 503", message(repo.refreshLibrary("key1")))
        assertEquals("POST /other/Library/Refresh", server.takeRequest().let { "${it.method} ${it.path}" })
        server.enqueue(MockResponse().setResponseCode(204))
        assertTrue(repo.refreshItem("a b", "key1").isSuccess)
        // The space in the id is encoded as %20 in the path, and the 204 reply counts as success.
        assertEquals("/other/Items/a%20b/Refresh?replaceAllImages=false&replaceMetadata=false", server.takeRequest().path)

        // Once shut down the port refuses connections, and health returns the IOException as a
        // failed Result instead of throwing.
        server.shutdown()
        assertTrue(health.invoke().exceptionOrNull() is IOException)
    }
}
