/*
 * Implements ThanksMemberDao for the thanks_members table on Room. Writes run through
 * performSuspending, either with the insert adapter or a raw DELETE. replaceAllThanksMembers runs
 * the interface's default body inside one transaction. Both reads prepare the same SELECT ordered
 * by serialNo and pass the statement to __readThanksMembers, which builds the ThanksMember list.
 * getAllThanksMembers wraps that read in a Flow that Room runs again after writes to
 * thanks_members, while getAllThanksMembersSync runs it once on the calling thread.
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
public class ThanksMemberDao_Impl(
  __db: RoomDatabase,
) : ThanksMemberDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfThanksMember: EntityInsertAdapter<ThanksMember>
  init {
    this.__db = __db
    // Created once and reused by every insertThanksMembers call.
    this.__insertAdapterOfThanksMember = ThanksMemberInsertAdapter()
  }

  /**
   * Runs writable and in a transaction, so if one insert throws, the whole list is rolled back.
   */
  public override suspend fun insertThanksMembers(members: List<ThanksMember>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfThanksMember.insert(_connection, members)
  }

  /**
   * super calls the default body declared in ThanksMemberDao, and the transaction makes its steps
   * commit together or not at all.
   */
  public override suspend fun replaceAllThanksMembers(members: List<ThanksMember>): Unit = performInTransactionSuspending(__db) {
      super@ThanksMemberDao_Impl.replaceAllThanksMembers(members)
  }

  public override fun getAllThanksMembers(): Flow<List<ThanksMember>> {
    val _sql: String = "SELECT * FROM thanks_members ORDER BY serialNo ASC"
    // The false argument keeps the query outside a transaction. Each emission is a freshly read
    // list.
    return createFlow(__db, false, arrayOf("thanks_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readThanksMembers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllThanksMembersSync(): List<ThanksMember> {
    val _sql: String = "SELECT * FROM thanks_members ORDER BY serialNo ASC"
    // The arguments mark this read as read-only and outside a transaction. The call blocks until
    // all rows are read.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readThanksMembers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM thanks_members"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // DELETE yields no rows, so a single step() executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readThanksMembers(_stmt: SQLiteStatement): List<ThanksMember> {
    // Indices are looked up by name once, before the loop, and a missing column throws.
    val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDesignation: Int = getColumnIndexOrThrow(_stmt, "designation")
    val _columnIndexOfDepartment: Int = getColumnIndexOrThrow(_stmt, "department")
    val _columnIndexOfDirectCdnUrl: Int = getColumnIndexOrThrow(_stmt, "directCdnUrl")
    val _result: MutableList<ThanksMember> = mutableListOf()
    // step() returns false after the last row, so an empty table yields an empty list.
    while (_stmt.step()) {
      // serialNo is read as a Long and narrowed with toInt(), so a value past Int range wraps,
      // e.g. 2147483648 becomes -2147483648.
      _result.add(ThanksMember(_stmt.getLong(_columnIndexOfSerialNo).toInt(),_stmt.getText(_columnIndexOfName),_stmt.getText(_columnIndexOfDesignation),_stmt.getText(_columnIndexOfDepartment),_stmt.getText(_columnIndexOfDirectCdnUrl)))
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every column is read with getLong or getText.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
