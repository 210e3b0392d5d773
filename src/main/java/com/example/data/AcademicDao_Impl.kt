/*
 * Implements the AcademicDao interface on a Room database, where each query prepares an SQLite
 * statement on a connection that Room lends, binds parameters by 1-based index, steps through the
 * rows and closes the statement in a finally block. Reads go through __flow, which gives an
 * observable result re-run when its table changes, or __read, which runs a one-shot suspending
 * query. Single-statement writes go through __write, which reports how many rows changed, and
 * entity writes go through adapters built once in init. The __bind* helpers and the __read*
 * converters map entity fields to columns and back, so the column lists in the SQL strings, the
 * bind indices and the constructor argument order must all stay in step. The transaction-default
 * overrides run the interface's own bodies inside performInTransactionSuspending, so all of their
 * statements commit or roll back together.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Statements use the tables and columns that AppDatabase_Impl.createAllTables creates (version 42).
 * Rows are read by the private __read* converters, one per entity, matching columns by name.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AcademicDao_Impl(
  __db: RoomDatabase,
) : AcademicDao {
  /**
   * The database that every call here gets its connections from; createFlow, performSuspending,
   * performBlocking and performInTransactionSuspending all take it.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfHomeScreenData: EntityInsertAdapter<HomeScreenData>

  private val __insertAdapterOfWelcomeScreenData: EntityInsertAdapter<WelcomeScreenData>

  private val __insertAdapterOfAcademicData: EntityInsertAdapter<AcademicData>

  /**
   * A second adapter for the same entity, kept apart so that insertNewAcademicDataList can leave
   * existing rows untouched while insertData and insertAcademicDataList overwrite them.
   */
  private val __insertAdapterOfAcademicData_1: EntityInsertAdapter<AcademicData>

  private val __insertAdapterOfResourceTeam: EntityInsertAdapter<ResourceTeam>

  private val __insertAdapterOfResourceTeamMember: EntityInsertAdapter<ResourceTeamMember>

  private val __insertAdapterOfClassMonthOrder: EntityInsertAdapter<ClassMonthOrder>

  private val __insertAdapterOfLevelMonthOrder: EntityInsertAdapter<LevelMonthOrder>

  private val __insertAdapterOfSubjectOrderConfig: EntityInsertAdapter<SubjectOrderConfig>

  private val __insertAdapterOfSubjectImage: EntityInsertAdapter<SubjectImage>

  /**
   * The update adapters run one UPDATE per entity, keyed by the primary key that their bind writes
   * into the WHERE placeholder.
   */
  private val __updateAdapterOfAcademicData: EntityDeleteOrUpdateAdapter<AcademicData>

  private val __updateAdapterOfSubjectImage: EntityDeleteOrUpdateAdapter<SubjectImage>

  /**
   * Deletes by compositeKey alone, so every other field of the entity passed in is ignored.
   */
  private val __deleteAdapterOfResourceTeamMember: EntityDeleteOrUpdateAdapter<ResourceTeamMember>
  /**
   * Each adapter pairs a constant SQL string with a bind that fills its placeholders in the same
   * order as the column list, and each is built once and then reused for every call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfHomeScreenData = object : EntityInsertAdapter<HomeScreenData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `home_screen_data` (`id`,`title`,`subtitle`,`headerTitle`,`headerSubtitle`,`headerYear`,`logoImageUri`,`showSettingsIcon`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HomeScreenData) {
        // No nullif here, so id 0 is stored as 0. getHomeScreenData and getHomeScreenDataSync only
        // look for id 1, so a row saved with any other id is never read back.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subtitle)
        statement.bindText(4, entity.headerTitle)
        statement.bindText(5, entity.headerSubtitle)
        statement.bindText(6, entity.headerYear)
        __bindNullableText(statement, 7, entity.logoImageUri)
        // Booleans are stored as 1 or 0, and __readHomeScreenData turns any nonzero value back
        // into true.
        statement.bindLong(8, if (entity.showSettingsIcon) 1L else 0L)
      }
    }
    this.__insertAdapterOfWelcomeScreenData = object : EntityInsertAdapter<WelcomeScreenData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `welcome_screen_data` (`id`,`title`,`subtitle`,`description`,`academicYear`,`buttonText`,`mainImageUri`,`footerText`,`footerSubText`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WelcomeScreenData) {
        // As with home_screen_data, the readers only fetch id 1, so this row must be saved with id
        // 1 to be visible.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.subtitle)
        statement.bindText(4, entity.description)
        statement.bindText(5, entity.academicYear)
        statement.bindText(6, entity.buttonText)
        // mainImageUri may be null and is then stored as SQL NULL rather than as text.
        __bindNullableText(statement, 7, entity.mainImageUri)
        statement.bindText(8, entity.footerText)
        statement.bindText(9, entity.footerSubText)
      }
    }
    // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id.
    this.__insertAdapterOfAcademicData = object : EntityInsertAdapter<AcademicData>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `academic_data` (`id`,`className`,`subjectName`,`month`,`unit`,`slos`,`activities`,`isFavorite`,`slosImageUri`,`unitImageUri`,`activitiesImageUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicData) {
        // Index 1 carries the id through nullif. Under REPLACE, a row that clashes on the primary
        // key or on any unique index is deleted and the new row takes its place, so saving a
        // class, subject and month that already exist swaps out the old row.
        __bindAcademicData(statement, entity)
      }
    }
    // OR IGNORE skips a row that hits the unique (className, subjectName, month) index; its id is
    // returned as -1.
    this.__insertAdapterOfAcademicData_1 = object : EntityInsertAdapter<AcademicData>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `academic_data` (`id`,`className`,`subjectName`,`month`,`unit`,`slos`,`activities`,`isFavorite`,`slosImageUri`,`unitImageUri`,`activitiesImageUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicData) {
        // Same binder as the REPLACE adapter, so the two adapters differ only in their conflict
        // clause.
        __bindAcademicData(statement, entity)
      }
    }
    this.__insertAdapterOfResourceTeam = object : EntityInsertAdapter<ResourceTeam>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `resource_team` (`id`,`members`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ResourceTeam) {
        // getResourceTeam and getResourceTeamSync read only id 1, so the team row must use that
        // id.
        statement.bindLong(1, entity.id.toLong())
        // members is held as a single text value and is not split here.
        statement.bindText(2, entity.members)
      }
    }
    // compositeKey is the primary key, so REPLACE overwrites the row with the same key.
    this.__insertAdapterOfResourceTeamMember = object : EntityInsertAdapter<ResourceTeamMember>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `resource_team_member` (`name`,`pid`,`id`,`title`,`department`,`region`,`subject`,`classGroup`,`imageResId`,`imageUri`,`message`,`mobileNumber`,`emailAddress`,`compositeKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ResourceTeamMember) {
        statement.bindText(1, entity.name)
        statement.bindText(2, entity.pid)
        statement.bindLong(3, entity.id.toLong())
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.department)
        statement.bindText(6, entity.region)
        statement.bindText(7, entity.subject)
        statement.bindText(8, entity.classGroup)
        // imageResId is nullable. Null is stored as NULL; any other value is widened to a 64-bit
        // integer.
        val _tmpImageResId: Int? = entity.imageResId
        if (_tmpImageResId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpImageResId.toLong())
        }
        // imageUri may be null; __readResourceTeamMembers reads it back through __text, so null
        // round-trips.
        __bindNullableText(statement, 10, entity.imageUri)
        statement.bindText(11, entity.message)
        statement.bindText(12, entity.mobileNumber)
        statement.bindText(13, entity.emailAddress)
        // Binds the key that REPLACE conflicts on; two members with equal compositeKey cannot both
        // be stored.
        statement.bindText(14, entity.compositeKey)
      }
    }
    this.__insertAdapterOfClassMonthOrder = object : EntityInsertAdapter<ClassMonthOrder>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `class_month_order` (`className`,`monthOrder`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClassMonthOrder) {
        statement.bindText(1, entity.className)
        // monthOrder is bound as a single text value; any structure inside it is left to callers.
        statement.bindText(2, entity.monthOrder)
      }
    }
    this.__insertAdapterOfLevelMonthOrder = object : EntityInsertAdapter<LevelMonthOrder>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `level_month_order` (`levelName`,`startMonth`,`monthOrder`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LevelMonthOrder) {
        statement.bindText(1, entity.levelName)
        statement.bindText(2, entity.startMonth)
        // startMonth and monthOrder are stored as plain text, the same as in class_month_order.
        statement.bindText(3, entity.monthOrder)
      }
    }
    this.__insertAdapterOfSubjectOrderConfig = object : EntityInsertAdapter<SubjectOrderConfig>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `subject_order_config` (`id`,`levelName`,`classes`,`orderIndex`,`subjectName`,`displayName`,`isActive`,`iconKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubjectOrderConfig) {
        // Like academic_data, an id of 0 passes through nullif and becomes NULL, so SQLite assigns
        // the next rowid.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.levelName)
        statement.bindText(3, entity.classes)
        statement.bindLong(4, entity.orderIndex.toLong())
        statement.bindText(5, entity.subjectName)
        statement.bindText(6, entity.displayName)
        // Stored as 1 or 0; the active-only queries below select isActive = 1.
        statement.bindLong(7, if (entity.isActive) 1L else 0L)
        statement.bindText(8, entity.iconKey)
      }
    }
    this.__insertAdapterOfSubjectImage = object : EntityInsertAdapter<SubjectImage>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `subject_image` (`subjectName`,`imageUri`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubjectImage) {
        statement.bindText(1, entity.subjectName)
        // A null imageUri is stored as NULL.
        __bindNullableText(statement, 2, entity.imageUri)
      }
    }
    this.__updateAdapterOfAcademicData = object : EntityDeleteOrUpdateAdapter<AcademicData>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `academic_data` SET `id` = ?,`className` = ?,`subjectName` = ?,`month` = ?,`unit` = ?,`slos` = ?,`activities` = ?,`isFavorite` = ?,`slosImageUri` = ?,`unitImageUri` = ?,`activitiesImageUri` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AcademicData) {
        // Fills placeholders 1 to 11 for the SET clause, in the same order that the insert
        // statements use.
        __bindAcademicData(statement, entity)
        // The WHERE placeholder gets the same id that was just written into SET, so the row keeps
        // its id. An entity whose id matches no row changes nothing and raises no error.
        statement.bindLong(12, entity.id.toLong())
      }
    }
    this.__updateAdapterOfSubjectImage = object : EntityDeleteOrUpdateAdapter<SubjectImage>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `subject_image` SET `subjectName` = ?,`imageUri` = ? WHERE `subjectName` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SubjectImage) {
        // subjectName is bound twice, once to SET and once to WHERE, so only imageUri can really
        // change. A name with no row updates nothing.
        statement.bindText(1, entity.subjectName)
        __bindNullableText(statement, 2, entity.imageUri)
        statement.bindText(3, entity.subjectName)
      }
    }
    this.__deleteAdapterOfResourceTeamMember = object : EntityDeleteOrUpdateAdapter<ResourceTeamMember>() {
      protected override fun createQuery(): String =
          "DELETE FROM `resource_team_member` WHERE `compositeKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ResourceTeamMember) {
        // Any row whose compositeKey matches is removed; no match is a silent no-op.
        statement.bindText(1, entity.compositeKey)
      }
    }
  }

  // ---- home and welcome screen (single row, id 1) ----

  public override fun getHomeScreenData(): Flow<HomeScreenData?> = __flow("home_screen_data", "SELECT * FROM home_screen_data WHERE id = 1", {}) { __readHomeScreenData(it).firstOrNull() }

  /**
   * The one-shot reader returns null when there is no row with id 1, just as the Flow emits null.
   */
  public override suspend fun getHomeScreenDataSync(): HomeScreenData? = __read("SELECT * FROM home_screen_data WHERE id = 1", {}) { __readHomeScreenData(it).firstOrNull() }

  /**
   * performSuspending is called with read-only false and in-transaction true, so the REPLACE runs
   * on a writer connection inside a transaction, and flows on home_screen_data re-emit after it
   * commits.
   */
  public override suspend fun insertHomeScreenData(data: HomeScreenData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHomeScreenData.insert(_connection, data)
  }

  /**
   * Emits null until a row with id 1 exists, and emits again on every write to
   * welcome_screen_data.
   */
  public override fun getWelcomeScreenData(): Flow<WelcomeScreenData?> = __flow("welcome_screen_data", "SELECT * FROM welcome_screen_data WHERE id = 1", {}) { __readWelcomeScreenData(it).firstOrNull() }

  /**
   * Returns the same row as getWelcomeScreenData, but once and without observing.
   */
  public override suspend fun getWelcomeScreenDataSync(): WelcomeScreenData? = __read("SELECT * FROM welcome_screen_data WHERE id = 1", {}) { __readWelcomeScreenData(it).firstOrNull() }

  /**
   * REPLACE overwrites a stored row that has the same id.
   */
  public override suspend fun insertWelcomeScreenData(data: WelcomeScreenData): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWelcomeScreenData.insert(_connection, data)
  }

  // ---- academic_data ----

  public override fun getAllAcademicDataList(): Flow<List<AcademicData>> = __flow("academic_data", "SELECT * FROM academic_data ORDER BY className ASC, subjectName ASC, month ASC", {}) { __readAcademicData(it) }

  /**
   * DISTINCT makes each class name appear once however many subject and month rows it has.
   * __readStrings reads column 0, which is the only column selected.
   */
  public override fun getClasses(): Flow<List<String>> = __flow("academic_data", "SELECT DISTINCT className FROM academic_data ORDER BY className ASC", {}) { __readStrings(it) }

  /**
   * The class name is bound as a parameter, so it is compared exactly; = on text is case-sensitive
   * in SQLite by default.
   */
  public override fun getSubjectsForClass(className: String): Flow<List<String>> = __flow("academic_data", "SELECT DISTINCT subjectName FROM academic_data WHERE className = ? ORDER BY subjectName ASC", { it.bindText(1, className) }) { __readStrings(it) }

  /**
   * month is stored as text, so ORDER BY month sorts alphabetically and not by calendar order:
   * "APRIL" comes before "JANUARY".
   */
  public override fun getMonthsForSubject(className: String, subjectName: String): Flow<List<AcademicData>> = __flow("academic_data", "SELECT * FROM academic_data WHERE className = ? AND subjectName = ? ORDER BY month ASC", {
    it.bindText(1, className)
    it.bindText(2, subjectName)
  }) { __readAcademicData(it) }

  /**
   * Emits null if the row is deleted later, because firstOrNull of an empty list is null.
   */
  public override fun getMonthDetails(id: Int): Flow<AcademicData?> = __flow("academic_data", "SELECT * FROM academic_data WHERE id = ?", { it.bindLong(1, id.toLong()) }) { __readAcademicData(it).firstOrNull() }

  /**
   * The same query string is bound to all three placeholders. LIKE matches a substring and ignores
   * ASCII letter case, and any % or _ inside the query acts as a wildcard. An empty query turns
   * each pattern into '%%', which matches every row.
   */
  public override fun search(query: String): Flow<List<AcademicData>> = __flow("academic_data", "SELECT * FROM academic_data WHERE subjectName LIKE '%' || ? || '%' OR className LIKE '%' || ? || '%' OR unit LIKE '%' || ? || '%' ORDER BY className ASC, subjectName ASC, month ASC", {
    it.bindText(1, query)
    it.bindText(2, query)
    it.bindText(3, query)
  }) { __readAcademicData(it) }

  /**
   * Relies on favorites being stored as exactly 1, which the binders guarantee.
   */
  public override fun getFavorites(): Flow<List<AcademicData>> = __flow("academic_data", "SELECT * FROM academic_data WHERE isFavorite = 1 ORDER BY className ASC, subjectName ASC, month ASC", {}) { __readAcademicData(it) }

  /**
   * The changed-row count from __write is dropped, so an unknown id updates nothing and reports no
   * error.
   */
  public override suspend fun updateFavorite(id: Int, isFavorite: Boolean) {
    __write("UPDATE academic_data SET isFavorite = ? WHERE id = ?") {
      it.bindLong(1, if (isFavorite) 1L else 0L)
      it.bindLong(2, id.toLong())
    }
  }

  /**
   * The same pattern as updateFavorite: one column is set on one id, and a missing id is a silent
   * no-op.
   */
  public override suspend fun updateUnit(id: Int, unit: String) {
    __write("UPDATE academic_data SET unit = ? WHERE id = ?") {
      it.bindText(1, unit)
      it.bindLong(2, id.toLong())
    }
  }

  public override suspend fun updateSlos(id: Int, slos: String) {
    __write("UPDATE academic_data SET slos = ? WHERE id = ?") {
      it.bindText(1, slos)
      it.bindLong(2, id.toLong())
    }
  }

  public override suspend fun updateActivities(id: Int, activities: String) {
    __write("UPDATE academic_data SET activities = ? WHERE id = ?") {
      it.bindText(1, activities)
      it.bindLong(2, id.toLong())
    }
  }

  /**
   * The whole list is inserted in one transaction, so if any row fails the entire batch rolls
   * back.
   */
  public override suspend fun insertData(data: List<AcademicData>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAcademicData.insert(_connection, data)
  }

  /**
   * COUNT(*) always yields one row, so __readInt returns 0 for an empty table, not a missing
   * result.
   */
  public override suspend fun getCount(): Int = __read("SELECT COUNT(*) FROM academic_data", {}) { __readInt(it) }

  /**
   * Returns one rowid per input, in input order. For example, three inputs whose second repeats an
   * existing class, subject and month give a list whose second value is -1.
   */
  public override suspend fun insertNewAcademicDataList(data: List<AcademicData>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAcademicData_1.insertAndReturnIdsList(_connection, data)
  }

  /**
   * handleMultiple runs the UPDATE once per element inside one transaction. Elements whose id
   * matches no row are skipped without error.
   */
  public override suspend fun updateAcademicDataList(data: List<AcademicData>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfAcademicData.handleMultiple(_connection, data)
  }

  public override suspend fun deleteAcademicDataById(id: Int) {
    __write("DELETE FROM academic_data WHERE id = ?") { it.bindLong(1, id.toLong()) }
  }

  public override suspend fun deleteAcademicDataByIds(ids: List<Int>) {
    // For ids [4, 9], __inQuery builds "DELETE FROM academic_data WHERE id IN (?,?)" and binds 4
    // to index 1 and 9 to index 2. An empty list yields "IN ()", which SQLite treats as matching
    // nothing.
    __write(__inQuery("DELETE FROM academic_data WHERE id IN (", ids.size)) { _stmt ->
      ids.forEachIndexed { _i, _item -> _stmt.bindLong(_i + 1, _item.toLong()) }
    }
  }

  public override suspend fun renameScienceToGeneralScience() {
    // A literal rename with no parameters. = is case-sensitive, so only the exact text 'SCIENCE'
    // is changed.
    __write("UPDATE academic_data SET subjectName = 'GENERAL SCIENCE' WHERE subjectName = 'SCIENCE'") {}
  }

  public override suspend fun renameComputerToComputerEducation() {
    // If this runs before renameComputerToComputerScience, a 'COMPUTER' row ends up as 'COMPUTER
    // SCIENCE', because that method then picks up the 'COMPUTER EDUCATION' written here.
    __write("UPDATE academic_data SET subjectName = 'COMPUTER EDUCATION' WHERE subjectName = 'COMPUTER'") {}
  }

  public override suspend fun renameMathsToMathematics() {
    __write("UPDATE academic_data SET subjectName = 'MATHEMATICS' WHERE subjectName = 'MATHS'") {}
  }

  public override suspend fun renameIslamiatToIslamiyat() {
    // Matches only the upper-case spelling; renameIslamiatToIslamicEducation targets the
    // mixed-case 'Islamiat', and neither statement touches the other's rows.
    __write("UPDATE academic_data SET subjectName = 'ISLAMIYAT' WHERE subjectName = 'ISLAMIAT'") {}
  }

  public override suspend fun renameComputerToComputerScience() {
    // Renames every 'COMPUTER EDUCATION' row, including rows that
    // renameComputerToComputerEducation produced earlier.
    __write("UPDATE academic_data SET subjectName = 'COMPUTER SCIENCE' WHERE subjectName = 'COMPUTER EDUCATION'") {}
  }

  public override suspend fun renamePakStudiesToPakistanStudies() {
    // The match must include the full stop and the space exactly as written.
    __write("UPDATE academic_data SET subjectName = 'PAKISTAN STUDIES' WHERE subjectName = 'PAK. STUDIES'") {}
  }

  public override suspend fun renameIslamiatToIslamicEducation() {
    // Only the exact mixed-case text 'Islamiat' matches; rows already turned into 'ISLAMIYAT' are
    // left alone.
    __write("UPDATE academic_data SET subjectName = 'ISLAMIC EDUCATION' WHERE subjectName = 'Islamiat'") {}
  }

  /**
   * There is no ORDER BY, so rows come back in whatever order SQLite scans them, unlike the sorted
   * Flow queries.
   */
  public override suspend fun getAllAcademicDataSync(): List<AcademicData> = __read("SELECT * FROM academic_data", {}) { __readAcademicData(it) }

  /**
   * Behaves the same as insertData: it uses the same REPLACE adapter inside one transaction.
   */
  public override suspend fun insertAcademicDataList(data: List<AcademicData>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAcademicData.insert(_connection, data)
  }

  public override suspend fun clearAllAcademicData() {
    // Deletes every row, so all the academic_data flows above re-emit empty lists or null.
    __write("DELETE FROM academic_data") {}
  }

  /**
   * Note that the parameter order is subject first, then class. Returns the number of rows
   * deleted, which is 0 when nothing matches.
   */
  public override suspend fun deleteAcademicDataByClassAndSubject(subjectName: String, className: String): Int = __write("DELETE FROM academic_data WHERE subjectName = ? AND className = ?") {
    it.bindText(1, subjectName)
    it.bindText(2, className)
  }

  /**
   * LIMIT 1 together with firstOrNull gives null when there is no match.
   */
  public override suspend fun findDataByClassSubjectMonth(className: String, subjectName: String, month: String): AcademicData? = __read("SELECT * FROM academic_data WHERE className = ? AND subjectName = ? AND month = ? LIMIT 1", {
    it.bindText(1, className)
    it.bindText(2, subjectName)
    it.bindText(3, month)
  }) { __readAcademicData(it).firstOrNull() }

  /**
   * Counts rows for one class and subject pair; an unknown pair gives 0.
   */
  public override suspend fun getCountBySubjectAndClass(subjectName: String, className: String): Int = __read("SELECT COUNT(*) FROM academic_data WHERE subjectName = ? AND className = ?", {
    it.bindText(1, subjectName)
    it.bindText(2, className)
  }) { __readInt(it) }

  public override suspend fun deleteClassXReligiousStudies() {
    // The statement has no className condition, so it removes every row in every class whose
    // subject contains that phrase, in any ASCII letter case.
    __write("DELETE FROM academic_data WHERE subjectName LIKE '%RELIGIOUS STUDIES%'") {}
  }

  // ---- resource_team_member and resource_team ----

  public override fun getResourceTeamMembers(): Flow<List<ResourceTeamMember>> = __flow("resource_team_member", "SELECT * FROM resource_team_member", {}) { __readResourceTeamMembers(it) }

  /**
   * Not suspending: performBlocking opens a read-only connection without a transaction and blocks
   * the calling thread until the rows are read.
   */
  public override fun getResourceTeamMembersSync(): List<ResourceTeamMember> {
    val _sql: String = "SELECT * FROM resource_team_member"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readResourceTeamMembers(_stmt)
      } finally {
        // Closed in finally so that the statement is released even when a row fails to convert.
        _stmt.close()
      }
    }
  }

  /**
   * The suspending counterpart of getResourceTeamMembersSync, built on the same query and
   * converter.
   */
  public override suspend fun getAllResourceTeamMembersSync(): List<ResourceTeamMember> = __read("SELECT * FROM resource_team_member", {}) { __readResourceTeamMembers(it) }

  /**
   * The subject is compared exactly, so the ASCII letter case must match.
   */
  public override fun getMembersBySubject(subject: String): Flow<List<ResourceTeamMember>> = __flow("resource_team_member", "SELECT * FROM resource_team_member WHERE subject = ?", { it.bindText(1, subject) }) { __readResourceTeamMembers(it) }

  /**
   * __readResourceTeam returns the first row or null, so the Flow emits null until team row 1
   * exists.
   */
  public override fun getResourceTeam(): Flow<ResourceTeam?> = __flow("resource_team", "SELECT * FROM resource_team WHERE id = 1", {}) { __readResourceTeam(it) }

  /**
   * Returns the same row as getResourceTeam, read once.
   */
  public override suspend fun getResourceTeamSync(): ResourceTeam? = __read("SELECT * FROM resource_team WHERE id = 1", {}) { __readResourceTeam(it) }

  public override suspend fun insertResourceTeam(team: ResourceTeam): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfResourceTeam.insert(_connection, team)
  }

  public override suspend fun clearAutoAddedMembers() {
    // In LIKE, _ matches any single character and % matches any run of characters, so this removes
    // every pid of five or more characters that starts with AUTO, in any ASCII letter case.
    __write("DELETE FROM resource_team_member WHERE pid LIKE 'AUTO_%'") {}
  }

  public override suspend fun clearGeneralLeadershipMembers() {
    // Matches any name that contains RTS followed by a space at any position, in any ASCII letter
    // case.
    __write("DELETE FROM resource_team_member WHERE name LIKE '%RTS %'") {}
  }

  public override suspend fun clearAllResourceTeamMembers() {
    // Clears every member row; the resource_team row is left untouched.
    __write("DELETE FROM resource_team_member") {}
  }

  public override suspend fun clearResourceTeam() {
    __write("DELETE FROM resource_team") {}
  }

  /**
   * REPLACE keyed on compositeKey, so saving a member again overwrites the existing row.
   */
  public override suspend fun insertResourceTeamMember(member: ResourceTeamMember): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfResourceTeamMember.insert(_connection, member)
  }

  /**
   * Inserts the whole list in one transaction, so a failure rolls back every row.
   */
  public override suspend fun insertResourceTeamMemberList(members: List<ResourceTeamMember>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfResourceTeamMember.insert(_connection, members)
  }

  /**
   * Identical to insertResourceTeamMemberList: both methods use the same REPLACE adapter.
   */
  public override suspend fun upsertResourceTeamMembers(members: List<ResourceTeamMember>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfResourceTeamMember.insert(_connection, members)
  }

  /**
   * Delegates to the delete adapter, so only the compositeKey of the member counts.
   */
  public override suspend fun deleteResourceTeamMember(member: ResourceTeamMember): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfResourceTeamMember.handle(_connection, member)
  }

  public override suspend fun deleteResourceTeamMemberById(id: Int) {
    // id is not the primary key, so this removes every row that carries that id.
    __write("DELETE FROM resource_team_member WHERE id = ?") { it.bindLong(1, id.toLong()) }
  }

  public override suspend fun deleteResourceTeamMembersByIds(ids: List<Int>) {
    // Same IN-list building as deleteAcademicDataByIds, with one placeholder per id.
    __write(__inQuery("DELETE FROM resource_team_member WHERE id IN (", ids.size)) { _stmt ->
      ids.forEachIndexed { _i, _item -> _stmt.bindLong(_i + 1, _item.toLong()) }
    }
  }

  public override suspend fun deleteResourceTeamMembersByPids(pids: List<String>) {
    // Pids are bound as text at indices 1 to n, following the list order.
    __write(__inQuery("DELETE FROM resource_team_member WHERE pid IN (", pids.size)) { _stmt ->
      pids.forEachIndexed { _i, _item -> _stmt.bindText(_i + 1, _item) }
    }
  }

  public override suspend fun deleteResourceTeamMemberByPid(pid: String) {
    __write("DELETE FROM resource_team_member WHERE pid = ?") { it.bindText(1, pid) }
  }

  public override suspend fun updateResourceTeamMemberImage(pid: String, imageUri: String?) {
    // Passing null clears the image to NULL. Every row with that pid is updated.
    __write("UPDATE resource_team_member SET imageUri = ? WHERE pid = ?") {
      __bindNullableText(it, 1, imageUri)
      it.bindText(2, pid)
    }
  }

  /**
   * Returns the first matching row, or null when the pid is unknown.
   */
  public override suspend fun getResourceTeamMemberByPid(pid: String): ResourceTeamMember? = __read("SELECT * FROM resource_team_member WHERE pid = ? LIMIT 1", { it.bindText(1, pid) }) { __readResourceTeamMembers(it).firstOrNull() }

  /**
   * Returns 0 for an empty table, because COUNT(*) still produces one row.
   */
  public override suspend fun getResourceTeamMemberCount(): Int = __read("SELECT COUNT(*) FROM resource_team_member", {}) { __readInt(it) }

  // ---- class_month_order and level_month_order ----

  public override fun getAllClassMonthOrders(): Flow<List<ClassMonthOrder>> = __flow("class_month_order", "SELECT * FROM class_month_order", {}) { __readClassMonthOrders(it) }

  /**
   * One-shot version of getAllClassMonthOrders, read without observing.
   */
  public override suspend fun getAllClassMonthOrdersSync(): List<ClassMonthOrder> = __read("SELECT * FROM class_month_order", {}) { __readClassMonthOrders(it) }

  /**
   * Emits null while no order exists for that class name.
   */
  public override fun getClassMonthOrder(className: String): Flow<ClassMonthOrder?> = __flow("class_month_order", "SELECT * FROM class_month_order WHERE className = ?", { it.bindText(1, className) }) { __readClassMonthOrders(it).firstOrNull() }

  public override suspend fun insertClassMonthOrder(order: ClassMonthOrder): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClassMonthOrder.insert(_connection, order)
  }

  /**
   * Inserts every order in one transaction with REPLACE semantics.
   */
  public override suspend fun insertClassMonthOrders(orders: List<ClassMonthOrder>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClassMonthOrder.insert(_connection, orders)
  }

  public override suspend fun clearClassMonthOrders() {
    // Deletes every class month order; observers re-emit an empty list.
    __write("DELETE FROM class_month_order") {}
  }

  /**
   * Sorted by levelName as text, so the order is alphabetical.
   */
  public override fun getAllLevelMonthOrders(): Flow<List<LevelMonthOrder>> = __flow("level_month_order", "SELECT * FROM level_month_order ORDER BY levelName ASC", {}) { __readLevelMonthOrders(it) }

  public override suspend fun getAllLevelMonthOrdersSync(): List<LevelMonthOrder> = __read("SELECT * FROM level_month_order ORDER BY levelName ASC", {}) { __readLevelMonthOrders(it) }

  public override fun getLevelMonthOrder(levelName: String): Flow<LevelMonthOrder?> = __flow("level_month_order", "SELECT * FROM level_month_order WHERE levelName = ?", { it.bindText(1, levelName) }) { __readLevelMonthOrders(it).firstOrNull() }

  /**
   * Returns null when the level has no stored order.
   */
  public override suspend fun getLevelMonthOrderSync(levelName: String): LevelMonthOrder? = __read("SELECT * FROM level_month_order WHERE levelName = ?", { it.bindText(1, levelName) }) { __readLevelMonthOrders(it).firstOrNull() }

  public override suspend fun clearLevelMonthOrders() {
    // Deletes every level month order.
    __write("DELETE FROM level_month_order") {}
  }

  public override suspend fun insertLevelMonthOrder(order: LevelMonthOrder): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLevelMonthOrder.insert(_connection, order)
  }

  /**
   * Inserts every order in one transaction; any failure rolls back the whole list.
   */
  public override suspend fun insertLevelMonthOrders(orders: List<LevelMonthOrder>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLevelMonthOrder.insert(_connection, orders)
  }

  // ---- subject_image ----

  public override fun getAllSubjectImages(): Flow<List<SubjectImage>> = __flow("subject_image", "SELECT * FROM subject_image ORDER BY subjectName ASC", {}) { __readSubjectImages(it) }

  /**
   * Returns the same rows as getAllSubjectImages, read once.
   */
  public override suspend fun getAllSubjectImagesSync(): List<SubjectImage> = __read("SELECT * FROM subject_image ORDER BY subjectName ASC", {}) { __readSubjectImages(it) }

  /**
   * LIMIT 1 and firstOrNull give at most one image, or null when there is none.
   */
  public override fun getSubjectImage(subjectName: String): Flow<SubjectImage?> = __flow("subject_image", "SELECT * FROM subject_image WHERE subjectName = ? LIMIT 1", { it.bindText(1, subjectName) }) { __readSubjectImages(it).firstOrNull() }

  public override suspend fun clearSubjectImages() {
    // Deletes every subject image.
    __write("DELETE FROM subject_image") {}
  }

  /**
   * REPLACE overwrites any stored row that conflicts with an incoming one.
   */
  public override suspend fun insertSubjectImageList(images: List<SubjectImage>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubjectImage.insert(_connection, images)
  }

  /**
   * Only imageUri can change, because subjectName is both set and matched. Names with no row are
   * skipped.
   */
  public override suspend fun updateSubjectImageList(images: List<SubjectImage>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSubjectImage.handleMultiple(_connection, images)
  }

  public override suspend fun deleteSubjectImage(subjectName: String) {
    // Removes the image for one exact subject name; no match is a silent no-op.
    __write("DELETE FROM subject_image WHERE subjectName = ?") { it.bindText(1, subjectName) }
  }

  public override suspend fun deleteSubjectImagesByNames(subjectNames: List<String>) {
    // Builds one placeholder per name; an empty list yields "IN ()" and deletes nothing.
    __write(__inQuery("DELETE FROM subject_image WHERE subjectName IN (", subjectNames.size)) { _stmt ->
      subjectNames.forEachIndexed { _i, _item -> _stmt.bindText(_i + 1, _item) }
    }
  }

  /**
   * Goes through the REPLACE insert adapter, so the whole row is written whether or not it existed
   * before.
   */
  public override suspend fun insertOrUpdateSubjectImage(subjectImage: SubjectImage): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubjectImage.insert(_connection, subjectImage)
  }

  // ---- subject_order_config ----

  public override fun getAllSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>> = __flow("subject_order_config", "SELECT * FROM subject_order_config ORDER BY subjectName ASC", {}) { __readSubjectOrderConfigs(it) }

  /**
   * Only rows stored with isActive 1 are included; the list is sorted by subjectName.
   */
  public override fun getActiveSubjectOrderConfigsFlow(): Flow<List<SubjectOrderConfig>> = __flow("subject_order_config", "SELECT * FROM subject_order_config WHERE isActive = 1 ORDER BY subjectName ASC", {}) { __readSubjectOrderConfigs(it) }

  /**
   * Rows with levelName 'ALL' count for every level, so asking for one level returns that level's
   * configs plus the 'ALL' ones. The result is sorted by subjectName; orderIndex is returned but
   * not used for ordering here.
   */
  public override suspend fun getActiveSubjectOrdersForLevel(levelName: String): List<SubjectOrderConfig> = __read("SELECT * FROM subject_order_config WHERE isActive = 1 AND (levelName = ? OR levelName = 'ALL') ORDER BY subjectName ASC", { it.bindText(1, levelName) }) { __readSubjectOrderConfigs(it) }

  /**
   * One-shot read of every config, active or not.
   */
  public override suspend fun getAllSubjectOrderConfigs(): List<SubjectOrderConfig> = __read("SELECT * FROM subject_order_config ORDER BY subjectName ASC", {}) { __readSubjectOrderConfigs(it) }

  public override suspend fun clearSubjectOrderConfigs() {
    // Deletes every subject order config.
    __write("DELETE FROM subject_order_config") {}
  }

  /**
   * Ids of 0 get fresh rowids through nullif; other ids replace the row with the same id.
   */
  public override suspend fun insertSubjectOrderConfigs(configs: List<SubjectOrderConfig>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubjectOrderConfig.insert(_connection, configs)
  }

  // ---- @Transaction defaults: the interface bodies inside one transaction ----

  public override suspend fun replaceAllResourceTeamMembers(members: List<ResourceTeamMember>): Unit = performInTransactionSuspending(__db) {
      // Whatever statements the interface's default body issues share one transaction. An
      // exception inside it rolls all of them back, and flows see only the committed result.
      super@AcademicDao_Impl.replaceAllResourceTeamMembers(members)
  }

  public override suspend fun syncSubjectImagesBulk(incomingImages: List<SubjectImage>, reconcileDeletions: Boolean): Int = performInTransactionSuspending(__db) {
      // The Int that the default body returns is passed through unchanged from inside the
      // transaction.
      super@AcademicDao_Impl.syncSubjectImagesBulk(incomingImages, reconcileDeletions)
  }

  public override suspend fun applySubjectRenamingMigrations(): Unit = performInTransactionSuspending(__db) {
      // Runs the default body in one transaction, so any renames it calls either all apply or none
      // do.
      super@AcademicDao_Impl.applySubjectRenamingMigrations()
  }

  public override suspend fun replaceAllSubjectOrderConfigs(configs: List<SubjectOrderConfig>): Unit = performInTransactionSuspending(__db) {
      // A failure inside the default body leaves the previous configs in place.
      super@AcademicDao_Impl.replaceAllSubjectOrderConfigs(configs)
  }

  public override suspend fun replaceAllSubjectImages(images: List<SubjectImage>): Unit = performInTransactionSuspending(__db) {
      // The default body runs atomically, so readers never see a half-replaced image table.
      super@AcademicDao_Impl.replaceAllSubjectImages(images)
  }

  public override suspend fun replaceAllLevelMonthOrders(orders: List<LevelMonthOrder>): Unit = performInTransactionSuspending(__db) {
      // The default body runs inside one transaction.
      super@AcademicDao_Impl.replaceAllLevelMonthOrders(orders)
  }

  public override suspend fun restoreFullBackup(
    academicDataList: List<AcademicData>,
    resourceTeamMembers: List<ResourceTeamMember>,
    subjectImages: List<SubjectImage>,
    resourceTeam: ResourceTeam?,
    hasResourceTeamData: Boolean,
    hasSubjectImagesData: Boolean,
  ): Unit = performInTransactionSuspending(__db) {
      // The restore may touch several tables, and because all of its writes share this one
      // transaction, a failure partway through leaves the database as it was before the call.
      super@AcademicDao_Impl.restoreFullBackup(academicDataList, resourceTeamMembers, subjectImages, resourceTeam, hasResourceTeamData, hasSubjectImagesData)
  }

  public override suspend fun syncAcademicPlanBulk(incomingPlans: List<AcademicData>, reconcileDeletions: Boolean): Int = performInTransactionSuspending(__db) {
      // The count returned by the default body is passed back once the transaction has committed.
      super@AcademicDao_Impl.syncAcademicPlanBulk(incomingPlans, reconcileDeletions)
  }

  // ---- statement helpers ----

  private fun <T> __flow(_table: String, _sql: String, _bind: (SQLiteStatement) -> Unit, _map: (SQLiteStatement) -> T): Flow<T> =
      createFlow(__db, false, arrayOf(_table)) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // createFlow runs this block when the flow is collected and again after each commit that
    // touches _table. Only that one table is registered, so every query passed in reads from that
    // table alone.
    try {
      // Parameters must be bound before _map steps the statement.
      _bind(_stmt)
      _map(_stmt)
    } finally {
      // A new statement is prepared on each re-run, so each one is closed here once its rows are
      // read.
      _stmt.close()
    }
  }

  /**
   * Runs a one-shot query on a read-only connection outside any transaction and returns whatever
   * _map builds from the rows.
   */
  private suspend fun <T> __read(_sql: String, _bind: (SQLiteStatement) -> Unit, _map: (SQLiteStatement) -> T): T =
      performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Binding happens before mapping, because the map functions step the statement.
      _bind(_stmt)
      _map(_stmt)
    } finally {
      // Released even if mapping throws.
      _stmt.close()
    }
  }

  /** Runs one UPDATE or DELETE and returns the number of rows it changed. */
  private suspend fun __write(_sql: String, _bind: (SQLiteStatement) -> Unit): Int =
      performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // Runs inside a write transaction on a writer connection, so flows observing the table re-emit
    // after the commit.
    try {
      _bind(_stmt)
      // A single step executes the UPDATE or DELETE; such statements return no rows.
      _stmt.step()
      // Reads the changes count of the last statement on this connection, so it must follow the
      // step directly. A DELETE that removes 3 rows returns 3.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * For prefix "... WHERE id IN (" and a count of 3, returns "... WHERE id IN (?,?,?)". A count of
   * 0 leaves the parentheses empty.
   */
  private fun __inQuery(_prefix: String, _count: Int): String {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append(_prefix)
    appendPlaceholders(_stringBuilder, _count)
    _stringBuilder.append(")")
    return _stringBuilder.toString()
  }

  /**
   * The shared binder for every nullable text column, so that null becomes SQL NULL rather than
   * text.
   */
  private fun __bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) {
      statement.bindNull(index)
    } else {
      statement.bindText(index, value)
    }
  }

  /**
   * Indices 1 to 11 match the column lists of both academic_data inserts and the SET clause of the
   * update. Adding a column means changing all three SQL strings, this binder and
   * __readAcademicData.
   */
  private fun __bindAcademicData(statement: SQLiteStatement, entity: AcademicData) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.className)
    statement.bindText(3, entity.subjectName)
    statement.bindText(4, entity.month)
    statement.bindText(5, entity.unit)
    statement.bindText(6, entity.slos)
    statement.bindText(7, entity.activities)
    statement.bindLong(8, if (entity.isFavorite) 1L else 0L)
    __bindNullableText(statement, 9, entity.slosImageUri)
    __bindNullableText(statement, 10, entity.unitImageUri)
    __bindNullableText(statement, 11, entity.activitiesImageUri)
  }

  /**
   * Checks for NULL before reading, so nullable columns come back as Kotlin null.
   */
  private fun __text(_stmt: SQLiteStatement, _index: Int): String? = if (_stmt.isNull(_index)) null else _stmt.getText(_index)

  /**
   * Returns 0 when the statement yields no row. The 64-bit count is narrowed to Int.
   */
  private fun __readInt(_stmt: SQLiteStatement): Int = if (_stmt.step()) _stmt.getLong(0).toInt() else 0

  /**
   * Reads column 0 of every row, matching the single-column DISTINCT queries that use it.
   */
  private fun __readStrings(_stmt: SQLiteStatement): List<String> {
    val _result: MutableList<String> = mutableListOf()
    while (_stmt.step()) {
      _result.add(_stmt.getText(0))
    }
    return _result
  }

  /**
   * Looks up column positions by name once, before the loop, so SELECT * works whatever order the
   * columns are in. getColumnIndexOrThrow throws if a column is missing.
   */
  private fun __readAcademicData(_stmt: SQLiteStatement): List<AcademicData> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
    val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
    val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
    val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
    val _columnIndexOfSlos: Int = getColumnIndexOrThrow(_stmt, "slos")
    val _columnIndexOfActivities: Int = getColumnIndexOrThrow(_stmt, "activities")
    val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
    val _columnIndexOfSlosImageUri: Int = getColumnIndexOrThrow(_stmt, "slosImageUri")
    val _columnIndexOfUnitImageUri: Int = getColumnIndexOrThrow(_stmt, "unitImageUri")
    val _columnIndexOfActivitiesImageUri: Int = getColumnIndexOrThrow(_stmt, "activitiesImageUri")
    val _result: MutableList<AcademicData> = mutableListOf()
    while (_stmt.step()) {
      // Arguments are positional and must follow the constructor's parameter order. isFavorite
      // turns 1 into true and 0 into false, and the three image URIs go through __text so that
      // NULL stays null.
      _result.add(AcademicData(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfClassName),_stmt.getText(_columnIndexOfSubjectName),_stmt.getText(_columnIndexOfMonth),_stmt.getText(_columnIndexOfUnit),_stmt.getText(_columnIndexOfSlos),_stmt.getText(_columnIndexOfActivities),_stmt.getLong(_columnIndexOfIsFavorite).toInt() != 0,__text(_stmt, _columnIndexOfSlosImageUri),__text(_stmt, _columnIndexOfUnitImageUri),__text(_stmt, _columnIndexOfActivitiesImageUri)))
    }
    return _result
  }

  /**
   * Reads every row into a member; callers that want one member take firstOrNull.
   */
  private fun __readResourceTeamMembers(_stmt: SQLiteStatement): List<ResourceTeamMember> {
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfPid: Int = getColumnIndexOrThrow(_stmt, "pid")
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
    val _columnIndexOfRegion: Int = getColumnIndexOrThrow(_stmt, "region")
    val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
    val _columnIndexOfClassGroup: Int = getColumnIndexOrThrow(_stmt, "classGroup")
    val _columnIndexOfImageResId: Int = getColumnIndexOrThrow(_stmt, "imageResId")
    val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
    val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
    val _columnIndexOfMobileNumber: Int = getColumnIndexOrThrow(_stmt, "mobileNumber")
    val _columnIndexOfEmailAddress: Int = getColumnIndexOrThrow(_stmt, "emailAddress")
    val _columnIndexOfCompositeKey: Int = getColumnIndexOrThrow(_stmt, "compositeKey")
    val _result: MutableList<ResourceTeamMember> = mutableListOf()
    while (_stmt.step()) {
      // Keeps a NULL imageResId as null instead of reading it as 0.
      val _tmpImageResId: Int? = if (_stmt.isNull(_columnIndexOfImageResId)) null else _stmt.getLong(_columnIndexOfImageResId).toInt()
      _result.add(ResourceTeamMember(_stmt.getText(_columnIndexOfName),_stmt.getText(_columnIndexOfPid),_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfTitle),_stmt.getText(_columnIndexOfDepartment),_stmt.getText(_columnIndexOfRegion),_stmt.getText(_columnIndexOfSubject),_stmt.getText(_columnIndexOfClassGroup),_tmpImageResId,__text(_stmt, _columnIndexOfImageUri),_stmt.getText(_columnIndexOfMessage),_stmt.getText(_columnIndexOfMobileNumber),_stmt.getText(_columnIndexOfEmailAddress),_stmt.getText(_columnIndexOfCompositeKey)))
    }
    return _result
  }

  /**
   * Reads at most the first row and returns null when there is none.
   */
  private fun __readResourceTeam(_stmt: SQLiteStatement): ResourceTeam? {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfMembers: Int = getColumnIndexOrThrow(_stmt, "members")
    return if (_stmt.step()) ResourceTeam(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfMembers)) else null
  }

  /**
   * Builds one HomeScreenData per row; the callers use only the first.
   */
  private fun __readHomeScreenData(_stmt: SQLiteStatement): List<HomeScreenData> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
    val _columnIndexOfHeaderTitle: Int = getColumnIndexOrThrow(_stmt, "headerTitle")
    val _columnIndexOfHeaderSubtitle: Int = getColumnIndexOrThrow(_stmt, "headerSubtitle")
    val _columnIndexOfHeaderYear: Int = getColumnIndexOrThrow(_stmt, "headerYear")
    val _columnIndexOfLogoImageUri: Int = getColumnIndexOrThrow(_stmt, "logoImageUri")
    val _columnIndexOfShowSettingsIcon: Int = getColumnIndexOrThrow(_stmt, "showSettingsIcon")
    val _result: MutableList<HomeScreenData> = mutableListOf()
    while (_stmt.step()) {
      // showSettingsIcon is true for any nonzero stored value.
      _result.add(HomeScreenData(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfTitle),_stmt.getText(_columnIndexOfSubtitle),_stmt.getText(_columnIndexOfHeaderTitle),_stmt.getText(_columnIndexOfHeaderSubtitle),_stmt.getText(_columnIndexOfHeaderYear),__text(_stmt, _columnIndexOfLogoImageUri),_stmt.getLong(_columnIndexOfShowSettingsIcon).toInt() != 0))
    }
    return _result
  }

  /**
   * Same pattern as __readHomeScreenData, with mainImageUri the only nullable column.
   */
  private fun __readWelcomeScreenData(_stmt: SQLiteStatement): List<WelcomeScreenData> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    val _columnIndexOfAcademicYear: Int = getColumnIndexOrThrow(_stmt, "academicYear")
    val _columnIndexOfButtonText: Int = getColumnIndexOrThrow(_stmt, "buttonText")
    val _columnIndexOfMainImageUri: Int = getColumnIndexOrThrow(_stmt, "mainImageUri")
    val _columnIndexOfFooterText: Int = getColumnIndexOrThrow(_stmt, "footerText")
    val _columnIndexOfFooterSubText: Int = getColumnIndexOrThrow(_stmt, "footerSubText")
    val _result: MutableList<WelcomeScreenData> = mutableListOf()
    while (_stmt.step()) {
      _result.add(WelcomeScreenData(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfTitle),_stmt.getText(_columnIndexOfSubtitle),_stmt.getText(_columnIndexOfDescription),_stmt.getText(_columnIndexOfAcademicYear),_stmt.getText(_columnIndexOfButtonText),__text(_stmt, _columnIndexOfMainImageUri),_stmt.getText(_columnIndexOfFooterText),_stmt.getText(_columnIndexOfFooterSubText)))
    }
    return _result
  }

  /**
   * Turns each row into a ClassMonthOrder, with both columns read as text.
   */
  private fun __readClassMonthOrders(_stmt: SQLiteStatement): List<ClassMonthOrder> {
    val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
    val _columnIndexOfMonthOrder: Int = getColumnIndexOrThrow(_stmt, "monthOrder")
    val _result: MutableList<ClassMonthOrder> = mutableListOf()
    while (_stmt.step()) {
      _result.add(ClassMonthOrder(_stmt.getText(_columnIndexOfClassName),_stmt.getText(_columnIndexOfMonthOrder)))
    }
    return _result
  }

  /**
   * Keeps all three columns as text, in constructor order.
   */
  private fun __readLevelMonthOrders(_stmt: SQLiteStatement): List<LevelMonthOrder> {
    val _columnIndexOfLevelName: Int = getColumnIndexOrThrow(_stmt, "levelName")
    val _columnIndexOfStartMonth: Int = getColumnIndexOrThrow(_stmt, "startMonth")
    val _columnIndexOfMonthOrder: Int = getColumnIndexOrThrow(_stmt, "monthOrder")
    val _result: MutableList<LevelMonthOrder> = mutableListOf()
    while (_stmt.step()) {
      _result.add(LevelMonthOrder(_stmt.getText(_columnIndexOfLevelName),_stmt.getText(_columnIndexOfStartMonth),_stmt.getText(_columnIndexOfMonthOrder)))
    }
    return _result
  }

  /**
   * Reads imageUri through __text, so subjects without an image get null.
   */
  private fun __readSubjectImages(_stmt: SQLiteStatement): List<SubjectImage> {
    val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
    val _columnIndexOfImageUri: Int = getColumnIndexOrThrow(_stmt, "imageUri")
    val _result: MutableList<SubjectImage> = mutableListOf()
    while (_stmt.step()) {
      _result.add(SubjectImage(_stmt.getText(_columnIndexOfSubjectName),__text(_stmt, _columnIndexOfImageUri)))
    }
    return _result
  }

  /**
   * orderIndex is narrowed to Int, and isActive is true for any nonzero value.
   */
  private fun __readSubjectOrderConfigs(_stmt: SQLiteStatement): List<SubjectOrderConfig> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfLevelName: Int = getColumnIndexOrThrow(_stmt, "levelName")
    val _columnIndexOfClasses: Int = getColumnIndexOrThrow(_stmt, "classes")
    val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
    val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
    val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
    val _columnIndexOfIconKey: Int = getColumnIndexOrThrow(_stmt, "iconKey")
    val _result: MutableList<SubjectOrderConfig> = mutableListOf()
    while (_stmt.step()) {
      _result.add(SubjectOrderConfig(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfLevelName),_stmt.getText(_columnIndexOfClasses),_stmt.getLong(_columnIndexOfOrderIndex).toInt(),_stmt.getText(_columnIndexOfSubjectName),_stmt.getText(_columnIndexOfDisplayName),_stmt.getLong(_columnIndexOfIsActive).toInt() != 0,_stmt.getText(_columnIndexOfIconKey)))
    }
    return _result
  }

  public companion object {
    /**
     * Returns an empty list because every bound field here is an Int, Boolean or String, or a
     * nullable one of those, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
