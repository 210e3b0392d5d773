/*
 * Backs the app's screens with one ViewModel that turns DataRepository flows into StateFlows and
 * writes user edits to the local repository. Many of those edits are then mirrored to the cloud
 * through syncManager.syncRepository. Theme, font scale and login state come from the optional
 * preferences store, the repository and UserSessionManager. A picture lookup loads a Pictures
 * table once into cachedPicturesList and filters it by class, subject, month and tab. Construction
 * starts a coroutine that seeds local data and then runs a quick sync, and most write methods
 * launch in viewModelScope and return at once, so callers see results through the exposed flows or
 * their callbacks.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AcademicConnectionMatch
import com.example.data.AcademicConnectionRepository
import com.example.data.AcademicData
import com.example.data.CalendarEvent
import com.example.data.ClassMonthOrder
import com.example.data.DataRepository
import com.example.data.FileSyncMetadata
import com.example.data.HomeScreenData
import com.example.data.LevelMonthOrder
import com.example.data.MkSoftLogoConfig
import com.example.data.MkSoftLogoManager
import com.example.data.ResourceTeam
import com.example.data.ResourceTeamMember
import com.example.data.SoftwareBranding
import com.example.data.SubjectImage
import com.example.data.SubjectOrderConfig
import com.example.data.WelcomeScreenData
import com.example.data.datastore.SyncCacheDataStore
import com.example.data.preferences.ThemePreferencesRepository
import com.example.data.remote.AuthResult
import com.example.data.remote.AuthUser
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncStatus
import com.example.data.remote.SyncVerificationReport
import com.example.data.remote.UserSessionManager
import com.example.util.AcademicUtils
import com.example.util.BackupHelper
import com.example.util.BackupResult
import com.example.util.CoilDiskCacheHelper
import com.example.util.ExcelHelper
import com.example.util.ResourceTeamImageHelper
import com.example.util.SubjectImageHelper
import com.example.util.GoogleAppsScriptHelper
import com.example.util.ImportResult
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * themePreferences is optional. When it is null, every theme read falls back to a value read once
 * from the repository, and every theme write reaches only the repository.
 */
class AcademicViewModel(
    val repository: DataRepository,
    val syncManager: SyncManager,
    val userSessionManager: UserSessionManager,
    val themePreferences: ThemePreferencesRepository? = null
) : ViewModel() {

    /**
     * Both login flows are the session manager's own flows, exposed as they are, so
     * authenticateUser and logout change them without any state held here.
     */
    val currentUser: StateFlow<AuthUser?> = userSessionManager.currentUser
    val isLoggedIn: StateFlow<Boolean> = userSessionManager.isLoggedIn

    /**
     * Holds every loaded Pictures row, and null means nothing is loaded yet. getTabPictures fills
     * it on first use, and only setPicturesCacheForTesting replaces it after that.
     */
    private var cachedPicturesList: List<JSONObject>? = null
    /**
     * Eagerly starts collecting when the ViewModel is built, with the repository value as the
     * initial state, so readers such as setFontScale get a value before any UI subscribes. Without
     * themePreferences the source is a flowOf of one repository read, so the value stays as it was
     * read at construction.
     */
    val selectedTheme: StateFlow<String> = (themePreferences?.selectedPaletteFlow ?: flowOf(repository.getSelectedTheme()))
        .stateIn(viewModelScope, SharingStarted.Eagerly, repository.getSelectedTheme())

    /**
     * Same pattern as selectedTheme. toggleThemeModeBody reads this value when no explicit dark
     * flag is passed.
     */
    val themeMode: StateFlow<String> = (themePreferences?.themeModeFlow ?: flowOf(repository.getThemeMode()))
        .stateIn(viewModelScope, SharingStarted.Eagerly, repository.getThemeMode())

    /**
     * Same pattern as selectedTheme. setSelectedTheme sends this current value to the cloud, and
     * the font size steps start from it.
     */
    val fontScale: StateFlow<Float> = (themePreferences?.fontScaleFlow ?: flowOf(repository.getFontScale()))
        .stateIn(viewModelScope, SharingStarted.Eagerly, repository.getFontScale())

    /**
     * The coroutine uses only constructor parameters, so it does not depend on the properties
     * declared below it. Both seeding calls finish before performQuickSync is called.
     */
    init {
        // Seed initial data if empty and do a Quick Sync on start
        viewModelScope.launch {
            repository.insertInitialDataIfEmpty()
            // Seed Default File Sync Metadata if empty
            repository.seedDefaultFileSyncMetadataIfEmpty()
            syncManager.performQuickSync()
        }
    }

    /**
     * The sync manager's status flow, exposed with no conversion here.
     */
    val syncStatus: StateFlow<SyncStatus> = syncManager.syncStatus

    // Verification Quality Report Flow
    val syncVerificationReport: StateFlow<SyncVerificationReport?> = syncManager.verificationManager.report

    /**
     * WhileSubscribed(5000) keeps the database collection alive for five seconds after the last
     * collector leaves, so a quick screen change reuses it. The empty list shows until the first
     * emission.
     */
    val fileSyncMetadata: StateFlow<List<FileSyncMetadata>> = repository.getAllFileSyncMetadata()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Lazily starts on the first subscriber and then keeps collecting for the ViewModel's life.
     * Null means no row has arrived yet.
     */
    val welcomeScreenData: StateFlow<WelcomeScreenData?> = repository.getWelcomeScreenData()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    val homeScreenData: StateFlow<HomeScreenData?> = repository.getHomeScreenData()
        .stateIn(viewModelScope, SharingStarted.Lazily, null)

    val softwareBrandingList: StateFlow<List<SoftwareBranding>> = repository.getActiveSoftwareBranding()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * softwareBrandingList uses the repository's active-branding query, while this one takes the
     * repository's full branding list.
     */
    val allSoftwareBrandingList: StateFlow<List<SoftwareBranding>> = repository.getAllSoftwareBranding()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Logo state from MkSoftLogoManager
    val mkSoftLogoUri: StateFlow<String?> = MkSoftLogoManager.activeLogoUri
    val mkSoftLogoConfig: StateFlow<MkSoftLogoConfig> = MkSoftLogoManager.logoConfig

    val classes: StateFlow<List<String>> = repository.getClasses()
        .map { rawClasses ->
            val ordered = AcademicUtils.ORDERED_CLASSES
            // A class passes when either its exact or its uppercased form is in ORDERED_CLASSES.
            // CLASS XIII is rejected, compared in uppercase, even if the list contains it.
            val included = rawClasses.filter { (it.uppercase() in ordered || it in ordered) && it.uppercase() != "CLASS XIII" }
            // The sort key is the uppercased name's index in ORDERED_CLASSES, so "class v" sorts
            // at the index of "CLASS V". A name kept only by its exact form and not found
            // uppercased gets 999 and goes last, and sortedBy keeps ties in input order.
            included.sortedBy { ordered.indexOf(it.uppercase()).takeIf { i -> i != -1 } ?: 999 }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val calendarEvents: StateFlow<List<CalendarEvent>> = repository.getAllCalendarEvents()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Resource Team
    val resourceTeam: StateFlow<ResourceTeam?> = repository.getResourceTeam()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val resourceTeamMembers: StateFlow<List<ResourceTeamMember>> = repository.getResourceTeamMembers()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Wraps the subject image flow so each emitted list becomes a map from subject name to a URI
     * passed through SubjectImageHelper.sanitizeSubjectImageUri.
     */
    val subjectImages: StateFlow<Map<String, String?>> = AcademicViewModelSanitizedImages(repository.getAllSubjectImages())
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    val activeSubjectOrderConfigs: StateFlow<List<SubjectOrderConfig>> = repository.getActiveSubjectOrderConfigsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allLevelMonthOrders: StateFlow<List<LevelMonthOrder>> = repository.getAllLevelMonthOrders()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Built on first use from the repository's application context, so screens that never ask for
     * connections never create it.
     */
    private val academicConnectionRepo by lazy { AcademicConnectionRepository.getInstance(repository.getAppContext()) }

    val favorites: StateFlow<List<AcademicData>> = repository.getFavorites()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Credentials go to GoogleAppsScriptHelper. Only a Success result is stored in the session
     * manager, which feeds currentUser and isLoggedIn, and any other result is returned unchanged
     * with the session left as it was.
     */
    suspend fun authenticateUser(username: String, password: String): AuthResult {
        val result = GoogleAppsScriptHelper.authenticateAgainstGas(username, password)
        if (result is AuthResult.Success) {
            userSessionManager.saveSession(result.user)
        }
        return result
    }

    fun logout() {
        userSessionManager.clearSession()
    }

    /**
     * Writes the palette to the preferences store (when present) and to the repository, and writes
     * the mode too when one is given. It then saves the theme plus the current fontScale value to
     * the cloud; the mode is not part of that cloud save.
     */
    fun setSelectedTheme(theme: String, mode: String? = null) {
        viewModelScope.launch {
            themePreferences?.setSelectedPalette(theme)
            repository.saveSelectedTheme(theme)
            if (mode != null) {
                themePreferences?.setThemeMode(mode)
                repository.saveThemeMode(mode)
            }
            syncManager.syncRepository.saveThemeConfig(theme, fontScale.value)
        }
    }

    /**
     * Changes the mode only in the local stores. Unlike setSelectedTheme, nothing goes to the
     * cloud.
     */
    fun setThemeMode(mode: String) {
        viewModelScope.launch {
            themePreferences?.setThemeMode(mode)
            repository.saveThemeMode(mode)
        }
    }

    /**
     * Passing currentIsDark lets the caller decide from what is actually shown. When it is null,
     * the stored mode decides.
     */
    fun toggleThemeMode(currentIsDark: Boolean? = null) {
        viewModelScope.launch {
            toggleThemeModeBody(currentIsDark)
        }
    }

    /**
     * Every font size change goes through here, so the 0.8 to 1.3 range holds for all stored and
     * cloud values; for example, 1.5 is stored as 1.3. The clamp runs before the launch, so all
     * three writes get the same value.
     */
    fun setFontScale(scale: Float) {
        val clamped = scale.coerceIn(0.8f, 1.3f)
        viewModelScope.launch {
            themePreferences?.setFontScale(clamped)
            repository.saveFontScale(clamped)
            syncManager.syncRepository.saveThemeConfig(selectedTheme.value, clamped)
        }
    }

    /**
     * Steps down by 0.1 and rounds to one decimal so repeated float steps do not drift; for
     * example, 1.0 gives 0.9. At 0.8 the result 0.7 is clamped back to 0.8 by setFontScale.
     */
    fun decreaseFontSize() {
        val current = fontScale.value
        val next = (current - 0.1f)
        val rounded = Math.round(next * 10f) / 10f
        setFontScale(rounded)
    }

    fun resetFontSize() {
        setFontScale(1.0f)
    }

    /**
     * Works like decreaseFontSize in the other direction: 1.2 becomes 1.3, and 1.3 becomes 1.4,
     * which setFontScale clamps back to 1.3.
     */
    fun increaseFontSize() {
        val current = fontScale.value
        val next = (current + 0.1f)
        val rounded = Math.round(next * 10f) / 10f
        setFontScale(rounded)
    }

    /**
     * Calls performQuickSync from the caller's thread without launching a coroutine here.
     */
    fun triggerManualSync() {
        syncManager.performQuickSync()
    }

    // Verification Quality Manager helper
    fun verifyAcademicDataQuality() {
        // Results arrive through syncVerificationReport, not as a return value.
        viewModelScope.launch {
            syncManager.verificationManager.verifySyncQuality()
        }
    }

    // Software Branding Methods
    fun saveSoftwareBranding(item: SoftwareBranding) {
        // Saves locally first and then to the cloud, in that order within one coroutine. The
        // welcome, home and calendar writes below use the same local-then-cloud order.
        viewModelScope.launch {
            repository.insertSoftwareBranding(item)
            syncManager.syncRepository.saveSoftwareBranding(item)
        }
    }

    /**
     * Deletes the serial number locally, then deletes the same serial number in the cloud.
     */
    fun deleteSoftwareBranding(serialNo: Int) {
        viewModelScope.launch {
            repository.deleteSoftwareBranding(serialNo)
            syncManager.syncRepository.deleteSoftwareBranding(serialNo)
        }
    }

    fun syncSoftwareBranding() {
        viewModelScope.launch {
            // Runs only the cloud-side branding sync; nothing is written locally here.
            syncManager.syncRepository.syncSoftwareBranding()
        }
    }

    // Welcome Screen Sync Methods
    fun saveWelcomeScreenData(data: WelcomeScreenData) {
        viewModelScope.launch {
            repository.insertWelcomeScreenData(data)
            syncManager.syncRepository.saveWelcomeScreenData(data)
        }
    }

    // Home Screen Sync Methods
    fun saveHomeScreenData(data: HomeScreenData) {
        viewModelScope.launch {
            repository.insertHomeScreenData(data)
            syncManager.syncRepository.saveHomeScreenData(data)
        }
    }

    // File Sync Metadata Methods
    fun updateFileSyncStatus(id: Long, status: String, errorMessage: String? = null) {
        // Status changes stay local. None of the file sync metadata methods call the cloud
        // repository.
        viewModelScope.launch {
            repository.updateFileSyncStatus(id, status, errorMessage)
        }
    }

    fun updateFileSyncStatusByCategory(category: String, status: String) {
        viewModelScope.launch {
            repository.updateFileSyncStatusByCategory(category, status)
        }
    }

    fun deleteFileSyncMetadata(id: Long) {
        viewModelScope.launch {
            repository.deleteFileSyncMetadataById(id)
        }
    }

    fun insertFileSyncMetadata(metadata: FileSyncMetadata) {
        viewModelScope.launch {
            repository.insertFileSyncMetadata(metadata)
        }
    }

    fun seedDefaultFileSyncMetadata() {
        viewModelScope.launch {
            repository.seedDefaultFileSyncMetadataIfEmpty()
        }
    }

    /**
     * The clear runs before the seed call in the same coroutine, so the seed-if-empty call sees
     * the cleared table.
     */
    fun resetAllFileSyncMetadata() {
        viewModelScope.launch {
            repository.clearAllFileSyncMetadata()
            repository.seedDefaultFileSyncMetadataIfEmpty()
        }
    }

    // Calendar Methods
    fun searchCalendarEvents(query: String): StateFlow<List<CalendarEvent>> {
        // Each call builds a new StateFlow in viewModelScope, so a caller should keep the returned
        // flow rather than call again for the same query. The same holds for the other methods
        // here that return stateIn flows.
        return repository.searchCalendarEvents(query)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getCalendarEventsByMonth(month: String): StateFlow<List<CalendarEvent>> {
        return repository.getCalendarEventsByMonth(month)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getCalendarEventsByCategory(category: String): StateFlow<List<CalendarEvent>> {
        return repository.getCalendarEventsByCategory(category)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun addCalendarEvent(event: CalendarEvent) {
        viewModelScope.launch {
            repository.insertCalendarEvent(event)
            syncManager.syncRepository.saveCalendarEvent(event)
        }
    }

    fun updateCalendarEvent(event: CalendarEvent) {
        viewModelScope.launch {
            // The update reuses saveCalendarEvent for the cloud, the same call that adding uses.
            repository.updateCalendarEvent(event)
            syncManager.syncRepository.saveCalendarEvent(event)
        }
    }

    fun toggleCalendarEventCompleted(event: CalendarEvent) {
        viewModelScope.launch {
            toggleCalendarEventCompletedBody(event)
        }
    }

    fun deleteCalendarEvent(id: Int) {
        viewModelScope.launch {
            repository.deleteCalendarEvent(id)
            syncManager.syncRepository.deleteCalendarEventFromCloud(id)
        }
    }

    /**
     * Runs one local bulk delete, then one cloud delete per id in list order. An empty list sends
     * nothing to the cloud.
     */
    fun deleteCalendarEvents(ids: List<Int>) {
        viewModelScope.launch {
            repository.deleteCalendarEvents(ids)
            for (id in ids) {
                syncManager.syncRepository.deleteCalendarEventFromCloud(id)
            }
        }
    }

    fun seedDefaultCalendarEvents() {
        viewModelScope.launch {
            repository.populateDefaultCalendarEvents()
        }
    }

    /**
     * Local only; this method makes no cloud call.
     */
    fun clearAllCalendarEvents() {
        viewModelScope.launch {
            repository.clearAllCalendarEvents()
        }
    }

    // Subject Images Method
    fun saveSubjectImage(subjectName: String, imageUri: String?) {
        viewModelScope.launch {
            // Local only. The stored value is read back through subjectImages, which sanitizes it.
            repository.saveSubjectImage(subjectName, imageUri)
        }
    }


    fun updateUnit(id: Int, unit: String) {
        viewModelScope.launch {
            // Edits one field of one AcademicData row locally. Like the next two methods, it sends
            // nothing to the cloud.
            repository.updateUnit(id, unit)
        }
    }

    fun updateSlos(id: Int, slos: String) {
        viewModelScope.launch {
            repository.updateSlos(id, slos)
        }
    }

    fun updateActivities(id: Int, activities: String) {
        viewModelScope.launch {
            repository.updateActivities(id, activities)
        }
    }

    // Resource Team operations
    fun addResourceTeamMember(
        name: String,
        title: String,
        department: String,
        region: String,
        subject: String = "GENERAL",
        classGroup: String = "",
        imageUri: String? = null,
        message: String = ""
    ) {
        viewModelScope.launch {
            // Builds the member from the given fields, with GENERAL as the default subject and
            // empty defaults for class group and message, then inserts it locally only.
            val member = ResourceTeamMember(
                name = name,
                title = title,
                department = department,
                region = region,
                subject = subject,
                classGroup = classGroup,
                imageUri = imageUri,
                message = message
            )
            repository.insertResourceTeamMember(member)
        }
    }

    fun clearAllResourceTeamMembers() {
        viewModelScope.launch {
            repository.clearAllResourceTeamMembers()
        }
    }

    fun filterResourceTeamMembers(className: String? = null, subject: String? = null): StateFlow<List<ResourceTeamMember>> {
        return repository.filterResourceTeamMembers(className, subject)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getMembersBySubject(subject: String): StateFlow<List<ResourceTeamMember>> {
        return repository.getMembersBySubject(subject)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getMembersByClassAndSubject(className: String, subjectName: String): StateFlow<List<ResourceTeamMember>> {
        return repository.getMembersByClassAndSubject(className, subjectName)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun updateResourceTeamMember(member: ResourceTeamMember) {
        viewModelScope.launch {
            // Goes through the same insertResourceTeamMember call that adding a member uses.
            repository.insertResourceTeamMember(member)
        }
    }

    fun fetchAndCacheResourceTeamImages(context: Context) {
        viewModelScope.launch {
            runFetchAndCacheResourceTeamImages(context)
        }
    }

    fun deleteResourceTeamMember(member: ResourceTeamMember) {
        viewModelScope.launch {
            repository.deleteResourceTeamMember(member)
        }
    }

    fun getSubjectsForClass(className: String): StateFlow<List<SubjectDisplay>> {
        // Combines the trimmed, de-duplicated subject names for the class with the active order
        // configs, and re-sorts whenever either emits. subjectsForClass holds the ordering rule.
        return combine(
            AcademicViewModelTrimmedNames(repository.getSubjectsForClass(className)),
            repository.getActiveSubjectOrderConfigsFlow()
        ) { subjects, configs ->
            subjectsForClass(className, subjects, configs)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getMonthsForSubject(className: String, subjectName: String): StateFlow<List<AcademicData>> {
        // Recomputes whenever the month rows, the order for the class's level or the class's own
        // order change. sortMonthsForSubject decides which order wins.
        return combine(
            repository.getMonthsForSubject(className, subjectName),
            repository.getLevelMonthOrder(AcademicUtils.getLevelForClass(className)),
            repository.getClassMonthOrder(className)
        ) { months, levelOrder, classOrder ->
            sortMonthsForSubject(months, levelOrder, classOrder)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun getMonthDetails(id: Int): StateFlow<AcademicData?> {
        return repository.getMonthDetails(id)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    }

    /**
     * Get academic connections asynchronously based on the currently open lesson (AcademicData)
     */
    fun getAcademicConnections(
        academicData: AcademicData?,
        currentCalendar: Calendar = Calendar.getInstance()
    ): StateFlow<List<AcademicConnectionMatch>> {
        // A null lesson gets a fixed empty flow that never emits anything else.
        if (academicData == null) return MutableStateFlow(emptyList())
        // The lookup runs once when collection starts and emits a single list, using
        // currentCalendar as it was passed. Under WhileSubscribed it runs again if collection
        // restarts after the five-second timeout.
        return flow {
            val connections = academicConnectionRepo.getAcademicConnectionsForUnit(academicData, currentCalendar)
            emit(connections)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    /**
     * Invalidate the academic connection cache
     */
    fun invalidateAcademicConnectionCache() {
        academicConnectionRepo.invalidateCache()
    }

    fun search(query: String): StateFlow<List<AcademicData>> {
        return repository.search(query)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    /**
     * The caller supplies the flag; this method does not read the current favorite state.
     */
    fun toggleFavorite(id: Int, isFavorite: Boolean) {
        viewModelScope.launch {
            repository.toggleFavorite(id, isFavorite)
        }
    }

    fun getAllData(): StateFlow<List<AcademicData>> {
        // Wraps the result in a new StateFlow on each call, like search.
        return repository.search("") // empty search returns all
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    }

    fun importExcelFile(context: Context, uri: Uri, onResult: (ImportResult) -> Unit, onError: (String) -> Unit) {
        // Runs on Dispatchers.IO, and runImportExcelFile switches to Main before each callback.
        viewModelScope.launch(Dispatchers.IO) {
            runImportExcelFile(context, uri, onError, onResult)
        }
    }

    fun exportBackup(context: Context, onSuccess: (File) -> Unit, onError: (String) -> Unit) {
        // Exceptions from the export become an onError message. Both callbacks run on
        // viewModelScope's dispatcher.
        viewModelScope.launch {
            runExportBackup(context, onSuccess, onError)
        }
    }

    fun importBackup(context: Context, uri: Uri, onResult: (BackupResult) -> Unit) {
        // No exception handling here; whatever BackupHelper returns is passed to onResult.
        viewModelScope.launch {
            runImportBackup(context, uri, onResult)
        }
    }

    /**
     * Works like importBackup, but the backup is read from the given JSON text instead of a URI.
     */
    fun importBackupFromText(context: Context, jsonText: String, onResult: (BackupResult) -> Unit) {
        viewModelScope.launch {
            reportBackupImport(context, jsonText, onResult)
        }
    }

    fun importTeamExcelFile(context: Context, uri: Uri, onResult: (String) -> Unit) {
        viewModelScope.launch {
            runImportTeamExcelFile(context, uri, onResult)
        }
    }

    /**
     * Only these nine labels count for pictures, and normalizeClassForPictures output is checked
     * against this set.
     */
    val EXACT_PICTURE_CLASSES: Set<String> = setOf(
        "CLASS IV",
        "CLASS V",
        "CLASS VI",
        "CLASS VII",
        "CLASS VIII",
        "CLASS IX",
        "CLASS X",
        "CLASS XI",
        "CLASS XII"
    )

    /**
     * Strips GRADE and CLASS, maps the digits 4 to 12 and their Roman forms to Roman numerals, and
     * adds the CLASS prefix. For example, " grade 10 " becomes "10" and then "CLASS X", while
     * "Class 3" becomes "CLASS 3", which is outside the set.
     */
    fun normalizeClassForPictures(rawClass: String): String {
        // replace works on substrings anywhere in the text, so both label words are removed
        // wherever they appear before the final trim.
        val clean = rawClass.trim().uppercase().replace("GRADE", "").replace("CLASS", "").trim()
        val roman = when (clean) {
            "4" -> "IV"
            "5" -> "V"
            "6" -> "VI"
            "7" -> "VII"
            "8" -> "VIII"
            "9" -> "IX"
            "10" -> "X"
            "11" -> "XI"
            "12" -> "XII"
            "IV" -> "IV"
            "V" -> "V"
            "VI" -> "VI"
            "VII" -> "VII"
            "VIII" -> "VIII"
            "IX" -> "IX"
            "X" -> "X"
            "XI" -> "XI"
            "XII" -> "XII"
            else -> clean
        }
        return "CLASS $roman"
    }

    /**
     * True only for labels that normalize to CLASS IV through CLASS XII, for example "8" or "Grade
     * VIII".
     */
    fun isClassInRangeIVtoXII(rawClass: String): Boolean {
        val normalized = normalizeClassForPictures(rawClass)
        return normalized in EXACT_PICTURE_CLASSES
    }

    /**
     * Both sides must normalize to the same label and that label must be in range, so two equal
     * out-of-range classes still fail.
     */
    private fun matchesClassForPictures(rowClass: String, selectedClass: String): Boolean {
        val r = normalizeClassForPictures(rowClass)
        val s = normalizeClassForPictures(selectedClass)
        return r == s && r in EXACT_PICTURE_CLASSES
    }

    /**
     * A blank selected month or a blank row month matches anything, so a row without a month
     * appears under every month. Otherwise the comparison is trimmed and ignores case.
     */
    private fun matchesMonthForPictures(rowMonth: String, selectedMonth: String?): Boolean {
        if (selectedMonth.isNullOrBlank() || rowMonth.isBlank()) return true
        val r = rowMonth.trim().uppercase()
        val s = selectedMonth.trim().uppercase()
        return r == s
    }

    /**
     * Compares the trimmed lowercase names, then the names with one trailing s removed, then fixed
     * singular/plural pairs. For example, "Units" and "unit" match at the s-removal step, while
     * "activities" becomes "activitie" there and only matches "activity" through the explicit
     * pair.
     */
    private fun matchesTabForPictures(rowTab: String, selectedTab: String): Boolean {
        val r = rowTab.trim().lowercase()
        val s = selectedTab.trim().lowercase()
        if (r == s) return true
        val removeS = { text: String -> if (text.endsWith("s")) text.dropLast(1) else text }
        if (removeS(r) == removeS(s)) return true
        if ((r == "activities" && s == "activity") || (r == "activity" && s == "activities")) return true
        if ((r == "slos" && s == "slo") || (r == "slo" && s == "slos")) return true
        if ((r == "units" && s == "unit") || (r == "unit" && s == "units")) return true
        return false
    }

    /**
     * Tries each candidate key exactly first and returns the first non-blank trimmed value. Only
     * if none hits does it scan the row's actual keys, matching without regard to case and with
     * spaces, underscores and hyphens removed, so a header "standard-preview link" matches
     * "Standard Preview Link" because both reduce to standardpreviewlink. Returns an empty string
     * when nothing non-blank is found.
     */
    private fun getRowField(row: JSONObject, vararg candidateKeys: String): String {
        for (k in candidateKeys) {
            val v = row.optString(k, "")
            if (v.isNotBlank()) return v.trim()
        }
        // The outer loop follows the row's key order, so when several keys match, the first
        // non-blank one in that order wins.
        for (actualKey in row.keys()) {
            for (k in candidateKeys) {
                if (actualKey.equals(k, ignoreCase = true) || 
                    actualKey.replace(" ", "").replace("_", "").replace("-", "").equals(
                        k.replace(" ", "").replace("_", "").replace("-", ""), ignoreCase = true)) {
                    val v = row.optString(actualKey, "")
                    if (v.isNotBlank()) return v.trim()
                }
            }
        }
        return ""
    }

    fun setPicturesCacheForTesting(pictures: List<JSONObject>) {
        // Replaces the cache directly, so getCachedTabPictures and getTabPictures filter these
        // rows without loading anything.
        this.cachedPicturesList = pictures
    }

    fun getCachedTabPictures(
        className: String,
        subjectName: String,
        monthName: String?,
        tabName: String
    ): List<TabPictureItem>? {
        // Returns null while nothing is loaded, which lets a caller tell "not loaded yet" from
        // "loaded, no matches" (an empty list). It never loads anything itself.
        val list = cachedPicturesList ?: return null
        return filterPicturesList(list, className, subjectName, monthName, tabName)
    }

    private fun filterPicturesList(
        rows: List<JSONObject>,
        className: String,
        subjectName: String,
        monthName: String?,
        tabName: String
    ): List<TabPictureItem> {
        // Out-of-range classes return before the scan, so no row can match them.
        if (!isClassInRangeIVtoXII(className)) return emptyList()
        val resultList = mutableListOf<TabPictureItem>()
        for (row in rows) {
            // Each field is looked up through getRowField under several possible header spellings,
            // including single letters.
            val rowClass = getRowField(row, "Class", "ClassName", "A", "class", "grade")
            val rowSubject = getRowField(row, "Subject", "SubjectName", "B", "subject")
            val rowMonth = getRowField(row, "Month", "MonthName", "C", "month")
            val rowTab = getRowField(row, "TabName", "Tab", "D", "tab", "tabname", "tab_name")

            // Strict match using normalize helper methods
            if (!matchesClassForPictures(rowClass, className) ||
                !rowSubject.trim().equals(subjectName.trim(), ignoreCase = true) ||
                !matchesMonthForPictures(rowMonth, monthName) ||
                !matchesTabForPictures(rowTab, tabName)
            ) {
                // A row is kept only if all four tests pass. The subject is compared trimmed and
                // without regard to case, with no singular/plural handling.
                continue
            }

            var previewLink: String? = getRowField(row, "Standard Preview Link", "Standard_Preview_Link", "StandardPreviewLink", "Preview Link", "PreviewLink", "E", "preview_link", "preview", "standard_preview")
            if (previewLink.isNullOrBlank() || (!previewLink.startsWith("http://") && !previewLink.startsWith("https://"))) {
                previewLink = null
            }
            var directCdn: String? = getRowField(row, "Direct CDN URL (lh3)", "Direct CDN URL", "Direct_CDN_URL", "DirectCDNURL", "CDN URL", "lh3", "F", "direct_cdn_url", "directcdn")
            if (directCdn.isNullOrBlank() || (!directCdn.startsWith("http://") && !directCdn.startsWith("https://"))) {
                directCdn = null
            }

            // The CDN link is preferred, with the preview link as its fallback. A row with only a
            // preview link uses it as primary, and a row with neither is dropped; for example, a
            // row with both gives primary = CDN and fallback = preview.
            if (directCdn != null) {
                resultList.add(TabPictureItem(primaryUrl = directCdn, fallbackUrl = previewLink))
            } else if (previewLink != null) {
                resultList.add(TabPictureItem(primaryUrl = previewLink, fallbackUrl = null))
            }
        }
        return resultList
    }

    suspend fun getTabPictures(
        className: String,
        subjectName: String,
        tabName: String,
        context: Context
    ): List<TabPictureItem> {
        // Passes a null month, which matchesMonthForPictures treats as matching every month.
        return getTabPictures(className, subjectName, null, tabName, context)
    }

    suspend fun getTabPictures(
        className: String,
        subjectName: String,
        monthName: String?,
        tabName: String,
        context: Context
    ): List<TabPictureItem> = withContext(Dispatchers.IO) {
        // On the first call it fills cachedPicturesList from the local sync cache, then from the
        // remote Pictures fetch, then from a single built-in row. Whatever it gets is kept, and
        // later calls only filter it.
        if (!isClassInRangeIVtoXII(className)) return@withContext emptyList()

        // A non-null cache, including one set by setPicturesCacheForTesting, skips all loading.
        if (cachedPicturesList == null) {
            val syncStore = SyncCacheDataStore(context)
            var pictures = syncStore.getCachedCategoryJsonObjects("Pictures")
            if (pictures.isNullOrEmpty()) {
                // The remote fetch runs only when the local cache gives null or an empty list. A
                // failed result becomes null through getOrNull.
                val res = GoogleAppsScriptHelper.fetchData("Pictures", context, 1, true)
                pictures = res.getOrNull()
            }
            // Fallback sample row when neither cache nor remote returned pictures
            if (pictures.isNullOrEmpty()) {
                pictures = listOf(
                    JSONObject("""
                        {
                            "Class": "CLASS VIII",
                            "Subject": "English",
                            "Month": "April",
                            "TabName": "Activities",
                            "Standard Preview Link": "https://drive.google.com/file/d/EXAMPLE_FILE_ID/view",
                            "Direct CDN URL (lh3)": "https://lh3.googleusercontent.com/d/EXAMPLE_FILE_ID"
                        }
                    """.trimIndent())
                )
            }
            // The list is assigned even when it came from the built-in row, so later calls in this
            // ViewModel never retry the cache or the remote fetch.
            cachedPicturesList = pictures
        }

        // Debug logs, tagged AcademicPictures, of the row count and the filter inputs.
        Log.d("AcademicPictures", "Pictures rows read = ${cachedPicturesList?.size ?: 0}")
        Log.d("AcademicPictures", "Class selected = $className")
        Log.d("AcademicPictures", "Subject = $subjectName")
        Log.d("AcademicPictures", "Month = $monthName")
        Log.d("AcademicPictures", "TabName = $tabName")

        // Uses the same filtering as getCachedTabPictures.
        val resultList = filterPicturesList(cachedPicturesList ?: emptyList(), className, subjectName, monthName, tabName)
        Log.d("AcademicPictures", "Matched rows = ${resultList.size}")

        // The prefetch is launched in viewModelScope rather than inside this withContext block.
        // The list therefore returns without waiting for downloads, and the prefetch is not
        // cancelled if the caller is; both primary and fallback URLs are fetched.
        if (resultList.isNotEmpty()) {
            val urlsToPrefetch = resultList.flatMap { listOfNotNull(it.primaryUrl, it.fallbackUrl) }
            viewModelScope.launch(Dispatchers.IO) {
                prefetchTabPictures(context, urlsToPrefetch)
            }
        }
        return@withContext resultList
    }

    private suspend fun runExportBackup(
        context: Context,
        onSuccess: (File) -> Unit,
        onError: (String) -> Unit
    ) {
        // Any exception from BackupHelper.exportBackup becomes an onError message that includes
        // e.message. onSuccess gets the file only when the export returns normally.
        try {
            val file = BackupHelper.exportBackup(context, repository)
            onSuccess(file)
        } catch (e: Exception) {
            onError("Failed to export backup: ${e.message}")
        }
    }

    private suspend fun runImportBackup(
        context: Context,
        uri: Uri,
        onResult: (BackupResult) -> Unit
    ) {
        val result = BackupHelper.importBackup(context, uri, repository)
        onResult(result)
    }

    private suspend fun reportBackupImport(
        context: Context,
        jsonText: String,
        onResult: (BackupResult) -> Unit
    ) {
        val result = BackupHelper.importBackupFromText(context, jsonText, repository)
        onResult(result)
    }

    private suspend fun runImportExcelFile(
        context: Context,
        uri: Uri,
        onError: (String) -> Unit,
        onResult: (ImportResult) -> Unit
    ) {
        // Called on IO from importExcelFile. Every path, whether open failure, no rows, the import
        // result or an exception, ends in a callback run on Main.
        try {
            // A null stream is reported as an open error and returns early instead of throwing.
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                withContext(Dispatchers.Main) {
                    importExcelFileOpenError(onError)
                }
                return
            }
            
            // Parses the stream with parseCsvStream; an empty row list is reported without
            // touching the database.
            val rows = ExcelHelper.parseCsvStream(inputStream)
            if (rows.isEmpty()) {
                withContext(Dispatchers.Main) {
                    importExcelFileNoRows(onError)
                }
                return
            }
            
            // Rows go to the database through ExcelHelper, and its ImportResult is passed on
            // unchanged.
            val result = ExcelHelper.importRowsToDatabase(repository, rows)
            withContext(Dispatchers.Main) {
                importExcelFileResult(onResult, result)
            }
            
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                importExcelFileFailure(onError, e)
            }
        }
    }

    private suspend fun importExcelFileFailure(onError: (String) -> Unit, e: Exception) {
                    // The message embeds e.message, which prints as "null" when the exception has
                    // no message.
                    onError("Failed to parse file: ${e.message}")
    }

    private suspend fun importExcelFileNoRows(onError: (String) -> Unit) {
                    onError("No valid data rows found in the selected file.")
    }

    private suspend fun importExcelFileOpenError(onError: (String) -> Unit) {
                    onError("Could not open selected file.")
    }

    /**
     * Passes the result through unchanged; runImportExcelFile calls this on Main.
     */
    private suspend fun importExcelFileResult(onResult: (ImportResult) -> Unit, result: ImportResult) {
                    onResult(result)
    }

    /**
     * Unlike runImportExcelFile, onResult runs on the caller's dispatcher, not Main.
     */
    private suspend fun runImportTeamExcelFile(context: Context, uri: Uri, onResult: (String) -> Unit) {
        // The success message appears only when insertedCount is above zero. Zero inserts, like an
        // exception, produce a failure text, so a caller has only the string to tell the cases
        // apart.
        try {
            val result = ExcelHelper.importTeamMembersFromCsv(context, uri, repository)
            if (result.insertedCount > 0) {
                        onResult("Success! Imported ${result.insertedCount} team members.")
            } else {
                        onResult("Failed to import or no valid data found in CSV.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onResult("Error: ${e.message}")
        }
    }

    private suspend fun runFetchAndCacheResourceTeamImages(context: Context) {
        // Passes straight through to ResourceTeamImageHelper with this repository.
        ResourceTeamImageHelper.fetchAndCacheTeamImages(context, repository)
    }

    private fun subjectsForClass(
        className: String,
        subjects: List<String>,
        configs: List<SubjectOrderConfig>
    ): List<SubjectDisplay> {
        // Keeps the configs whose level matches the class's level, ignoring case, and looks up
        // each trimmed, non-empty, distinct subject by name in them, also ignoring case. A
        // non-blank config display name wins, the icon key defaults to empty and the order
        // defaults to 9999, so configured subjects come first and ties sort by original name. For
        // example, Science and Art with orderIndex 1 and Music with no config give Art, Science,
        // Music.
        val level = AcademicUtils.getLevelForClass(className)
        val levelConfigs = configs.filter { it.levelName.equals(level, ignoreCase = true) }

        return subjects
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
            .map { subjectName ->
                val config = levelConfigs.find { it.subjectName.equals(subjectName, ignoreCase = true) }
                // The !! is reached only when config is non-null, because a null config makes
                // displayName null and the blank test true.
                val displayName = if (!config?.displayName.isNullOrBlank()) config!!.displayName else subjectName
                val iconKey = config?.iconKey ?: ""
                val orderIndex = config?.orderIndex ?: 9999
                Pair(SubjectDisplay(subjectName, displayName, iconKey), orderIndex)
            }
            .sortedWith(compareBy({ it.second }, { it.first.originalName }))
            .map { it.first }
    }

    /**
     * Returns the given data with duplicate months removed, sorted by the resolved month order.
     */
    private fun sortMonthsForSubject(
        list: List<AcademicData>,
        levelOrder: LevelMonthOrder?,
        classOrder: ClassMonthOrder?
    ): List<AcademicData> {
        // 1. Remove duplicate months using trimmed + UPPERCASE key comparison
        val seen = mutableSetOf<String>()
        // seen.add returns true only the first time a key is added, so the first row for each
        // month survives; for example, of "April" and " APRIL " only the first is kept.
        val uniqueList = list.filter { data ->
            val key = data.month.trim().uppercase()
            seen.add(key)
        }

        // 2. Resolve month order list according to fallback priority
        // Priority 1: level monthOrder
        // Priority 2: class monthOrder
        // Priority 3: generated order starting at APRIL
        val finalMonthOrderString = when {
            // A blank level order falls through to the class order, and a blank class order falls
            // through to the generated order.
            levelOrder != null && levelOrder.monthOrder.isNotBlank() -> levelOrder.monthOrder
            classOrder != null && classOrder.monthOrder.isNotBlank() -> classOrder.monthOrder
            else -> AcademicUtils.generateMonthOrderFromStartMonth("APRIL")
        }

        // Turns the comma list into a month-to-position map; for example, "April, May, June" gives
        // APRIL 0, MAY 1, JUNE 2, and a repeated month keeps its last index. Months missing from
        // the map get Int.MAX_VALUE, and because sortedBy is stable they keep their input order at
        // the end.
        val orderMap = finalMonthOrderString.split(",")
            .map { it.trim().uppercase() }
            .withIndex()
            .associate { it.value to it.index }

        // 3. Sort unique list by index, with unknown months placed at the end
        return uniqueList.sortedBy { data ->
            orderMap[data.month.trim().uppercase()] ?: Int.MAX_VALUE
        }
    }

    /**
     * A hand-written Flow that sends each upstream list, turned into a map by
     * SanitizedImagesCollector, to the downstream collector. It acts like a map operator on the
     * upstream flow.
     */
    private class AcademicViewModelSanitizedImages(
        private val upstream: Flow<List<SubjectImage>>
    ) : Flow<Map<String, String?>> {
        override suspend fun collect(collector: FlowCollector<Map<String, String?>>) {
            upstream.collect(
                SanitizedImagesCollector(collector)
            )
        }
    }

    private class SanitizedImagesCollector(
        private val downstream: FlowCollector<Map<String, String?>>
    ) : FlowCollector<List<SubjectImage>> {
        /**
         * associate keeps the last entry for a repeated subject name, so a later duplicate
         * overrides an earlier one. Each URI passes through sanitizeSubjectImageUri together with
         * its subject name.
         */
        override suspend fun emit(value: List<SubjectImage>) {
            downstream.emit(
                value.associate {
                    it.subjectName to SubjectImageHelper.sanitizeSubjectImageUri(it.subjectName, it.imageUri)
                }
            )
        }
    }

    /**
     * Same wrapper shape as AcademicViewModelSanitizedImages, applying TrimmedNamesCollector to
     * each emitted name list.
     */
    private class AcademicViewModelTrimmedNames(
        private val upstream: Flow<List<String>>
    ) : Flow<List<String>> {
        override suspend fun collect(collector: FlowCollector<List<String>>) {
            upstream.collect(
                TrimmedNamesCollector(collector)
            )
        }
    }

    private class TrimmedNamesCollector(
        private val downstream: FlowCollector<List<String>>
    ) : FlowCollector<List<String>> {
        /**
         * Trims names, drops empty ones and removes duplicates after trimming, keeping first-seen
         * order; for example, [" Math", "Math ", ""] becomes ["Math"].
         */
        override suspend fun emit(value: List<String>) {
            downstream.emit(
                value.map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .distinct()
            )
        }
    }

    /**
     * Prefetches the given image URLs in the background.
     */
    private suspend fun prefetchTabPictures(context: Context, urlsToPrefetch: List<String>) {
        // Runs in its own coroutine launched by getTabPictures, so an exception here cannot affect
        // the list already returned.
        try {
            CoilDiskCacheHelper.prefetchImages(context, urlsToPrefetch)
        } catch (e: Exception) {
            // Best-effort prefetch: failures are only logged
            Log.w("AcademicViewModel", "Background image prefetch failed: ${e.message}")
        }
    }

    private suspend fun toggleCalendarEventCompletedBody(
        event: CalendarEvent
    ) {
        // Flips isCompleted on the passed event rather than on a fresh read, then writes the
        // result locally and to the cloud, in that order.
        val updated = event.copy(isCompleted = !event.isCompleted)
        repository.updateCalendarEvent(updated)
        syncManager.syncRepository.saveCalendarEvent(updated)
    }

    private suspend fun toggleThemeModeBody(
        currentIsDark: Boolean?
    ) {
        // With no explicit flag, only a stored mode equal to "dark", ignoring case, counts as
        // dark, and any other stored value switches to "Dark". The new mode is written to the
        // local stores only.
        val isDark = currentIsDark
            ?: themeMode.value.equals("dark", ignoreCase = true)

        val nextMode = if (isDark) "Light" else "Dark"

        themePreferences?.setThemeMode(nextMode)
        repository.saveThemeMode(nextMode)
    }
}
