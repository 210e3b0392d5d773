package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.data.HomeScreenData
import com.example.data.remote.dto.optFirstString
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncRepository(private val context: Context) {
    private val TAG = "SyncRepository"

    /**
     * Synchronizes the Home_Header tab (directorate, region, header texts, year, logo, settings icon visibility)
     */
    suspend fun syncHomeHeader(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Home_Header", context)
            if (result.isFailure) {
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Home_Header"))
            }
            val items = result.getOrNull() ?: emptyList()
            
            // Failing here, instead of writing defaults, leaves the stored header untouched when
            // the sheet has no rows.
            if (items.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Home Header dataset is empty. Keeping existing offline data."))
            }

            // Parse into key-value map
            val map = mutableMapOf<String, String?>()
            for (item in items) {
                val key = item.optFirstString("Key", "key", "KEY", "Header_Key", "Property")
                val value = item.optFirstString("Value", "value", "VALUE", "Header_Value", "Content")
                
                if (!key.isNullOrBlank()) {
                    // Lowercases and strips underscores, spaces and ampersands so sheet keys match
                    // the lookups below, e.g. "Header_Title" becomes "headertitle" and "Logo &
                    // Image URL" becomes "logoimageurl".
                    val normalizedKey = key.lowercase().replace("_", "").replace(" ", "").replace("&", "")
                    map[normalizedKey] = value
                }

                // Support direct horizontal column layouts as well as key-value layouts
                val logoImg = item.optFirstString("Logo_URL", "Logo_Url", "LogoUrl", "Logo", "LOGO_URL", "IMAGE_URL", "Image_Url", "Direct_CDN_URL__lh3_", "Direct CDN URL (lh3)")
                // Column-style values overwrite a key-value entry from the same row, and later
                // rows overwrite earlier ones, so for these columns the last non-blank value wins.
                if (logoImg != null && logoImg.isNotBlank()) {
                    map["logourl"] = logoImg
                }
                val dirName = item.optFirstString("Directorate_Name", "DirectorateName", "Directorate", "Title", "DIRECTORATE_NAME", "TITLE")
                if (dirName != null && dirName.isNotBlank()) {
                    map["directoratename"] = dirName
                }
                val regSubheading = item.optFirstString("Region_Subheading", "RegionSubheading", "Region", "Subtitle", "REGION_SUBHEADING", "SUBTITLE")
                if (regSubheading != null && regSubheading.isNotBlank()) {
                    map["regionsubheading"] = regSubheading
                }
                val propAnnual = item.optFirstString("Proposed_Annual", "ProposedAnnual", "Header_Title", "HeaderTitle", "PROPOSED_ANNUAL", "HEADER_TITLE", "BADGE_TEXT")
                if (propAnnual != null && propAnnual.isNotBlank()) {
                    map["proposedannual"] = propAnnual
                }
                val acadPlan = item.optFirstString("Academic_Plan", "AcademicPlan", "Header_Subtitle", "HeaderSubtitle", "ACADEMIC_PLAN", "HEADER_SUBTITLE", "MAIN_TITLE")
                if (acadPlan != null && acadPlan.isNotBlank()) {
                    map["academicplan"] = acadPlan
                }
                val acadYear = item.optFirstString("Academic_Year", "AcademicYear", "Year", "Header_Year", "ACADEMIC_YEAR", "HEADER_YEAR")
                if (acadYear != null && acadYear.isNotBlank()) {
                    map["academicyear"] = acadYear
                }
                val showSettingsIcon = item.optFirstString("Show_Settings_Icon", "ShowSettingsIcon", "Show_Settings", "ShowSettings", "Settings_Icon_Visibility", "Settings_Icon_Visible", "SHOW_SETTINGS_ICON")
                if (showSettingsIcon != null && showSettingsIcon.isNotBlank()) {
                    map["showsettingsicon"] = showSettingsIcon
                }
            }

            val dao = getAcademicDao()
            // Fields the sheet leaves out fall back to the stored row, or to HomeScreenData
            // defaults when nothing is stored.
            val existing = dao.getHomeScreenDataSync() ?: HomeScreenData()

            val directorate = map["directoratename"] ?: map["directorate"] ?: map["title"] ?: existing.title
            val region = map["regionsubheading"] ?: map["region"] ?: map["subtitle"] ?: existing.subtitle
            val title = map["proposedannual"] ?: map["headertitle"] ?: map["badgetext"] ?: existing.headerTitle
            val subtitle = map["academicplan"] ?: map["headersubtitle"] ?: map["maintitle"] ?: existing.headerSubtitle
            val year = map["academicyear"] ?: map["year"] ?: map["headeryear"] ?: existing.headerYear
            val logoImg = map["logourl"] ?: map["logoimageurl"] ?: map["imageurl"] ?: map["logo"] ?: existing.logoImageUri
            
            val showSettingsStr = map["showsettingsicon"] ?: map["settingsiconvisibility"] ?: map["showsettings"] ?: map["settingsvisible"]
            val showSettingsIcon = if (showSettingsStr.isNullOrBlank()) existing.showSettingsIcon else {
                // Any non-blank value other than false, 0, no or hide (any case) shows the icon,
                // so "yes", "TRUE" and "1" all give true. A blank or missing value keeps the
                // stored setting.
                !listOf("false", "0", "no", "hide").any { it.equals(showSettingsStr, ignoreCase = true) }
            }

            // Keeps the stored id, replaces all header values
            val updated = existing.copy(
                title = directorate,
                subtitle = region,
                headerTitle = title,
                headerSubtitle = subtitle,
                headerYear = year,
                logoImageUri = if (!logoImg.isNullOrBlank()) logoImg else existing.logoImageUri,
                showSettingsIcon = showSettingsIcon
            )
            dao.insertHomeScreenData(updated)

            // Cache the header logo locally
            if (!logoImg.isNullOrBlank() && logoImg.startsWith("http")) {
                PersistentImageCache.downloadAndCache(context, "home_header", "logo", logoImg)
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Home_Header", e)
            Result.failure(e)
        }
    }
}
