/*
 * Implements SubjectExpertDao on a RoomDatabase by preparing SQL statements on connections that
 * Room helpers supply. Writes go through one insert adapter that binds each SubjectExpert field to
 * a positional parameter, and both reads walk the same SELECT and rebuild entities column by
 * column. Replace-all wraps the interface's default body in a transaction shared by its delete and
 * insert. Each prepared statement is closed in a finally block.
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
public class SubjectExpertDao_Impl(
  __db: RoomDatabase,
) : SubjectExpertDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSubjectExpert: EntityInsertAdapter<SubjectExpert>
  init {
    this.__db = __db
    // Placeholders are 1-based and follow the column list order, so bind must use the same
    // indices; a row whose id already exists is replaced instead of failing.
    this.__insertAdapterOfSubjectExpert = object : EntityInsertAdapter<SubjectExpert>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `subject_experts` (`id`,`fullName`,`subject`,`imagePath`,`firestoreId`,`level`,`className`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubjectExpert) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.subject)
        statement.bindText(4, entity.imagePath)
        // firestoreId is the only nullable column; for example SubjectExpert(3, "A", "Math", "",
        // null, "", "") binds NULL at index 5 and empty text at 4, 6 and 7.
        val _tmpFirestoreId: String? = entity.firestoreId
        if (_tmpFirestoreId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpFirestoreId)
        }
        statement.bindText(6, entity.level)
        statement.bindText(7, entity.className)
      }
    }
  }

  /**
   * Runs as a write inside a transaction, so a failing row leaves none of the list inserted; an
   * empty list inserts nothing.
   */
  public override suspend fun insertSubjectExperts(experts: List<SubjectExpert>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubjectExpert.insert(_connection, experts)
  }

  public override suspend fun replaceAllSubjectExperts(experts: List<SubjectExpert>): Unit = performInTransactionSuspending(__db) {
      // Runs the interface's default body, whose clearAll and insertSubjectExperts calls resolve
      // to this class and join the surrounding transaction.
      super@SubjectExpertDao_Impl.replaceAllSubjectExperts(experts)
  }

  public override fun getAllSubjectExperts(): Flow<List<SubjectExpert>> {
    val _sql: String = "SELECT * FROM subject_experts"
    // Room re-runs this block whenever subject_experts is written, emitting a fresh full list each
    // time.
    return createFlow(__db, false, arrayOf("subject_experts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, and a missing column throws
        // rather than reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfFirestoreId: Int = getColumnIndexOrThrow(_stmt, "firestoreId")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _result: MutableList<SubjectExpert> = mutableListOf()
        // step advances one row and returns false after the last, so an empty table yields an
        // empty list.
        while (_stmt.step()) {
          val _item: SubjectExpert
          val _tmpId: Int
          // ids come back as 64-bit integers and are narrowed to Int for the entity.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          // isNull is checked before reading so a NULL firestoreId comes back as null; the other
          // columns are read as non-null text.
          val _tmpFirestoreId: String?
          if (_stmt.isNull(_columnIndexOfFirestoreId)) {
            _tmpFirestoreId = null
          } else {
            _tmpFirestoreId = _stmt.getText(_columnIndexOfFirestoreId)
          }
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          _item = SubjectExpert(_tmpId,_tmpFullName,_tmpSubject,_tmpImagePath,_tmpFirestoreId,_tmpLevel,_tmpClassName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllSubjectExpertsSync(): List<SubjectExpert> {
    val _sql: String = "SELECT * FROM subject_experts"
    // Blocks the caller while reading outside a transaction; the row mapping duplicates
    // getAllSubjectExperts, so a column change must be made in both.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _columnIndexOfFirestoreId: Int = getColumnIndexOrThrow(_stmt, "firestoreId")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _result: MutableList<SubjectExpert> = mutableListOf()
        while (_stmt.step()) {
          val _item: SubjectExpert
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpImagePath: String
          _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          val _tmpFirestoreId: String?
          if (_stmt.isNull(_columnIndexOfFirestoreId)) {
            _tmpFirestoreId = null
          } else {
            _tmpFirestoreId = _stmt.getText(_columnIndexOfFirestoreId)
          }
          val _tmpLevel: String
          _tmpLevel = _stmt.getText(_columnIndexOfLevel)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          _item = SubjectExpert(_tmpId,_tmpFullName,_tmpSubject,_tmpImagePath,_tmpFirestoreId,_tmpLevel,_tmpClassName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM subject_experts"
    // One step runs the DELETE, which removes every row and returns none.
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
     * No type converters are needed because every SubjectExpert field maps to an integer or text
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
