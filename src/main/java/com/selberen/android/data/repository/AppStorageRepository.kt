/*
 * Lists installed applications from PackageManager and adds per-package storage figures from
 * StorageStatsManager and a last-used time from UsageStatsManager. getInstalledApps runs on the IO
 * dispatcher, drops system apps unless asked for them, converts each ApplicationInfo through
 * toInstalledApp, and sorts the result by total bytes, largest first. The private helpers repeat
 * the public single-package queries without switching dispatcher, so they run inside the list
 * build's IO context. Lookups turn failures into null or zero, so a package that cannot be read
 * either drops out or reports zero instead of failing the whole list. Usage times are only
 * available once the usage-stats app op is allowed.
 */
package com.selberen.android.data.repository

import android.app.AppOpsManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import com.selberen.android.domain.model.InstalledApp
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A single instance serves the app, and the system service handles below are fetched once when it
 * is constructed.
 */
@Singleton
class AppStorageRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val packageManager: PackageManager = context.packageManager
    /**
     * Nullable because getSystemService can return null; every query that needs this manager then
     * yields null.
     */
    private val storageStatsManager: StorageStatsManager? =
        context.getSystemService(StorageStatsManager::class.java)
    private val usageStatsManager: UsageStatsManager? =
        context.getSystemService(UsageStatsManager::class.java)

    /**
     * Retrieves all installed apps with their storage usage and last used time.
     */
    suspend fun getInstalledApps(includeSystemApps: Boolean = false): List<InstalledApp> =
        withContext(Dispatchers.IO) {
            val flags = PackageManager.GET_META_DATA
            // From API 33 the flags are passed as an ApplicationInfoFlags wrapper holding a long,
            // and the int overload is deprecated.
            val packages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getInstalledApplications(
                    PackageManager.ApplicationInfoFlags.of(flags.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstalledApplications(flags)
            }

            // Filtering runs before mapping, so excluded system apps never reach the per-package
            // storage and usage queries.
            packages
                .filter { includeSystemApps || !isSystemApp(it) }
                .mapNotNull { appInfo -> toInstalledApp(appInfo) }
                .sortedByDescending { it.storageBytes }
        }

    /**
     * Gets detailed storage stats for a single package.
     */
    suspend fun getAppStorageStats(packageName: String): StorageStats? =
        withContext(Dispatchers.IO) {
            // Without a stats manager there is nothing to query, so the caller gets null rather
            // than an exception.
            val statsManager = storageStatsManager ?: return@withContext null
            // Any exception, such as an unknown package name, becomes null.
            runCatching {
                // Stats are queried on the volume that holds the package.
                @Suppress("DEPRECATION")
                val uuid = packageManager.getApplicationInfo(packageName, 0).storageUuid
                statsManager.queryStatsForPackage(
                    uuid,
                    packageName,
                    Process.myUserHandle()
                )
            }.getOrNull()
        }

    /**
     * Gets the last used time for a package over the last year.
     */
    suspend fun getLastUsedTime(packageName: String): Long? = withContext(Dispatchers.IO) {
        // The permission is checked first, so without access no usage query is made and the result
        // is null.
        if (!hasUsageStatsPermission()) return@withContext null
        val manager = usageStatsManager ?: return@withContext null

        val end = System.currentTimeMillis()
        val start = end - TimeUnit.DAYS.toMillis(365)

        // The window reaches 365 days back from now, so an app last used before that has no entry
        // and gets null.
        val usageStats = manager.queryUsageStats(
            UsageStatsManager.INTERVAL_YEARLY,
            start,
            end
        ) ?: return@withContext null

        // Yearly buckets can hold several entries for one package, so the latest is kept; for
        // example values 0 and 5000 give 5000, while a lone 0 means never used and gives null.
        usageStats
            .filter { it.packageName == packageName }
            .maxOfOrNull { it.lastTimeUsed }
            ?.takeIf { it > 0L }
    }

    /** Checks whether PACKAGE_USAGE_STATS special access has been granted. */
    fun hasUsageStatsPermission(): Boolean {
        // Returns false when the app-ops service cannot be obtained.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            ?: return false
        @Suppress("DEPRECATION")
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
        } else {
            appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
        }
        // Only MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED both read as not granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Whether the system supports requesting app archiving (API 35+). */
    fun canRequestArchive(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /**
     * Any exception while building the model returns null, and mapNotNull in getInstalledApps then
     * leaves that app out of the list.
     */
    private fun toInstalledApp(appInfo: ApplicationInfo): InstalledApp? =
        runCatching {
            val label = packageManager.getApplicationLabel(appInfo).toString()
            // Wrapped on its own so a failed version lookup gives a null versionName but keeps the
            // app.
            val versionName = runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(appInfo.packageName, PackageManager.PackageInfoFlags.of(0)).versionName
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getPackageInfo(appInfo.packageName, 0).versionName
                }
            }.getOrNull()

            val storageStats = runBlockingStorageStats(appInfo.packageName)
            // Missing stats count as 0 bytes, so such apps sort last. Data bytes include the
            // cache: app 40 MB + data 10 MB (5 MB of it cache) gives 50 MB total.
            val storageBytes = storageStats?.let {
                it.appBytes + it.dataBytes
            } ?: 0L

            val lastUsed = runBlockingLastUsed(appInfo.packageName)

            // Missing stats give zero cache and zero app-plus-data bytes, matching the zero
            // storageBytes above.
            val cacheBytes = storageStats?.cacheBytes ?: 0L
            val appAndDataBytes = (storageStats?.appBytes ?: 0L) + (storageStats?.dataBytes ?: 0L)

            InstalledApp(
                packageName = appInfo.packageName,
                label = label,
                versionName = versionName,
                storageBytes = storageBytes,
                cacheBytes = cacheBytes,
                dataBytes = appAndDataBytes,
                lastUsedTimeMs = lastUsed,
                isSystemApp = isSystemApp(appInfo),
                isArchived = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                    appInfo.isArchived
            )
        }.getOrNull()

    private fun runBlockingStorageStats(packageName: String): StorageStats? {
        val statsManager = storageStatsManager ?: return null
        return runCatching {
            // Stats are queried on the volume that holds the package.
            @Suppress("DEPRECATION")
            val uuid = packageManager.getApplicationInfo(packageName, 0).storageUuid
            statsManager.queryStatsForPackage(
                uuid,
                packageName,
                Process.myUserHandle()
            )
        }.getOrNull()
    }

    /**
     * Same logic as getLastUsedTime, including the permission check, which runs once for each app
     * in the list.
     */
    private fun runBlockingLastUsed(packageName: String): Long? {
        if (!hasUsageStatsPermission()) return null
        val manager = usageStatsManager ?: return null

        val end = System.currentTimeMillis()
        val start = end - TimeUnit.DAYS.toMillis(365)

        val usageStats = manager.queryUsageStats(
            UsageStatsManager.INTERVAL_YEARLY,
            start,
            end
        ) ?: return null

        return usageStats
            .filter { it.packageName == packageName }
            .maxOfOrNull { it.lastTimeUsed }
            ?.takeIf { it > 0L }
    }

    /**
     * Updated system apps count as system too, so they are listed only when includeSystemApps is
     * true.
     */
    private fun isSystemApp(appInfo: ApplicationInfo): Boolean =
        appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 ||
            appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
}
