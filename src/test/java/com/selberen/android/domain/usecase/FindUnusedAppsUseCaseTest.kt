/*
 * Checks FindUnusedAppsUseCase against Robolectric's package manager, usage stats and app-ops
 * shadows. install registers a package and adds one yearly usage bucket for each given last-used
 * time. usageAccess sets this app's usage-stats op before each call, and the use case's output
 * depends on it.
 */
package com.selberen.android.domain.usecase

import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selberen.android.data.repository.AppStorageRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(AndroidJUnit4::class)
class FindUnusedAppsUseCaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val now = System.currentTimeMillis()
    private val day = TimeUnit.DAYS.toMillis(1)
    private val minute = TimeUnit.MINUTES.toMillis(1)

    private fun install(pkg: String, vararg lastUsed: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // Each bucket spans from 200 days back to now, which covers every last-used time the test
        // passes.
        for (used in lastUsed) shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_YEARLY,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 200 * day)
                .setLastTimeStamp(now).setLastTimeUsed(used).build(),
        )
    }

    private fun usageAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)

    @Test
    fun thresholdBoundaryNullUseAndPermission() = runBlocking {
        // One minute either side of the 30-day cutoff: 30 days and one minute ago is reported as
        // 30 days, and 30 days less one minute is not reported.
        install("just.past", now - 30 * day - minute)
        install("just.inside", now - 30 * day + minute)
        install("never.used", 0L) // lastTimeUsed 0 means no recorded use
        install("two.buckets", now - 100 * day, now - 2 * day) // the latest use counts
        val findUnused = FindUnusedAppsUseCase(AppStorageRepository(context))

        usageAccess(AppOpsManager.MODE_IGNORED)
        // Without usage access the use case returns an empty list rather than treating every app
        // as unused.
        assertEquals(emptyList<Any>(), findUnused(30))

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Apps with no recorded use report null days. two.buckets was last used 2 days ago, which
        // is inside the threshold, so only its latest bucket counted.
        val found = findUnused(30).associate { it.app.packageName to it.daysSinceLastUsed }
        // the app itself has no recorded use either
        assertEquals(mapOf("just.past" to 30, "never.used" to null, context.packageName to null), found)
    }
}
