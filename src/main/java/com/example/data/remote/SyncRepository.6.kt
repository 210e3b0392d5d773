package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.data.OnboardingConfig
import com.example.data.PersonnelCache
import com.example.data.remote.dto.OnboardingDto
import com.example.util.GoogleAppsScriptHelper
import com.example.util.OnboardingSheetMapper
import com.example.util.PersistentImageCache
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository(private val context: Context) {

    /**
     * Fetches the onboarding sheet, logs a schema check of the mapped rows, merges the director,
     * asma and shazia rows into the cached onboarding config and caches their images.
     * Blank sheet values keep the values already stored in the config.
     */
    suspend fun syncOnboarding(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Onboarding")
            if (result.isSuccess) {
                val list = result.getOrNull() ?: emptyList()
                if (list.isEmpty()) {
                    // An empty download returns before the config is read or saved, so the stored
                    // onboarding data stays untouched.
                    return@withContext Result.failure(Exception("Downloaded Onboarding dataset is empty. Keeping existing offline data."))
                }

                // Each record carries a number two above its list index, e.g. index 0 gets 2 and
                // index 4 gets 6.
                val dtoList = list.mapIndexed { index, json -> OnboardingDto.fromJson(json, index + 2) }

                // Schema check: report every null or blank DTO field of the mapped records
                Log.d("DiagnosticSyncLogger", "=== DIAGNOSTIC SYNC LOG: Onboarding ===")
                Log.d("DiagnosticSyncLogger", "Total records mapped: ${dtoList.size}")
                if (dtoList.isEmpty()) {
                    Log.d("DiagnosticSyncLogger", "No records to verify for Onboarding.")
                    Log.d("DiagnosticSyncLogger", "=========================================")
                } else {
                    // Fields whose names start with "$", the Companion field and static fields are
                    // excluded, so only per-record values are checked.
                    val fields = OnboardingDto::class.java.declaredFields.filter {
                        !it.name.startsWith("$") && it.name != "Companion" && !Modifier.isStatic(it.modifiers)
                    }
                    Log.d("DiagnosticSyncLogger", "Expected DTO Schema Fields for ${OnboardingDto::class.java.simpleName}:")
                    for (field in fields) {
                        Log.d("DiagnosticSyncLogger", " - ${field.name} (${field.type.simpleName})")
                    }
                    // These checks only log and never stop the sync.
                    var allValid = true
                    var emptyFieldCount = 0
                    dtoList.forEachIndexed { index, record ->
                        for (field in fields) {
                            try {
                                // The declared fields of a Kotlin class are private, so reflection
                                // must open each one before get.
                                field.isAccessible = true
                                val value = field.get(record)
                                // A String counts as empty when blank; any other type counts as
                                // empty only when null.
                                if (value == null || (value is String && value.isBlank())) {
                                    Log.w(
                                        "DiagnosticSyncLogger",
                                        "Record [$index] (${OnboardingDto::class.java.simpleName}) has null or empty field: ${field.name}"
                                    )
                                    allValid = false
                                    emptyFieldCount++
                                }
                            } catch (e: Exception) {
                                // A field that cannot be read is logged but neither counted nor
                                // marked invalid, and the loop goes on.
                                Log.e("DiagnosticSyncLogger", "Error accessing field ${field.name} on record [$index]", e)
                            }
                        }
                    }
                    if (allValid) {
                        Log.d("DiagnosticSyncLogger", "SUCCESS: All ${dtoList.size} records strictly conform to the expected DTO schema.")
                    } else {
                        Log.w("DiagnosticSyncLogger", "WARNING: Found $emptyFieldCount null or empty fields across mapped records in Onboarding.")
                    }
                    Log.d("DiagnosticSyncLogger", "=========================================")
                }

                val existingConfig = PersonnelCache.loadOnboardingConfig(context)
                val mapped = OnboardingSheetMapper.mapRows(dtoList)

                // Each copy builds on newConfig, so the merges add up, and each block writes its
                // own fields. A row that is missing from the mapping leaves its fields as stored.
                var newConfig = existingConfig
                mapped.director?.let { d ->
                    val mergedDesignation = if (d.placeOfPosting.isNotBlank()) "${d.designation}\n${d.placeOfPosting}" else d.designation
                    newConfig = newConfig.copy(
                        directorName = if (d.officialName.isNotBlank()) d.officialName else existingConfig.directorName,
                        directorDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.directorDesignationBlock,
                        directorMessage = if (d.message.isNotBlank()) d.message else existingConfig.directorMessage,
                        directorImageUrl = if (d.imageUrl.isNotBlank()) d.imageUrl else existingConfig.directorImageUrl,
                        directorPreviewUrl = if (d.previewUrl.isNotBlank()) d.previewUrl else existingConfig.directorPreviewUrl
                    )
                }
                mapped.asma?.let { a ->
                    val mergedDesignation = if (a.placeOfPosting.isNotBlank()) "${a.designation}\n${a.placeOfPosting}" else a.designation
                    newConfig = newConfig.copy(
                        asmaName = if (a.officialName.isNotBlank()) a.officialName else existingConfig.asmaName,
                        asmaDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.asmaDesignationBlock,
                        asmaMessage = if (a.message.isNotBlank()) a.message else existingConfig.asmaMessage,
                        asmaImageUrl = if (a.imageUrl.isNotBlank()) a.imageUrl else existingConfig.asmaImageUrl,
                        asmaPreviewUrl = if (a.previewUrl.isNotBlank()) a.previewUrl else existingConfig.asmaPreviewUrl
                    )
                }
                mapped.shazia?.let { s ->
                    val mergedDesignation = if (s.placeOfPosting.isNotBlank()) "${s.designation}\n${s.placeOfPosting}" else s.designation
                    newConfig = newConfig.copy(
                        shaziaName = if (s.officialName.isNotBlank()) s.officialName else existingConfig.shaziaName,
                        shaziaDesignationBlock = if (mergedDesignation.isNotBlank()) mergedDesignation else existingConfig.shaziaDesignationBlock,
                        shaziaMessage = if (s.message.isNotBlank()) s.message else existingConfig.shaziaMessage,
                        shaziaImageUrl = if (s.imageUrl.isNotBlank()) s.imageUrl else existingConfig.shaziaImageUrl,
                        shaziaPreviewUrl = if (s.previewUrl.isNotBlank()) s.previewUrl else existingConfig.shaziaPreviewUrl
                    )
                }
                // The config is saved before any image download, so it is already stored if a
                // download throws.
                PersonnelCache.saveOnboardingConfig(context, newConfig)

                // Offline-first caching
                if (newConfig.directorImageUrl.isNotBlank() && newConfig.directorImageUrl.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(context, "onboarding", "director", newConfig.directorImageUrl)
                }
                if (newConfig.asmaImageUrl.isNotBlank() && newConfig.asmaImageUrl.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(context, "onboarding", "asma", newConfig.asmaImageUrl)
                }
                if (newConfig.shaziaImageUrl.isNotBlank() && newConfig.shaziaImageUrl.startsWith("http")) {
                    PersistentImageCache.downloadAndCache(context, "onboarding", "member", newConfig.shaziaImageUrl)
                }
                Result.success(Unit)
            } else {
                // A failed fetch without an exception still gets a message.
                Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Onboarding Data"))
            }
                } catch (e: Exception) {
                    // Any exception in fetch, mapping, save or download becomes a failed Result
                    // instead of escaping.
                    Log.e(TAG, "Error syncing Onboarding", e)
                    Result.failure(e)
                }
    }

}
