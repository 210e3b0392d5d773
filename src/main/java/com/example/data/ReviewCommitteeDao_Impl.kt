/*
 * Backs ReviewCommitteeDao with SQL on the review_committee_members table, mapping each row to a
 * DistrictRepresentativeMember. One insert adapter built in init serves both single and list
 * inserts, deletes run plain DELETE statements, and replace-all runs the interface's default body
 * in one transaction. Reads are either a Flow that re-queries when review_committee_members
 * changes or a blocking snapshot, both decoded by one shared reader.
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
public class ReviewCommitteeDao_Impl(
  __db: RoomDatabase,
) : ReviewCommitteeDao {
  private val __db: RoomDatabase

  /**
   * Holds a ReviewCommitteeMemberInsertAdapter built once in init and reused by both insert
   * methods; how member fields are bound is defined by that class.
   */
  private val __insertAdapterOfDistrictRepresentativeMember: EntityInsertAdapter<DistrictRepresentativeMember>
  init {
    this.__db = __db
    this.__insertAdapterOfDistrictRepresentativeMember = ReviewCommitteeMemberInsertAdapter()
  }

  public override suspend fun insertReviewCommitteeMember(member: DistrictRepresentativeMember): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDistrictRepresentativeMember.insert(_connection, member)
  }

  /**
   * The list is inserted in one transaction, so a failure partway stores none of it. An empty list
   * writes nothing.
   */
  public override suspend fun insertReviewCommitteeMembers(members: List<DistrictRepresentativeMember>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDistrictRepresentativeMember.insert(_connection, members)
  }

  /**
   * Runs the interface's default body as one transaction, so its delete and insert steps, whatever
   * they are, commit or roll back together.
   */
  public override suspend fun replaceAllReviewCommitteeMembers(members: List<DistrictRepresentativeMember>): Unit = performInTransactionSuspending(__db) {
      super@ReviewCommitteeDao_Impl.replaceAllReviewCommitteeMembers(members)
  }

  public override fun getAllReviewCommitteeMembers(): Flow<List<DistrictRepresentativeMember>> {
    val _sql: String = "SELECT * FROM review_committee_members"
    // Re-emits the whole table after each change to review_committee_members. With no ORDER BY,
    // list order is not specified.
    return createFlow(__db, false, arrayOf("review_committee_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readDistrictRepresentativeMembers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocks the calling thread until the snapshot is read; the flags make it read-only and keep it
   * outside a transaction.
   */
  public override fun getAllReviewCommitteeMembersSync(): List<DistrictRepresentativeMember> {
    val _sql: String = "SELECT * FROM review_committee_members"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readDistrictRepresentativeMembers(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM review_committee_members"
    // Empties the table in one transactional write; an already empty table is not an error.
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
    val _sql: String = "DELETE FROM review_committee_members WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Only one parameter is bound, so the counter stays at 1; an id with no row deletes
        // nothing.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up all six columns by name before stepping, so a missing column throws at once.
   * placeOfPosting and every other text field are read as non-null, and an empty result gives an
   * empty list.
   */
  private fun __readDistrictRepresentativeMembers(_stmt: SQLiteStatement): List<DistrictRepresentativeMember> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDesignation: Int = getColumnIndexOrThrow(_stmt, "designation")
    val _columnIndexOfPlaceOfPosting: Int = getColumnIndexOrThrow(_stmt, "placeOfPosting")
    val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
    val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
    val _result: MutableList<DistrictRepresentativeMember> = mutableListOf()
    while (_stmt.step()) {
      _result.add(DistrictRepresentativeMember(_stmt.getLong(_columnIndexOfId).toInt(),_stmt.getText(_columnIndexOfName),_stmt.getText(_columnIndexOfDesignation),_stmt.getText(_columnIndexOfPlaceOfPosting),_stmt.getText(_columnIndexOfDistrict),_stmt.getText(_columnIndexOfPhotoUrl)))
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
