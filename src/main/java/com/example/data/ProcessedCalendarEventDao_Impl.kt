/*
 * Stores, reads and clears rows of the processed_calendar_events table for ProcessedCalendarEvent
 * entities. Writes go through one insert adapter built in the constructor, which binds the
 * entity's 22 fields to the statement positions in a fixed order. Reads bind the cache key, look
 * up each column index by name, then step through the rows and rebuild entities field by field.
 * Every method runs its work through performSuspending on the shared database: the read as
 * read-only, and the insert and delete inside a write transaction.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier", "UNCHECKED_CAST", "UNUSED"])
public class ProcessedCalendarEventDao_Impl(
  __db: RoomDatabase,
) : ProcessedCalendarEventDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertMatches call, so the insert SQL and binding logic
   * are defined in one place.
   */
  private val __insertAdapterOfProcessedCalendarEvent: EntityInsertAdapter<ProcessedCalendarEvent>
  init {
    this.__db = __db
    this.__insertAdapterOfProcessedCalendarEvent = object : EntityInsertAdapter<ProcessedCalendarEvent>() {
      // nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted without an
      // explicit id and the database chooses one. OR REPLACE means a row that conflicts on a
      // unique key is deleted and replaced by the new row, not rejected.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `processed_calendar_events` (`id`,`cacheKey`,`obsId`,`obsMonth`,`obsDate`,`obsDayObservance`,`obsCategory`,`obsSignificance`,`obsCurricularLink`,`obsActivities`,`priority`,`priorityLabel`,`importance`,`curricularConnection`,`suggestedActivity`,`confidence`,`isAiSuggested`,`detectedLanguage`,`localizedTitle`,`localizedCategory`,`localizedDate`,`resolvedWorldDayLanguage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indices are 1-based and must follow the column order in createQuery exactly; swapping
      // two bindText calls would silently store values in the wrong columns, since both are text.
      protected override fun bind(statement: SQLiteStatement, entity: ProcessedCalendarEvent) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.cacheKey)
        statement.bindLong(3, entity.obsId.toLong())
        statement.bindText(4, entity.obsMonth)
        statement.bindText(5, entity.obsDate)
        statement.bindText(6, entity.obsDayObservance)
        statement.bindText(7, entity.obsCategory)
        statement.bindText(8, entity.obsSignificance)
        statement.bindText(9, entity.obsCurricularLink)
        statement.bindText(10, entity.obsActivities)
        statement.bindLong(11, entity.priority.toLong())
        statement.bindText(12, entity.priorityLabel)
        statement.bindText(13, entity.importance)
        statement.bindText(14, entity.curricularConnection)
        statement.bindText(15, entity.suggestedActivity)
        statement.bindText(16, entity.confidence)
        // The Boolean is stored as the integer 1 or 0, and getMatchesByCacheKey turns any non-zero
        // value back into true.
        val _tmp: Int = if (entity.isAiSuggested) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        statement.bindText(18, entity.detectedLanguage)
        statement.bindText(19, entity.localizedTitle)
        statement.bindText(20, entity.localizedCategory)
        statement.bindText(21, entity.localizedDate)
        statement.bindText(22, entity.resolvedWorldDayLanguage)
      }
    }
  }

  /**
   * The whole list is inserted inside one write transaction, so an exception on any row rolls back
   * the rows inserted before it; an empty list inserts nothing.
   */
  public override suspend fun insertMatches(events: List<ProcessedCalendarEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProcessedCalendarEvent.insert(_connection, events)
  }

  public override suspend fun getMatchesByCacheKey(cacheKey: String): List<ProcessedCalendarEvent> {
    // Rows come back in ascending id order; a cache key with no rows yields an empty list rather
    // than null.
    val _sql: String = "SELECT * FROM processed_calendar_events WHERE cacheKey = ? ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        // Column positions are looked up by name once, before any row is read, and each lookup
        // throws if that column is missing from the SELECT * result, so renaming a column breaks
        // reads immediately rather than misreading data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
        val _columnIndexOfObsId: Int = getColumnIndexOrThrow(_stmt, "obsId")
        val _columnIndexOfObsMonth: Int = getColumnIndexOrThrow(_stmt, "obsMonth")
        val _columnIndexOfObsDate: Int = getColumnIndexOrThrow(_stmt, "obsDate")
        val _columnIndexOfObsDayObservance: Int = getColumnIndexOrThrow(_stmt, "obsDayObservance")
        val _columnIndexOfObsCategory: Int = getColumnIndexOrThrow(_stmt, "obsCategory")
        val _columnIndexOfObsSignificance: Int = getColumnIndexOrThrow(_stmt, "obsSignificance")
        val _columnIndexOfObsCurricularLink: Int = getColumnIndexOrThrow(_stmt, "obsCurricularLink")
        val _columnIndexOfObsActivities: Int = getColumnIndexOrThrow(_stmt, "obsActivities")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfPriorityLabel: Int = getColumnIndexOrThrow(_stmt, "priorityLabel")
        val _columnIndexOfImportance: Int = getColumnIndexOrThrow(_stmt, "importance")
        val _columnIndexOfCurricularConnection: Int = getColumnIndexOrThrow(_stmt, "curricularConnection")
        val _columnIndexOfSuggestedActivity: Int = getColumnIndexOrThrow(_stmt, "suggestedActivity")
        val _columnIndexOfConfidence: Int = getColumnIndexOrThrow(_stmt, "confidence")
        val _columnIndexOfIsAiSuggested: Int = getColumnIndexOrThrow(_stmt, "isAiSuggested")
        val _columnIndexOfDetectedLanguage: Int = getColumnIndexOrThrow(_stmt, "detectedLanguage")
        val _columnIndexOfLocalizedTitle: Int = getColumnIndexOrThrow(_stmt, "localizedTitle")
        val _columnIndexOfLocalizedCategory: Int = getColumnIndexOrThrow(_stmt, "localizedCategory")
        val _columnIndexOfLocalizedDate: Int = getColumnIndexOrThrow(_stmt, "localizedDate")
        val _columnIndexOfResolvedWorldDayLanguage: Int = getColumnIndexOrThrow(_stmt, "resolvedWorldDayLanguage")
        val _result: MutableList<ProcessedCalendarEvent> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProcessedCalendarEvent
          val _tmpId: Int
          // The stored 64-bit integer is narrowed to Int; toInt keeps only the low 32 bits, so for
          // example 4294967297 would read back as 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCacheKey: String
          _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
          val _tmpObsId: Int
          _tmpObsId = _stmt.getLong(_columnIndexOfObsId).toInt()
          val _tmpObsMonth: String
          _tmpObsMonth = _stmt.getText(_columnIndexOfObsMonth)
          val _tmpObsDate: String
          _tmpObsDate = _stmt.getText(_columnIndexOfObsDate)
          val _tmpObsDayObservance: String
          _tmpObsDayObservance = _stmt.getText(_columnIndexOfObsDayObservance)
          val _tmpObsCategory: String
          _tmpObsCategory = _stmt.getText(_columnIndexOfObsCategory)
          val _tmpObsSignificance: String
          _tmpObsSignificance = _stmt.getText(_columnIndexOfObsSignificance)
          val _tmpObsCurricularLink: String
          _tmpObsCurricularLink = _stmt.getText(_columnIndexOfObsCurricularLink)
          val _tmpObsActivities: String
          _tmpObsActivities = _stmt.getText(_columnIndexOfObsActivities)
          val _tmpPriority: Int
          _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
          val _tmpPriorityLabel: String
          _tmpPriorityLabel = _stmt.getText(_columnIndexOfPriorityLabel)
          val _tmpImportance: String
          _tmpImportance = _stmt.getText(_columnIndexOfImportance)
          val _tmpCurricularConnection: String
          _tmpCurricularConnection = _stmt.getText(_columnIndexOfCurricularConnection)
          val _tmpSuggestedActivity: String
          _tmpSuggestedActivity = _stmt.getText(_columnIndexOfSuggestedActivity)
          val _tmpConfidence: String
          _tmpConfidence = _stmt.getText(_columnIndexOfConfidence)
          val _tmp: Int
          // Read as an integer and compared with zero below, matching the 1/0 encoding written in
          // bind.
          _tmp = _stmt.getLong(_columnIndexOfIsAiSuggested).toInt()
          val _tmpIsAiSuggested: Boolean
          _tmpIsAiSuggested = _tmp != 0
          val _tmpDetectedLanguage: String
          _tmpDetectedLanguage = _stmt.getText(_columnIndexOfDetectedLanguage)
          val _tmpLocalizedTitle: String
          _tmpLocalizedTitle = _stmt.getText(_columnIndexOfLocalizedTitle)
          val _tmpLocalizedCategory: String
          _tmpLocalizedCategory = _stmt.getText(_columnIndexOfLocalizedCategory)
          val _tmpLocalizedDate: String
          _tmpLocalizedDate = _stmt.getText(_columnIndexOfLocalizedDate)
          val _tmpResolvedWorldDayLanguage: String
          _tmpResolvedWorldDayLanguage = _stmt.getText(_columnIndexOfResolvedWorldDayLanguage)
          // Arguments are positional and must follow the parameter order of
          // ProcessedCalendarEvent's constructor; the compiler catches a mismatched type but not
          // two String fields swapped.
          _item =
              ProcessedCalendarEvent(_tmpId,_tmpCacheKey,_tmpObsId,_tmpObsMonth,_tmpObsDate,_tmpObsDayObservance,_tmpObsCategory,_tmpObsSignificance,_tmpObsCurricularLink,_tmpObsActivities,_tmpPriority,_tmpPriorityLabel,_tmpImportance,_tmpCurricularConnection,_tmpSuggestedActivity,_tmpConfidence,_tmpIsAiSuggested,_tmpDetectedLanguage,_tmpLocalizedTitle,_tmpLocalizedCategory,_tmpLocalizedDate,_tmpResolvedWorldDayLanguage)
          _result.add(_item)
        }
        // The list is the value of the try block and therefore of the lambda, which
        // performSuspending returns to the caller.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, index lookup or
        // reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM processed_calendar_events"
    // Deletes every row with no filter and runs as a write transaction; step is called once
    // because DELETE returns no rows.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to an Int, String or Boolean, with
     * no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
