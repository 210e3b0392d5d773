package com.example.data.remote

import android.content.Context
import com.example.data.LevelIncharge
import com.example.data.PersonnelCache
import com.example.data.SubjectExpert
import com.example.data.ThanksMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Each write goes to the local database first and is then passed to syncHelper, both on
 * Dispatchers.IO.
 */
class SyncRepository(private val context: Context) {
    private val db: AppDatabase = AppDatabase.getDatabase(context)
    private val syncHelper = SyncHelper(context, db.academicDao())

    suspend fun saveAcademicPlanList(list: List<Any>): Result<Int> {
        return withContext(Dispatchers.IO) {
            runCatching {
                @Suppress("UNCHECKED_CAST")
                val plans = list as List<AcademicPlan>
                // The count is the size of what the insert returns. The insert runs before the
                // sync, so a sync exception yields a failed Result even though the rows are
                // already stored.
                val count = db.academicDao().insertAcademicPlans(plans).size
                syncHelper.syncAcademicPlanList(plans)
                count
            }
        }
    }
    suspend fun deleteSubjectFromClass(className: String, subjectName: String): Result<Int> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val count = db.academicDao().deleteSubjectFromClass(className, subjectName)
                syncHelper.syncAcademicSubject(className, subjectName, "DELETE")
                count
            }
        }
    }
    suspend fun deleteSubjectImage(id: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // The returned Result comes from syncSubjects(); the value of executeGasAction is not
            // used.
            executeGasAction("DELETE", "Subjects", "Subject", id)
            syncSubjects()
        }
    }
    suspend fun addSubject(className: String, subjectName: String, previewUrl: String = "", imageUrl: String = ""): Result<Unit> {
        return withContext(Dispatchers.IO) {
            runCatching {
                db.academicDao().insertSubject(SubjectEntity(
                    className = className, subjectName = subjectName, previewUrl = previewUrl, imageUrl = imageUrl
                ))
                syncHelper.syncAcademicSubject(className, subjectName, "ADD")
                syncHelper.syncSubjectImage(className, subjectName, previewUrl, imageUrl)
            }
        }
    }
    suspend fun saveSubjectImage(item: Any) {
        withContext(Dispatchers.IO) {
            // The cast and both writes sit outside any runCatching, so a wrong type or a failed
            // write throws to the caller.
            val image = item as SubjectImageEntity
            db.academicDao().insertSubjectImage(image)
            syncHelper.syncSubjectImage(image.className, image.subjectName, image.previewUrl, image.imageUrl)
        }
    }
    /**
     * category is not used; the call only delegates.
     */
    suspend fun saveSubjectImage(category: String, data: Any) {
        saveSubjectImage(data)
    }
    suspend fun saveLevelIncharge(item: Any) {
        withContext(Dispatchers.IO) {
            val incharge = item as LevelIncharge
            getLevelInchargeDao().insertLevelIncharges(listOf(incharge))
            syncHelper.syncLevelIncharge(incharge)
        }
    }
    // Falls back to the personnel cache when the database is empty or unreadable;
    // a non-empty cache is copied back into the database.
    fun getLocalLevelIncharges(): List<LevelIncharge>? {
        return try { 
            val list = getLevelInchargeDao().getAllLevelInchargesSync()
            if (list.isNotEmpty()) list
            else {
                val fb = PersonnelCache.loadLevelIncharges(context)
                if (fb.isNotEmpty()) {
                    // runBlocking holds the calling thread until the cache is copied in. A failed
                    // insert is ignored and the cache is still returned.
                    runBlocking(Dispatchers.IO) { try { getLevelInchargeDao().insertLevelIncharges(fb) } catch (ignored: Exception) {} }
                    fb
                } else null
            }
        } catch (e: Exception) { 
            // After a failed read the cache is returned but not written back.
            val fb = PersonnelCache.loadLevelIncharges(context)
            if (fb.isNotEmpty()) fb else null 
        }
    }
    fun getLocalLevelInchargesFlow(): Flow<List<LevelIncharge>> = getLevelInchargeDao().getAllLevelIncharges()
    fun getLocalSubjectExperts(): List<SubjectExpert>? {
        return try { 
            val list = getSubjectExpertDao().getAllSubjectExpertsSync()
            if (list.isNotEmpty()) list
            else {
                val fb = PersonnelCache.loadSubjectExperts(context)
                if (fb.isNotEmpty()) {
                    runBlocking(Dispatchers.IO) { try { getSubjectExpertDao().insertSubjectExperts(fb) } catch (ignored: Exception) {} }
                    fb
                } else null
            }
        } catch (e: Exception) { 
            val fb = PersonnelCache.loadSubjectExperts(context)
            if (fb.isNotEmpty()) fb else null 
        }
    }
    fun getLocalSubjectExpertsFlow(): Flow<List<SubjectExpert>> = getSubjectExpertDao().getAllSubjectExperts()
    fun getLocalThanksMembers(): List<ThanksMember>? {
        // There is no cache fallback here: an empty table and a read error both give null.
        return try { getThanksMemberDao().getAllThanksMembersSync().ifEmpty { null } } catch (e: Exception) { null }
    }
    fun getLocalThanksMembersFlow(): Flow<List<ThanksMember>> = getThanksMemberDao().getAllThanksMembers()
}
