package com.example.data

import android.util.Log
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface AcademicDao {
    /**
     * home_screen_data is read as a single row with id 1, the id every writer uses. The REPLACE
     * insert below overwrites it when the same id is used.
     */
    @Query("SELECT * FROM home_screen_data WHERE id = 1")
    fun getHomeScreenData(): Flow<HomeScreenData?>

    /**
     * Returns the current row once, or null while no row with id 1 exists.
     */
    @Query("SELECT * FROM home_screen_data WHERE id = 1")
    suspend fun getHomeScreenDataSync(): HomeScreenData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHomeScreenData(data: HomeScreenData)

    /**
     * The same single-row pattern as home_screen_data: only id 1 is read, so a WelcomeScreenData
     * inserted under another id is never returned.
     */
    @Query("SELECT * FROM welcome_screen_data WHERE id = 1")
    fun getWelcomeScreenData(): Flow<WelcomeScreenData?>

    @Query("SELECT * FROM welcome_screen_data WHERE id = 1")
    suspend fun getWelcomeScreenDataSync(): WelcomeScreenData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWelcomeScreenData(data: WelcomeScreenData)

    /**
     * month is stored as text, so it sorts alphabetically rather than by calendar; for example,
     * "APRIL" comes before "JANUARY".
     */
    @Query("SELECT * FROM academic_data ORDER BY className ASC, subjectName ASC, month ASC")
    fun getAllAcademicDataList(): Flow<List<AcademicData>>

    /**
     * DISTINCT collapses every row of a class into one entry, however many subjects and months it
     * has.
     */
    @Query("SELECT DISTINCT className FROM academic_data ORDER BY className ASC")
    fun getClasses(): Flow<List<String>>

    /**
     * The = comparison is case-sensitive, so "Class 9" and "CLASS 9" are different classes here.
     */
    @Query("SELECT DISTINCT subjectName FROM academic_data WHERE className = :className ORDER BY subjectName ASC")
    fun getSubjectsForClass(className: String): Flow<List<String>>

    @Query("SELECT * FROM academic_data WHERE className = :className AND subjectName = :subjectName ORDER BY month ASC")
    fun getMonthsForSubject(className: String, subjectName: String): Flow<List<AcademicData>>

    /**
     * Emits null while no row has this id, and again after the row is deleted.
     */
    @Query("SELECT * FROM academic_data WHERE id = :id")
    fun getMonthDetails(id: Int): Flow<AcademicData?>

    /**
     * :query is bound as a parameter and wrapped in % on both sides, so any %, _ it contains still
     * act as LIKE wildcards. SQLite's LIKE ignores ASCII case, so "math" matches "MATHEMATICS". An
     * empty query matches every row with a non-null subjectName, className or unit.
     */
    @Query("SELECT * FROM academic_data WHERE subjectName LIKE '%' || :query || '%' OR className LIKE '%' || :query || '%' OR unit LIKE '%' || :query || '%' ORDER BY className ASC, subjectName ASC, month ASC")
    fun search(query: String): Flow<List<AcademicData>>

    /**
     * The favourite flag is stored as an integer, so the true written by updateFavorite is matched
     * by = 1.
     */
    @Query("SELECT * FROM academic_data WHERE isFavorite = 1 ORDER BY className ASC, subjectName ASC, month ASC")
    fun getFavorites(): Flow<List<AcademicData>>

    /**
     * Changes only this one column. An id that matches no row updates nothing and raises no error.
     */
    @Query("UPDATE academic_data SET isFavorite = :isFavorite WHERE id = :id")
    suspend fun updateFavorite(id: Int, isFavorite: Boolean)

    /**
     * Like the two updates below, this leaves isFavorite and the image columns untouched, unlike a
     * REPLACE insert of the whole row.
     */
    @Query("UPDATE academic_data SET unit = :unit WHERE id = :id")
    suspend fun updateUnit(id: Int, unit: String)

    @Query("UPDATE academic_data SET slos = :slos WHERE id = :id")
    suspend fun updateSlos(id: Int, slos: String)

    @Query("UPDATE academic_data SET activities = :activities WHERE id = :id")
    suspend fun updateActivities(id: Int, activities: String)

    /**
     * With REPLACE, a conflicting row is deleted and reinserted from the incoming object, so every
     * column is overwritten, isFavorite included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertData(data: List<AcademicData>)

    @Query("SELECT * FROM resource_team_member")
    fun getResourceTeamMembers(): Flow<List<ResourceTeamMember>>

    /**
     * This blocks the calling thread. By default, Room rejects calls like this on the main thread.
     */
    @Query("SELECT * FROM resource_team_member")
    fun getResourceTeamMembersSync(): List<ResourceTeamMember>

    @Query("SELECT * FROM resource_team_member")
    suspend fun getAllResourceTeamMembersSync(): List<ResourceTeamMember>

    @Query("SELECT * FROM resource_team_member WHERE subject = :subject")
    fun getMembersBySubject(subject: String): Flow<List<ResourceTeamMember>>

    @Query("SELECT * FROM resource_team WHERE id = 1")
    fun getResourceTeam(): Flow<ResourceTeam?>

    @Query("SELECT * FROM resource_team WHERE id = 1")
    suspend fun getResourceTeamSync(): ResourceTeam?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertResourceTeam(team: ResourceTeam)

    /**
     * Counts every academic_data row, whatever its class or subject.
     */
    @Query("SELECT COUNT(*) FROM academic_data")
    suspend fun getCount(): Int

    /**
     * In LIKE, _ matches any single character. This therefore deletes every member whose pid
     * starts with AUTO followed by at least one more character.
     */
    @Query("DELETE FROM resource_team_member WHERE pid LIKE 'AUTO_%'")
    suspend fun clearAutoAddedMembers()

    /**
     * Matches "RTS " with its trailing space anywhere in the name, ignoring ASCII case.
     */
    @Query("DELETE FROM resource_team_member WHERE name LIKE '%RTS %'")
    suspend fun clearGeneralLeadershipMembers()

    @Query("DELETE FROM resource_team_member")
    suspend fun clearAllResourceTeamMembers()

    /**
     * This also removes the id 1 row, so getResourceTeam then emits null.
     */
    @Query("DELETE FROM resource_team")
    suspend fun clearResourceTeam()

    /**
     * The returned list follows the input order. It holds -1 for each row skipped because of a
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertNewAcademicDataList(data: List<AcademicData>): List<Long>

    /**
     * Rows are matched by primary key. An object whose key is not stored changes nothing and is
     * not inserted.
     */
    @Update
    suspend fun updateAcademicDataList(data: List<AcademicData>)

    @Query("DELETE FROM academic_data WHERE id = :id")
    suspend fun deleteAcademicDataById(id: Int)

    /**
     * An empty list deletes nothing. Callers with many ids split them up, as syncAcademicPlanBulk
     * does.
     */
    @Query("DELETE FROM academic_data WHERE id IN (:ids)")
    suspend fun deleteAcademicDataByIds(ids: List<Int>)

    // Subject name normalization migrations
    @Query("UPDATE academic_data SET subjectName = 'GENERAL SCIENCE' WHERE subjectName = 'SCIENCE'")
    suspend fun renameScienceToGeneralScience()

    /**
     * Each rename matches the exact, case-sensitive stored text and rewrites every class at once.
     */
    @Query("UPDATE academic_data SET subjectName = 'COMPUTER EDUCATION' WHERE subjectName = 'COMPUTER'")
    suspend fun renameComputerToComputerEducation()

    @Query("UPDATE academic_data SET subjectName = 'MATHEMATICS' WHERE subjectName = 'MATHS'")
    suspend fun renameMathsToMathematics()

    @Query("UPDATE academic_data SET subjectName = 'ISLAMIYAT' WHERE subjectName = 'ISLAMIAT'")
    suspend fun renameIslamiatToIslamiyat()

    /**
     * Run after renameComputerToComputerEducation, this turns former COMPUTER rows into COMPUTER
     * SCIENCE as well.
     */
    @Query("UPDATE academic_data SET subjectName = 'COMPUTER SCIENCE' WHERE subjectName = 'COMPUTER EDUCATION'")
    suspend fun renameComputerToComputerScience()

    @Query("UPDATE academic_data SET subjectName = 'PAKISTAN STUDIES' WHERE subjectName = 'PAK. STUDIES'")
    suspend fun renamePakStudiesToPakistanStudies()

    /**
     * Matches only the mixed-case 'Islamiat'. Upper-case ISLAMIAT has already become ISLAMIYAT by
     * this point in applySubjectRenamingMigrations.
     */
    @Query("UPDATE academic_data SET subjectName = 'ISLAMIC EDUCATION' WHERE subjectName = 'Islamiat'")
    suspend fun renameIslamiatToIslamicEducation()

    /**
     * The clear and the insert commit together, so a failed insert restores the old members. An
     * empty list leaves the table empty.
     */
    @Transaction
    suspend fun replaceAllResourceTeamMembers(members: List<ResourceTeamMember>) {
        clearAllResourceTeamMembers()
        insertResourceTeamMemberList(members)
    }

    /**
     * Reconciles subject_image with incoming images, matching them by name after trimming and
     * upper-casing. It returns how many rows were inserted, updated or deleted.
     */
    @Transaction
    suspend fun syncSubjectImagesBulk(incomingImages: List<SubjectImage>, reconcileDeletions: Boolean = true): Int {
        // Returning early means an empty feed can never wipe the stored images, even with
        // reconcileDeletions on.
        if (incomingImages.isEmpty()) return 0

        val existingImages = getAllSubjectImagesSync()
        // If two stored names normalise to the same key, associateBy keeps only the last one. The
        // hidden row is then neither updated nor deleted below.
        val existing = existingImages.associateBy { it.subjectName.trim().uppercase() }

        val toInsert = mutableListOf<SubjectImage>()
        val toUpdate = mutableListOf<SubjectImage>()

        for (img in incomingImages) {
            val key = img.subjectName.trim().uppercase()
            // For example, incoming " math " and stored "MATH" both give the key "MATH". They
            // count as the same image and are compared only by imageUri.
            val curr = existing[key]
            if (curr == null) {
                toInsert.add(img)
            } else if (curr.imageUri != img.imageUri) {
                // Updated under the stored name: @Update matches the exact primary key.
                toUpdate.add(img.copy(subjectName = curr.subjectName))
            }
        }

        var deletionsCount = 0
        if (reconcileDeletions) {
            // Only when reconcileDeletions is true is a stored image whose normalised name is
            // absent from the feed treated as stale.
            val incomingKeys = incomingImages.map { it.subjectName.trim().uppercase() }.toSet()
            val staleImages = existing.values.filter { 
                val key = it.subjectName.trim().uppercase()
                !incomingKeys.contains(key)
            }
            if (staleImages.isNotEmpty()) {
                val staleNames = staleImages.map { it.subjectName }
                // The delete uses the stored spelling of each name, because the SQL IN match is
                // exact.
                deleteSubjectImagesByNames(staleNames)
                deletionsCount = staleNames.size
            }
        }

        // Deletions run first, then updates, then inserts. All of them sit inside the transaction,
        // so the table moves straight from the old set to the new one.
        if (toUpdate.isNotEmpty()) {
            updateSubjectImageList(toUpdate)
        }
        if (toInsert.isNotEmpty()) {
            insertSubjectImageList(toInsert)
        }
        // Example: incoming A (new), B (URI changed) and C (unchanged), with stored D and E absent
        // from the feed, gives 1 + 1 + 2 = 4.
        return toInsert.size + toUpdate.size + deletionsCount
    }

    /**
     * The order matters. A 'COMPUTER' row becomes 'COMPUTER EDUCATION' and then 'COMPUTER SCIENCE'
     * in one call. Once the old names are gone, running it again changes nothing.
     */
    @Transaction
    suspend fun applySubjectRenamingMigrations() {
        renameScienceToGeneralScience()
        renameComputerToComputerEducation()
        renameMathsToMathematics()
        renameIslamiatToIslamiyat()
        renameComputerToComputerScience()
        renamePakStudiesToPakistanStudies()
        renameIslamiatToIslamicEducation()
    }

    /**
     * Clearing before inserting drops configs missing from the new list. The transaction restores
     * the old set if the insert fails.
     */
    @Transaction
    suspend fun replaceAllSubjectOrderConfigs(configs: List<SubjectOrderConfig>) {
        clearSubjectOrderConfigs()
        insertSubjectOrderConfigs(configs)
    }

    /**
     * Same clear-then-insert pattern as the method above. An empty list leaves no subject images.
     */
    @Transaction
    suspend fun replaceAllSubjectImages(images: List<SubjectImage>) {
        clearSubjectImages()
        insertSubjectImageList(images)
    }

    /**
     * Same pattern for level month orders, committed as one unit.
     */
    @Transaction
    suspend fun replaceAllLevelMonthOrders(orders: List<LevelMonthOrder>) {
        clearLevelMonthOrders()
        insertLevelMonthOrders(orders)
    }

    /**
     * Restores a backup in one transaction, so a failure in any step rolls back every table
     * touched here.
     */
    @Transaction
    suspend fun restoreFullBackup(
        academicDataList: List<AcademicData>,
        resourceTeamMembers: List<ResourceTeamMember>,
        subjectImages: List<SubjectImage>,
        resourceTeam: ResourceTeam?,
        hasResourceTeamData: Boolean,
        hasSubjectImagesData: Boolean
    ) {
        // An empty academic list aborts the whole restore, leaving every table untouched even if
        // the other lists hold data.
        if (academicDataList.isEmpty()) return
        clearAllAcademicData()
        insertAcademicDataList(academicDataList)

        // The team is replaced only when the flag is set and the member list is non-empty. If
        // resourceTeam is null, the old team row is still cleared and nothing replaces it.
        if (hasResourceTeamData && resourceTeamMembers.isNotEmpty()) {
            clearAllResourceTeamMembers()
            clearResourceTeam()
            insertResourceTeamMemberList(resourceTeamMembers)
            if (resourceTeam != null) {
                insertResourceTeam(resourceTeam)
            }
        }

        // Subject images follow the same rule. With the flag off or the list empty, the stored
        // images are kept as they are.
        if (hasSubjectImagesData && subjectImages.isNotEmpty()) {
            clearSubjectImages()
            insertSubjectImageList(subjectImages)
        }
    }

    /**
     * Merges incoming plans into academic_data, keyed by trimmed, upper-cased class, subject and
     * month. It returns updates plus inserts plus deletions.
     */
    @Transaction
    suspend fun syncAcademicPlanBulk(incomingPlans: List<AcademicData>, reconcileDeletions: Boolean = true): Int {
        // An empty feed returns 0 before reconciliation, so it cannot purge the local table.
        if (incomingPlans.isEmpty()) return 0
        
        val existingList = getAllAcademicDataSync()
        val existingMap = LinkedHashMap<String, AcademicData>()
        existingList.forEach { 
            val c = it.className.trim().uppercase()
            val s = it.subjectName.trim().uppercase()
            val m = it.month.trim().uppercase()
            // Example key: className " Class 9 ", subjectName "Maths", month "April" gives "CLASS
            // 9|MATHS|APRIL". If stored rows share a key, the later one replaces the earlier in
            // the map.
            existingMap["$c|$s|$m"] = it
        }
        
        val insertList = mutableListOf<AcademicData>()
        val updateList = mutableListOf<AcademicData>()
        
        for (incoming in incomingPlans) {
            val c = incoming.className.trim().uppercase()
            val s = incoming.subjectName.trim().uppercase()
            val m = incoming.month.trim().uppercase()
            val key = "$c|$s|$m"
            
            val existing = existingMap[key]
            if (existing != null) {
                // Compare core plan values
                val unitSame = existing.unit == incoming.unit
                val slosSame = existing.slos == incoming.slos
                val activitiesSame = existing.activities == incoming.activities
                
                // Only compare image URIs if the incoming image is non-null
                val unitImgSame = incoming.unitImageUri == null || existing.unitImageUri == incoming.unitImageUri
                // Example: incoming null with stored "a.png" counts as the same. Incoming "b.png"
                // with stored "a.png" counts as different.
                val slosImgSame = incoming.slosImageUri == null || existing.slosImageUri == incoming.slosImageUri
                val activitiesImgSame = incoming.activitiesImageUri == null || existing.activitiesImageUri == incoming.activitiesImageUri
                
                val allSame = unitSame && slosSame && activitiesSame && unitImgSame && slosImgSame && activitiesImgSame
                // The copy starts from the stored row, so its id and its original spelling of
                // class, subject and month survive. If two incoming plans share a key, both are
                // queued and the later one is written last.
                if (!allSame) {
                    // Update local entry, preserving favorites status and falling back to local images if incoming has none
                    updateList.add(
                        existing.copy(
                            unit = incoming.unit,
                            slos = incoming.slos,
                            activities = incoming.activities,
                            unitImageUri = incoming.unitImageUri ?: existing.unitImageUri,
                            slosImageUri = incoming.slosImageUri ?: existing.slosImageUri,
                            activitiesImageUri = incoming.activitiesImageUri ?: existing.activitiesImageUri
                        )
                    )
                }
            } else {
                // Insert new plan
                insertList.add(incoming.copy(id = 0)) // Room auto-generation
            }
        }

        // This counts the rows actually deleted. It is added to the return value only when
        // reconciliation runs.
        var deletionsCount = 0
        // Reconcile deleted records: Delete any records in local database that do not exist in the incoming list
        if (reconcileDeletions) {
            // Uses the same normalisation as the map keys above, so matching ignores case and
            // surrounding whitespace.
            val incomingKeys = incomingPlans.map { incoming ->
                val c = incoming.className.trim().uppercase()
                val s = incoming.subjectName.trim().uppercase()
                val m = incoming.month.trim().uppercase()
                "$c|$s|$m"
            }.toSet()

            // Works from existingList rather than the map, so stored rows hidden behind a
            // duplicate key are also checked.
            val toDelete = existingList.filter { existing ->
                val c = existing.className.trim().uppercase()
                val s = existing.subjectName.trim().uppercase()
                val m = existing.month.trim().uppercase()
                val key = "$c|$s|$m"
                !incomingKeys.contains(key)
            }
            
            if (toDelete.isNotEmpty()) {
                val idsToDelete = toDelete.map { it.id }
                // Chunking keeps each IN list under SQLite's bound-variable limit. For example,
                // 1,203 ids become three deletes of 500, 500 and 203.
                idsToDelete.chunked(500).forEach { chunk ->
                    deleteAcademicDataByIds(chunk)
                }
                deletionsCount = toDelete.size
                Log.i("AcademicDao", "Reconciled deleted records: Purged $deletionsCount stale records from local cache.")
                // Collects the class and subject pairs that still appear in the feed. Their
                // subject images must be kept.
                val incomingClassSubjects = incomingPlans.map { 
                    "${it.className.trim().uppercase()}|${it.subjectName.trim().uppercase()}"
                }.toSet()
                toDelete.map { 
                    "${it.className.trim().uppercase()}|${it.subjectName.trim().uppercase()}"
                }.distinct().forEach { classSubject ->
                    if (!incomingClassSubjects.contains(classSubject)) {
                        // The size check skips any pair whose class or subject name itself
                        // contains "|".
                        val parts = classSubject.split("|")
                        if (parts.size == 2) {
                            // The image name is built in upper case with a space, for example
                            // "CLASS 9 MATHS". Only an image stored under exactly that text is
                            // removed.
                            deleteSubjectImage("${parts[0]} ${parts[1]}")
                        }
                    }
                }
            }
        }

        // Updates run after the deletions and keep the stored ids, so they never touch rows that
        // were just purged.
        if (updateList.isNotEmpty()) {
            updateAcademicDataList(updateList)
        }
        if (insertList.isNotEmpty()) {
            // The IGNORE strategy silently skips conflicting rows, but they are still counted in
            // insertList.size.
            insertNewAcademicDataList(insertList)
        }
        
        // Example: 2 changed, 3 new and 4 purged gives 9. Unchanged plans add nothing.
        return updateList.size + insertList.size + deletionsCount
    }

    @Query("SELECT * FROM academic_data")
    suspend fun getAllAcademicDataSync(): List<AcademicData>

    /**
     * REPLACE overwrites any row whose key conflicts. restoreFullBackup relies on this after
     * clearing the table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAcademicDataList(data: List<AcademicData>)

    @Query("DELETE FROM academic_data")
    suspend fun clearAllAcademicData()

    @Query("SELECT * FROM class_month_order")
    fun getAllClassMonthOrders(): Flow<List<ClassMonthOrder>>

    @Query("SELECT * FROM class_month_order")
    suspend fun getAllClassMonthOrdersSync(): List<ClassMonthOrder>

    /**
     * Emits null when no order exists for this class. The name is matched exactly.
     */
    @Query("SELECT * FROM class_month_order WHERE className = :className")
    fun getClassMonthOrder(className: String): Flow<ClassMonthOrder?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClassMonthOrder(order: ClassMonthOrder)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertClassMonthOrders(orders: List<ClassMonthOrder>)

    @Query("DELETE FROM class_month_order")
    suspend fun clearClassMonthOrders()

    /**
     * Note the parameter order: subject comes first, then class. The result is the number of rows
     * deleted.
     */
    @Query("DELETE FROM academic_data WHERE subjectName = :subjectName AND className = :className")
    suspend fun deleteAcademicDataByClassAndSubject(subjectName: String, className: String): Int

    /**
     * This is an exact, case-sensitive lookup, unlike the normalised keys used in
     * syncAcademicPlanBulk. With duplicates, LIMIT 1 returns one of them.
     */
    @Query("SELECT * FROM academic_data WHERE className = :className AND subjectName = :subjectName AND month = :month LIMIT 1")
    suspend fun findDataByClassSubjectMonth(className: String, subjectName: String, month: String): AcademicData?

    @Query("SELECT COUNT(*) FROM academic_data WHERE subjectName = :subjectName AND className = :className")
    suspend fun getCountBySubjectAndClass(subjectName: String, className: String): Int

    /**
     * Matches any subject containing RELIGIOUS STUDIES in every class, ignoring ASCII case.
     */
    @Query("DELETE FROM academic_data WHERE subjectName LIKE '%RELIGIOUS STUDIES%'")
    suspend fun deleteClassXReligiousStudies()

    @Query("SELECT * FROM level_month_order ORDER BY levelName ASC")
    fun getAllLevelMonthOrders(): Flow<List<LevelMonthOrder>>

    @Query("SELECT * FROM level_month_order ORDER BY levelName ASC")
    suspend fun getAllLevelMonthOrdersSync(): List<LevelMonthOrder>

    @Query("SELECT * FROM level_month_order WHERE levelName = :levelName")
    fun getLevelMonthOrder(levelName: String): Flow<LevelMonthOrder?>

    /**
     * Returns null when no order is stored for this level.
     */
    @Query("SELECT * FROM level_month_order WHERE levelName = :levelName")
    suspend fun getLevelMonthOrderSync(levelName: String): LevelMonthOrder?

    @Query("SELECT * FROM subject_image ORDER BY subjectName ASC")
    fun getAllSubjectImages(): Flow<List<SubjectImage>>

    /**
     * syncSubjectImagesBulk reads the current images through this query before comparing.
     */
    @Query("SELECT * FROM subject_image ORDER BY subjectName ASC")
    suspend fun getAllSubjectImagesSync(): List<SubjectImage>

    /**
     * Exact name match. It emits null after deleteSubjectImage removes the row.
     */
    @Query("SELECT * FROM subject_image WHERE subjectName = :subjectName LIMIT 1")
    fun getSubjectImage(subjectName: String): Flow<SubjectImage?>

    @Query("SELECT * FROM subject_order_config ORDER BY subjectName ASC")
    fun getAllSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>>

    @Query("SELECT * FROM subject_order_config WHERE isActive = 1 ORDER BY subjectName ASC")
    fun getActiveSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>>

    /**
     * Rows whose levelName is 'ALL' apply to every level, alongside the rows for the requested
     * level.
     */
    @Query("SELECT * FROM subject_order_config WHERE isActive = 1 AND (levelName = :levelName OR levelName = 'ALL') ORDER BY subjectName ASC")
    suspend fun getActiveSubjectOrdersForLevel(levelName: String): List<SubjectOrderConfig>

    @Query("SELECT * FROM subject_order_config ORDER BY subjectName ASC")
    suspend fun getAllSubjectOrderConfigs(): List<SubjectOrderConfig>

    @Query("DELETE FROM subject_order_config")
    suspend fun clearSubjectOrderConfigs()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubjectOrderConfigs(configs: List<SubjectOrderConfig>)

    @Query("DELETE FROM subject_image")
    suspend fun clearSubjectImages()

    @Query("DELETE FROM level_month_order")
    suspend fun clearLevelMonthOrders()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSubjectImageList(images: List<SubjectImage>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevelMonthOrder(order: LevelMonthOrder)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLevelMonthOrders(orders: List<LevelMonthOrder>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertResourceTeamMember(member: ResourceTeamMember)

    /**
     * REPLACE also lets replaceAllResourceTeamMembers and restoreFullBackup insert lists that
     * contain repeated keys.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertResourceTeamMemberList(members: List<ResourceTeamMember>)

    /**
     * Used by syncSubjectImagesBulk for rows whose stored name is already known. Unknown keys are
     * ignored.
     */
    @Update
    suspend fun updateSubjectImageList(images: List<SubjectImage>)

    @Delete
    suspend fun deleteResourceTeamMember(member: ResourceTeamMember)

    @Query("DELETE FROM resource_team_member WHERE id = :id")
    suspend fun deleteResourceTeamMemberById(id: Int)

    @Query("DELETE FROM resource_team_member WHERE id IN (:ids)")
    suspend fun deleteResourceTeamMembersByIds(ids: List<Int>)

    /**
     * Each conflicting member is replaced entirely, so fields missing from the incoming object do
     * not keep their stored values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertResourceTeamMembers(members: List<ResourceTeamMember>)

    @Query("DELETE FROM resource_team_member WHERE pid IN (:pids)")
    suspend fun deleteResourceTeamMembersByPids(pids: List<String>)

    @Query("DELETE FROM resource_team_member WHERE pid = :pid")
    suspend fun deleteResourceTeamMemberByPid(pid: String)

    /**
     * Passing null clears the image. A pid that matches no row changes nothing.
     */
    @Query("UPDATE resource_team_member SET imageUri = :imageUri WHERE pid = :pid")
    suspend fun updateResourceTeamMemberImage(pid: String, imageUri: String?)

    @Query("SELECT * FROM resource_team_member WHERE pid = :pid LIMIT 1")
    suspend fun getResourceTeamMemberByPid(pid: String): ResourceTeamMember?

    @Query("SELECT COUNT(*) FROM resource_team_member")
    suspend fun getResourceTeamMemberCount(): Int

    /**
     * The subjectName must match exactly. syncAcademicPlanBulk passes the upper-case "CLASS
     * SUBJECT" form.
     */
    @Query("DELETE FROM subject_image WHERE subjectName = :subjectName")
    suspend fun deleteSubjectImage(subjectName: String)

    @Query("DELETE FROM subject_image WHERE subjectName IN (:subjectNames)")
    suspend fun deleteSubjectImagesByNames(subjectNames: List<String>)

    /**
     * REPLACE makes this a single-row upsert: a new name is inserted, and an existing one is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSubjectImage(subjectImage: SubjectImage)

}
