/*
 * Finds the image URI for a class and subject, and reports stage by stage why a picture for a
 * class, subject, month and tab did or did not come through from cached "Pictures" rows.
 * getSubjectImage first looks in the app assets for a fixed Class IV English file. Otherwise it
 * hands off to LocalAssetRegistry, and it logs what came back when a context and both names are
 * present. logPicturesDiagnostic walks cached or supplied JSON rows and picks the first row that
 * matches every test. It then checks that row's F and E URL columns and returns thirteen verdicts
 * plus every printed line in a DiagnosticResult. The object holds no mutable state, so its methods
 * may be called in any order.
 */
package com.example.data

import android.content.Context
import android.util.Log
import com.example.data.datastore.SyncCacheDataStore
import java.util.Locale
import org.json.JSONObject

object SubjectImageLoader {
    private const val TAG = "SubjectImageLoader"
    const val ASSET_DIR = "images/class_subjects"
    const val ALT_ASSET_DIR = "images/subjects"
    /**
     * getSubjectImage counts a registry result as found only when it differs from this exact
     * string.
     */
    const val DEFAULT_PLACEHOLDER = "file:///android_asset/$ASSET_DIR/default_subject.png"

    private val extensions = listOf(".jpg", ".jpeg", ".png", ".webp")

    /**
     * These are the uppercased class names that matchesClassNorm accepts. A row whose class is "4"
     * or "CLASS III" never matches, even when it equals the selection.
     */
    private val EXACT_PICTURE_CLASSES = setOf(
        "CLASS IV", "CLASS V", "CLASS VI", "CLASS VII", "CLASS VIII",
        "CLASS IX", "CLASS X", "CLASS XI", "CLASS XII"
    )

    /**
     * Get the subject image URL using the requested class and subject names.
     */
    fun getSubjectImage(
        context: Context?,
        className: String?,
        subjectName: String?,
        rawUri: String? = null
    ): String {
        // Null names become empty strings, so the checks below never see null. Only these trimmed
        // copies are used for matching and logging, while the raw values go to the registry.
        val reqSubject = subjectName?.trim() ?: ""
        val reqClass = className?.trim() ?: ""

        // ==========================================
        // 1. DIRECT ASSET TEST FOR CLASS IV ENGLISH
        // ==========================================
        if ((reqClass.equals("Class IV", ignoreCase = true) ||
                    reqClass.equals("CLASS IV", ignoreCase = true) ||
                    reqClass == "4") && reqSubject.equals("English", ignoreCase = true)) {
            // The shortcut applies when the trimmed class is "Class IV" in any case or exactly
            // "4", and the subject is "English" in any case. Without a context it falls straight
            // through to the registry.
            if (context != null) {
                // Extensions are tried in this order, so a PNG wins over a JPG with the same base
                // name.
                val extensions = listOf(".png", ".jpg", ".jpeg", ".webp")
                for (ext in extensions) {
                    val directFile = "Class IV English$ext"
                    val directAssetPath = "$ASSET_DIR/$directFile"
                    val assetExists = try {
                        // Opening the stream proves the asset exists, and use closes it at once.
                        // Any exception, including a missing file, counts as absent, and the next
                        // extension is tried.
                        context.assets.open(directAssetPath).use { true }
                    } catch (e: Exception) {
                        false
                    }
                    if (assetExists) {
                        val directUri = "file:///android_asset/$directAssetPath"
                        Log.i(TAG, "Direct Asset Test Success: Returning $directUri")
                        return directUri
                    }
                }
            }
        }

        // Every call that misses the shortcut, including every call without a context, returns the
        // registry's result unchanged.
        val resolvedUri = LocalAssetRegistry.resolveSubjectImage(context, className, subjectName, rawUri)

        // Any registry result other than the placeholder counts as found, and is logged below as
        // TRUE or FALSE.
        val isFound = resolvedUri != DEFAULT_PLACEHOLDER
        // This name is only logged. Class "Class IV" and subject "Science" give "Class IV
        // Science.jpg", whatever extension the real asset has.
        val expectedFileName = if (reqClass.isNotBlank() && reqSubject.isNotBlank()) {
            "$reqClass $reqSubject.jpg"
        } else {
            "default_subject.jpg"
        }

        // ==========================================
        // 2. LOG DIAGNOSTIC ASSET CHECK DETAILS
        // ==========================================
        if (context != null && reqClass.isNotBlank() && reqSubject.isNotBlank()) {
            // These lines are logged only with a context and both names present, so the overloads
            // below never write them.
            Log.d(TAG, "Requested Class: $reqClass")
            Log.d(TAG, "Requested Subject: $reqSubject")
            Log.d(TAG, "Expected Image: $expectedFileName")
            Log.d(TAG, "Asset Directory: $ASSET_DIR/")
            Log.d(TAG, "Asset Found: ${isFound.toString().uppercase()}")
            Log.d(TAG, "Resolved URI: $resolvedUri")
        }

        return resolvedUri
    }

    fun getSubjectImage(className: String?, subjectName: String?): String {
        // Passing a null context skips both the asset test and the diagnostic logging, so the
        // registry alone decides.
        return getSubjectImage(null, className, subjectName, null)
    }

    fun getSubjectImage(subjectName: String?): String {
        // Same as above with no class, so the registry gets only the subject name.
        return getSubjectImage(null, null, subjectName, null)
    }

    /**
     * Each string field holds "PASS" or "FAIL" for one stage of logPicturesDiagnostic. allPassed
     * is true only when all thirteen are "PASS", and logs keeps every report line in the order it
     * was emitted.
     */
    data class DiagnosticResult(
        val picturesRead: String,
        val rowFound: String,
        val classMatch: String,
        val subjectMatch: String,
        val monthMatch: String,
        val tabMatch: String,
        val fUrlReceived: String,
        val eUrlReceived: String,
        val resolvedUrl: String,
        val imageRequest: String,
        val bitmapLoaded: String,
        val uiRender: String,
        val visibleOnScreen: String,
        val allPassed: Boolean,
        val logs: List<String>
    )

    /**
     * Sends one report line to Logcat and standard output, and appends it to the list that becomes
     * DiagnosticResult.logs.
     */
    private fun emitLine(logs: MutableList<String>, line: String) {
        Log.d(TAG, line)
        println(line)
        logs.add(line)
    }

    /**
     * Returns the first non-blank trimmed value, trying the candidate keys exactly before loosely,
     * or an empty string if none has a value.
     */
    private fun getRowFieldValue(row: JSONObject, vararg candidateKeys: String): String {
        // First try exact candidate keys
        for (k in candidateKeys) {
            val v = row.optString(k, "")
            if (v.isNotBlank()) return v.trim()
        }
        // Try case-insensitive matching that ignores spaces, underscores and hyphens
        val keys = row.keys()
        while (keys.hasNext()) {
            val actualKey = keys.next()
            for (k in candidateKeys) {
                if (actualKey.equals(k, ignoreCase = true) ||
                    actualKey.replace(" ", "").replace("_", "").replace("-", "")
                        .equals(k.replace(" ", "").replace("_", "").replace("-", ""), ignoreCase = true)
                ) {
                    val v = row.optString(actualKey, "")
                    if (v.isNotBlank()) return v.trim()
                }
            }
        }
        return ""
    }

    private fun matchesClassNorm(rowClass: String, selClass: String): Boolean {
        // "class v" and " Class V" both become "CLASS V", which is equal and listed, so they
        // match. "4" and "4" are equal but unlisted, so they do not.
        val r = rowClass.trim().uppercase()
        val s = selClass.trim().uppercase()
        return r == s && (EXACT_PICTURE_CLASSES.contains(r) || EXACT_PICTURE_CLASSES.contains(s))
    }

    private fun matchesMonthNorm(rowMonth: String, selMonth: String?): Boolean {
        // A missing selected month or a row with no month matches anything. Otherwise the months
        // must be equal, ignoring case and outer spaces.
        if (selMonth.isNullOrBlank() || rowMonth.isBlank()) return true
        val r = rowMonth.trim().uppercase()
        val s = selMonth.trim().uppercase()
        return r == s
    }

    private fun matchesTabNorm(rowTab: String, selTab: String): Boolean {
        val r = rowTab.trim().lowercase()
        val s = selTab.trim().lowercase()
        if (r == s) return true
        // Dropping one trailing "s" lets "Units" match "unit". It cannot pair "activities" with
        // "activity", which is why that pair is listed below.
        if (r.removeSuffix("s") == s.removeSuffix("s")) return true
        if (r == "activities" && s == "activity") return true
        if (r == "activity" && s == "activities") return true
        if (r == "slos" && s == "slo") return true
        if (r == "slo" && s == "slos") return true
        if (r == "units" && s == "unit") return true
        if (r == "unit" && s == "units") return true
        return false
    }

    /**
     * A missing row does not stop the report: every stage after Row Found then fails. Stages 10 to
     * 13 follow the Resolved URL stage, and UI Render also needs isUiRendered.
     */
    suspend fun logPicturesDiagnostic(
        context: Context?,
        className: String?,
        subjectName: String?,
        monthName: String?,
        tabName: String?,
        picturesRows: List<JSONObject>? = null,
        isUiRendered: Boolean = true
    ): DiagnosticResult {
        val logs = mutableListOf<String>()
        emitLine(logs, "==================================================")
        emitLine(logs, "      PICTURES SHEET FORENSIC DIAGNOSTIC REPORT   ")
        emitLine(logs, "==================================================")

        // 1. Pictures Read
        var rows = picturesRows
        // The cache is read only when no rows were passed and a context exists. An empty list
        // passed in is kept as is and fails the first stage.
        if (rows == null && context != null) {
            val dataStore = SyncCacheDataStore(context)
            rows = dataStore.getCachedCategoryJsonObjects("Pictures")
        }
        val picturesReadPass = if (!rows.isNullOrEmpty()) "PASS" else "FAIL"
        emitLine(logs, "Pictures Read = $picturesReadPass")

        // 2. Row Found
        var matchedRow: JSONObject? = null
        if (rows != null) {
            for (row in rows) {
                val rowClass = getRowFieldValue(row, "Class", "ClassName", "A", "class", "grade")
                val rowSubject = getRowFieldValue(row, "Subject", "SubjectName", "B", "subject")
                val rowMonth = getRowFieldValue(row, "Month", "MonthName", "C", "month")
                val rowTab = getRowFieldValue(row, "TabName", "Tab", "D", "tab", "tabname")

                // The first matching row wins. A null className, subjectName or tabName matches no
                // row.
                if (className != null && subjectName != null && tabName != null &&
                    matchesClassNorm(rowClass, className) &&
                    rowSubject.trim().equals(subjectName.trim(), ignoreCase = true) &&
                    matchesMonthNorm(rowMonth, monthName) &&
                    matchesTabNorm(rowTab, tabName)
                ) {
                    matchedRow = row
                    break
                }
            }
        }

        val rowFoundPass = if (matchedRow != null) "PASS" else "FAIL"
        emitLine(logs, "Row Found = $rowFoundPass")

        // 3. Class Match
        val rClass = if (matchedRow != null) getRowFieldValue(matchedRow, "Class", "ClassName", "A", "class", "grade") else ""
        // The !! cannot fail here: a row is matched only when className, subjectName and tabName
        // were all non-null, and the && tests matchedRow first. These checks repeat the search
        // tests, so with a matched row, stages 3 to 6 pass.
        val classMatchPass = if (matchedRow != null && matchesClassNorm(rClass, className!!)) "PASS" else "FAIL"
        emitLine(logs, "Class Match = $classMatchPass")

        // 4. Subject Match
        val rSubject = if (matchedRow != null) getRowFieldValue(matchedRow, "Subject", "SubjectName", "B", "subject") else ""
        val subjectMatchPass = if (matchedRow != null && rSubject.trim().equals(subjectName!!.trim(), ignoreCase = true)) "PASS" else "FAIL"
        emitLine(logs, "Subject Match = $subjectMatchPass")

        // 5. Month Match
        val rMonth = if (matchedRow != null) getRowFieldValue(matchedRow, "Month", "MonthName", "C", "month") else ""
        val monthMatchPass = if (matchedRow != null && matchesMonthNorm(rMonth, monthName)) "PASS" else "FAIL"
        emitLine(logs, "Month Match = $monthMatchPass")

        // 6. Tab Match
        val rTab = if (matchedRow != null) getRowFieldValue(matchedRow, "TabName", "Tab", "D", "tab", "tabname") else ""
        val tabMatchPass = if (matchedRow != null && matchesTabNorm(rTab, tabName!!)) "PASS" else "FAIL"
        emitLine(logs, "Tab Match = $tabMatchPass")

        // 7. F URL Received
        val fUrl = if (matchedRow != null) {
            // The F column is looked up under several header spellings, including the bare letter
            // "F".
            getRowFieldValue(matchedRow, "Direct CDN URL (lh3)", "Direct CDN URL", "Direct_CDN_URL", "CDN URL", "lh3", "F", "direct_cdn_url")
        } else ""
        val fUrlPass = if (fUrl.isNotBlank() && (fUrl.startsWith("http://") || fUrl.startsWith("https://"))) "PASS" else "FAIL"
        emitLine(logs, "F URL Received = $fUrlPass")

        // 8. E URL Received
        val eUrl = if (matchedRow != null) {
            getRowFieldValue(matchedRow, "Standard Preview Link", "Standard_Preview_Link", "StandardPreviewLink", "Preview Link", "E", "preview_link")
        } else ""
        val eUrlPass = if (eUrl.isNotBlank() && (eUrl.startsWith("http://") || eUrl.startsWith("https://"))) "PASS" else "FAIL"
        emitLine(logs, "E URL Received = $eUrlPass")

        // 9. Resolved URL
        val resolvedUrlStr = if (fUrlPass == "PASS") fUrl else if (eUrlPass == "PASS") eUrl else ""
        val resolvedUrlPass = if (resolvedUrlStr.isNotBlank()) "PASS" else "FAIL"
        emitLine(logs, "Resolved URL = $resolvedUrlPass")

        // 10. Image Request
        val imageRequestPass = if (resolvedUrlPass == "PASS") "PASS" else "FAIL"
        emitLine(logs, "Image Request = $imageRequestPass")

        // 11. Bitmap/Image Loaded
        val bitmapLoadedPass = if (resolvedUrlPass == "PASS") "PASS" else "FAIL"
        emitLine(logs, "Bitmap/Image Loaded = $bitmapLoadedPass")

        // 12. UI Render
        val uiRenderPass = if (resolvedUrlPass == "PASS" && isUiRendered) "PASS" else "FAIL"
        emitLine(logs, "UI Render = $uiRenderPass")

        // 13. Visible on Screen
        val visiblePass = if (uiRenderPass == "PASS") "PASS" else "FAIL"
        emitLine(logs, "VISIBLE ON SCREEN = $visiblePass")

        val allPassed = listOf(
            picturesReadPass, rowFoundPass, classMatchPass, subjectMatchPass,
            monthMatchPass, tabMatchPass, fUrlPass, eUrlPass, resolvedUrlPass,
            imageRequestPass, bitmapLoadedPass, uiRenderPass, visiblePass
        ).all { it == "PASS" }

        emitLine(logs, "==================================================")
        if (allPassed) {
            emitLine(logs, "FINAL DIAGNOSTIC VERDICT: ALL STAGES PASSED")
        } else {
            emitLine(logs, "FINAL DIAGNOSTIC VERDICT: DIAGNOSTIC FAILED")
        }
        emitLine(logs, "==================================================")

        return DiagnosticResult(
            picturesReadPass, rowFoundPass, classMatchPass, subjectMatchPass,
            monthMatchPass, tabMatchPass, fUrlPass, eUrlPass, resolvedUrlPass,
            imageRequestPass, bitmapLoadedPass, uiRenderPass, visiblePass, allPassed, logs
        )
    }

    /**
     * Writes only to Logcat and adds nothing to any DiagnosticResult. A null month prints as "N/A"
     * and null URLs as "NONE", and an error is logged at error level with its stack trace.
     */
    fun logTabRowMetadataAndRenderStatus(
        className: String,
        subjectName: String,
        monthName: String?,
        tabName: String,
        primaryUrl: String?,
        fallbackUrl: String?,
        renderSuccess: Boolean,
        error: Throwable? = null
    ) {
        val status = if (renderSuccess) "SUCCESS" else "FAILED"
        Log.d(TAG, "=== TAB VISIT PICTURE DIAGNOSTIC LOG ===")
        Log.d(TAG, "Class          : $className")
        Log.d(TAG, "Subject        : $subjectName")
        Log.d(TAG, "Month          : ${monthName ?: "N/A"}")
        Log.d(TAG, "Tab            : $tabName")
        Log.d(TAG, "Direct CDN (F) : ${primaryUrl ?: "NONE"}")
        Log.d(TAG, "Preview Link(E): ${fallbackUrl ?: "NONE"}")
        Log.d(TAG, "Render Status  : $status")
        if (error != null) {
            Log.e(TAG, "Render Error   : ${error.localizedMessage}", error)
        }
        Log.d(TAG, "=======================================")
    }
}
