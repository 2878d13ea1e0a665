/*
 * Exercises the data layer without the UI. It covers the history database and settings stores
 * wired the way the app wires them, volume tree keys with their migration and routing, and the
 * file-based StorageRepository. It also runs the SAF backend against a real DocumentsProvider
 * dispatch, the in-memory fake backend and the storage volume query. The SAF test relies on the
 * two provider classes at the end: DirProviderBridge is registered under AUTH and forwards queries
 * and calls to DirDocumentsProvider, whose document ids are plain filesystem paths inside a
 * temporary folder.
 */
package com.selberen.android.data

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.DocumentStorageRepository
import com.selberen.android.data.repository.NetworkSettings
import com.selberen.android.data.repository.OperationHistoryRepository
import com.selberen.android.data.repository.SettingsMigration
import com.selberen.android.data.repository.SettingsNetworkStore
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.data.repository.StorageRepository
import com.selberen.android.data.repository.VolumeKey
import com.selberen.android.data.repository.VolumeSettings
import com.selberen.android.data.storage.FakeStorageBackend
import com.selberen.android.data.storage.SafStorageBackend
import com.selberen.android.di.DatabaseModule
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.OperationStatus
import com.selberen.android.domain.model.StorageDocument
import com.selberen.android.domain.model.StorageVolumeInfo
import com.selberen.android.domain.usecase.GetStorageVolumesUseCase
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StorageVolumeBuilder

@RunWith(AndroidJUnit4::class)
class PlumbingTest {
    /**
     * Each test gets a fresh directory, which JUnit deletes afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun historyAndSettingsJoinAsTheAppWiresThem() = runBlocking {
        // Built through the same provider functions as the DI module, so the database has the
        // app's configuration.
        val db = DatabaseModule.provideSelberenDatabase(ctx)
        val history = OperationHistoryRepository(DatabaseModule.provideOperationHistoryDao(db))
        // Three completed moves, each logged a few milliseconds after the last, so their
        // timestamps give a definite order.
        for (name in listOf("a.mkv", "b.mkv", "c.mkv")) {
            history.logOperation(name, "/src/$name", "/lib/$name", FileAction.MOVE, OperationStatus.COMPLETED)
            Thread.sleep(2) // the entity stamps the wall clock, which Robolectric leaves running
        }
        // Destination is an empty string, and the final argument is the error text, read back as
        // errorMessage below.
        history.logOperation("d.mkv", "/src/d.mkv", "", FileAction.DELETE, OperationStatus.FAILED, "denied")
        // getHistory is a flow, and first() takes one emission that already holds all four rows,
        // newest first, so the failed delete logged last leads.
        assertEquals(listOf("d.mkv", "c.mkv", "b.mkv", "a.mkv"), history.getHistory().first().map { it.fileName })
        // With a limit of 2, only the two newest rows, d and c, come back.
        val recent = history.getRecentHistory(2)
        assertEquals(listOf("d.mkv", "c.mkv"), recent.map { it.fileName })
        // Action and status are stored as the enum names in string form.
        assertEquals(listOf("DELETE", "FAILED", "denied"), recent[0].run { listOf(action, status, errorMessage) })
        db.close()

        val network = SettingsNetworkStore(ctx)
        // Saving through the repository also fills the network store, which the next two asserts
        // read on its own.
        val settings = SettingsRepository(ctx, SettingsVolumeStore(ctx), network)
        // Positional fields, in the order the Settings screen labels them: root, movies folder,
        // shows folder, TMDB key, Jellyfin URL and key, the two switches, then worker threads.
        val saved = AppSettings("/media", "Films", "Series", "tmdb", "jf.lan:8096", "jfkey", false, true, 2)
        settings.saveSettings(saved)
        assertEquals(saved, settings.getSettings())
        assertEquals(NetworkSettings("tmdb", "jf.lan:8096", "jfkey"), network.getNetworkSettings())
        // A bare host and port gains the http scheme and a trailing slash.
        assertEquals("http://jf.lan:8096/", network.getJellyfinBaseUrl())
    }

    @Test
    fun jellyfinBaseUrlNormalization() {
        val store = SettingsNetworkStore(ctx)
        // Blank input falls back to the localhost default on port 8096.
        assertEquals("http://localhost:8096/", store.normalizeJellyfinBaseUrl("   "))
        // Surrounding spaces are trimmed before the scheme and slash are added.
        assertEquals("http://jf:8096/", store.normalizeJellyfinBaseUrl("  jf:8096 "))
        // A URL that already has a scheme and trailing slash comes back unchanged.
        assertEquals("https://jf.example/", store.normalizeJellyfinBaseUrl("https://jf.example/"))
    }

    @Test
    fun volumeKeysStayApartAndDriveMigrationAndRouting() = runBlocking {
        val volumes = SettingsVolumeStore(ctx)
        // Destructured in the same order as VolumeKey.entries, which the per-key list comparison
        // further down depends on.
        val (lib, src, sd, cloud) = listOf("lib", "src", "sd", "cloud").map { Uri.parse("content://t/tree/$it") }
        // The stores keep values in the shared context's storage, so every key is cleared before
        // the test relies on it.
        VolumeKey.entries.forEach { volumes.setTreeUri(it, null) }
        val settings = SettingsRepository(ctx, volumes, SettingsNetworkStore(ctx))
        val migration = SettingsMigration(settings, volumes)
        val docs = DocumentStorageRepository(StorageRepository(ctx), SafStorageBackend(ctx), volumes)
        // With nothing stored, the source resolver gives null.
        assertNull(docs.resolveSourceTreeUri())
        // Neither an empty root nor a plain path produces a library tree URI on its own: after
        // both migration runs the LIBRARY key is still null.
        settings.saveSettings(AppSettings(libraryRoot = ""))
        migration.migrateLibraryRootToTreeUriIfNeeded()
        settings.saveSettings(AppSettings(libraryRoot = "/media"))
        migration.migrateLibraryRootToTreeUriIfNeeded()
        assertNull(volumes.getTreeUri(VolumeKey.LIBRARY))

        // Once applyMigratedTreeUri has stored the library tree, a further migration run leaves it
        // and the three other keys untouched, and libraryRoot keeps /media.
        migration.applyMigratedTreeUri(lib)
        volumes.setTreeUri(VolumeKey.SOURCE, src)
        volumes.setTreeUri(VolumeKey.SD_CARD, sd)
        volumes.setTreeUri(VolumeKey.CLOUD, cloud)
        migration.migrateLibraryRootToTreeUriIfNeeded()
        // The repository's combined view and the per-key reads agree, so each key is stored apart
        // from the others.
        assertEquals(VolumeSettings(lib, src, sd, cloud), settings.getVolumeSettings())
        assertEquals(listOf(lib, src, sd, cloud), VolumeKey.entries.map { volumes.getTreeUri(it) })
        assertEquals("/media", settings.getSettings().libraryRoot)
        // Without an argument, the resolvers read the SOURCE and LIBRARY keys. A URI passed in
        // overrides the stored one for both.
        assertEquals(src, docs.resolveSourceTreeUri())
        assertEquals(lib, docs.resolveLibraryTreeUri())
        assertEquals(cloud, docs.resolveSourceTreeUri(cloud))
        assertEquals(cloud, docs.resolveLibraryTreeUri(cloud))

        // Clearing one key leaves the other three as they were.
        volumes.setTreeUri(VolumeKey.SD_CARD, null)
        assertEquals(VolumeSettings(lib, src, null, cloud), volumes.getVolumeSettings())
    }

    @Test
    fun storageRepositoryScanAndMoveFailures() = runBlocking {
        val repo = StorageRepository(ctx)
        val root = tmp.newFolder("root")
        val movie = File(root, "a.MKV").apply { writeText("movie") }
        File(root, "x/y").mkdirs()
        File(root, "x/y/b.m2ts").writeText("b")
        File(root, "notes.txt").writeText("n")
        File(root, "dir.mp4").mkdir()
        // The scan recurses into subfolders and matches extensions in any case, as a.MKV shows. It
        // skips the text file, and it skips dir.mp4 because that is a directory.
        assertEquals(setOf("a.MKV", "b.m2ts"), repo.scanFolderForMedia(root.path).map { it.name }.toSet())
        // A missing path and a path that is a file both give an empty list rather than an error.
        assertEquals(emptyList<File>(), repo.scanFolderForMedia(File(root, "missing").path))
        assertEquals(emptyList<File>(), repo.scanFolderForMedia(movie.path))

        // Neither lib nor lib/Movies exists yet, so the successful move shows that moveFile
        // creates missing parent folders.
        val dest = File(root, "lib/Movies/a.mkv")
        assertEquals(StorageRepository.MoveResult(true), repo.moveFile(movie, dest))
        assertEquals("movie", dest.readText())
        assertFalse(movie.exists())
        // Moving the now-missing source again fails with a message naming its absolute path.
        assertEquals("Source file does not exist: ${movie.absolutePath}", repo.moveFile(movie, dest).error)
        // A non-empty folder copies as an empty one and cannot be deleted, so the copy is rolled back.
        val x = File(root, "x")
        val xCopy = File(root, "x2")
        assertEquals("Copied to destination but failed to delete source: ${x.absolutePath}", repo.moveFile(x, xCopy).error)
        assertFalse(xCopy.exists())
        // Copying onto a non-empty folder throws; the source stays.
        assertFalse(repo.moveFile(dest, x).success)
        // Both the moved file and the folder's nested content are still in place after the failed
        // move.
        assertTrue(dest.exists() && File(root, "x/y/b.m2ts").exists())
    }

    @Test
    fun safBackendRunsThroughADocumentsProvider() = runBlocking {
        // Content URIs with the AUTH authority now reach DirDocumentsProvider through the bridge.
        Robolectric.setupContentProvider(DirProviderBridge::class.java, AUTH)
        val root = tmp.newFolder("saf")
        File(root, "Movies").mkdir()
        File(root, "Movies/a.MKV").writeText("aaaa")
        File(root, "Movies/notes.txt").writeText("n")
        File(root, "b.mp4").writeText("bb")
        File(root, "Empty").mkdir()
        File(root, "Outer/Inner").mkdirs()
        // Document ids are absolute paths, so the tree's root id is the temp folder's path. doc()
        // builds a document URI from a path relative to it, and doc("") addresses the root folder
        // itself.
        val tree = DocumentsContract.buildTreeDocumentUri(AUTH, root.path)
        fun doc(path: String) = DocumentsContract.buildDocumentUriUsingTree(tree, File(root, path).path)
        val saf = SafStorageBackend(ctx)
        val docs = DocumentStorageRepository(StorageRepository(ctx), saf, SettingsVolumeStore(ctx))

        // The provider reports every file as video/mp4, yet notes.txt is left out, so the media
        // filter does not go by the MIME type alone. Sizes come from the provider's size column.
        assertEquals(setOf("a.MKV" to 4L, "b.mp4" to 2L), docs.scanTreeForMedia(tree).map { it.displayName to it.sizeBytes }.toSet())
        // Empty and Inner have no children. Outer only holds Inner, and it is not reported; Movies
        // and the root hold files.
        assertEquals(setOf("Empty", "Inner"), saf.findEmptyFolders(tree).map { it.displayName }.toSet())
        // The returned URI is built from the id that the provider's createDocument gives back.
        assertEquals(doc("Shows"), saf.createDirectory(doc(""), "Shows").getOrThrow())
        assertTrue(File(root, "Shows").isDirectory)
        // After the move, the file sits under Shows with the new name and the original path is
        // gone.
        assertTrue(saf.moveDocument(doc("Movies/a.MKV"), doc("Shows"), "A (2001).mkv").success)
        assertEquals("aaaa", File(root, "Shows/A (2001).mkv").readText())
        assertFalse(File(root, "Movies/a.MKV").exists())
        // The trash folder is created under the tree root, and the file keeps its name there.
        assertTrue(saf.moveToTrash(tree, doc("Shows/A (2001).mkv"), ".trash").success)
        assertTrue(File(root, ".trash/A (2001).mkv").exists() && !File(root, "Shows/A (2001).mkv").exists())
        // copyDocument and deleteDocument report plain booleans, unlike the result objects of the
        // move calls.
        assertTrue(saf.copyDocument(doc("b.mp4"), doc("Empty"), "B (2002).mp4"))
        assertTrue(saf.deleteDocument(doc("b.mp4")))
        assertTrue(File(root, "Empty/B (2002).mp4").exists() && !File(root, "b.mp4").exists())
    }

    @Test
    fun fakeBackendDocumentedRules() = runBlocking {
        // The fake exposes its documents and children maps publicly, and the test fills them
        // directly.
        val fake = FakeStorageBackend()
        val tree = Uri.parse("content://fake/tree")
        // A new folder's URI is the parent URI with the name appended as a path segment.
        val dir = fake.createDirectory(tree, "Movies").getOrThrow()
        assertEquals(Uri.parse("content://fake/tree/Movies"), dir)
        // A folder with no children counts as empty, and once the clip is listed under it, the
        // folder drops out of the result.
        assertEquals(listOf(dir), fake.findEmptyFolders(tree).map { it.uri })
        val clip = StorageDocument(Uri.parse("$dir/CLIP.MKV"), "CLIP.MKV", null, 5, false)
        fake.documents[clip.uri] = clip
        fake.children.getOrPut(dir) { mutableListOf() }.add(clip.uri)
        assertEquals(emptyList<StorageDocument>(), fake.findEmptyFolders(tree))
        // Extension matching ignores case, so CLIP.MKV matches mkv.
        assertEquals(listOf(clip), fake.scanMediaDocuments(tree, setOf("mkv")))
        // Trash puts the document under .trash in the tree URI and removes it from its old
        // parent's children.
        assertTrue(fake.moveToTrash(tree, clip.uri, ".trash").success)
        assertEquals("CLIP.MKV", fake.documents[Uri.parse("content://fake/tree/.trash/CLIP.MKV")]?.displayName)
        assertEquals(emptyList<StorageDocument>(), fake.listChildren(dir))
    }

    @Test
    fun storageVolumesMapToInfo() = runBlocking {
        val sd = tmp.newFolder("sd")
        // The registered counts are total, free and available blocks. The expected info reports
        // the total and the available count, each times the 4096-byte block size.
        ShadowStatFs.registerStats(sd, 100, 60, 50)
        val storage = shadowOf(ctx.getSystemService(StorageManager::class.java))
        val me = Process.myUserHandle()
        // The SD card is mounted, removable and not primary, while the USB volume is primary and
        // unmounted.
        storage.addStorageVolume(
            StorageVolumeBuilder("sd", sd, "SD card", me, Environment.MEDIA_MOUNTED).setFsUuid("AB12-34CD").setIsPrimary(false).setIsRemovable(true).build(),
        )
        storage.addStorageVolume(StorageVolumeBuilder("usb", tmp.newFolder("usb"), "USB", me, Environment.MEDIA_UNMOUNTED).setFsUuid("CD34").setIsPrimary(true).build())
        // Volumes come back in the order they were added, with the two flags read as removable
        // then primary. The unmounted volume reports zero total and zero free bytes.
        assertEquals(
            listOf(
                StorageVolumeInfo("AB12-34CD", "SD card", true, false, "mounted", 100L * 4096, 50L * 4096),
                StorageVolumeInfo("CD34", "USB", false, true, "unmounted", 0, 0),
            ),
            GetStorageVolumesUseCase(ctx)(),
        )
    }

    companion object {
        /**
         * Authority the bridge is registered under, and the one the SAF test builds its tree and
         * document URIs with.
         */
        const val AUTH = "com.selberen.android.test.documents"
    }
}

/** A folder served by the real DocumentsProvider dispatch; a document id is the file's path. */
class DirDocumentsProvider : DocumentsProvider() {
    override fun onCreate() = true
    /**
     * No roots are listed, since the tests reach documents only through tree URIs.
     */
    override fun queryRoots(projection: Array<String>?) = MatrixCursor(arrayOf())
    /**
     * Because an id is a path, a document query reads the file at that path directly.
     */
    override fun queryDocument(id: String, projection: Array<String>?) = rows(projection!!, listOf(File(id)))
    override fun queryChildDocuments(id: String, projection: Array<String>?, sort: String?) =
        rows(projection!!, File(id).listFiles()!!.sorted())
    override fun openDocument(id: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        throw FileNotFoundException(id)
    /**
     * A document is a child when its path starts with the parent path plus a slash. That counts
     * descendants at any depth but not a sibling sharing a prefix: for parent /a/b, /a/b/c matches
     * and /a/bc does not.
     */
    override fun isChildDocument(parent: String, id: String) = id.startsWith("$parent/")
    /**
     * Every created document is made as a folder whatever MIME type is asked for, and the new id
     * is its path.
     */
    override fun createDocument(parent: String, mime: String, name: String): String = File(parent, name).apply { mkdir() }.path
    /**
     * Copies into the target folder under the same name, and copyTo throws if a file of that name
     * is already there.
     */
    override fun copyDocument(id: String, target: String): String = File(target, File(id).name).also { File(id).copyTo(it) }.path
    /**
     * Deletes a folder together with all of its content.
     */
    override fun deleteDocument(id: String) { File(id).deleteRecursively() }
    /**
     * Renames within the same parent, and the new path becomes the new id.
     */
    override fun renameDocument(id: String, name: String): String = File(File(id).parentFile, name).also { File(id).renameTo(it) }.path

    /**
     * One row per file. Columns outside the requested projection are dropped by MatrixCursor's row
     * builder, every non-directory reports video/mp4, and every row allows delete.
     */
    private fun rows(projection: Array<String>, files: List<File>) = MatrixCursor(projection).apply {
        files.forEach {
            newRow().add(Document.COLUMN_DOCUMENT_ID, it.path).add(Document.COLUMN_DISPLAY_NAME, it.name)
                .add(Document.COLUMN_MIME_TYPE, if (it.isDirectory) Document.MIME_TYPE_DIR else "video/mp4")
                .add(Document.COLUMN_SIZE, it.length()).add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE)
        }
    }
}

/** Robolectric's resolver calls the pre-O query that DocumentsProvider refuses, so this forwards to the Bundle one. */
class DirProviderBridge : ContentProvider() {
    /**
     * The inner provider is created here and attached in attachInfo, not registered with
     * Robolectric itself.
     */
    private val docs = DirDocumentsProvider()
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
        // The inner provider gets the same context and provider info, including the authority the
        // incoming URIs carry.
        docs.attachInfoForTesting(context, info)
    }
    override fun onCreate() = true
    /**
     * A pre-O query is passed on as the Bundle overload with empty query arguments, so selection
     * and sort arguments are dropped.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = docs.query(uri, p, Bundle(), null)
    /**
     * Document operations such as create, copy, rename and delete arrive through call, which
     * DocumentsProvider dispatches itself.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) = docs.call(method, arg, extras)
    /**
     * The remaining ContentProvider operations return empty results.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
