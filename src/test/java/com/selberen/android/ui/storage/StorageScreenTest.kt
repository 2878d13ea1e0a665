package com.selberen.android.ui.storage

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.data.repository.VolumeKey
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase
import com.selberen.android.ui.MainActivity
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

/** Holds the unused-apps lookup of the next reload, once [gate] is set, until the test opens it. */
@Implements(UsageStatsManager::class)
class GatedUsageStats : ShadowUsageStatsManager() {
    @Implementation
    override fun queryUsageStats(intervalType: Int, beginTime: Long, endTime: Long): List<UsageStats> {
        if (Thread.currentThread().stackTrace.any { it.className.startsWith(FindUnusedAppsUseCase::class.java.name) }) {
            gate.getAndSet(null)?.await()
        }
        return super.queryUsageStats(intervalType, beginTime, endTime)
    }

    companion object {
        val gate = AtomicReference<CountDownLatch?>()
    }
}

/**
 * Robolectric's installer binder is a null proxy that accepts every archive request; this one
 * rejects it as a device does for an app that no installer owns.
 */
@Implements(PackageInstaller::class)
class NoInstallerShadow : ShadowPackageInstaller() {
    @Implementation
    protected fun requestArchive(packageName: String, statusReceiver: IntentSender): Unit =
        throw PackageManager.NameNotFoundException("No installer found to archive $packageName")
}

@RunWith(AndroidJUnit4::class)
@Config(shadows = [GatedUsageStats::class, NoInstallerShadow::class])
class StorageScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun install(pkg: String, label: String, megabytes: Long, daysAgo: Long?, flags: Int = ApplicationInfo.FLAG_ALLOW_BACKUP) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg; nonLocalizedLabel = label; this.flags = flags; storageUuid = StorageManager.UUID_DEFAULT
            }
        })
        // app + data make the size; the data bytes include the cache
        shadowOf(context.getSystemService(StorageStatsManager::class.java)).addStorageStats(
            StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(),
            StorageStats().apply { codeBytes = (megabytes - 15) * 1_000_000; dataBytes = 15_000_000; cacheBytes = 5_000_000 },
        )
        if (daysAgo == null) return
        val now = System.currentTimeMillis()
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_YEARLY,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - TimeUnit.DAYS.toMillis(100))
                .setLastTimeStamp(now).setLastTimeUsed(now - TimeUnit.DAYS.toMillis(daysAgo)).build(),
        )
    }

    private fun usageAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)

    private fun inCardOf(label: String, text: String) =
        compose.onNode(hasText(text) and hasParent(hasAnyChild(hasText(label))))

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun storageTabPicksSdCardAndCleansUpApps() {
        usageAccess(AppOpsManager.MODE_DEFAULT) // fresh install: usage access not granted
        install("com.example.atlas", "Atlas Maps", 150, daysAgo = 45)
        install("com.example.comet", "Comet Notes", 250, daysAgo = 20)
        install("com.example.beacon", "Beacon Chat", 120, daysAgo = 3)
        install("com.example.dusk", "Dusk Radio", 110, daysAgo = null)
        install("com.example.dialer", "System Dialer", 500, daysAgo = 90, flags = ApplicationInfo.FLAG_SYSTEM)
        val activity = compose.activity

        compose.onNode(hasText("Storage") and hasClickAction()).performClick()
        compose.onNodeWithText("SD card").performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A")
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(tree))
        val store = SettingsVolumeStore(context)
        // DataStore runs the edit on the caller's (main) dispatcher, which Robolectric only runs when idled
        compose.waitUntil(10_000) { compose.waitForIdle(); runBlocking { store.getTreeUri(VolumeKey.SD_CARD) } == tree }
        assertEquals(tree, context.contentResolver.persistedUriPermissions.single().uri)

        compose.onNodeWithText("App storage").performClick()
        waitFor("Atlas Maps")
        for (size in listOf("150 MB", "250 MB", "120 MB", "110 MB")) compose.onNodeWithText("Size: $size").assertExists()
        compose.onNodeWithText("System Dialer").assertDoesNotExist()
        // allowing backup, as apps do by default, does not make an app archived
        assertEquals(emptyList<String>(), runBlocking { AppStorageRepository(context).getInstalledApps() }.filter { it.isArchived }.map { it.label })
        // Atlas, Comet, Beacon, Dusk and Selberen itself: no last use without usage access
        assertEquals(5, compose.onAllNodesWithText("Last used: unknown").fetchSemanticsNodes().size)

        inCardOf("Atlas Maps", "Uninstall").performScrollTo().performClick()
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("package:com.example.atlas", uninstall.dataString)
        inCardOf("Atlas Maps", "Archive").performScrollTo().performClick()
        waitFor("No installer found to archive com.example.atlas")

        compose.onNodeWithText("Grant usage access").performScrollTo().performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        usageAccess(AppOpsManager.MODE_ALLOWED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitFor("Unused for 30+ days: 3 app(s)")
        // only Dusk (never used) and Selberen have no last use now
        assertEquals(2, compose.onAllNodesWithText("Last used: unknown").fetchSemanticsNodes().size)

        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Reclaimable: 260 MB").assertExists() // Atlas 150 + Dusk 110 + Selberen 0
        for (name in listOf("Atlas Maps", "Dusk Radio")) compose.onNodeWithText(name).assertExists()
        for (name in listOf("Comet Notes", "Beacon Chat")) compose.onNodeWithText(name).assertDoesNotExist()

        compose.onNodeWithText("7 days").performScrollTo().performClick()
        waitFor("Reclaimable: 510 MB") // + Comet 250
        compose.onNodeWithText("Comet Notes").assertExists()
        compose.onNodeWithText("Beacon Chat").assertDoesNotExist()

        // A reload still running when the threshold changes again never lands over the newer one.
        val held = CountDownLatch(1)
        GatedUsageStats.gate.set(held)
        compose.onNodeWithText("90 days").performScrollTo().performClick()
        compose.waitUntil(10_000) { compose.waitForIdle(); GatedUsageStats.gate.get() == null }
        compose.onNodeWithText("30 days").performScrollTo().performClick()
        waitFor("Reclaimable: 260 MB")
        held.countDown()
        runCatching { compose.waitUntil(3_000) { compose.onAllNodesWithText("Reclaimable: 110 MB").fetchSemanticsNodes().isNotEmpty() } }
        compose.onNodeWithText("Reclaimable: 260 MB").assertExists()
    }
}
