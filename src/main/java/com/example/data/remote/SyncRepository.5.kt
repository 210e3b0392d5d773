package com.example.data.remote

import android.content.Context
import android.util.Log
import com.example.data.WelcomeScreenData
import com.example.data.remote.dto.optFirstString
import com.example.util.GoogleAppsScriptHelper
import com.example.util.PersistentImageCache
import com.example.util.TextFormatUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SyncRepository(private val context: Context) {

    private val TAG = "SyncRepository"

    /**
     * Errors come back inside the Result rather than being thrown to the caller.
     */
    suspend fun syncWelcomeScreen(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val result = GoogleAppsScriptHelper.fetchData("Welcome_Screen")
            if (result.isFailure) {
                return@withContext Result.failure(result.exceptionOrNull() ?: Exception("Failed to sync Welcome Screen"))
            }

            val list = result.getOrNull() ?: emptyList()
            // An empty download fails here, before anything is written, so the stored offline data
            // stays as it was.
            if (list.isEmpty()) {
                return@withContext Result.failure(Exception("Downloaded Welcome Screen dataset is empty. Keeping existing offline data."))
            }

            val dict = mutableMapOf<String, String>()
            list.forEach { obj: JSONObject ->
                val key = obj.optFirstString("Key", "key", "KEY", "Property", "Header_Key")
                val value = obj.optFirstString("Value", "value", "VALUE", "Content", "Header_Value")
                if (key.isNotBlank()) {
                    // Keys are lowercased with underscores, spaces and ampersands removed, so
                    // "Main_Logo_CDN_URL" and "main logo cdn url" both become "mainlogocdnurl",
                    // the form the lookups below expect. Only the key must be non-blank, so a
                    // blank value is still stored.
                    dict[key.lowercase().replace("_", "").replace(" ", "").replace("&", "")] = value
                }

                // Support non-key/value structures as well
                val dName = obj.optFirstString("Directorate_Name", "Welcome_Title", "Title", "DIRECTORATE_NAME", "APP_TITLE", "WELCOME_HEADING")
                // Column-style fields overwrite any key/value entry of the same name, and a later
                // row overwrites an earlier one.
                if (dName.isNotBlank()) dict["title"] = dName

                val subTitle = obj.optFirstString("Region_Subheading", "Welcome_Subtitle", "Subtitle", "REGION_SUBHEADING", "APP_SUBTITLE", "ACADEMIC_SESSION")
                if (subTitle.isNotBlank()) dict["subtitle"] = subTitle

                val mainTitle = obj.optFirstString("Description", "Welcome_Description", "Main_Title", "Plan_Title", "APP_DESCRIPTION", "PLAN_TITLE")
                if (mainTitle.isNotBlank()) dict["description"] = mainTitle

                val year = obj.optFirstString("Academic_Year", "AcademicYear", "Year", "ACADEMIC_YEAR", "SESSION")
                if (year.isNotBlank()) dict["academicyear"] = year

                val btnText = obj.optFirstString("Button_Text", "ButtonText", "Button_Label", "Welcome_Button", "BUTTON_TEXT")
                if (btnText.isNotBlank()) dict["buttontext"] = btnText

                val logoUrl = obj.optFirstString("Logo_URL", "Logo_Url", "LogoUrl", "Logo", "LOGO_URL", "IMAGE_URL", "MAIN_LOGO_CDN_URL", "Direct_CDN_URL__lh3_", "Direct CDN URL (lh3)")
                if (logoUrl.isNotBlank()) dict["logourl"] = logoUrl

                val footer = obj.optFirstString(
                    "Special_Thanks_Details",
                    "SpecialThanksDetails",
                    "special_thanks_details",
                    "Presentation_Footer",
                    "PresentationFooter",
                    "presentation_footer",
                    "Presentation",
                    "presentation",
                    "Footer",
                    "footer",
                    "Footer_Text",
                    "FooterText",
                    "footer_text",
                    "Presentation_Text",
                    "PresentationText",
                    "PRESENTATION_FOOTER",
                    "FOOTER",
                    "Special_Thanks_Title",
                    "SpecialThanksTitle",
                    "Footer_Title",
                    "SPECIAL_THANKS_HEADER"
                )
                if (footer.isNotBlank()) dict["presentationfooter"] = footer
            }

            val existing = academicDao.getWelcomeScreenDataSync()
            // Fields the sheet does not supply keep the stored value, or the defaults when nothing
            // is stored yet.
            val defaultData = existing ?: WelcomeScreenData()

            // A blank value stored under "logourl" stops this chain, so blankness is checked again
            // when the image is chosen.
            val logoUrl = dict["logourl"] ?: dict["mainlogocdnurl"] ?: dict["imageurl"] ?: dict["logo"] ?: defaultData.mainImageUri

            val updated = defaultData.copy(
                title = dict["title"] ?: dict["directoratename"] ?: dict["apptitle"] ?: dict["welcomeheading"] ?: defaultData.title,
                subtitle = dict["subtitle"] ?: dict["regionsubheading"] ?: dict["academicsession"] ?: dict["appsubtitle"] ?: defaultData.subtitle,
                description = dict["description"] ?: dict["welcomedescription"] ?: dict["maintitle"] ?: dict["plantitle"] ?: defaultData.description,
                academicYear = dict["academicyear"] ?: dict["year"] ?: dict["session"] ?: defaultData.academicYear,
                buttonText = dict["buttontext"] ?: dict["buttonlabel"] ?: dict["welcomebutton"] ?: defaultData.buttonText,
                mainImageUri = if (!logoUrl.isNullOrBlank()) logoUrl else defaultData.mainImageUri,
                presentationFooter = TextFormatUtils.deduplicatePresentationFooter(
                    when {
                        // The first key present wins even if its value is blank, giving an empty
                        // footer rather than the stored one.
                        dict.containsKey("presentationfooter") -> dict["presentationfooter"]
                        dict.containsKey("specialthanksdetails") -> dict["specialthanksdetails"]
                        dict.containsKey("presentation") -> dict["presentation"]
                        dict.containsKey("footer") -> dict["footer"]
                        dict.containsKey("footertext") -> dict["footertext"]
                        dict.containsKey("presentationtext") -> dict["presentationtext"]
                        dict.containsKey("specialthankstitle") -> dict["specialthankstitle"]
                        else -> null
                    } ?: defaultData.presentationFooter
                ),
                localImagePath = ""
            )
            // The row is saved before the logo download, so an exception there returns failure
            // although the new data is already stored.
            academicDao.insertWelcomeScreenData(updated)

            // Preload welcome screen logo
            if (!logoUrl.isNullOrBlank() && logoUrl.startsWith("http")) {
                // Only http or https URLs are downloaded, and other values are saved as they are.
                PersistentImageCache.downloadAndCache(context, "welcome", "main_logo", logoUrl)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing Welcome Screen", e)
            Result.failure(e)
        }
    }

}
