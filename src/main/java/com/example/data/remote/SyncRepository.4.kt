package com.example.data.remote

import android.content.Context
import com.example.util.GoogleAppsScriptHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Delete, save, import and sync operations for special thanks, review and resource committees,
// academic and onboarding data, class and level month orders, and logo configuration, plus the
// diagnostics sync.
// Members used here but declared elsewhere in this class:
//   suspend fun executeGasAction(action: String, sheetName: String, keyColumn: String, keyValue: String, payload: JSONObject? = null): Any?
//   suspend fun syncReviewCommittee(): Result<Unit>
//   suspend fun syncResourceCommittee(): Result<Unit>
//   suspend fun syncSpecialThanks(): Result<Unit>
class SyncRepository(
    private val studentDao: StudentDao,
    private val authDao: AuthDao,
    private val academicDao: AcademicDao,
    private val classMonthOrderDao: ClassMonthOrderDao,
    private val levelMonthOrderDao: LevelMonthOrderDao,
    private val resourceCommitteeDao: ResourceCommitteeDao,
    private val reviewCommitteeDao: ReviewCommitteeDao,
    private val reviewParticipantDao: ReviewParticipantDao,
    private val feeSettingDao: FeeSettingDao,
    private val exportProfileDao: ExportProfileDao,
    private val onboardingDao: OnboardingDao,
    private val specialThanksDao: SpecialThanksDao,
    private val awardRecipientDao: AwardRecipientDao,
    private val routineDao: RoutineDao?,
    private val auditLogDao: AuditLogDao?,
    private val syncLogDao: SyncLogDao?,
    private val logoConfigDao: LogoConfigDao? = null,
    private val updateDao: UpdateDao? = null,
    private val dashboardTickerDao: DashboardTickerDao? = null
) {

    // Deletes the row remotely, then refreshes the local copy from the sheet.
    suspend fun deleteSpecialThanks(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The returned Result comes from syncSpecialThanks, not from the delete call.
        executeGasAction("DELETE", "Thanks", "Serial_No", id)
        syncSpecialThanks()
    }

    /**
     * This writes locally only. It makes no remote call, unlike the delete methods above.
     */
    suspend fun saveReviewCommitteeMember(item: Any) {
        withContext(Dispatchers.IO) {
            reviewCommitteeDao.insert(item)
        }
    }

    suspend fun deleteReviewCommitteeMember(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The result of the remote delete is discarded. The returned Result is the one from the
        // following sync.
        executeGasAction("DELETE", "Review_Committee", "Serial_No", id)
        syncReviewCommittee()
    }

    suspend fun saveResourceTeamMember(item: Any) {
        withContext(Dispatchers.IO) {
            resourceCommitteeDao.insert(item)
        }
    }

    suspend fun deleteResourceTeamMember(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        // The Resource_Committee sheet is keyed by "Serial_Number", not "Serial_No" as the other
        // sheets are. The key must match the sheet's column name exactly.
        executeGasAction("DELETE", "Resource_Committee", "Serial_Number", id)
        syncResourceCommittee()
    }

    suspend fun importResourceTeamBatch(list: List<Any>) {
        withContext(Dispatchers.IO) {
            resourceCommitteeDao.insertAll(list)
        }
    }

    suspend fun saveAcademicData(item: Any) {
        withContext(Dispatchers.IO) {
            academicDao.insert(item)
        }
    }

    /**
     * This removes the row only from the local database and makes no sheet call.
     * deleteAcademicDataList does the same.
     */
    suspend fun deleteAcademicData(id: String) {
        withContext(Dispatchers.IO) {
            academicDao.deleteById(id)
        }
    }

    suspend fun deleteAcademicDataList(list: List<Any>) {
        withContext(Dispatchers.IO) {
            academicDao.deleteAll(list)
        }
    }

    suspend fun saveOnboardingData(item: Any) {
        withContext(Dispatchers.IO) {
            onboardingDao.insert(item)
        }
    }

    suspend fun clearAllUploadedImagesForCategories(categories: List<String>) {
        withContext(Dispatchers.IO) {
            // Categories are cleared one DAO call at a time. An empty list makes no call, and a
            // repeated category is simply cleared again.
            for (category in categories) {
                onboardingDao.clearUploadedImages(category)
            }
        }
    }

    suspend fun saveClassMonthOrder(order: Any) {
        withContext(Dispatchers.IO) {
            classMonthOrderDao.insert(order)
        }
    }

    /**
     * A null customMonthOrder is passed through to the DAO unchanged.
     */
    suspend fun saveLevelMonthOrder(levelName: String, startMonth: String, customMonthOrder: String? = null) {
        withContext(Dispatchers.IO) {
            levelMonthOrderDao.insert(levelName, startMonth, customMonthOrder)
        }
    }

    // Logo configuration is not synced; these are no-ops.
    suspend fun saveLogoConfig(config: Any) {
    }

    suspend fun deleteLogoConfig(context: Context) {
    }

    suspend fun syncLogoConfig(context: Context) {
    }

    /**
     * Unlike the other members, this does not switch to Dispatchers.IO itself.
     */
    suspend fun syncDiagnostics(): GoogleAppsScriptHelper.DiagnosticResult {
        return GoogleAppsScriptHelper.fetchDiagnostics()
    }
}
