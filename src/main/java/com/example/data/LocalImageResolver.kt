package com.example.data

import android.content.Context
import android.util.Log
import com.example.util.PersistentImageCache

/**
 * Centralized offline-first resolver for loading subjects, officers, logos, and onboarding graphics
 * directly from bundled Android assets.
 */
object LocalImageResolver {

    private const val TAG = "LocalImageResolver"

    const val SUBJECTS_DIR = "images/class_subjects"
    const val DEO_DIR = "images/district_education_officers"
    const val ONBOARDING_DIR = "images/onboarding"
    const val LOGO_DIR = "images/logo"

    /**
     * Defaults are full URIs, not asset-relative paths, and are returned as they are without
     * checking that the file exists.
     */
    const val DEFAULT_SUBJECT = "file:///android_asset/images/class_subjects/default_subject.png"
    const val DEFAULT_OFFICER = "file:///android_asset/images/district_education_officers/default_officer.png"
    const val DEFAULT_ONBOARDING = "file:///android_asset/images/onboarding/default_onboarding.png"
    const val DEFAULT_LOGO = "file:///android_asset/images/logo/default_logo.png"

    /**
     * The flag is set only after LocalAssetRegistry.initialize returns, so an initialization that
     * throws leaves it false and the next call retries.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Synchronized on the object, so concurrent first calls run one at a time and the registry is
     * initialized once; later calls still take the lock but return immediately.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (!isInitialized) {
            LocalAssetRegistry.initialize(context)
            isInitialized = true
        }
    }

    /**
     * Resolves a subject image through the asset registry.
     */
    fun resolveSubjectImage(context: Context?, className: String?, subjectName: String?, rawUri: String? = null): String {
        // Initialization happens only when a context is available; a null context is still
        // forwarded and the registry decides the result.
        if (context != null) initialize(context)
        return LocalAssetRegistry.resolveSubjectImage(context, className, subjectName, rawUri)
    }

    /**
     * Resolves a District Education Officer image through the asset registry.
     */
    fun resolveDeoImage(context: Context?, officerName: String?, rawPath: String? = null): String {
        if (context != null) initialize(context)
        return LocalAssetRegistry.resolveMemberImage(context, officerName, rawPath, AssetType.DISTRICT_OFFICER)
    }

    /**
     * Maps page1, page2, page3 onboarding images dynamically by file name.
     */
    fun resolveOnboardingImage(context: Context?, pageOrName: String): String {
        if (context != null) initialize(context)
        if (context == null) return DEFAULT_ONBOARDING
        
        // Normalizing makes matching ignore case and surrounding whitespace, e.g. " Page1 "
        // becomes "page1" and selects the DR candidates.
        val clean = pageOrName.trim().lowercase()
        
        // Branches are tested in order with substring checks, so an input containing both "dr" and
        // "dc" takes the first branch; "page2" contains neither keyword and matches by equality,
        // which picks the DC list.
        val possibleNames = when {
            clean.contains("dr") || clean.contains("alderly") || clean == "1" || clean == "page1" -> {
                listOf("DR-1.png", "DR.png", "dr.png", "dr-1.png", "dr_1.png")
            }
            clean.contains("dc") || clean.contains("brenwick") || clean == "2" || clean == "page2" -> {
                listOf("DC-1.png", "DC.png", "dc.png", "dc-1.png", "dc_1.png")
            }
            clean.contains("castellan") || clean == "3" || clean == "page3" -> {
                listOf("Castellan-1.png", "Castellan.png", "castellan.png", "castellan-1.png", "castellan_1.png")
            }
            else -> {
                // Unknown names try the caller's original spelling first, then the lowercased name
                // with .png and .jpg appended.
                listOf(pageOrName, clean + ".png", clean + ".jpg")
            }
        }
        
        // The first candidate that exists wins, so list order sets the priority between spellings.
        for (name in possibleNames) {
            val fullPath = "$ONBOARDING_DIR/$name"
            if (LocalAssetRegistry.assetExists(context, fullPath)) {
                return "file:///android_asset/$fullPath"
            }
        }
        
        // Fall back to the registry's generic member lookup
        return LocalAssetRegistry.resolveMemberImage(context, pageOrName, pageOrName, AssetType.ONBOARDING)
    }

    /**
     * Resolves app icon, default logo, and secondary branding logo dynamically.
     */
    fun resolveLogoImage(context: Context?, logoName: String = "sindh_logo"): String {
        if (context != null) initialize(context)
        if (context == null) return DEFAULT_LOGO
        
        val clean = logoName.trim().lowercase()
        
        // Check the persistent image cache first (only for the secondary branding logo)
        if (clean.contains("quillon") || clean.contains("works")) {
            // Only the secondary branding key consults PersistentImageCache; a non-null cached URI
            // is returned without checking bundled assets.
            val cachedUri = PersistentImageCache.getCachedImageUri(context, "logos", "quillon_works_logo")
            if (cachedUri != null) {
                return cachedUri
            }
        }
        
        val possibleNames = when {
            clean.contains("quillon") || clean.contains("works") -> {
                listOf("Quillon Works.png", "quillon_works.png", "quillonworks.png")
            }
            clean.contains("sindh") || clean.contains("gov") -> {
                listOf("sindh_logo.png", "default_logo.png")
            }
            clean.contains("app") || clean.contains("icon") -> {
                listOf("app_icon.png", "ic_app_logo.png", "sindh_logo.png")
            }
            else -> {
                // The catch-all keeps the caller's casing and ends with sindh_logo.png, e.g. "foo"
                // tries foo, foo.png, foo.jpg, then sindh_logo.png.
                listOf(logoName, logoName + ".png", logoName + ".jpg", "sindh_logo.png")
            }
        }
        
        // For each candidate, images/app_icon is checked before images/logo, so a same-named file
        // in app_icon shadows the logo copy; the next candidate is tried only after both locations
        // miss.
        for (name in possibleNames) {
            val appIconPath = "images/app_icon/$name"
            if (LocalAssetRegistry.assetExists(context, appIconPath)) {
                return "file:///android_asset/$appIconPath"
            }
            
            val fullPath = "$LOGO_DIR/$name"
            if (LocalAssetRegistry.assetExists(context, fullPath)) {
                return "file:///android_asset/$fullPath"
            }
        }
        return DEFAULT_LOGO
    }

    /**
     * Resolves the application icon from the bundled assets, falling back to the default logo.
     */
    fun resolveAppIconImage(context: Context?): String {
        if (context != null) initialize(context)
        if (context == null) return DEFAULT_LOGO
        // Fixed three-step lookup: the app_icon directory first, then two names in the logo
        // directory.
        if (LocalAssetRegistry.assetExists(context, "images/app_icon/app_icon.png")) {
            return "file:///android_asset/images/app_icon/app_icon.png"
        }
        if (LocalAssetRegistry.assetExists(context, "images/logo/app_icon.png")) {
            return "file:///android_asset/images/logo/app_icon.png"
        }
        if (LocalAssetRegistry.assetExists(context, "images/logo/ic_app_logo.png")) {
            return "file:///android_asset/images/logo/ic_app_logo.png"
        }
        return DEFAULT_LOGO
    }

    /**
     * General resolution function that takes a logical path or filename,
     * separates paths, and formats the absolute asset query.
     */
    fun resolve(context: Context?, logicalPath: String): String {
        // A blank path returns the logo default whatever category it was meant for.
        if (context == null || logicalPath.isBlank()) return DEFAULT_LOGO
        var cleanPath = logicalPath
            .removePrefix("file:///android_asset/")
            .removePrefix("assets/")
        
        // If it exists as an asset already, return as is
        if (LocalAssetRegistry.assetExists(context, cleanPath)) {
            return "file:///android_asset/$cleanPath"
        }

        // Handle specific categories
        return when {
            // Category checks run top to bottom and also match by substring, so
            // "images/logo/subject_logo.png" goes to the subject branch. Only the last path
            // segment is passed on, except in the officer branch, which also passes the full path
            // as the raw path.
            cleanPath.startsWith(SUBJECTS_DIR) || cleanPath.contains("subject") -> {
                resolveSubjectImage(context, null, cleanPath.substringAfterLast("/"), null)
            }
            cleanPath.startsWith(DEO_DIR) || cleanPath.contains("officer") -> {
                resolveDeoImage(context, cleanPath.substringAfterLast("/"), cleanPath)
            }
            cleanPath.startsWith(ONBOARDING_DIR) || cleanPath.contains("onboarding") -> {
                resolveOnboardingImage(context, cleanPath.substringAfterLast("/"))
            }
            cleanPath.startsWith(LOGO_DIR) || cleanPath.contains("logo") -> {
                // E.g. "images/logo/foo.png" reaches resolveLogoImage as "foo.png", whose
                // catch-all then tries foo.png, foo.png.png, foo.png.jpg and sindh_logo.png.
                resolveLogoImage(context, cleanPath.substringAfterLast("/"))
            }
            else -> {
                // Unknown category: use the cleaned path as-is
                "file:///android_asset/$cleanPath"
            }
        }
    }

    /**
     * Each per-category list holds file names prefixed with ✓ or ✗, and the totals count entries
     * across all categories.
     */
    data class DiagnosticReport(
        val categoryResults: Map<String, List<String>>,
        val totalFound: Int,
        val totalMissing: Int
    )

    /**
     * Diagnostics: Verify and list files inside each image asset category.
     */
    fun verifyAllAssets(context: Context): DiagnosticReport {
        val report = mutableMapOf<String, List<String>>()
        var totalFound = 0
        var totalMissing = 0

        val categories = mapOf(
            "SUBJECTS" to SUBJECTS_DIR,
            "DISTRICT EDUCATION OFFICERS" to DEO_DIR,
            "ONBOARDING" to ONBOARDING_DIR,
            "LOGOS" to LOGO_DIR
        )

        Log.i(TAG, "==================================================")
        Log.i(TAG, "      LOCAL IMAGE ASSET VERIFICATION REPORT       ")
        Log.i(TAG, "==================================================")

        for ((category, dir) in categories) {
            // Any exception from listing, or a null result, is treated as an empty directory, so
            // one unreadable category does not stop the others.
            val files = try {
                context.assets.list(dir) ?: emptyArray()
            } catch (e: Exception) {
                emptyArray<String>()
            }

            val list = mutableListOf<String>()
            Log.i(TAG, "--- $category ($dir) ---")
            if (files.isEmpty()) {
                Log.w(TAG, "  ⚠ Directory is empty or unreadable!")
            } else {
                for (f in files) {
                    val assetPath = "$dir/$f"
                    // Listed names are rechecked through the registry, so a file that is listed
                    // but cannot be confirmed counts as missing.
                    val exists = LocalAssetRegistry.assetExists(context, assetPath)
                    if (exists) {
                        Log.i(TAG, "  ✓ $f")
                        list.add("✓ $f")
                        totalFound++
                    } else {
                        Log.e(TAG, "  ✗ $f (Failed to open)")
                        list.add("✗ $f")
                        totalMissing++
                    }
                }
            }
            // Empty or unreadable categories still get an entry, holding an empty list.
            report[category] = list
        }
        Log.i(TAG, "==================================================")
        Log.i(TAG, " TOTAL LOADABLE: $totalFound | MISSING: $totalMissing")
        Log.i(TAG, " 100% OFFLINE PACKAGED ASSET VERIFICATION COMPLETE ")
        Log.i(TAG, "==================================================")

        return DiagnosticReport(report, totalFound, totalMissing)
    }
}
