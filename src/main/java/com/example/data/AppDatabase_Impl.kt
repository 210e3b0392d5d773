/*
 * Implements the Room database declared by AppDatabase. It hands Room an open delegate that
 * creates, drops and checks eighteen tables, builds the invalidation tracker over the same
 * eighteen names, and serves ten DAOs, each built once on first request. When Room opens a
 * connection it calls into the delegate: createAllTables for a new file, the migration hooks
 * around a version change, onValidateSchema to compare the on-disk schema with the expected one,
 * and onOpen to start change tracking. The same table list appears in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a table added
 * in one place must be added in all five.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Suppresses the naming lint for the local variables that start with an underscore, and suppresses
 * unchecked-cast warnings anywhere in the class.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
class AppDatabase_Impl : AppDatabase() {
  /**
   * The DAO is built on the first academicDao() call and reused after that. Kotlin's default lazy
   * mode is synchronized, so two threads asking at the same moment still share one instance.
   * Because the block runs later and not during construction, passing this gives the DAO a fully
   * constructed database whose connections and tracker it uses.
   */
  private val _academicDao: Lazy<AcademicDao> = lazy {
    AcademicDao_Impl(this)
  }

  /**
   * Follows the same pattern as _academicDao. Nothing is built until calendarEventDao() is first
   * called, and every later call returns that same object.
   */
  private val _calendarEventDao: Lazy<CalendarEventDao> = lazy {
    CalendarEventDao_Impl(this)
  }

  private val _levelInchargeDao: Lazy<LevelInchargeDao> = lazy {
    LevelInchargeDao_Impl(this)
  }

  private val _subjectExpertDao: Lazy<SubjectExpertDao> = lazy {
    SubjectExpertDao_Impl(this)
  }

  private val _districtEducationOfficerDao: Lazy<DistrictEducationOfficerDao> = lazy {
    DistrictEducationOfficerDao_Impl(this)
  }

  private val _reviewCommitteeDao: Lazy<ReviewCommitteeDao> = lazy {
    ReviewCommitteeDao_Impl(this)
  }

  private val _thanksMemberDao: Lazy<ThanksMemberDao> = lazy {
    ThanksMemberDao_Impl(this)
  }

  private val _fileSyncMetadataDao: Lazy<FileSyncMetadataDao> = lazy {
    FileSyncMetadataDao_Impl(this)
  }

  private val _softwareBrandingDao: Lazy<SoftwareBrandingDao> = lazy {
    SoftwareBrandingDao_Impl(this)
  }

  /**
   * This is the last of the ten lazily built DAOs. The ten DAOs and the eighteen tables are not
   * paired one to one, so which DAO reads which table depends on code that is not part of this
   * class.
   */
  private val _processedCalendarEventDao: Lazy<ProcessedCalendarEventDao> = lazy {
    ProcessedCalendarEventDao_Impl(this)
  }

  /**
   * Room calls this while it sets up the database and uses the returned delegate whenever it opens
   * a connection. On open, Room compares the version stored in the file with the delegate's
   * version, 42, to decide whether migrations must run. It also compares the identity hash stored
   * in room_master_table with the delegate's hashes. If neither hash matches, the file is rejected
   * as having a schema that changed without a version bump.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the string that createAllTables writes into room_master_table. If
    // the two ever differ, a file created by this code fails Room's identity check the next time
    // it is opened.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(42,
        "f94fc6c6efe5fcd64efdb7eb27872dea", "bebf103df56ce5b6449a02f6a27b0f7b") {
      // Room runs this only for a new database file, before onCreate. Every statement uses IF NOT
      // EXISTS, so a table that already exists is left as it is, rows included, instead of causing
      // an error. This also means an existing table with different columns is not altered here;
      // onValidateSchema is what reports that mismatch.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id column uses AUTOINCREMENT, so SQLite never reuses an id after its row is deleted,
        // not even the highest one. The three image URI columns are the only nullable columns in
        // this table, and an insert that leaves any other column NULL fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `academic_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `className` TEXT NOT NULL, `subjectName` TEXT NOT NULL, `month` TEXT NOT NULL, `unit` TEXT NOT NULL, `slos` TEXT NOT NULL, `activities` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `slosImageUri` TEXT, `unitImageUri` TEXT, `activitiesImageUri` TEXT)")
        // The className and subjectName indexes serve lookups on either column alone. The pair
        // index serves lookups on both columns together, and because className leads it, it can
        // also serve className-only filters.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_academic_data_className` ON `academic_data` (`className`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_academic_data_subjectName` ON `academic_data` (`subjectName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_academic_data_className_subjectName` ON `academic_data` (`className`, `subjectName`)")
        // This is the only UNIQUE index in the schema, and it allows at most one row per
        // (className, subjectName, month). For example, inserting ("6", "Math", "June") a second
        // time conflicts, while ("6", "Math", "July") is accepted. Whether the conflict aborts,
        // replaces or is ignored depends on the DAO statement that inserts the row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_academic_data_className_subjectName_month` ON `academic_data` (`className`, `subjectName`, `month`)")
        // The id is supplied by the caller because there is no AUTOINCREMENT, and inserting an id
        // that already exists conflicts. All member data for a row is held in the single NOT NULL
        // members text column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `resource_team` (`id` INTEGER NOT NULL, `members` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The primary key is the text compositeKey, not id. Two rows may share the same id as long
        // as their compositeKey values differ, and an insert that repeats a compositeKey
        // conflicts. imageResId and imageUri are the only nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `resource_team_member` (`name` TEXT NOT NULL, `pid` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `department` TEXT NOT NULL, `region` TEXT NOT NULL, `subject` TEXT NOT NULL, `classGroup` TEXT NOT NULL, `imageResId` INTEGER, `imageUri` TEXT, `message` TEXT NOT NULL, `mobileNumber` TEXT NOT NULL, `emailAddress` TEXT NOT NULL, `compositeKey` TEXT NOT NULL, PRIMARY KEY(`compositeKey`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_team_member_classGroup` ON `resource_team_member` (`classGroup`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_team_member_subject` ON `resource_team_member` (`subject`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_team_member_region` ON `resource_team_member` (`region`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_team_member_classGroup_subject` ON `resource_team_member` (`classGroup`, `subject`)")
        // Together these five indexes cover classGroup, subject and region one at a time, plus the
        // prefixes (classGroup, subject) and (classGroup, subject, region). SQLite can use a
        // multi-column index only starting from its leftmost column, so a filter on subject and
        // region without classGroup gets no help from the three-column index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_resource_team_member_classGroup_subject_region` ON `resource_team_member` (`classGroup`, `subject`, `region`)")
        // There is one row per subjectName, which is the primary key. imageUri may be NULL, so a
        // subject can have a row here without an image.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subject_image` (`subjectName` TEXT NOT NULL, `imageUri` TEXT, PRIMARY KEY(`subjectName`))")
        // The id column uses AUTOINCREMENT. date and month are stored as TEXT, so ORDER BY or
        // range filters on them compare strings and not calendar values; for example, "10" sorts
        // before "9".
        connection.execSQL("CREATE TABLE IF NOT EXISTS `calendar_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `date` TEXT NOT NULL, `month` TEXT NOT NULL, `className` TEXT NOT NULL, `subjectName` TEXT NOT NULL, `category` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL)")
        // Each of these four indexes covers a single column, and none of them is composite. A
        // query that filters on className and subjectName together can use only one of these
        // indexes for the first condition and must check the second condition row by row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_events_className` ON `calendar_events` (`className`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_events_subjectName` ON `calendar_events` (`subjectName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_events_month` ON `calendar_events` (`month`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_events_date` ON `calendar_events` (`date`)")
        // The id is supplied by the caller, with no AUTOINCREMENT and no secondary index.
        // firestoreId is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `level_incharges` (`id` INTEGER NOT NULL, `fullName` TEXT NOT NULL, `level` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `firestoreId` TEXT, PRIMARY KEY(`id`))")
        // level and className come after firestoreId in this statement. Column order does not
        // matter to validation, because onValidateSchema keys columns by name. firestoreId is
        // again the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subject_experts` (`id` INTEGER NOT NULL, `fullName` TEXT NOT NULL, `subject` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `firestoreId` TEXT, `level` TEXT NOT NULL, `className` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_subject_experts_className` ON `subject_experts` (`className`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_subject_experts_subject` ON `subject_experts` (`subject`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_subject_experts_level` ON `subject_experts` (`level`)")
        // Every column is NOT NULL, so a row must store some string in photoUrl; NULL is rejected.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `district_education_officers` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `designation` TEXT NOT NULL, `district` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // This index speeds up filters on district. Lookups by id already use the primary key, so
        // they do not need it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_district_education_officers_district` ON `district_education_officers` (`district`)")
        // This table has the same shape as district_education_officers plus placeOfPosting, and it
        // is indexed on district and name separately. Every column is NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `review_committee_members` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `designation` TEXT NOT NULL, `placeOfPosting` TEXT NOT NULL, `district` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_review_committee_members_district` ON `review_committee_members` (`district`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_review_committee_members_name` ON `review_committee_members` (`name`)")
        // This table is keyed by serialNo rather than id and has no other index. Any lookup that
        // is not by serialNo scans the whole table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `thanks_members` (`serialNo` INTEGER NOT NULL, `name` TEXT NOT NULL, `designation` TEXT NOT NULL, `department` TEXT NOT NULL, `directCdnUrl` TEXT NOT NULL, PRIMARY KEY(`serialNo`))")
        // Because of the AUTOINCREMENT id, the same fileName or fileHash can appear in many rows;
        // nothing here makes either column unique. errorMessage is the only nullable column, and
        // timestamp and recordCount are INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `file_sync_metadata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `fileHash` TEXT NOT NULL, `category` TEXT NOT NULL, `status` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `errorMessage` TEXT, `recordCount` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `remotePath` TEXT NOT NULL)")
        // The id is a plain, caller-supplied primary key. mainImageUri is the only column allowed
        // to be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `welcome_screen_data` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `description` TEXT NOT NULL, `academicYear` TEXT NOT NULL, `buttonText` TEXT NOT NULL, `mainImageUri` TEXT, `footerText` TEXT NOT NULL, `footerSubText` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // This table has the same key form as welcome_screen_data. logoImageUri is the only
        // nullable column, and showSettingsIcon is declared INTEGER NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `home_screen_data` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `headerTitle` TEXT NOT NULL, `headerSubtitle` TEXT NOT NULL, `headerYear` TEXT NOT NULL, `logoImageUri` TEXT, `showSettingsIcon` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // There is one row per className, and the whole month order for that class is held in one
        // NOT NULL text value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `class_month_order` (`className` TEXT NOT NULL, `monthOrder` TEXT NOT NULL, PRIMARY KEY(`className`))")
        // This table is keyed by levelName. startMonth and monthOrder are both required text, and
        // inserting a levelName that already exists conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `level_month_order` (`levelName` TEXT NOT NULL, `startMonth` TEXT NOT NULL, `monthOrder` TEXT NOT NULL, PRIMARY KEY(`levelName`))")
        // This table is keyed by serialNo. active is an INTEGER NOT NULL column, and the table has
        // no other index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `software_branding` (`serialNo` INTEGER NOT NULL, `sectionTitle` TEXT NOT NULL, `logoName` TEXT NOT NULL, `logoImageUrl` TEXT NOT NULL, `softwareName` TEXT NOT NULL, `tagline` TEXT NOT NULL, `active` INTEGER NOT NULL, PRIMARY KEY(`serialNo`))")
        // The id uses AUTOINCREMENT and the table has no unique constraint, so nothing here stops
        // two rows from having the same levelName and subjectName. orderIndex is stored as
        // INTEGER, and classes is one text column per row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subject_order_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `levelName` TEXT NOT NULL, `classes` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `subjectName` TEXT NOT NULL, `displayName` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `iconKey` TEXT NOT NULL)")
        // All twenty-two columns are NOT NULL, so every value must be present when a row is
        // inserted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `processed_calendar_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheKey` TEXT NOT NULL, `obsId` INTEGER NOT NULL, `obsMonth` TEXT NOT NULL, `obsDate` TEXT NOT NULL, `obsDayObservance` TEXT NOT NULL, `obsCategory` TEXT NOT NULL, `obsSignificance` TEXT NOT NULL, `obsCurricularLink` TEXT NOT NULL, `obsActivities` TEXT NOT NULL, `priority` INTEGER NOT NULL, `priorityLabel` TEXT NOT NULL, `importance` TEXT NOT NULL, `curricularConnection` TEXT NOT NULL, `suggestedActivity` TEXT NOT NULL, `confidence` TEXT NOT NULL, `isAiSuggested` INTEGER NOT NULL, `detectedLanguage` TEXT NOT NULL, `localizedTitle` TEXT NOT NULL, `localizedCategory` TEXT NOT NULL, `localizedDate` TEXT NOT NULL, `resolvedWorldDayLanguage` TEXT NOT NULL)")
        // This index on cacheKey is not unique, so many rows can share one cacheKey, and a lookup
        // by it returns all of them.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_processed_calendar_events_cacheKey` ON `processed_calendar_events` (`cacheKey`)")
        // This is Room's own bookkeeping table. It is created here, but dropAllTables,
        // clearAllTables and the invalidation tracker leave it out, so it survives a drop or a
        // clear.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the id key keeps exactly one row. Each run overwrites the stored
        // identity hash instead of adding a second row, and Room reads this value back on later
        // opens.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f94fc6c6efe5fcd64efdb7eb27872dea')")
      }

      // Room calls this when it falls back to a destructive migration and then rebuilds the tables
      // with createAllTables. Dropping a table also drops its indexes, so no DROP INDEX is needed.
      // No table has a foreign key, so the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `academic_data`")
        connection.execSQL("DROP TABLE IF EXISTS `resource_team`")
        connection.execSQL("DROP TABLE IF EXISTS `resource_team_member`")
        connection.execSQL("DROP TABLE IF EXISTS `subject_image`")
        connection.execSQL("DROP TABLE IF EXISTS `calendar_events`")
        connection.execSQL("DROP TABLE IF EXISTS `level_incharges`")
        connection.execSQL("DROP TABLE IF EXISTS `subject_experts`")
        connection.execSQL("DROP TABLE IF EXISTS `district_education_officers`")
        connection.execSQL("DROP TABLE IF EXISTS `review_committee_members`")
        connection.execSQL("DROP TABLE IF EXISTS `thanks_members`")
        connection.execSQL("DROP TABLE IF EXISTS `file_sync_metadata`")
        connection.execSQL("DROP TABLE IF EXISTS `welcome_screen_data`")
        connection.execSQL("DROP TABLE IF EXISTS `home_screen_data`")
        connection.execSQL("DROP TABLE IF EXISTS `class_month_order`")
        connection.execSQL("DROP TABLE IF EXISTS `level_month_order`")
        connection.execSQL("DROP TABLE IF EXISTS `software_branding`")
        connection.execSQL("DROP TABLE IF EXISTS `subject_order_config`")
        connection.execSQL("DROP TABLE IF EXISTS `processed_calendar_events`")
      }

      // This has no body, so after createAllTables a new file gets nothing further from this
      // delegate.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // This connects the invalidation tracker to the newly opened connection, which is what lets
      // writes to the tracked tables reach observers. Room calls it on every open, not only on the
      // first open.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // This runs before any Migration and removes Room's FTS sync triggers, so a migration that
      // alters tables does not run into them. The schema here declares no FTS table, and the empty
      // shadow-table map in createInvalidationTracker agrees with that.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // There is no follow-up work after migrations. The result of a migration is confirmed by
      // onValidateSchema, not here.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each of the eighteen tables, this builds the expected TableInfo from literals, reads
      // the real one from the connection, and compares the two with equals. It returns at the
      // first mismatch, so a second broken table is not reported until the first one passes. Room
      // treats a false result as a failed open and raises an error that carries the message, for
      // example after a Migration that forgot to add a column.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // The Column arguments are name, declared type, notNull, primary-key position, default
        // value and origin. Position 1 marks the first (and here the only) key column, and 0 means
        // the column is not in the key. A null default matches the absence of DEFAULT clauses in
        // createAllTables.
        val _columnsAcademicData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAcademicData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("className", TableInfo.Column("className", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("subjectName", TableInfo.Column("subjectName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("month", TableInfo.Column("month", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("slos", TableInfo.Column("slos", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("activities", TableInfo.Column("activities", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // isFavorite is expected as INTEGER with notNull true, which mirrors its INTEGER NOT NULL
        // declaration in createAllTables.
        _columnsAcademicData.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // notNull false mirrors a column declared without NOT NULL. Changing one side alone,
        // either here or in createAllTables, makes the comparison fail.
        _columnsAcademicData.put("slosImageUri", TableInfo.Column("slosImageUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("unitImageUri", TableInfo.Column("unitImageUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAcademicData.put("activitiesImageUri", TableInfo.Column("activitiesImageUri", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // This set is always empty because no table in this schema declares a foreign key. A found
        // table that has one would therefore not equal the expected info.
        val _foreignKeysAcademicData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAcademicData: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, unique flag, columns and sort orders. The column list must
        // follow the index definition in order, so (className, subjectName) does not match an
        // index built on (subjectName, className).
        _indicesAcademicData.add(TableInfo.Index("index_academic_data_className", false,
            listOf("className"), listOf("ASC")))
        _indicesAcademicData.add(TableInfo.Index("index_academic_data_subjectName", false,
            listOf("subjectName"), listOf("ASC")))
        _indicesAcademicData.add(TableInfo.Index("index_academic_data_className_subjectName", false,
            listOf("className", "subjectName"), listOf("ASC", "ASC")))
        // The true flag mirrors CREATE UNIQUE INDEX, so if the found index is not unique, the
        // table fails validation.
        _indicesAcademicData.add(TableInfo.Index("index_academic_data_className_subjectName_month",
            true, listOf("className", "subjectName", "month"), listOf("ASC", "ASC", "ASC")))
        val _infoAcademicData: TableInfo = TableInfo("academic_data", _columnsAcademicData,
            _foreignKeysAcademicData, _indicesAcademicData)
        // read queries the live table's columns, foreign keys and indexes through this connection.
        // For a table that does not exist it finds no columns, so the result does not equal the
        // expected info.
        val _existingAcademicData: TableInfo = read(connection, "academic_data")
        if (!_infoAcademicData.equals(_existingAcademicData)) {
          // trimMargin strips everything up to each leading '|'. The resulting message names the
          // table and its entity class, then prints the expected and found TableInfo on separate
          // lines.
          return ValidationResult(false, """
              |academic_data(com.example.data.AcademicData).
              | Expected:
              |${_infoAcademicData}
              | Found:
              |${_existingAcademicData}
              """.trimMargin())
        }
        // The resource_team check expects two NOT NULL columns, with id in key position 1, no
        // indexes and no foreign keys.
        val _columnsResourceTeam: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsResourceTeam.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeam.put("members", TableInfo.Column("members", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysResourceTeam: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesResourceTeam: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoResourceTeam: TableInfo = TableInfo("resource_team", _columnsResourceTeam,
            _foreignKeysResourceTeam, _indicesResourceTeam)
        val _existingResourceTeam: TableInfo = read(connection, "resource_team")
        if (!_infoResourceTeam.equals(_existingResourceTeam)) {
          return ValidationResult(false, """
              |resource_team(com.example.data.ResourceTeam).
              | Expected:
              |${_infoResourceTeam}
              | Found:
              |${_existingResourceTeam}
              """.trimMargin())
        }
        // The resource_team_member check is built the same way; the key is described on the
        // compositeKey entry below.
        val _columnsResourceTeamMember: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsResourceTeamMember.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("pid", TableInfo.Column("pid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // id is NOT NULL, but its key position is 0 because the table's key is compositeKey.
        _columnsResourceTeamMember.put("id", TableInfo.Column("id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("department", TableInfo.Column("department", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("region", TableInfo.Column("region", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("classGroup", TableInfo.Column("classGroup", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("imageResId", TableInfo.Column("imageResId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("imageUri", TableInfo.Column("imageUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("message", TableInfo.Column("message", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("mobileNumber", TableInfo.Column("mobileNumber", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsResourceTeamMember.put("emailAddress", TableInfo.Column("emailAddress", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // compositeKey is the only column with key position 1, which matches PRIMARY
        // KEY(compositeKey) in createAllTables.
        _columnsResourceTeamMember.put("compositeKey", TableInfo.Column("compositeKey", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysResourceTeamMember: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesResourceTeamMember: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesResourceTeamMember.add(TableInfo.Index("index_resource_team_member_classGroup",
            false, listOf("classGroup"), listOf("ASC")))
        _indicesResourceTeamMember.add(TableInfo.Index("index_resource_team_member_subject", false,
            listOf("subject"), listOf("ASC")))
        _indicesResourceTeamMember.add(TableInfo.Index("index_resource_team_member_region", false,
            listOf("region"), listOf("ASC")))
        _indicesResourceTeamMember.add(TableInfo.Index("index_resource_team_member_classGroup_subject",
            false, listOf("classGroup", "subject"), listOf("ASC", "ASC")))
        // The three-column index lists its columns in the order classGroup, subject, region, each
        // ascending. That is the same order used in its CREATE INDEX.
        _indicesResourceTeamMember.add(TableInfo.Index("index_resource_team_member_classGroup_subject_region",
            false, listOf("classGroup", "subject", "region"), listOf("ASC", "ASC", "ASC")))
        val _infoResourceTeamMember: TableInfo = TableInfo("resource_team_member",
            _columnsResourceTeamMember, _foreignKeysResourceTeamMember, _indicesResourceTeamMember)
        val _existingResourceTeamMember: TableInfo = read(connection, "resource_team_member")
        if (!_infoResourceTeamMember.equals(_existingResourceTeamMember)) {
          return ValidationResult(false, """
              |resource_team_member(com.example.data.ResourceTeamMember).
              | Expected:
              |${_infoResourceTeamMember}
              | Found:
              |${_existingResourceTeamMember}
              """.trimMargin())
        }
        // subject_image is keyed by the text subjectName, so here the key column is TEXT rather
        // than INTEGER.
        val _columnsSubjectImage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubjectImage.put("subjectName", TableInfo.Column("subjectName", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectImage.put("imageUri", TableInfo.Column("imageUri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubjectImage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubjectImage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubjectImage: TableInfo = TableInfo("subject_image", _columnsSubjectImage,
            _foreignKeysSubjectImage, _indicesSubjectImage)
        val _existingSubjectImage: TableInfo = read(connection, "subject_image")
        if (!_infoSubjectImage.equals(_existingSubjectImage)) {
          return ValidationResult(false, """
              |subject_image(com.example.data.SubjectImage).
              | Expected:
              |${_infoSubjectImage}
              | Found:
              |${_existingSubjectImage}
              """.trimMargin())
        }
        // The calendar_events check expects four single-column ascending indexes, which matches
        // the four CREATE INDEX statements.
        val _columnsCalendarEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCalendarEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("date", TableInfo.Column("date", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("month", TableInfo.Column("month", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("className", TableInfo.Column("className", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("subjectName", TableInfo.Column("subjectName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCalendarEvents.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCalendarEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCalendarEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCalendarEvents.add(TableInfo.Index("index_calendar_events_className", false,
            listOf("className"), listOf("ASC")))
        _indicesCalendarEvents.add(TableInfo.Index("index_calendar_events_subjectName", false,
            listOf("subjectName"), listOf("ASC")))
        _indicesCalendarEvents.add(TableInfo.Index("index_calendar_events_month", false,
            listOf("month"), listOf("ASC")))
        _indicesCalendarEvents.add(TableInfo.Index("index_calendar_events_date", false,
            listOf("date"), listOf("ASC")))
        val _infoCalendarEvents: TableInfo = TableInfo("calendar_events", _columnsCalendarEvents,
            _foreignKeysCalendarEvents, _indicesCalendarEvents)
        val _existingCalendarEvents: TableInfo = read(connection, "calendar_events")
        if (!_infoCalendarEvents.equals(_existingCalendarEvents)) {
          return ValidationResult(false, """
              |calendar_events(com.example.data.CalendarEvent).
              | Expected:
              |${_infoCalendarEvents}
              | Found:
              |${_existingCalendarEvents}
              """.trimMargin())
        }
        // The level_incharges check expects no indexes, so an index added to this table only on
        // disk would make validation fail.
        val _columnsLevelIncharges: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLevelIncharges.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelIncharges.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelIncharges.put("level", TableInfo.Column("level", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelIncharges.put("imagePath", TableInfo.Column("imagePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelIncharges.put("firestoreId", TableInfo.Column("firestoreId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLevelIncharges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLevelIncharges: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLevelIncharges: TableInfo = TableInfo("level_incharges", _columnsLevelIncharges,
            _foreignKeysLevelIncharges, _indicesLevelIncharges)
        val _existingLevelIncharges: TableInfo = read(connection, "level_incharges")
        if (!_infoLevelIncharges.equals(_existingLevelIncharges)) {
          return ValidationResult(false, """
              |level_incharges(com.example.data.LevelIncharge).
              | Expected:
              |${_infoLevelIncharges}
              | Found:
              |${_existingLevelIncharges}
              """.trimMargin())
        }
        // The subject_experts check expects three single-column indexes, on className, subject and
        // level.
        val _columnsSubjectExperts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubjectExperts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("imagePath", TableInfo.Column("imagePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("firestoreId", TableInfo.Column("firestoreId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("level", TableInfo.Column("level", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectExperts.put("className", TableInfo.Column("className", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubjectExperts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubjectExperts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSubjectExperts.add(TableInfo.Index("index_subject_experts_className", false,
            listOf("className"), listOf("ASC")))
        _indicesSubjectExperts.add(TableInfo.Index("index_subject_experts_subject", false,
            listOf("subject"), listOf("ASC")))
        _indicesSubjectExperts.add(TableInfo.Index("index_subject_experts_level", false,
            listOf("level"), listOf("ASC")))
        val _infoSubjectExperts: TableInfo = TableInfo("subject_experts", _columnsSubjectExperts,
            _foreignKeysSubjectExperts, _indicesSubjectExperts)
        val _existingSubjectExperts: TableInfo = read(connection, "subject_experts")
        if (!_infoSubjectExperts.equals(_existingSubjectExperts)) {
          return ValidationResult(false, """
              |subject_experts(com.example.data.SubjectExpert).
              | Expected:
              |${_infoSubjectExperts}
              | Found:
              |${_existingSubjectExperts}
              """.trimMargin())
        }
        // The district_education_officers check expects a single index, on district.
        val _columnsDistrictEducationOfficers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDistrictEducationOfficers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDistrictEducationOfficers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDistrictEducationOfficers.put("designation", TableInfo.Column("designation", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDistrictEducationOfficers.put("district", TableInfo.Column("district", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDistrictEducationOfficers.put("photoUrl", TableInfo.Column("photoUrl", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDistrictEducationOfficers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDistrictEducationOfficers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDistrictEducationOfficers.add(TableInfo.Index("index_district_education_officers_district",
            false, listOf("district"), listOf("ASC")))
        val _infoDistrictEducationOfficers: TableInfo = TableInfo("district_education_officers",
            _columnsDistrictEducationOfficers, _foreignKeysDistrictEducationOfficers,
            _indicesDistrictEducationOfficers)
        val _existingDistrictEducationOfficers: TableInfo = read(connection,
            "district_education_officers")
        if (!_infoDistrictEducationOfficers.equals(_existingDistrictEducationOfficers)) {
          return ValidationResult(false, """
              |district_education_officers(com.example.data.DistrictEducationOfficer).
              | Expected:
              |${_infoDistrictEducationOfficers}
              | Found:
              |${_existingDistrictEducationOfficers}
              """.trimMargin())
        }
        // The review_committee_members check expects two single-column indexes, on district and on
        // name, not one composite index.
        val _columnsReviewCommitteeMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReviewCommitteeMembers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewCommitteeMembers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewCommitteeMembers.put("designation", TableInfo.Column("designation", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewCommitteeMembers.put("placeOfPosting", TableInfo.Column("placeOfPosting",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewCommitteeMembers.put("district", TableInfo.Column("district", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReviewCommitteeMembers.put("photoUrl", TableInfo.Column("photoUrl", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReviewCommitteeMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReviewCommitteeMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReviewCommitteeMembers.add(TableInfo.Index("index_review_committee_members_district",
            false, listOf("district"), listOf("ASC")))
        _indicesReviewCommitteeMembers.add(TableInfo.Index("index_review_committee_members_name",
            false, listOf("name"), listOf("ASC")))
        val _infoReviewCommitteeMembers: TableInfo = TableInfo("review_committee_members",
            _columnsReviewCommitteeMembers, _foreignKeysReviewCommitteeMembers,
            _indicesReviewCommitteeMembers)
        val _existingReviewCommitteeMembers: TableInfo = read(connection,
            "review_committee_members")
        if (!_infoReviewCommitteeMembers.equals(_existingReviewCommitteeMembers)) {
          return ValidationResult(false, """
              |review_committee_members(com.example.data.DistrictRepresentativeMember).
              | Expected:
              |${_infoReviewCommitteeMembers}
              | Found:
              |${_existingReviewCommitteeMembers}
              """.trimMargin())
        }
        // thanks_members is keyed by serialNo at position 1, and the table has no indexes.
        val _columnsThanksMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsThanksMembers.put("serialNo", TableInfo.Column("serialNo", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThanksMembers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThanksMembers.put("designation", TableInfo.Column("designation", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThanksMembers.put("department", TableInfo.Column("department", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThanksMembers.put("directCdnUrl", TableInfo.Column("directCdnUrl", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysThanksMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesThanksMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoThanksMembers: TableInfo = TableInfo("thanks_members", _columnsThanksMembers,
            _foreignKeysThanksMembers, _indicesThanksMembers)
        val _existingThanksMembers: TableInfo = read(connection, "thanks_members")
        if (!_infoThanksMembers.equals(_existingThanksMembers)) {
          return ValidationResult(false, """
              |thanks_members(com.example.data.ThanksMember).
              | Expected:
              |${_infoThanksMembers}
              | Found:
              |${_existingThanksMembers}
              """.trimMargin())
        }
        // The file_sync_metadata check expects no indexes. Here the only nullable column is
        // errorMessage.
        val _columnsFileSyncMetadata: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFileSyncMetadata.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("fileHash", TableInfo.Column("fileHash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("recordCount", TableInfo.Column("recordCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("localPath", TableInfo.Column("localPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSyncMetadata.put("remotePath", TableInfo.Column("remotePath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFileSyncMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFileSyncMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFileSyncMetadata: TableInfo = TableInfo("file_sync_metadata",
            _columnsFileSyncMetadata, _foreignKeysFileSyncMetadata, _indicesFileSyncMetadata)
        val _existingFileSyncMetadata: TableInfo = read(connection, "file_sync_metadata")
        if (!_infoFileSyncMetadata.equals(_existingFileSyncMetadata)) {
          return ValidationResult(false, """
              |file_sync_metadata(com.example.data.FileSyncMetadata).
              | Expected:
              |${_infoFileSyncMetadata}
              | Found:
              |${_existingFileSyncMetadata}
              """.trimMargin())
        }
        // The welcome_screen_data check expects one INTEGER key and a nullable mainImageUri, with
        // no indexes.
        val _columnsWelcomeScreenData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWelcomeScreenData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("academicYear", TableInfo.Column("academicYear", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("buttonText", TableInfo.Column("buttonText", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("mainImageUri", TableInfo.Column("mainImageUri", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("footerText", TableInfo.Column("footerText", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWelcomeScreenData.put("footerSubText", TableInfo.Column("footerSubText", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWelcomeScreenData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWelcomeScreenData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWelcomeScreenData: TableInfo = TableInfo("welcome_screen_data",
            _columnsWelcomeScreenData, _foreignKeysWelcomeScreenData, _indicesWelcomeScreenData)
        val _existingWelcomeScreenData: TableInfo = read(connection, "welcome_screen_data")
        if (!_infoWelcomeScreenData.equals(_existingWelcomeScreenData)) {
          return ValidationResult(false, """
              |welcome_screen_data(com.example.data.WelcomeScreenData).
              | Expected:
              |${_infoWelcomeScreenData}
              | Found:
              |${_existingWelcomeScreenData}
              """.trimMargin())
        }
        // The home_screen_data check expects showSettingsIcon as INTEGER NOT NULL and logoImageUri
        // as nullable.
        val _columnsHomeScreenData: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHomeScreenData.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("headerTitle", TableInfo.Column("headerTitle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("headerSubtitle", TableInfo.Column("headerSubtitle", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("headerYear", TableInfo.Column("headerYear", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("logoImageUri", TableInfo.Column("logoImageUri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeScreenData.put("showSettingsIcon", TableInfo.Column("showSettingsIcon",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHomeScreenData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHomeScreenData: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHomeScreenData: TableInfo = TableInfo("home_screen_data", _columnsHomeScreenData,
            _foreignKeysHomeScreenData, _indicesHomeScreenData)
        val _existingHomeScreenData: TableInfo = read(connection, "home_screen_data")
        if (!_infoHomeScreenData.equals(_existingHomeScreenData)) {
          return ValidationResult(false, """
              |home_screen_data(com.example.data.HomeScreenData).
              | Expected:
              |${_infoHomeScreenData}
              | Found:
              |${_existingHomeScreenData}
              """.trimMargin())
        }
        // The class_month_order check expects a text key at position 1 and one required text
        // value.
        val _columnsClassMonthOrder: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClassMonthOrder.put("className", TableInfo.Column("className", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsClassMonthOrder.put("monthOrder", TableInfo.Column("monthOrder", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClassMonthOrder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClassMonthOrder: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClassMonthOrder: TableInfo = TableInfo("class_month_order", _columnsClassMonthOrder,
            _foreignKeysClassMonthOrder, _indicesClassMonthOrder)
        val _existingClassMonthOrder: TableInfo = read(connection, "class_month_order")
        if (!_infoClassMonthOrder.equals(_existingClassMonthOrder)) {
          return ValidationResult(false, """
              |class_month_order(com.example.data.ClassMonthOrder).
              | Expected:
              |${_infoClassMonthOrder}
              | Found:
              |${_existingClassMonthOrder}
              """.trimMargin())
        }
        // The level_month_order check expects a text key, levelName, plus two required text
        // columns.
        val _columnsLevelMonthOrder: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLevelMonthOrder.put("levelName", TableInfo.Column("levelName", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelMonthOrder.put("startMonth", TableInfo.Column("startMonth", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLevelMonthOrder.put("monthOrder", TableInfo.Column("monthOrder", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLevelMonthOrder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLevelMonthOrder: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLevelMonthOrder: TableInfo = TableInfo("level_month_order", _columnsLevelMonthOrder,
            _foreignKeysLevelMonthOrder, _indicesLevelMonthOrder)
        val _existingLevelMonthOrder: TableInfo = read(connection, "level_month_order")
        if (!_infoLevelMonthOrder.equals(_existingLevelMonthOrder)) {
          return ValidationResult(false, """
              |level_month_order(com.example.data.LevelMonthOrder).
              | Expected:
              |${_infoLevelMonthOrder}
              | Found:
              |${_existingLevelMonthOrder}
              """.trimMargin())
        }
        // The software_branding check expects serialNo as the key and every column NOT NULL.
        val _columnsSoftwareBranding: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSoftwareBranding.put("serialNo", TableInfo.Column("serialNo", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("sectionTitle", TableInfo.Column("sectionTitle", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("logoName", TableInfo.Column("logoName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("logoImageUrl", TableInfo.Column("logoImageUrl", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("softwareName", TableInfo.Column("softwareName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("tagline", TableInfo.Column("tagline", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSoftwareBranding.put("active", TableInfo.Column("active", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSoftwareBranding: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSoftwareBranding: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSoftwareBranding: TableInfo = TableInfo("software_branding", _columnsSoftwareBranding,
            _foreignKeysSoftwareBranding, _indicesSoftwareBranding)
        val _existingSoftwareBranding: TableInfo = read(connection, "software_branding")
        if (!_infoSoftwareBranding.equals(_existingSoftwareBranding)) {
          return ValidationResult(false, """
              |software_branding(com.example.data.SoftwareBranding).
              | Expected:
              |${_infoSoftwareBranding}
              | Found:
              |${_existingSoftwareBranding}
              """.trimMargin())
        }
        // The subject_order_config check expects no indexes. Its id key gives no uniqueness on
        // levelName or subjectName.
        val _columnsSubjectOrderConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSubjectOrderConfig.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("levelName", TableInfo.Column("levelName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("classes", TableInfo.Column("classes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("subjectName", TableInfo.Column("subjectName", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubjectOrderConfig.put("iconKey", TableInfo.Column("iconKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubjectOrderConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubjectOrderConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubjectOrderConfig: TableInfo = TableInfo("subject_order_config",
            _columnsSubjectOrderConfig, _foreignKeysSubjectOrderConfig, _indicesSubjectOrderConfig)
        val _existingSubjectOrderConfig: TableInfo = read(connection, "subject_order_config")
        if (!_infoSubjectOrderConfig.equals(_existingSubjectOrderConfig)) {
          return ValidationResult(false, """
              |subject_order_config(com.example.data.SubjectOrderConfig).
              | Expected:
              |${_infoSubjectOrderConfig}
              | Found:
              |${_existingSubjectOrderConfig}
              """.trimMargin())
        }
        // The processed_calendar_events check lists all twenty-two columns with notNull true and
        // only id in the key.
        val _columnsProcessedCalendarEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProcessedCalendarEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsId", TableInfo.Column("obsId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsMonth", TableInfo.Column("obsMonth", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsDate", TableInfo.Column("obsDate", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsDayObservance", TableInfo.Column("obsDayObservance",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsCategory", TableInfo.Column("obsCategory", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsSignificance", TableInfo.Column("obsSignificance",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsCurricularLink", TableInfo.Column("obsCurricularLink",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("obsActivities", TableInfo.Column("obsActivities", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("priority", TableInfo.Column("priority", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("priorityLabel", TableInfo.Column("priorityLabel", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("importance", TableInfo.Column("importance", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("curricularConnection",
            TableInfo.Column("curricularConnection", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("suggestedActivity", TableInfo.Column("suggestedActivity",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("confidence", TableInfo.Column("confidence", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("isAiSuggested", TableInfo.Column("isAiSuggested",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("detectedLanguage", TableInfo.Column("detectedLanguage",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("localizedTitle", TableInfo.Column("localizedTitle",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("localizedCategory",
            TableInfo.Column("localizedCategory", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("localizedDate", TableInfo.Column("localizedDate", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProcessedCalendarEvents.put("resolvedWorldDayLanguage",
            TableInfo.Column("resolvedWorldDayLanguage", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProcessedCalendarEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProcessedCalendarEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        // The single cacheKey index is expected with unique set to false, which matches its plain
        // CREATE INDEX.
        _indicesProcessedCalendarEvents.add(TableInfo.Index("index_processed_calendar_events_cacheKey",
            false, listOf("cacheKey"), listOf("ASC")))
        val _infoProcessedCalendarEvents: TableInfo = TableInfo("processed_calendar_events",
            _columnsProcessedCalendarEvents, _foreignKeysProcessedCalendarEvents,
            _indicesProcessedCalendarEvents)
        val _existingProcessedCalendarEvents: TableInfo = read(connection,
            "processed_calendar_events")
        if (!_infoProcessedCalendarEvents.equals(_existingProcessedCalendarEvents)) {
          return ValidationResult(false, """
              |processed_calendar_events(com.example.data.ProcessedCalendarEvent).
              | Expected:
              |${_infoProcessedCalendarEvents}
              | Found:
              |${_existingProcessedCalendarEvents}
              """.trimMargin())
        }
        // This is reached only when all eighteen comparisons match. A null message means there is
        // nothing to report.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The two empty maps mean there are no FTS shadow tables and no views to map onto base tables.
   * The tracker knows only the eighteen names passed here, so observers can follow changes only to
   * these tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "academic_data",
        "resource_team", "resource_team_member", "subject_image", "calendar_events",
        "level_incharges", "subject_experts", "district_education_officers",
        "review_committee_members", "thanks_members", "file_sync_metadata", "welcome_screen_data",
        "home_screen_data", "class_month_order", "level_month_order", "software_branding",
        "subject_order_config", "processed_calendar_events")
  }

  /**
   * Deletes every row from the eighteen tables but keeps the table definitions and indexes. The
   * false argument tells performClear that no table has foreign keys. Because rows are deleted
   * rather than tables dropped, SQLite keeps the AUTOINCREMENT counters; for example, if 100 was
   * the highest id ever used, the next insert after a clear gets 101.
   */
  public override fun clearAllTables() {
    super.performClear(false, "academic_data", "resource_team", "resource_team_member",
        "subject_image", "calendar_events", "level_incharges", "subject_experts",
        "district_education_officers", "review_committee_members", "thanks_members",
        "file_sync_metadata", "welcome_screen_data", "home_screen_data", "class_month_order",
        "level_month_order", "software_branding", "subject_order_config",
        "processed_calendar_events")
  }

  /**
   * Maps each of the ten DAO interfaces to the converter classes its implementation reports. Room
   * checks these requirements against the converters supplied when the database is built, and a
   * DAO with an empty list requires none.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AcademicDao::class, AcademicDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CalendarEventDao::class, CalendarEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LevelInchargeDao::class, LevelInchargeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SubjectExpertDao::class, SubjectExpertDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DistrictEducationOfficerDao::class,
        DistrictEducationOfficerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReviewCommitteeDao::class,
        ReviewCommitteeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ThanksMemberDao::class, ThanksMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FileSyncMetadataDao::class,
        FileSyncMetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SoftwareBrandingDao::class,
        SoftwareBrandingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProcessedCalendarEventDao::class,
        ProcessedCalendarEventDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no automatic migration here needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations. Moving an existing file from another version to this one
   * therefore depends on Migration objects or a destructive fallback set on the builder, and with
   * neither, Room refuses to open the file.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the same instance; only the first call constructs it.
   */
  public override fun academicDao(): AcademicDao = _academicDao.value

  public override fun calendarEventDao(): CalendarEventDao = _calendarEventDao.value

  public override fun levelInchargeDao(): LevelInchargeDao = _levelInchargeDao.value

  public override fun subjectExpertDao(): SubjectExpertDao = _subjectExpertDao.value

  public override
      /**
       * This is the same lazy lookup split across two lines, and it returns one shared
       * DistrictEducationOfficerDao.
       */
      fun districtEducationOfficerDao(): DistrictEducationOfficerDao = _districtEducationOfficerDao.value

  public override fun reviewCommitteeDao(): ReviewCommitteeDao = _reviewCommitteeDao.value

  public override fun thanksMemberDao(): ThanksMemberDao = _thanksMemberDao.value

  public override fun fileSyncMetadataDao(): FileSyncMetadataDao = _fileSyncMetadataDao.value

  public override fun softwareBrandingDao(): SoftwareBrandingDao = _softwareBrandingDao.value

  public override
      /**
       * This is the last DAO getter, returning one shared ProcessedCalendarEventDao that is built
       * on first use.
       */
      fun processedCalendarEventDao(): ProcessedCalendarEventDao = _processedCalendarEventDao.value
}
