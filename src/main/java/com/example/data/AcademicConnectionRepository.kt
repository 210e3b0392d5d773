package com.example.data

import android.content.Context
import android.util.Log
import com.example.AcademicApp
import com.example.util.AcademicConnectionMatcher
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Repository to centralize loading and computing Academic Connections.
 * Implements thread-safe loading and concurrent caching.
 */
class AcademicConnectionRepository(private val context: Context) {

    /**
     * Serializes the slow first load in getMasterObservances so that concurrent first callers do
     * not each parse the assets and knowledge base.
     */
    private val mutex = Mutex()
    /**
     * Holds the merged observance list once loaded; null means not loaded yet or cleared by
     * invalidateCache, and the next call then reloads it.
     */
    private var observancesCache: List<MasterCalendarObservance>? = null
    /**
     * Maps the key from buildCacheKey to the computed matches, and is shared by coroutines on
     * different threads.
     */
    private val calculationCache = ConcurrentHashMap<String, List<AcademicConnectionMatch>>()
    /**
     * Holds the most recent disk-clear launch so that lookups can wait for it before reading disk
     * rows that are about to be deleted.
     */
    @Volatile
    private var diskClearJob: Job? = null
    
    // Lazy getter for the DAO backing the disk cache
    private val processedDao by lazy {
        (context.applicationContext as AcademicApp).database.processedCalendarEventDao()
    }

    /**
     * Load and parse the calendar observances once. Thread safe and cached in-memory.
     */
    suspend fun getMasterObservances(): List<MasterCalendarObservance> = withContext(Dispatchers.IO) {
        // Fast path without the lock once the list has been loaded.
        val cached = observancesCache
        if (cached != null) return@withContext cached
        
        mutex.withLock {
            // Checks again under the lock because another caller may have finished loading while
            // this one waited; returning here still releases the lock.
            val recheck = observancesCache
            if (recheck != null) return@withContext recheck
            
            // Load from the master calendar assets
            val assetObservances = MasterCalendarObservance.loadFromAssets(context)
            
            // Also load the knowledge base observances
            val kbObservances = ObservanceKnowledgeBase.allObservances.map { it.toMasterCalendarObservance() }
            
            // Merge in-memory (de-duplicate based on ID, asset entries win)
            val observanceMap = mutableMapOf<Int, MasterCalendarObservance>()
            // Asset entries are inserted first, so they take their ids before any knowledge-base
            // entry.
            for (observance in assetObservances) {
                observanceMap[observance.id] = observance
            }
            for (observance in kbObservances) {
                // A knowledge-base entry is added only if its id is unused, so if both sources
                // have id 7, the asset version is kept.
                if (!observanceMap.containsKey(observance.id)) {
                    observanceMap[observance.id] = observance
                }
            }
            
            // mutableMapOf keeps insertion order, so asset observances come first and new
            // knowledge-base ones follow; the first element feeds the calendar hash used in cache
            // keys.
            val merged = observanceMap.values.toList()
            observancesCache = merged
            Log.d(TAG, "Loaded ${merged.size} observances from master calendar and knowledge base.")
            merged
        }
    }

    /**
     * Main entry point to retrieve Academic Connections matched to an AcademicData unit.
     */
    suspend fun getAcademicConnectionsForUnit(
        academicData: AcademicData,
        currentCalendar: Calendar = Calendar.getInstance()
    ): List<AcademicConnectionMatch> = withContext(Dispatchers.Default) {
        // Fetch master observances
        val allObservances = getMasterObservances()
        // With no observances there is nothing to match, and nothing is cached.
        if (allObservances.isEmpty()) return@withContext emptyList<AcademicConnectionMatch>()

        // Compute cache keys (incorporating date to invalidate when the date/month changes)
        val calendarHash = allObservances.size.hashCode() xor allObservances.firstOrNull().hashCode()
        // The calendar hash on the previous line combines the list size with the first
        // observance's hash, so the key changes whenever either one changes.
        val cacheKey = buildCacheKey(academicData, calendarHash, currentCalendar)
        
        // 1. Check in-memory calculation cache (instant)
        calculationCache[cacheKey]?.let { return@withContext it }

        // 2. Check persistent disk cache
        diskClearJob?.join()
        // Runs only after any pending clear has finished, so rows removed by invalidateCache are
        // not read back.
        val diskCached = loadFromDiskCache(cacheKey, allObservances)
        if (diskCached != null) {
            // Puts the disk result into memory so later calls with the same key skip the database.
            calculationCache[cacheKey] = diskCached
            return@withContext diskCached
        }

        // 3. Compute on Default background thread
        val computedMatches = AcademicConnectionMatcher.findRelevantConnections(
            className = academicData.className,
            subjectName = academicData.subjectName,
            month = academicData.month,
            unit = academicData.unit,
            slos = academicData.slos,
            activities = academicData.activities,
            observances = allObservances,
            currentCalendar = currentCalendar
        )

        // Cache calculations
        calculationCache[cacheKey] = computedMatches
        // A write failure is only logged, so the caller still gets the computed result.
        saveToDiskCache(cacheKey, computedMatches)

        computedMatches
    }

    /**
     * Invalidate the cached calculations, in memory and on disk.
     */
    fun invalidateCache() {
        // The memory caches are cleared at once, while the database clear below runs in the
        // background.
        calculationCache.clear()
        observancesCache = null
        // Each call starts a new job on its own scope and replaces the stored reference; lookups
        // wait only for the latest job.
        diskClearJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                processedDao.clearAll()
            } catch (e: Exception) {
                Log.e(TAG, "Error clearing disk cache: ${e.message}")
            }
        }
        Log.d(TAG, "Academic Connection calculation and disk cache invalidated.")
    }

    /**
     * Builds a key that changes with the day, the plan's fields and the calendar hash, so results
     * are recomputed at least once per calendar day.
     */
    private fun buildCacheKey(data: AcademicData, calendarHash: Int, currentCalendar: Calendar): String {
        val year = currentCalendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March yields 2 in the date part of the key.
        val month = currentCalendar.get(Calendar.MONTH)
        val day = currentCalendar.get(Calendar.DAY_OF_MONTH)
        val dateStr = "${year}_${month}_$day"
        
        // Precise cache key based on plan attributes + date + calendar configuration
        return "v4_exact_english_${data.id}_${dateStr}_${data.className}_${data.subjectName}_${data.month}_${data.unit.hashCode()}_${data.slos.hashCode()}_${data.activities.hashCode()}_$calendarHash"
    }

    /**
     * Stores each match as one row tagged with the key, and copies the observance fields so the
     * match can be rebuilt even if that observance later leaves the list.
     */
    private suspend fun saveToDiskCache(cacheKey: String, matches: List<AcademicConnectionMatch>) {
        try {
            // An empty match list produces no rows, so an empty result is never found on disk and
            // is recomputed once memory is cleared.
            val entities = matches.map { m ->
                ProcessedCalendarEvent(
                    cacheKey = cacheKey,
                    obsId = m.observance.id,
                    obsMonth = m.observance.month,
                    obsDate = m.observance.date,
                    obsDayObservance = m.observance.dayObservance,
                    obsCategory = m.observance.category,
                    obsSignificance = m.observance.academicSignificance,
                    obsCurricularLink = m.observance.curricularLink,
                    obsActivities = m.observance.suggestedSchoolActivities,
                    priority = m.priority,
                    priorityLabel = m.priorityLabel,
                    importance = m.importance,
                    curricularConnection = m.curricularConnection,
                    suggestedActivity = m.suggestedActivity,
                    confidence = m.confidence,
                    isAiSuggested = m.isAiSuggested,
                    detectedLanguage = m.detectedLanguage,
                    localizedTitle = m.localizedTitle,
                    localizedCategory = m.localizedCategory,
                    localizedDate = m.localizedDate,
                    resolvedWorldDayLanguage = m.resolvedWorldDayLanguage
                )
            }
            processedDao.insertMatches(entities)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to write to disk cache: ${e.message}")
        }
    }

    /**
     * Returns null when there are no rows or on any error, which makes the caller compute the
     * result again.
     */
    private suspend fun loadFromDiskCache(cacheKey: String, allObservances: List<MasterCalendarObservance>): List<AcademicConnectionMatch>? {
        return try {
            val cachedEntities = processedDao.getMatchesByCacheKey(cacheKey)
            if (cachedEntities.isEmpty()) return null
            
            // Indexes the current observances by id so rows can point to the live objects.
            val observanceMap = allObservances.associateBy { it.id }
            // Uses the current observance when its id still exists, and otherwise rebuilds one
            // from the stored columns.
            cachedEntities.map { e ->
                val obs = observanceMap[e.obsId] ?: MasterCalendarObservance(
                    id = e.obsId,
                    month = e.obsMonth,
                    date = e.obsDate,
                    dayObservance = e.obsDayObservance,
                    category = e.obsCategory,
                    academicSignificance = e.obsSignificance,
                    curricularLink = e.obsCurricularLink,
                    suggestedSchoolActivities = e.obsActivities
                )
                AcademicConnectionMatch(
                    observance = obs,
                    priority = e.priority,
                    priorityLabel = e.priorityLabel,
                    importance = e.importance,
                    curricularConnection = e.curricularConnection,
                    suggestedActivity = e.suggestedActivity,
                    confidence = e.confidence,
                    isAiSuggested = e.isAiSuggested,
                    detectedLanguage = e.detectedLanguage,
                    localizedTitle = e.localizedTitle,
                    localizedCategory = e.localizedCategory,
                    localizedDate = e.localizedDate,
                    resolvedWorldDayLanguage = e.resolvedWorldDayLanguage
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing disk cache entry: ${e.message}")
            null
        }
    }

    companion object {
        private const val TAG = "AcademicConnRepo"
        private const val DISK_CACHE_PREFS = "academic_connections_disk_cache"
        
        @Volatile
        private var instance: AcademicConnectionRepository? = null

        fun getInstance(context: Context): AcademicConnectionRepository {
            // Double-checked creation: the volatile read skips locking once the instance exists,
            // and the second null check under the lock stops two threads from creating separate
            // instances.
            return instance ?: synchronized(this) {
                // Only the application context is kept, so the singleton does not hold on to the
                // caller's Activity.
                instance ?: AcademicConnectionRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
