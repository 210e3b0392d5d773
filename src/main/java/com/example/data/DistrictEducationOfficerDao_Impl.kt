/*
 * Backs DistrictEducationOfficerDao with SQL on the district_education_officers table through a
 * RoomDatabase. Single and list inserts share one insert adapter created in init, and deletes are
 * plain DELETE statements run as transactional writes. Reads come back either as a Flow that
 * re-queries whenever the table changes or as a blocking snapshot, and both map rows through one
 * shared reader. The replace-all method runs the interface's default body inside a transaction.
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
public class DistrictEducationOfficerDao_Impl(
  __db: RoomDatabase,
) : DistrictEducationOfficerDao {
  private val __db: RoomDatabase

  /**
   * A DistrictEducationOfficerInsertAdapter built once in init and reused by both insert methods,
   * so the binding of officer fields is defined by that class.
   */
  private val __insertAdapterOfDistrictEducationOfficer: EntityInsertAdapter<DistrictEducationOfficer>
  init {
    this.__db = __db
    this.__insertAdapterOfDistrictEducationOfficer = DistrictEducationOfficerInsertAdapter()
  }

  public override suspend fun insertDistrictEducationOfficer(officer: DistrictEducationOfficer): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDistrictEducationOfficer.insert(_connection, officer)
  }

  /**
   * Inserts the list in one transaction, so either every officer is written or, on failure, none
   * is.
   */
  public override suspend fun insertDistrictEducationOfficers(officers: List<DistrictEducationOfficer>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDistrictEducationOfficer.insert(_connection, officers)
  }

  /**
   * Wraps the interface's default body so its steps commit or roll back together.
   */
  public override suspend fun replaceAllDistrictEducationOfficers(officers: List<DistrictEducationOfficer>): Unit = performInTransactionSuspending(__db) {
      super@DistrictEducationOfficerDao_Impl.replaceAllDistrictEducationOfficers(officers)
  }

  public override fun getAllDistrictEducationOfficers(): Flow<List<DistrictEducationOfficer>> {
    // There is no ORDER BY, so the order of the emitted list is whatever SQLite returns. The flow
    // re-runs after any change to the table.
    val _sql: String = "SELECT * FROM district_education_officers"
    return createFlow(__db, false, arrayOf("district_education_officers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readDistrictEducationOfficers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Not a suspend function: performBlocking holds the calling thread until the rows are read. The
   * flags mark the call as read-only and outside a transaction.
   */
  public override fun getAllDistrictEducationOfficersSync(): List<DistrictEducationOfficer> {
    val _sql: String = "SELECT * FROM district_education_officers"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readDistrictEducationOfficers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM district_education_officers"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Int) {
    val _sql: String = "DELETE FROM district_education_officers WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Only one parameter is bound, so the counter stays at 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readDistrictEducationOfficers(_stmt: SQLiteStatement): List<DistrictEducationOfficer> {
    // Columns are found by name, so a renamed or dropped column makes getColumnIndexOrThrow throw
    // before any row is read. Every field, photoUrl included, is read as non-null text.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDesignation: Int = getColumnIndexOrThrow(_stmt, "designation")
    val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
    val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
    val _result: MutableList<DistrictEducationOfficer> = mutableListOf()
    while (_stmt.step()) {
      _result.add(DistrictEducationOfficer(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfName),_stmt.getText(_columnIndexOfDesignation),_stmt.getText(_columnIndexOfDistrict),_stmt.getText(_columnIndexOfPhotoUrl)))
    }
    return _result
  }

  public companion object {
    /**
     * Lists no type converters, since every field is a plain Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
