/*
 * Backs LevelInchargeDao with SQL on the level_incharges table through a RoomDatabase. Bulk
 * inserts go through one adapter built in init, a clear-all DELETE empties the table, and a
 * replace-all method runs the interface's default body in a transaction. Reads are offered as a
 * Flow that re-runs on table changes and as a blocking snapshot, both decoded by the same row
 * reader, where firestoreId is the only field read as nullable.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class LevelInchargeDao_Impl(
  __db: RoomDatabase,
) : LevelInchargeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLevelIncharge: EntityInsertAdapter<LevelIncharge>
  init {
    this.__db = __db
    this.__insertAdapterOfLevelIncharge = LevelInchargeInsertAdapter()
  }

  /**
   * Only a list insert is offered. The whole list goes in within one transaction, and an empty
   * list writes nothing.
   */
  public override suspend fun insertLevelIncharges(incharges: List<LevelIncharge>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLevelIncharge.insert(_connection, incharges)
  }

  public override suspend fun replaceAllLevelIncharges(incharges: List<LevelIncharge>): Unit = performInTransactionSuspending(__db) {
      super@LevelInchargeDao_Impl.replaceAllLevelIncharges(incharges)
  }

  /**
   * The flow re-queries whenever level_incharges changes. Without an ORDER BY, row order is not
   * specified.
   */
  public override fun getAllLevelIncharges(): Flow<List<LevelIncharge>> {
    val _sql: String = "SELECT * FROM level_incharges"
    return createFlow(__db, false, arrayOf("level_incharges")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readLevelIncharges(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks the calling thread for a one-shot, read-only read outside a transaction; later changes
   * are not reflected.
   */
  public override fun getAllLevelInchargesSync(): List<LevelIncharge> {
    val _sql: String = "SELECT * FROM level_incharges"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readLevelIncharges(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM level_incharges"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Deletes every row, after which a Flow from getAllLevelIncharges re-runs and emits an
        // empty list.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readLevelIncharges(_stmt: SQLiteStatement): List<LevelIncharge> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
    val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
    val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
    val _columnIndexOfFirestoreId: Int = getColumnIndexOrThrow(_stmt, "firestoreId")
    val _result: MutableList<LevelIncharge> = mutableListOf()
    while (_stmt.step()) {
      // firestoreId is checked for NULL before it is read, so a row without one yields null
      // instead of text. All other columns are read as non-null.
      val _tmpFirestoreId: String?
      if (_stmt.isNull(_columnIndexOfFirestoreId)) {
        _tmpFirestoreId = null
      } else {
        _tmpFirestoreId = _stmt.getText(_columnIndexOfFirestoreId)
      }
      _result.add(LevelIncharge(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfFullName),_stmt.getText(_columnIndexOfLevel),_stmt.getText(_columnIndexOfImagePath),_tmpFirestoreId))
    }
    return _result
  }

  public companion object {
    /**
     * Lists no type converters, since every field maps directly to INTEGER or TEXT.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
