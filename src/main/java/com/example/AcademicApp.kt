/*
 * Builds the process-wide objects the rest of the app reads: the Room database, the data
 * repository, the sync and session managers and the theme preferences. They are exposed as
 * lateinit properties that only onCreate assigns. One Coil image loader is built lazily and shared
 * by newImageLoader and the explicit Coil.setImageLoader call, and its memory cache is dropped
 * when the system reports memory pressure. onCreate installs a crash-logging handler first and
 * starts asset registries on an IO coroutine. It then opens the database before enqueuing the
 * worker and before creating the repository, which takes the database's DAOs.
 */
package com.example

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.work.Configuration
import coil.Coil
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.size.Precision
import com.example.data.AppDatabase
import com.example.data.DataRepository
import com.example.data.DatabaseMigrationStrategy
import com.example.data.ImageAssetRegistry
import com.example.data.LocalImageResolver
import com.example.data.MkSoftLogoManager
import com.example.data.preferences.ThemePreferencesRepository
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncRepository
import com.example.data.remote.UserSessionManager
import com.example.service.ObservanceAnalysisWorker
import com.example.util.DownsamplingImageInterceptor
import com.example.util.SubjectImageHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

class AcademicApp : Application(), ImageLoaderFactory, Configuration.Provider {
    /**
     * The private setters mean only this class assigns these, and callers such as MainActivity's
     * view model factory must read them after onCreate, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var themePreferencesRepository: ThemePreferencesRepository
        private set
    lateinit var database: AppDatabase
        private set
    lateinit var repository: DataRepository
        private set
    lateinit var syncManager: SyncManager
        private set
    lateinit var userSessionManager: UserSessionManager
        private set

    /**
     * Because this is lazy, the cache directory, OkHttp client and caches are created on first
     * access, and both newImageLoader and onCreate hand out this same instance.
     */
    private val appImageLoader: ImageLoader by lazy {
        // mkdirs runs only when the directory is missing, so the disk cache always gets an
        // existing folder under filesDir.
        val cacheDir = File(filesDir, "coil_disk_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        ImageLoader.Builder(this)
            .memoryCache {
                val currentActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                val isLowRam = currentActivityManager?.isLowRamDevice == true
                // The memory cache takes 15% of available app memory on low-RAM devices and 20%
                // otherwise. If the ActivityManager cast gives null, isLowRam is false and 20% is
                // used.
                val cachePercent = when {
                    isLowRam -> 0.15
                    else -> 0.20
                }
                MemoryCache.Builder(this)
                    .maxSizePercent(cachePercent)
                    .strongReferencesEnabled(true)
                    .weakReferencesEnabled(true)
                    .build()
            }
            .diskCache {
                // The disk cache is capped at 250 × 1024 × 1024 = 262,144,000 bytes.
                DiskCache.Builder()
                    .directory(cacheDir)
                    .maxSizeBytes(250L * 1024L * 1024L)
                    .build()
            }
            .okHttpClient {
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build()
            }
            .components {
                // Every image request passes through this interceptor, which is given the
                // application context.
                add(DownsamplingImageInterceptor(this@AcademicApp))
            }
            .precision(Precision.INEXACT)
            .allowHardware(true)
            .respectCacheHeaders(false)
            .crossfade(true)
            .build()
    }

    /**
     * A new Configuration is built on each read, and it only sets WorkManager logging to INFO and
     * above.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build()

    override fun onCreate() {
        super.onCreate()

        // Global Uncaught Exception Handler
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The new handler wraps the previous one. The stack trace overwrites crash_log.txt in
        // cacheDir, so only the latest crash is kept, and then the previous handler runs so normal
        // crash handling still happens. A failed write is swallowed so it cannot mask the original
        // exception.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            try {
                val logFile = File(cacheDir, "crash_log.txt")
                logFile.writeText(ex.stackTraceToString())
            } catch (e: Exception) {
                // Ignore if logging fails
            }
            defaultHandler?.uncaughtException(thread, ex)
        }

        // The SupervisorJob stops one failing child from cancelling the scope, and since nothing
        // cancels this scope, its work lives as long as the process.
        val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        // Initialize image registries, logo manager and subject image cache in background as soon as possible
        appScope.launch {
            // These calls run in order, concurrently with the rest of onCreate, so they may not be
            // finished when the first activity starts. An exception in one skips the ones after
            // it.
            try {
                ImageAssetRegistry.initialize(this@AcademicApp)
                LocalImageResolver.initialize(this@AcademicApp)
                MkSoftLogoManager.initialize(this@AcademicApp)
                SubjectImageHelper.refreshCache(this@AcademicApp)
            } catch (e: Exception) {
                // Ignore if initialization fails
            }
        }

        // Apply known migrations, falling back to destructive migration on schema mismatch
        database = Room.databaseBuilder(
            this,
            AppDatabase::class.java,
            "academic_database_v4"
        ).addMigrations(*DatabaseMigrationStrategy.ALL_MIGRATIONS)
            .fallbackToDestructiveMigration(true)
            .build()

        // Schedule background analysis of observance and questions queue once the database the
        // worker reads exists
        ObservanceAnalysisWorker.enqueue(this)

        themePreferencesRepository = ThemePreferencesRepository(this)

        // The repository is built from four DAOs of the database, so it must come after the
        // database assignment above.
        repository = DataRepository(
            this,
            database.academicDao(),
            database.calendarEventDao(),
            database.fileSyncMetadataDao(),
            database.softwareBrandingDao()
        )

        val syncRepository = SyncRepository(this)
        // SyncManager gets its own SyncRepository, while UserSessionManager is obtained through
        // getInstance rather than constructed here.
        syncManager = SyncManager(this, syncRepository)
        userSessionManager = UserSessionManager.getInstance(this)

        // Start automatic cloud synchronization immediately
        try {
            // A failure here is swallowed, so startup continues without auto sync.
            syncManager.startAutoSync()
        } catch (e: Exception) {
            // Ignore
        }

        // Register optimized image loader to handle memory caching and downsampling of images
        try {
            // This first access to appImageLoader builds the lazy loader during onCreate.
            Coil.setImageLoader(appImageLoader)
        } catch (e: Exception) {
            // Fallback to default if anything fails
        }
    }

    /**
     * Coil calls this when it needs a default loader, and returning the lazy instance keeps one
     * set of caches for both registration paths.
     */
    override fun newImageLoader(): ImageLoader {
        return appImageLoader
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only TRIM_MEMORY_BACKGROUND and higher levels, such as TRIM_MEMORY_COMPLETE, clear the
        // cache. Lower levels like TRIM_MEMORY_UI_HIDDEN leave it intact.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            try {
                appImageLoader.memoryCache?.clear()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * This clears the memory cache unconditionally, and the disk cache is left as is.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        try {
            appImageLoader.memoryCache?.clear()
        } catch (e: Exception) {
            // Ignore
        }
    }
}
