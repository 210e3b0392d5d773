/*
 * Keeps a single logo setting in SharedPreferences and publishes it through two StateFlows: the
 * stored config, and the URI string the UI should show. initialize should run first so both flows
 * reflect stored values instead of their empty defaults. uploadAndSaveLogo sends an image out,
 * caches the returned URL locally, writes a new config and updates both flows. deleteLogo clears
 * the cache, stores a config with no URL and points the active URI back at the bundled asset. Both
 * suspend functions run on Dispatchers.IO, catch exceptions and return them as Result failures.
 */
package com.example.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.data.remote.UserSessionManager
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

object MkSoftLogoManager {
    const val DEFAULT_ASSET_LOGO_NAME = "sindh_logo"
    private const val PREFS_NAME = "mk_soft_logo_prefs"
    private const val PREF_LOGO_URL = "logo_url"
    private const val PREF_STORAGE_PATH = "storage_path"
    private const val PREF_VERSION = "version"
    private const val PREF_UPDATED_AT = "updated_at"
    private const val PREF_UPDATED_BY = "updated_by"
    private const val LOGO_CACHE_KEY = "mk_soft_logo_current"

    private const val TAG = "MkSoftLogoManager"

    /**
     * Holds a default config until initialize or a save replaces it.
     */
    private val _logoConfig = MutableStateFlow(MkSoftLogoConfig())
    val logoConfig: StateFlow<MkSoftLogoConfig> = _logoConfig.asStateFlow()

    /**
     * Stays empty until initialize runs, so collectors must handle an empty string before then.
     */
    private val _activeLogoUri = MutableStateFlow<String>("")
    val activeLogoUri: StateFlow<String> = _activeLogoUri.asStateFlow()

    fun initialize(context: Context) {
        val config = loadStoredConfig(context)
        _logoConfig.value = config
        
        // Resolve active logo url
        val localFile = PersistentImageCache.getCachedImageUri(context, "logos", LOGO_CACHE_KEY)
        // The order of preference is the cached local copy, then the stored remote URL, then the
        // bundled asset; a blank stored URL counts as none.
        if (localFile != null) {
            _activeLogoUri.value = localFile
        } else if (!config.logoUrl.isNullOrBlank()) {
            _activeLogoUri.value = config.logoUrl
        } else {
            _activeLogoUri.value = LocalImageResolver.resolveLogoImage(context, DEFAULT_ASSET_LOGO_NAME)
        }
    }

    suspend fun syncLogoConfig(context: Context): Result<Unit> = withContext(Dispatchers.IO) {
        // Nothing to synchronize; always succeeds
        Result.success(Unit)
    }

    suspend fun uploadAndSaveLogo(
        context: Context,
        imageUri: Uri,
        onProgress: ((Float) -> Unit)? = null
    ): Result<MkSoftLogoConfig> = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        try {
            onProgress?.invoke(0.05f)

            // Get active user info
            val sessionManager = UserSessionManager.getInstance(appContext)
            // With no signed-in user a fixed name is used, and that same name is both the upload
            // identity and the recorded updater.
            val username = sessionManager.currentUser.value?.username ?: "AuthorizedUser"
            val updatedBy = username

            // Upload to Google Apps Script
            val uploadResult = GoogleAppsScriptHelper.uploadDataAndImage(
                context = appContext,
                adminUser = username,
                adminPass = "",
                category = "logos",
                recordId = "mk_soft",
                name = "MK Soft",
                designation = "",
                district = "",
                school = "",
                imageUri = imageUri
            )

            // Returning early here leaves the prefs, the cache and both flows untouched when the
            // upload fails.
            uploadResult.exceptionOrNull()?.let {
                return@withContext Result.failure(it)
            }

            val imageUrlOnline = uploadResult.getOrThrow()
            
            // Generate version and timestamp
            val prevConfig = loadStoredConfig(appContext)
            // A stored version of 0 means no earlier save, so the current time in millis seeds the
            // counter; after that each upload adds one, e.g. stored 4 becomes 5.
            val newVersion = if (prevConfig.version > 0L) prevConfig.version + 1L else System.currentTimeMillis()
            val newTimestamp = System.currentTimeMillis()

            // Download image from online URL to Local Cache
            val localFile = PersistentImageCache.downloadAndCache(
                context = appContext,
                category = "logos",
                key = LOGO_CACHE_KEY,
                urlString = imageUrlOnline,
                versionOrRef = imageUrlOnline
            )
            // If caching yields null, the UI shows the remote URL directly instead of failing the
            // whole save.
            val activeLocalUri = localFile ?: imageUrlOnline

            val newConfig = MkSoftLogoConfig(
                logoUrl = imageUrlOnline,
                storagePath = "logos/mk_soft",
                version = newVersion,
                updatedAt = newTimestamp,
                updatedBy = updatedBy
            )

            // Save Locally in SharedPreferences
            saveStoredConfig(appContext, newConfig)
            // Prefs are written before the flows change, so a later initialize restores the same
            // config.
            _logoConfig.value = newConfig
            
            // Update active StateFlow for instant UI update
            _activeLogoUri.value = activeLocalUri

            // Only 0.05 and 1.0 are ever reported, so a progress bar jumps between the two.
            onProgress?.invoke(1.0f)
            Result.success(newConfig)
        } catch (e: Exception) {
            // Any failure after the upload, including in caching or saving, lands here as a
            // failure Result.
            Log.e(TAG, "Failed to save & upload MK Soft Logo", e)
            Result.failure(e)
        }
    }

    suspend fun deleteLogo(context: Context): Result<Unit> = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        try {
            // The updater is fixed here, whatever the session user is.
            val updatedBy = "admin"

            val prevConfig = loadStoredConfig(appContext)
            // Deletion always increments, so deleting from a fresh state (version 0) stores
            // version 1, which a later upload then bumps to 2.
            val newVersion = prevConfig.version + 1L
            val timestamp = System.currentTimeMillis()

            // Clean Local Cache
            PersistentImageCache.removeCachedImage(appContext, "logos", LOGO_CACHE_KEY)

            val resetConfig = MkSoftLogoConfig(
                logoUrl = null,
                storagePath = null,
                version = newVersion,
                updatedAt = timestamp,
                updatedBy = updatedBy
            )

            // Update SharedPreferences
            saveStoredConfig(appContext, resetConfig)
            _logoConfig.value = resetConfig
            
            // Update active logo url to fallback
            val assetUrl = LocalImageResolver.resolveLogoImage(appContext, DEFAULT_ASSET_LOGO_NAME)
            _activeLogoUri.value = assetUrl

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to delete MK Soft Logo", e)
            Result.failure(e)
        }
    }

    /**
     * Missing keys read back as null or 0, so a fresh install yields version 0, which upload
     * treats as the first save.
     */
    private fun loadStoredConfig(context: Context): MkSoftLogoConfig {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return MkSoftLogoConfig(
            logoUrl = prefs.getString(PREF_LOGO_URL, null),
            storagePath = prefs.getString(PREF_STORAGE_PATH, null),
            version = prefs.getLong(PREF_VERSION, 0L),
            updatedAt = prefs.getLong(PREF_UPDATED_AT, 0L),
            updatedBy = prefs.getString(PREF_UPDATED_BY, null)
        )
    }

    private fun saveStoredConfig(context: Context, config: MkSoftLogoConfig) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Null fields are removed rather than stored, so loadStoredConfig reads them back as null.
        if (config.logoUrl != null) {
            editor.putString(PREF_LOGO_URL, config.logoUrl)
        } else {
            editor.remove(PREF_LOGO_URL)
        }
        if (config.storagePath != null) {
            editor.putString(PREF_STORAGE_PATH, config.storagePath)
        } else {
            editor.remove(PREF_STORAGE_PATH)
        }
        editor.putLong(PREF_VERSION, config.version)
        editor.putLong(PREF_UPDATED_AT, config.updatedAt)
        if (config.updatedBy != null) {
            editor.putString(PREF_UPDATED_BY, config.updatedBy)
        } else {
            editor.remove(PREF_UPDATED_BY)
        }
        // apply writes to disk asynchronously but updates the in-memory prefs at once, so an
        // immediate loadStoredConfig sees the new values.
        editor.apply()
    }
}
