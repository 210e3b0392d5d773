/*
 * Builds an in-memory index of the image files bundled under a fixed set of asset folders, and
 * uses it to turn subject and personnel requests into image URIs. initialize scans each folder
 * once through registerFolder, which adds an AssetMetadata per accepted entry to allAssets and
 * fills lookup maps keyed by lowercased path, lowercased file name, normalized names and
 * class-plus-subject keys. resolveSubjectImage and resolveMemberImage start initialization
 * themselves when given a context. Each then tries an explicit URI, then PersistentImageCache,
 * then the maps, and finally a fixed placeholder URI. verifyAssets reopens every registered path
 * and reports which ones still load.
 */
package com.example.data

import android.content.Context
import android.util.Log
import com.example.util.PersistentImageCache
import java.io.File
import java.util.Locale

/**
 * All state lives in this process-wide object. The list and maps are filled only by
 * registerFolder, which runs inside the synchronized initialize, while the resolve methods read
 * them without taking that lock.
 */
object LocalAssetRegistry {
    private const val TAG = "LocalAssetRegistry"

    // Approved extensions (with empty string appended to support extension-less filenames)
    private val validExtensions = listOf(".png", ".jpg", ".jpeg", "")

    /**
     * Becomes true only after every registerFolder call has returned without throwing. If
     * initialize throws, it stays false and the next caller scans again.
     */
    @Volatile
    private var isInitialized = false

    /**
     * Holds every registered entry in registration order. The fuzzy subject search and
     * verifyAssets walk this list, so its order decides ties and report order.
     */
    private val allAssets = mutableListOf<AssetMetadata>()

    // --- High speed look-up caches ---
    private val exactPathMap = mutableMapOf<String, AssetMetadata>()
    /**
     * Keyed by the lowercased file name alone. When two scanned folders hold the same name, the
     * folder registered later replaces the earlier entry.
     */
    private val lowerFilenameMap = mutableMapOf<String, AssetMetadata>()
    /**
     * Each asset writes both a type-prefixed key, such as SUBJECT_ followed by the name, and a
     * bare normalized key. Bare keys are therefore shared across types, and the last asset
     * registered under one wins.
     */
    private val normalizedKeyMap = mutableMapOf<String, AssetMetadata>()
    
    // Key format: normalizedClass_normalizedSubject
    private val classSubjectMap = mutableMapOf<String, AssetMetadata>()

    // --- Placeholder constants ---
    const val DEFAULT_SUBJECT_PLACEHOLDER = "file:///android_asset/images/class_subjects/default_subject.png"
    /**
     * The resolvers return these URIs as-is when nothing matches. Nothing here checks that they
     * open.
     */
    const val DEFAULT_MEMBER_PLACEHOLDER = "file:///android_asset/images/academic_resource_team/default_member.png"
    const val DEFAULT_OFFICER_PLACEHOLDER = "file:///android_asset/images/district_education_officers/default_officer.png"
    const val DEFAULT_ONBOARDING_PLACEHOLDER = "file:///android_asset/images/onboarding/default_onboarding.png"
    const val DEFAULT_LOGO_PLACEHOLDER = "file:///android_asset/images/logo/default_logo.png"

    /**
     * Synchronized together with getAllAssets, so only one scan runs at a time. The early return
     * makes repeat calls cheap. Two folders feed SUBJECT, so images/subjects can overwrite map
     * keys that images/class_subjects set first.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (isInitialized) return

        try {
            // Scan all asset directories
            registerFolder(context, "images/class_subjects", AssetType.SUBJECT)
            registerFolder(context, "images/subjects", AssetType.SUBJECT)
            registerFolder(context, "images/academic_resource_team", AssetType.ACADEMIC_RESOURCE_TEAM)
            registerFolder(context, "images/review_committee", AssetType.REVIEW_COMMITTEE)
            registerFolder(context, "images/district_education_officers", AssetType.DISTRICT_OFFICER)
            registerFolder(context, "images/district_focal_persons", AssetType.DISTRICT_FOCAL_PERSON)
            registerFolder(context, "images/onboarding", AssetType.ONBOARDING)
            registerFolder(context, "images/logo", AssetType.LOGO)
            registerFolder(context, "images/app_icon", AssetType.APP_ICON)
            registerFolder(context, "images/splash", AssetType.SPLASH)
            registerFolder(context, "images/subject_experts", AssetType.SUBJECT_EXPERT)

            // Remaining folders are registered as OTHER
            registerFolder(context, "images/resource_team", AssetType.OTHER)
            // These folders get type OTHER. resolveMemberImage can reach them only through bare
            // normalized keys or file-name lookups, never through the type-prefixed key of the
            // type it was asked for.
            registerFolder(context, "images/special_thanks", AssetType.OTHER)

            // Set after the success log's inputs are complete, so a partly failed scan is never
            // marked done.
            isInitialized = true
            Log.d(TAG, "Successfully initialized LocalAssetRegistry with ${allAssets.size} assets.")
        } catch (e: Exception) {
            // registerFolder catches its own exceptions, so this only sees failures raised outside
            // those calls.
            Log.e(TAG, "Error initializing LocalAssetRegistry", e)
        }
    }

    @Synchronized
    fun getAllAssets(): List<AssetMetadata> {
        // Returns a copy, so callers cannot change the registry list, and later registrations do
        // not show up in a list already returned.
        return allAssets.toList()
    }

    /**
     * Lists only the entries directly under folderPath and indexes each accepted one. A null
     * listing returns early. Any exception is logged and skips the rest of that folder, but
     * entries already indexed stay in the list and maps.
     */
    private fun registerFolder(context: Context, folderPath: String, type: AssetType) {
        try {
            val files = context.assets.list(folderPath) ?: return
            for (fileName in files) {
                // Filter by extension
                val lowerName = fileName.lowercase()
                // The test runs on the lowercased name, so a file named PHOTO.PNG passes the .png
                // check.
                val hasValidExt = validExtensions.any { lowerName.endsWith(it) }
                if (!hasValidExt) continue

                val relativePath = "$folderPath/$fileName"
                val fullUri = "file:///android_asset/$relativePath"

                // Build Asset Metadata
                val assetId = "${type.name.lowercase()}_${fileName.replace(".", "_")}"
                
                // assetId above joins the lowercased type name with the file name, turning every
                // dot into an underscore; for example, LOGO with main.png gives logo_main_png.
                var parsedClassName: String? = null
                var parsedSubjectName: String? = null
                var parsedEntityName: String? = null

                // Subject files get class and subject fields, and every other type gets only an
                // entity name. As a result, only SUBJECT folders ever add keys to classSubjectMap.
                if (type == AssetType.SUBJECT) {
                    val cs = parseSubjectFileName(fileName)
                    parsedClassName = cs.first
                    parsedSubjectName = cs.second
                } else {
                    parsedEntityName = parseEntityName(fileName)
                }

                val metadata = AssetMetadata(
                    assetId = assetId,
                    fileName = fileName,
                    assetPath = relativePath,
                    fullAssetUri = fullUri,
                    assetType = type,
                    entityName = parsedEntityName,
                    className = parsedClassName,
                    subjectName = parsedSubjectName
                )

                // Added before indexing, so allAssets keeps every entry even when a later file
                // overwrites one of its map keys.
                allAssets.add(metadata)

                // Index exact paths and lower filenames
                exactPathMap[relativePath.lowercase()] = metadata
                lowerFilenameMap[fileName.lowercase()] = metadata

                // Write normalized keys
                val normFilename = normalizeString(fileName)
                // A blank normalized name is skipped, so no asset is stored under an empty key or
                // a bare type-prefix key.
                if (normFilename.isNotBlank()) {
                    normalizedKeyMap["${type.name}_$normFilename"] = metadata
                    normalizedKeyMap[normFilename] = metadata
                }
                
                // For non-subject files, the cleaned entity name adds further keys. This lets a
                // member be found by a name that differs from the raw file name.
                if (parsedEntityName != null) {
                    val normEntity = normalizeString(parsedEntityName)
                    if (normEntity.isNotBlank()) {
                        normalizedKeyMap["${type.name}_$normEntity"] = metadata
                        normalizedKeyMap[normEntity] = metadata
                    }
                }

                // Cache subjects directly with class + synonyms!
                if (parsedClassName != null && parsedSubjectName != null) {
                    // The class part goes through extractRomanClass and then normalizeString. Any
                    // lookup into classSubjectMap must apply the same two steps to hit these keys.
                    val rawClass = extractRomanClass(parsedClassName)
                    val normSubject = normalizeString(parsedSubjectName)
                    classSubjectMap["${normalizeString(rawClass)}_$normSubject"] = metadata
                    
                    // Expand all subject synonyms so they can look up correctly!
                    getSubjectSynonymKeys(parsedSubjectName).forEach { key ->
                        classSubjectMap["${normalizeString(rawClass)}_$key"] = metadata
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to list folder $folderPath", e)
        }
    }

    /**
     * Strips only the last extension; for example, a.b.png gives the base a.b. When a class is
     * found, it returns CLASS followed by that class and the whole base as the subject, so the
     * subject text still includes the class words. Otherwise the class is null.
     */
    private fun parseSubjectFileName(fileName: String): Pair<String?, String?> {
        val base = fileName.substringBeforeLast(".")
        val roman = extractRomanClass(base)
        if (roman.isNotBlank()) {
            return Pair("CLASS $roman", base)
        }
        return Pair(null, base)
    }

    /**
     * Returns an empty list for blank input. Otherwise it starts from the normalized subject and
     * appends fixed alternative spellings whenever the normalized text contains certain fragments.
     * Several groups can fire for one subject, and the normalized subject itself always stays
     * first.
     */
    private fun getSubjectSynonymKeys(subjectName: String): List<String> {
        if (subjectName.isBlank()) return emptyList()
        val cleanSub = subjectName.trim().replace(Regex(""), "")
        val norm = normalizeString(cleanSub)
        val list = mutableListOf(norm)
        
        // Every check tests the normalized form, so it sees the lowercase text after
        // normalizeString's replacements, not the caller's raw spelling.
        if (norm.contains("math")) {
            list.add("maths")
            list.add("mathematics")
            list.add("math")
        }
        if (norm.contains("")) {
            list.add("pak_studies")
            list.add("pakistan_studies")
            list.add("")
        }
        // The inner test chooses one of two sets that exclude each other, so a single subject
        // never receives both the NMT and the MT keys of this group.
        if (norm.contains("sindhi") || norm.contains("sindh")) {
            if (norm.contains("")) {
                list.add("sindhi_nmt")
                list.add("sindh_nmt")
            } else {
                list.add("sindhi_mt")
                list.add("sindh_mt")
                list.add("sindhi")
                list.add("sindh")
            }
        }
        if (norm.contains("urdu")) {
            if (norm.contains("")) {
                list.add("")
            } else {
                list.add("urdu_mt")
                list.add("urdu")
            }
        }
        // Computer keys come before the science keys added below, so a computer science subject
        // tries computer spellings first in the fuzzy match.
        if (norm.contains("computer")) {
            list.add("computer")
            list.add("computer_science")
            list.add("computer_education")
            list.add("computer_studies")
        }
        // The substring islam also matches islamiat, islamiyat and islamic, so each of those
        // spellings expands to all four forms.
        if (norm.contains("islam")) {
            list.add("islamiat")
            list.add("islamiyat")
            list.add("islamic_education")
            list.add("islamic_studies")
        }
        // Any subject containing science, including computer_science, also gets science and
        // general_science. That can let the fuzzy match land on a general science file when no
        // computer file matches.
        if (norm.contains("science")) {
            list.add("science")
            list.add("general_science")
        }
        // relig already matches anything containing religious, so the extra tests only widen the
        // ethics case.
        if (norm.contains("religious") || norm.contains("ethics") || norm.contains("relig")) {
            list.add("religious_studies")
            list.add("ethics")
            list.add("religious")
        }
        if (norm.contains("agri")) {
            list.add("agriculture")
            list.add("agri")
        }
        if (norm.contains("phys") && norm.contains("")) {
            list.add("physical_education")
            list.add("")
            list.add("physical")
        }
        
        // Add a stripped variant of each key where it differs
        val expanded = mutableListOf<String>()
        // Each key is followed at once by its stripped variant when that differs. Because distinct
        // keeps first occurrences, a key is always tried before its own variant.
        for (k in list) {
            expanded.add(k)
            val alnum = k.replace(Regex(""), "")
            if (alnum != k) expanded.add(alnum)
        }
        return expanded.distinct()
    }

    /**
     * Drops the last extension, then removes a series of fixed fragments case-insensitively,
     * including madam and the rt_member_ prefix. It then turns underscores into spaces and trims.
     * The removals run in order, so a later fragment can match only the text left by earlier ones.
     */
    private fun parseEntityName(fileName: String): String {
        val base = fileName.substringBeforeLast(".")
        return base.replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("madam", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("", "", ignoreCase = true)
            .replace("rt_member_", "", ignoreCase = true)
            .replace("_", " ")
            .trim()
    }

    /**
     * Public so other code can build keys exactly as registration does. It returns an empty string
     * for null or blank input. Otherwise it trims, lowercases, removes fixed fragments, replaces
     * pattern matches with underscores and trims the ends. The fragments are removed before the
     * pattern runs.
     */
    fun normalizeString(input: String?): String {
        if (input.isNullOrBlank()) return ""
        return input.trim().lowercase()
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("madam", "")
            .replace(Regex(""), "_")
            .trim(*charArrayOf())
    }

    fun assetExists(context: Context, path: String): Boolean {
        return try {
            val cleanPath = path.removePrefix("file:///android_asset/").removePrefix("assets/")
            context.assets.open(cleanPath).use { true }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Resolves a Subject Thumbnail URI.
     */
    fun resolveSubjectImage(
        context: Context?,
        className: String?,
        subjectName: String?,
        rawUri: String? = null
    ): String {
        // Initialization happens only with a context. With a null context and no earlier
        // initialize, the maps are empty, so only a web URL, an existing local file or a
        // placeholder can come back.
        if (context != null && !isInitialized) {
            initialize(context)
        }

        // 0. Check Explicit Raw URI / Stored Path First
        if (!rawUri.isNullOrBlank()) {
            val cleanRaw = rawUri.trim()
            // Web URLs are returned without any existence check. Drive share links are rewritten
            // to a direct download URL, using the ID captured by the first pattern, or by the
            // second when the first finds nothing.
            if (cleanRaw.startsWith("http://") || cleanRaw.startsWith("https://")) {
                if (cleanRaw.contains("drive.google.com") || cleanRaw.contains("docs.google.com")) {
                    val driveId = Regex("").find(cleanRaw)?.groupValues?.get(1)
                        ?: Regex("").find(cleanRaw)?.groupValues?.get(1)
                    if (driveId != null) {
                        return "https://drive.google.com/uc?export=download&id=$driveId"
                    }
                }
                return cleanRaw
            }
            if (cleanRaw.startsWith("file:///") && !cleanRaw.startsWith("file:///android_asset/")) {
                val localFile = File(cleanRaw.removePrefix("file://"))
                if (localFile.exists() && localFile.length() > 0) {
                    return cleanRaw
                }
            }
            val cleanAsset = cleanRaw.removePrefix("file:///android_asset/").removePrefix("assets/").trim()
            // Opening the asset directly also finds files in folders the registry never scanned.
            if (context != null && assetExists(context, cleanAsset)) {
                return "file:///android_asset/$cleanAsset"
            }
            val lowAsset = cleanAsset.lowercase()
            // Without a context, or when the exact case does not open, the lowercased path is
            // matched against registered paths. For example, IMAGES/Logo/A.PNG still finds
            // images/logo/a.png.
            val exactMatch = exactPathMap[lowAsset]
            if (exactMatch != null) return exactMatch.fullAssetUri
            
            // Last try for the raw value compares only the file name, so a path into the wrong
            // folder still resolves to a registered file with the same name.
            val justFileName = cleanAsset.substringAfterLast("/").lowercase()
            val fileNameMatch = lowerFilenameMap[justFileName]
            if (fileNameMatch != null) return fileNameMatch.fullAssetUri
        }

        // 0.1 Check Persistent Cache (using PersistentImageCache helper)
        if (context != null) {
            // The first cache key uses the class exactly as given. Any cached image found in this
            // block wins over every bundled asset, because asset matching only starts after it.
            val subKey = PersistentImageCache.getSubjectCacheKey(className, subjectName)
            var cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", subKey)
            if (cachedUri != null) return cachedUri
            
            // Retries with the class rewritten as Class followed by the extracted form, covering
            // entries cached under that spelling rather than the caller's.
            val romanFormat = extractRomanClass(className)
            if (romanFormat.isNotBlank()) {
                val altKey = PersistentImageCache.getSubjectCacheKey("Class $romanFormat", subjectName)
                cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", altKey)
                if (cachedUri != null) return cachedUri
                
                // Also check CLASS ELEVEN (XI) and CLASS TWELVE (XII)
                if (romanFormat.equals("", ignoreCase = true)) {
                    cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", PersistentImageCache.getSubjectCacheKey("CLASS ELEVEN (XI)", subjectName))
                    if (cachedUri != null) return cachedUri
                    cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", PersistentImageCache.getSubjectCacheKey("CLASS XI", subjectName))
                    if (cachedUri != null) return cachedUri
                } else if (romanFormat.equals("", ignoreCase = true)) {
                    cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", PersistentImageCache.getSubjectCacheKey("CLASS TWELVE (XII)", subjectName))
                    if (cachedUri != null) return cachedUri
                    cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", PersistentImageCache.getSubjectCacheKey("CLASS XII", subjectName))
                    if (cachedUri != null) return cachedUri
                }
            }
            // Fallback: General subject without class
            if (!subjectName.isNullOrBlank()) {
                // A key with no class is tried last, so an image cached without a class serves
                // requests for any class.
                val fallbackKey = PersistentImageCache.getSubjectCacheKey(null, subjectName)
                cachedUri = PersistentImageCache.getCachedImageUri(context, "subjects", fallbackKey)
                if (cachedUri != null) return cachedUri
            }
        }

        // Reached only after every cache lookup missed. With both names blank there is nothing
        // left to match.
        if (subjectName.isNullOrBlank() && className.isNullOrBlank()) {
            return DEFAULT_SUBJECT_PLACEHOLDER
        }

        val cleanClass = extractRomanClass(className)
        val reqClassTrim = className?.trim() ?: ""
        val reqSubjTrim = subjectName?.trim() ?: ""

        // 1. Direct filename EXACT matches (highest priority)
        if (reqClassTrim.isNotBlank() && reqSubjTrim.isNotBlank()) {
            // Joins the trimmed class and subject with one space, lowercases the result, and tries
            // it against file names with each extension in list order. For example, Class 9 with
            // Biology first tries class 9 biology.png, then the .jpg and .jpeg forms.
            val directExact = "$reqClassTrim $reqSubjTrim".lowercase()
            for (ext in validExtensions) {
                val match = lowerFilenameMap[directExact + ext]
                if (match != null) return match.fullAssetUri
            }
            
            if (cleanClass.isNotBlank()) {
                // The second form puts the extracted class after the word class. A differently
                // spelled class therefore still matches when it extracts to the same value.
                val directRoman = "class $cleanClass $reqSubjTrim".lowercase()
                for (ext in validExtensions) {
                    val matchRoman = lowerFilenameMap[directRoman + ext]
                    if (matchRoman != null) return matchRoman.fullAssetUri
                }
            }
        }

        // 2. Advanced fuzzy string match over subject assets
        val subL = reqSubjTrim.lowercase()
        // Both medium flags come from the lowercased subject. The MT flag is cleared whenever the
        // NMT flag is set, so at most one of them applies.
        val isNmtReq = subL.contains("")
        val isMtReq = subL.contains("") && !isNmtReq
        
        // Let's filter all subject type assets
        val subjectAssets = allAssets.filter { it.assetType == AssetType.SUBJECT }
        
        // Filter assets to match this class
        val classAssets = if (cleanClass.isNotBlank()) {
            // Classes are compared in extracted form. Assets with no parsed class are compared by
            // extracting from their file name instead.
            subjectAssets.filter { extractRomanClass(it.className ?: it.fileName) == cleanClass }
        } else {
            subjectAssets
        }

        // Filter those possessing the first-guess medium keywords
        val mediumAssets = classAssets.filter { 
            // An NMT request keeps only files whose lowercased name contains the marker, and an MT
            // request drops those files. With neither flag set, every class asset stays.
            val fname = it.fileName.lowercase()
            if (isNmtReq) fname.contains("")
            else if (isMtReq) !fname.contains("")
            else true // If the medium is not explicit, all are candidates
        }

        if (mediumAssets.isNotEmpty() && reqSubjTrim.isNotBlank()) {
            // Synonyms are tried in list order, and for each synonym the assets are checked in
            // registration order. An earlier synonym therefore beats a later one that would fit
            // better, and the first registered asset wins ties.
            val synonyms = getSubjectSynonymKeys(reqSubjTrim)
            
            // Look for the best filename matching this subject synonyms
            for (syn in synonyms) {
                val foundMatch = mediumAssets.find { meta ->
                    val asNorm = normalizeString(meta.fileName.substringBeforeLast("."))
                    // A substring test on the normalized base name; for example, the synonym math
                    // matches a file whose normalized name contains mathematics.
                    asNorm.contains(syn)
                }
                if (foundMatch != null) {
                    return foundMatch.fullAssetUri
                }
            }
        }

        // Also reached when the subject is blank but the class is not, because the fuzzy search
        // needs a subject.
        return DEFAULT_SUBJECT_PLACEHOLDER
    }

    /**
     * Uppercases the input, turns underscores and hyphens into spaces, splits it into tokens and
     * checks fixed class tokens in a set order. The first branch with a matching token decides, so
     * an input holding both 12 and 8 takes the 12 branch, and one holding 9 and 10 takes the 9
     * branch. Otherwise it returns the cleaned text with every CLASS removed, trimmed.
     */
    fun extractRomanClass(className: String?): String {
        if (className.isNullOrBlank()) return ""
        val clean = className.trim().uppercase().replace("_", " ").replace("-", " ")
        val tokens = clean.split(Regex("")).filter { it.isNotBlank() }
        
        return when {
            tokens.contains("") || tokens.contains("12") || tokens.contains("TWELVE") -> ""
            tokens.contains("") || tokens.contains("11") || tokens.contains("ELEVEN") -> ""
            tokens.contains("") || tokens.contains("8") || tokens.contains("EIGHT") -> ""
            tokens.contains("") || tokens.contains("7") || tokens.contains("SEVEN") -> ""
            tokens.contains("") || tokens.contains("6") || tokens.contains("") -> ""
            tokens.contains("") || tokens.contains("4") || tokens.contains("FOUR") -> ""
            tokens.contains("") || tokens.contains("9") || tokens.contains("NINE") -> ""
            tokens.contains("") || tokens.contains("10") || tokens.contains("") -> ""
            tokens.contains("") || tokens.contains("5") || tokens.contains("FIVE") -> ""
            else -> clean.replace("CLASS", "").trim()
        }
    }

    /**
     * Resolves the Member/Officer image.
     */
    fun resolveMemberImage(
        context: Context?,
        memberName: String?,
        givenPathOrUri: String? = null,
        assetType: AssetType = AssetType.ACADEMIC_RESOURCE_TEAM
    ): String {
        // Initializes lazily as in resolveSubjectImage. Without a context, only a web URL, an
        // existing local file or a placeholder can be returned.
        if (context != null && !isInitialized) {
            initialize(context)
        }

        // 1. Process Drive, Local Code given URI or explicit asset path
        if (!givenPathOrUri.isNullOrBlank()) {
            val cleanGiven = givenPathOrUri.trim()
            
            // Handles web links as resolveSubjectImage does: they are returned unchecked, and
            // Drive links are rewritten to a direct download URL.
            if (cleanGiven.startsWith("http://") || cleanGiven.startsWith("https://")) {
                if (cleanGiven.contains("drive.google.com") || cleanGiven.contains("docs.google.com")) {
                    val driveId = Regex("").find(cleanGiven)?.groupValues?.get(1)
                        ?: Regex("").find(cleanGiven)?.groupValues?.get(1)
                    if (driveId != null) {
                        return "https://drive.google.com/uc?export=download&id=$driveId"
                    }
                }
                return cleanGiven
            }
            
            // Kept only when the local file exists and is non-empty. Otherwise the value is
            // treated as an asset path below.
            if (cleanGiven.startsWith("file:///") && !cleanGiven.startsWith("file:///android_asset/")) {
                val localFile = File(cleanGiven.removePrefix("file://"))
                if (localFile.exists() && localFile.length() > 0) {
                    return cleanGiven
                }
            }
            
            // Strips only one prefix, unlike the chained removal in assetExists. Unlike
            // resolveSubjectImage, this path has no filename-only fallback and tries nothing
            // without a context.
            val assetPathCleanCheck = when {
                cleanGiven.startsWith("file:///android_asset/") -> cleanGiven.removePrefix("file:///android_asset/")
                cleanGiven.startsWith("assets/") -> cleanGiven.removePrefix("assets/")
                else -> cleanGiven
            }
            if (context != null) {
                if (assetExists(context, assetPathCleanCheck)) {
                    return "file:///android_asset/$assetPathCleanCheck"
                }
                val lowCheckPath = assetPathCleanCheck.lowercase()
                val pathMatch = exactPathMap[lowCheckPath]
                if (pathMatch != null) return pathMatch.fullAssetUri
            }
        }

        // 2. Check the persistent cache for the member
        if (context != null && !memberName.isNullOrBlank()) {
            // Maps the asset type to a cache subfolder. Types with no entry here, such as SUBJECT,
            // OTHER, APP_ICON and SPLASH, all share misc.
            val typeSubfolder = when (assetType) {
                AssetType.ACADEMIC_RESOURCE_TEAM -> "resource_team"
                AssetType.DISTRICT_OFFICER -> "district_officers"
                AssetType.SUBJECT_EXPERT -> "subject_experts"
                AssetType.LEVEL_INCHARGE -> "level_incharges"
                AssetType.REVIEW_COMMITTEE -> "review_committee"
                AssetType.DISTRICT_FOCAL_PERSON -> "district_focal"
                AssetType.ONBOARDING -> "onboarding"
                AssetType.LOGO -> "logos"
                else -> "misc"
            }
            // Try the personnel cache key first, then the raw member name
            val keys = listOf(
                PersistentImageCache.getPersonnelCacheKey(typeSubfolder, memberName),
                memberName
            )
            // The formatted personnel key is tried before the raw name, both in the same
            // subfolder, and the first hit is returned.
            for (key in keys) {
                val cachedUri = PersistentImageCache.getCachedImageUri(context, typeSubfolder, key)
                if (cachedUri != null) {
                    return cachedUri
                }
            }
        }

        // 3. Smart Name Match - ONLY for non-Academic-Resource categories
        // ACADEMIC_RESOURCE_TEAM: ONLY check persistent cache above.
        if (assetType != AssetType.ACADEMIC_RESOURCE_TEAM && !memberName.isNullOrBlank()) {
            // Tries the type-prefixed key first, then the bare key. The bare key may belong to an
            // asset of any type, because registration writes both forms.
            val normName = normalizeString(memberName)
            val findExact = normalizedKeyMap["${assetType.name}_$normName"]
            if (findExact != null) return findExact.fullAssetUri
            
            val simpleMatch = normalizedKeyMap[normName]
            if (simpleMatch != null) return simpleMatch.fullAssetUri
            
            // Check direct filename matches with each extension
            for (ext in validExtensions) {
                // For each extension, the normalized name is tried before the lowercased raw name.
                val directName = lowerFilenameMap[normName + ext]
                if (directName != null) return directName.fullAssetUri
                
                val directNameRaw = lowerFilenameMap[memberName.lowercase() + ext]
                if (directNameRaw != null) return directNameRaw.fullAssetUri
            }
            
            // Check the lowercased name with pattern matches replaced by underscores
            val underscoredName = memberName.lowercase().replace(Regex(""), "_").trim(*charArrayOf())
            for (ext in validExtensions) {
                val matchRaw = lowerFilenameMap[underscoredName + ext]
                if (matchRaw != null) return matchRaw.fullAssetUri
            }
        }

        // 4. Default placeholders depending on requested asset type
        return when (assetType) {
            // Only officers and onboarding have their own placeholder. Every other type, including
            // those that failed every lookup above, gets the member placeholder.
            AssetType.DISTRICT_OFFICER -> DEFAULT_OFFICER_PLACEHOLDER
            AssetType.ONBOARDING -> DEFAULT_ONBOARDING_PLACEHOLDER
            else -> DEFAULT_MEMBER_PLACEHOLDER
        }
    }

    /**
     * Performs full verification, listing out any mismatches in console.
     */
    fun verifyAssets(context: Context): VerificationReport {
        // Initializes if needed, then opens every registered path again. Unlike the resolvers, it
        // needs a context.
        if (!isInitialized) {
            initialize(context)
        }
        var verifiedCount = 0
        val missingAssets = mutableListOf<String>()
        val typeCounts = mutableMapOf<AssetType, Int>()

        // Only loadable assets are counted per type, so a type with no loadable file is missing
        // from the counts rather than shown as zero.
        for (meta in allAssets) {
            val exists = assetExists(context, meta.assetPath)
            if (exists) {
                verifiedCount++
                typeCounts[meta.assetType] = (typeCounts[meta.assetType] ?: 0) + 1
            } else {
                missingAssets.add(meta.assetPath)
            }
        }

        // Detailed Console Log Output
        Log.i(TAG, "==========================================")
        Log.i(TAG, " LOCAL ASSET REGISTRY VERIFICATION REPORT ")
        Log.i(TAG, "==========================================")
        typeCounts.forEach { (type, count) ->
            Log.i(TAG, "$type: $count verified loadable assets")
        }
        // The total compares loadable entries against every registered entry, including entries
        // whose map keys were overwritten by later files.
        Log.i(TAG, " Total Verified Loadable Assets: $verifiedCount / ${allAssets.size}")
        if (missingAssets.isNotEmpty()) {
            Log.w(TAG, " ✗ Missing Assets: ${missingAssets.size}")
            missingAssets.forEach { m ->
                Log.w(TAG, "    Missing: $m")
            }
        } else {
            Log.i(TAG, " ✓ ZERO missing assets! 100% offline verified.")
        }
        Log.i(TAG, "==========================================")

        return VerificationReport(
            totalRegistered = allAssets.size,
            totalVerifiedLoadable = verifiedCount,
            categoryCounts = typeCounts,
            missingAssets = missingAssets
        )
    }
}
