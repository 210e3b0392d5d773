/*
 * Backs the CalendarEventDao interface with SQL on the calendar_events table through a
 * RoomDatabase. Four statement adapters are built once in init: one insert, one delete and two
 * updates. The insert and both update adapters share one binder, so the nine columns are bound in
 * the same order everywhere. Every read maps result rows to CalendarEvent through one shared row
 * reader. Flow-returning queries go through a helper that re-runs the SELECT whenever
 * calendar_events changes, while suspend reads and writes run once per call. The bulk replace and
 * sync methods run the interface's own default bodies inside a single transaction.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Keeps the caller's database and the four adapters for the object's lifetime; each public method
 * gets its connection from __db inside the call and does not hold it afterwards.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CalendarEventDao_Impl(
  __db: RoomDatabase,
) : CalendarEventDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCalendarEvent: EntityInsertAdapter<CalendarEvent>

  private val __deleteAdapterOfCalendarEvent: EntityDeleteOrUpdateAdapter<CalendarEvent>

  /**
   * Used only by updateEvent: OR ABORT makes a UNIQUE or primary key conflict fail the statement
   * and undo that statement's changes.
   */
  private val __updateAdapterOfCalendarEvent: EntityDeleteOrUpdateAdapter<CalendarEvent>

  /**
   * Same SET and WHERE as the adapter above, but with OR REPLACE: on a constraint conflict SQLite
   * deletes the clashing row instead of failing. Only updateEvents uses it.
   */
  private val __updateAdapterOfCalendarEvent_1: EntityDeleteOrUpdateAdapter<CalendarEvent>
  init {
    this.__db = __db
    // Because of OR REPLACE, an event whose id already exists overwrites the stored row instead of
    // raising a conflict, so inserting doubles as an upsert by id.
    this.__insertAdapterOfCalendarEvent = object : EntityInsertAdapter<CalendarEvent>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `calendar_events` (`id`,`title`,`description`,`date`,`month`,`className`,`subjectName`,`category`,`isCompleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvent) {
        __bindCalendarEvent(statement, entity)
      }
    }
    this.__deleteAdapterOfCalendarEvent = object : EntityDeleteOrUpdateAdapter<CalendarEvent>() {
      protected override fun createQuery(): String = "DELETE FROM `calendar_events` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvent) {
        // Only the key is bound, so any row with a matching id is deleted even if the passed
        // event's other fields differ from what is stored.
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfCalendarEvent = object : EntityDeleteOrUpdateAdapter<CalendarEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `calendar_events` SET `id` = ?,`title` = ?,`description` = ?,`date` = ?,`month` = ?,`className` = ?,`subjectName` = ?,`category` = ?,`isCompleted` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvent) {
        __bindCalendarEvent(statement, entity)
        // Parameter 10 is the WHERE id. SET id binds the same value, so the key never changes: an
        // event with id 5 updates row 5 and leaves it at 5. An id with no stored row updates
        // nothing.
        statement.bindLong(10, entity.id.toLong())
      }
    }
    this.__updateAdapterOfCalendarEvent_1 = object : EntityDeleteOrUpdateAdapter<CalendarEvent>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `calendar_events` SET `id` = ?,`title` = ?,`description` = ?,`date` = ?,`month` = ?,`className` = ?,`subjectName` = ?,`category` = ?,`isCompleted` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvent) {
        __bindCalendarEvent(statement, entity)
        statement.bindLong(10, entity.id.toLong())
      }
    }
  }

  /**
   * The flags mark this as a write (not read-only) run inside a transaction.
   */
  public override suspend fun insertEvent(event: CalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCalendarEvent.insert(_connection, event)
  }

  /**
   * The whole list is inserted in one transaction, so a failure partway leaves none of it stored.
   * An empty list writes nothing.
   */
  public override suspend fun insertEvents(events: List<CalendarEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCalendarEvent.insert(_connection, events)
  }

  public override suspend fun deleteEvent(event: CalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCalendarEvent.handle(_connection, event)
  }

  public override suspend fun updateEvent(event: CalendarEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCalendarEvent.handle(_connection, event)
  }

  /**
   * Applies the OR REPLACE update once per event, all in one transaction. updateEvent uses the OR
   * ABORT adapter instead.
   */
  public override suspend fun updateEvents(events: List<CalendarEvent>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCalendarEvent_1.handleMultiple(_connection, events)
  }

  /**
   * Runs the interface's default body, not SQL of its own, inside one transaction, so its steps
   * commit together or roll back together.
   */
  public override suspend fun replaceAllEvents(events: List<CalendarEvent>): Unit = performInTransactionSuspending(__db) {
      super@CalendarEventDao_Impl.replaceAllEvents(events)
  }

  /**
   * Same transactional wrapping as replaceAllEvents; the Int returned is whatever the interface's
   * default body returns.
   */
  public override suspend fun syncEventsBulk(incoming: List<CalendarEvent>): Int = performInTransactionSuspending(__db) {
      super@CalendarEventDao_Impl.syncEventsBulk(incoming)
  }

  /**
   * date is stored and bound as text, so the sort is string order; for example "10" sorts before
   * "9".
   */
  public override fun getAllEvents(): Flow<List<CalendarEvent>> = __queryFlow("SELECT * FROM calendar_events ORDER BY date ASC") { }

  /**
   * One-shot counterpart of getAllEvents with the same SQL. It is read-only and returns a snapshot
   * that does not follow later changes.
   */
  public override suspend fun getAllEventsSync(): List<CalendarEvent> {
    val _sql: String = "SELECT * FROM calendar_events ORDER BY date ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readCalendarEvents(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * month is matched by exact text equality, so a value differing only in case or spacing finds
   * nothing.
   */
  public override fun getEventsByMonth(month: String): Flow<List<CalendarEvent>> = __queryFlow("SELECT * FROM calendar_events WHERE month = ? ORDER BY date ASC") { it.bindText(1, month) }

  public override fun getEventsByClass(className: String): Flow<List<CalendarEvent>> = __queryFlow("SELECT * FROM calendar_events WHERE className = ? ORDER BY date ASC") { it.bindText(1, className) }

  /**
   * Emits null when no row has this id. It re-emits after any change to calendar_events, including
   * changes to other rows.
   */
  public override fun getEventById(id: Int): Flow<CalendarEvent?> {
    val _sql: String = "SELECT * FROM calendar_events WHERE id = ?"
    return createFlow(__db, false, arrayOf("calendar_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        // id is the key, so at most one row comes back; firstOrNull turns an empty result into
        // null.
        __readCalendarEvents(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getEventsByCategory(category: String): Flow<List<CalendarEvent>> = __queryFlow("SELECT * FROM calendar_events WHERE category = ? ORDER BY date ASC") { it.bindText(1, category) }

  /**
   * Wrapping the term in % matches it anywhere in title or description; for example "exam" matches
   * the title "Final Exam" because SQLite's LIKE ignores ASCII case by default. A % or _ inside
   * query also acts as a wildcard.
   */
  public override fun searchEvents(query: String): Flow<List<CalendarEvent>> = __queryFlow("SELECT * FROM calendar_events WHERE title LIKE '%' || ? || '%' OR description LIKE '%' || ? || '%' ORDER BY date ASC") {
    // The same term fills both placeholders, one for title and one for description.
    it.bindText(1, query)
    it.bindText(2, query)
  }

  public override suspend fun getEventCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM calendar_events"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // COUNT(*) yields one row even on an empty table, giving 0. The fallback 0 covers a step
        // that returns no row, and the Long is narrowed to Int.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteEventById(id: Int) {
    val _sql: String = "DELETE FROM calendar_events WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        // A single step runs the DELETE; an id with no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built on each call because the number of placeholders follows ids.size. For
   * example, ids [3, 7] gives "IN (?,?)" and binds 3 to parameter 1 and 7 to parameter 2.
   */
  public override suspend fun deleteEventsByIds(ids: List<Int>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM calendar_events WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameters are numbered from 1, so the counter starts there and advances once per
        // id in list order.
        var _argIndex: Int = 1
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one statement, after which flows built on calendar_events re-run their
   * queries.
   */
  public override suspend fun clearAllEvents() {
    val _sql: String = "DELETE FROM calendar_events"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Shared by the list queries. _bind fills the placeholders of _sql before rows are read. Because
   * the flow watches calendar_events, each emission is a fresh run of the query, and the finally
   * block closes the statement even if binding or reading throws.
   */
  private fun __queryFlow(_sql: String, _bind: (SQLiteStatement) -> Unit): Flow<List<CalendarEvent>> =
      createFlow(__db, false, arrayOf("calendar_events")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      __readCalendarEvents(_stmt)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills parameters 1 to 9 in the column order shared by the INSERT and both UPDATE strings, so a
   * column change must be made in all three SQL strings and here together.
   */
  private fun __bindCalendarEvent(statement: SQLiteStatement, entity: CalendarEvent) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.description)
    statement.bindText(4, entity.date)
    statement.bindText(5, entity.month)
    statement.bindText(6, entity.className)
    statement.bindText(7, entity.subjectName)
    statement.bindText(8, entity.category)
    // isCompleted is stored as 1 or 0; the reader turns any non-zero value back into true.
    val _tmp: Int = if (entity.isCompleted) 1 else 0
    statement.bindLong(9, _tmp.toLong())
  }

  private fun __readCalendarEvents(_stmt: SQLiteStatement): List<CalendarEvent> {
    // Column indexes are looked up by name once, before stepping, so SELECT * works whatever the
    // column order; a missing column makes getColumnIndexOrThrow throw. Every text field is read
    // as non-null.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
    val _columnIndexOfMonth: Int = getColumnIndexOrThrow(_stmt, "month")
    val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
    val _columnIndexOfSubjectName: Int = getColumnIndexOrThrow(_stmt, "subjectName")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
    val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
    val _result: MutableList<CalendarEvent> = mutableListOf()
    // Steps until no row is left; an empty result gives an empty list rather than null.
    while (_stmt.step()) {
      _result.add(CalendarEvent(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfTitle),_stmt.getText(_columnIndexOfDescription),_stmt.getText(_columnIndexOfDate),_stmt.getText(_columnIndexOfMonth),_stmt.getText(_columnIndexOfClassName),_stmt.getText(_columnIndexOfSubjectName),_stmt.getText(_columnIndexOfCategory),_stmt.getLong(_columnIndexOfIsCompleted).toInt() != 0))
    }
    return _result
  }

  public companion object {
    /**
     * Reports no type converter classes, since every field binds directly as INTEGER or TEXT.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
