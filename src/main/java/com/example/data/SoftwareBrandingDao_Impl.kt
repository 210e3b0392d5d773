/*
 * Implements the software_branding operations on a RoomDatabase by preparing SQLite statements
 * directly and mapping each result row to a SoftwareBranding through its seven columns. Inserts go
 * through a single insert adapter whose INSERT OR REPLACE statement binds the entity fields in
 * column order. Reads look up column indexes by name and convert integer columns back to Int and
 * Boolean. Suspend methods run their block through performSuspending with read-only and
 * transaction flags. Flow methods use createFlow over the software_branding table, so collectors
 * get a fresh list after writes to it. replaceSoftwareBranding wraps the interface's
 * clear-then-insert body in one transaction.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements every member of SoftwareBrandingDao against the database passed to the constructor.
 * It holds no state beyond that database and the insert adapter built from it.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class SoftwareBrandingDao_Impl(
    __db: RoomDatabase,
) : SoftwareBrandingDao {
    /**
     * Database whose connections every query and write borrows; it is set once in init.
     */
    private val __db: RoomDatabase

    /**
     * Used by both the single and the list insert, so both share one SQL text and one binding
     * order.
     */
    private val __insertAdapterOfSoftwareBranding: EntityInsertAdapter<SoftwareBranding>
    init {
        this.__db = __db
        // The adapter supplies the SQL and the per-entity binding, and the library's insert call
        // prepares the statement, then binds and executes it for each entity.
        this.__insertAdapterOfSoftwareBranding = object : EntityInsertAdapter<SoftwareBranding>() {
            // With OR REPLACE, a row that violates a primary key or uniqueness constraint is
            // deleted before the new row is written, so inserting an existing key overwrites that
            // row instead of failing. Placeholder order here must match the indexes used in bind.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `software_branding` (`serialNo`,`sectionTitle`,`logoName`,`logoImageUrl`,`softwareName`,`tagline`,`active`) VALUES (?,?,?,?,?,?,?)"

            // Parameter indexes are 1-based and follow the column list above, from serialNo at 1
            // through active at 7.
            protected override fun bind(statement: SQLiteStatement, entity: SoftwareBranding) {
                statement.bindLong(1, entity.serialNo.toLong())
                statement.bindText(2, entity.sectionTitle)
                statement.bindText(3, entity.logoName)
                statement.bindText(4, entity.logoImageUrl)
                statement.bindText(5, entity.softwareName)
                statement.bindText(6, entity.tagline)
                // SQLite has no boolean type, so active is stored as 1 or 0. The readers map any
                // nonzero value back to true, while the active queries match only 1.
                val _tmp: Int = if (entity.active) 1 else 0
                statement.bindLong(7, _tmp.toLong())
            }
        }
    }

    /**
     * Runs on a writable connection (read-only false) inside a transaction (true), so a failure
     * partway through the list rolls back the rows already inserted in this call.
     */
    public override suspend fun insertSoftwareBrandingList(items: List<SoftwareBranding>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSoftwareBranding.insert(_connection, items)
    }

    /**
     * Uses the same adapter and flags as the list insert, for a single entity.
     */
    public override suspend fun insertSoftwareBranding(item: SoftwareBranding): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSoftwareBranding.insert(_connection, item)
    }

    /**
     * Opens a transaction around the interface's default body, so the clear and the insert commit
     * together, and an exception in either rolls both back.
     */
    public override suspend fun replaceSoftwareBranding(items: List<SoftwareBranding>): Unit = performInTransactionSuspending(__db) {
        // super calls the default body in SoftwareBrandingDao, which calls clearSoftwareBranding
        // and insertSoftwareBrandingList on this object. Their own transaction requests therefore
        // run inside the one opened here.
        super@SoftwareBrandingDao_Impl.replaceSoftwareBranding(items)
    }

    /**
     * Returns a cold Flow: the query runs when the Flow is collected and runs again each time a
     * write invalidates software_branding, emitting the whole list each time.
     */
    public override fun getActiveSoftwareBranding(): Flow<List<SoftwareBranding>> {
        val _sql: String = "SELECT * FROM software_branding WHERE active = 1 ORDER BY serialNo ASC"
        // false means no explicit transaction around the read, and the table array names what to
        // watch for invalidation.
        return createFlow(__db, false, arrayOf("software_branding")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indexes are looked up by name, so column order in the table does not matter, but
                // a missing column throws before any row is read.
                val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
                val _columnIndexOfSectionTitle: Int = getColumnIndexOrThrow(_stmt, "sectionTitle")
                val _columnIndexOfLogoName: Int = getColumnIndexOrThrow(_stmt, "logoName")
                val _columnIndexOfLogoImageUrl: Int = getColumnIndexOrThrow(_stmt, "logoImageUrl")
                val _columnIndexOfSoftwareName: Int = getColumnIndexOrThrow(_stmt, "softwareName")
                val _columnIndexOfTagline: Int = getColumnIndexOrThrow(_stmt, "tagline")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                // The list stays empty when no row matches, so an empty table produces an empty
                // list, never null.
                val _result: MutableList<SoftwareBranding> = mutableListOf()
                // Each call to step advances one row and returns false after the last row, which
                // ends the loop.
                while (_stmt.step()) {
                    val _item: SoftwareBranding
                    val _tmpSerialNo: Int
                    // The value is read as Long and narrowed to Int to fit the entity field.
                    _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                    val _tmpSectionTitle: String
                    _tmpSectionTitle = _stmt.getText(_columnIndexOfSectionTitle)
                    val _tmpLogoName: String
                    _tmpLogoName = _stmt.getText(_columnIndexOfLogoName)
                    val _tmpLogoImageUrl: String
                    _tmpLogoImageUrl = _stmt.getText(_columnIndexOfLogoImageUrl)
                    val _tmpSoftwareName: String
                    _tmpSoftwareName = _stmt.getText(_columnIndexOfSoftwareName)
                    val _tmpTagline: String
                    _tmpTagline = _stmt.getText(_columnIndexOfTagline)
                    val _tmpActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
                    // For example, a stored 1 gives true and a stored 0 gives false; any other
                    // integer also gives true.
                    _tmpActive = _tmp != 0
                    _item = SoftwareBranding(_tmpSerialNo,_tmpSectionTitle,_tmpLogoName,_tmpLogoImageUrl,_tmpSoftwareName,_tmpTagline,_tmpActive)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // read throws.
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same mapping as getActiveSoftwareBranding without the active filter, so inactive
     * rows are included; it still watches only software_branding.
     */
    public override fun getAllSoftwareBranding(): Flow<List<SoftwareBranding>> {
        val _sql: String = "SELECT * FROM software_branding ORDER BY serialNo ASC"
        return createFlow(__db, false, arrayOf("software_branding")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
                val _columnIndexOfSectionTitle: Int = getColumnIndexOrThrow(_stmt, "sectionTitle")
                val _columnIndexOfLogoName: Int = getColumnIndexOrThrow(_stmt, "logoName")
                val _columnIndexOfLogoImageUrl: Int = getColumnIndexOrThrow(_stmt, "logoImageUrl")
                val _columnIndexOfSoftwareName: Int = getColumnIndexOrThrow(_stmt, "softwareName")
                val _columnIndexOfTagline: Int = getColumnIndexOrThrow(_stmt, "tagline")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _result: MutableList<SoftwareBranding> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SoftwareBranding
                    val _tmpSerialNo: Int
                    _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                    val _tmpSectionTitle: String
                    _tmpSectionTitle = _stmt.getText(_columnIndexOfSectionTitle)
                    val _tmpLogoName: String
                    _tmpLogoName = _stmt.getText(_columnIndexOfLogoName)
                    val _tmpLogoImageUrl: String
                    _tmpLogoImageUrl = _stmt.getText(_columnIndexOfLogoImageUrl)
                    val _tmpSoftwareName: String
                    _tmpSoftwareName = _stmt.getText(_columnIndexOfSoftwareName)
                    val _tmpTagline: String
                    _tmpTagline = _stmt.getText(_columnIndexOfTagline)
                    val _tmpActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp != 0
                    _item = SoftwareBranding(_tmpSerialNo,_tmpSectionTitle,_tmpLogoName,_tmpLogoImageUrl,_tmpSoftwareName,_tmpTagline,_tmpActive)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One-shot read: runs the query once on demand and returns the list instead of a Flow, so
     * later writes are not observed.
     */
    public override suspend fun getActiveSoftwareBrandingSync(): List<SoftwareBranding> {
        val _sql: String = "SELECT * FROM software_branding WHERE active = 1 ORDER BY serialNo ASC"
        // true marks the connection as read-only and false skips a transaction, which suits a
        // single SELECT.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
                val _columnIndexOfSectionTitle: Int = getColumnIndexOrThrow(_stmt, "sectionTitle")
                val _columnIndexOfLogoName: Int = getColumnIndexOrThrow(_stmt, "logoName")
                val _columnIndexOfLogoImageUrl: Int = getColumnIndexOrThrow(_stmt, "logoImageUrl")
                val _columnIndexOfSoftwareName: Int = getColumnIndexOrThrow(_stmt, "softwareName")
                val _columnIndexOfTagline: Int = getColumnIndexOrThrow(_stmt, "tagline")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _result: MutableList<SoftwareBranding> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SoftwareBranding
                    val _tmpSerialNo: Int
                    _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                    val _tmpSectionTitle: String
                    _tmpSectionTitle = _stmt.getText(_columnIndexOfSectionTitle)
                    val _tmpLogoName: String
                    _tmpLogoName = _stmt.getText(_columnIndexOfLogoName)
                    val _tmpLogoImageUrl: String
                    _tmpLogoImageUrl = _stmt.getText(_columnIndexOfLogoImageUrl)
                    val _tmpSoftwareName: String
                    _tmpSoftwareName = _stmt.getText(_columnIndexOfSoftwareName)
                    val _tmpTagline: String
                    _tmpTagline = _stmt.getText(_columnIndexOfTagline)
                    val _tmpActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp != 0
                    _item = SoftwareBranding(_tmpSerialNo,_tmpSectionTitle,_tmpLogoName,_tmpLogoImageUrl,_tmpSoftwareName,_tmpTagline,_tmpActive)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * One-shot read of all rows, active or not, in serialNo order.
     */
    public override suspend fun getAllSoftwareBrandingSync(): List<SoftwareBranding> {
        val _sql: String = "SELECT * FROM software_branding ORDER BY serialNo ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
                val _columnIndexOfSectionTitle: Int = getColumnIndexOrThrow(_stmt, "sectionTitle")
                val _columnIndexOfLogoName: Int = getColumnIndexOrThrow(_stmt, "logoName")
                val _columnIndexOfLogoImageUrl: Int = getColumnIndexOrThrow(_stmt, "logoImageUrl")
                val _columnIndexOfSoftwareName: Int = getColumnIndexOrThrow(_stmt, "softwareName")
                val _columnIndexOfTagline: Int = getColumnIndexOrThrow(_stmt, "tagline")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _result: MutableList<SoftwareBranding> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SoftwareBranding
                    val _tmpSerialNo: Int
                    _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                    val _tmpSectionTitle: String
                    _tmpSectionTitle = _stmt.getText(_columnIndexOfSectionTitle)
                    val _tmpLogoName: String
                    _tmpLogoName = _stmt.getText(_columnIndexOfLogoName)
                    val _tmpLogoImageUrl: String
                    _tmpLogoImageUrl = _stmt.getText(_columnIndexOfLogoImageUrl)
                    val _tmpSoftwareName: String
                    _tmpSoftwareName = _stmt.getText(_columnIndexOfSoftwareName)
                    val _tmpTagline: String
                    _tmpTagline = _stmt.getText(_columnIndexOfTagline)
                    val _tmpActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp != 0
                    _item = SoftwareBranding(_tmpSerialNo,_tmpSectionTitle,_tmpLogoName,_tmpLogoImageUrl,_tmpSoftwareName,_tmpTagline,_tmpActive)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the first row whose serialNo equals the argument, or null when no row does.
     */
    public override suspend fun getSoftwareBrandingById(serialNo: Int): SoftwareBranding? {
        val _sql: String = "SELECT * FROM software_branding WHERE serialNo = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The only placeholder is at index 1, and the Int is widened to Long for binding.
                _stmt.bindLong(_argIndex, serialNo.toLong())
                val _columnIndexOfSerialNo: Int = getColumnIndexOrThrow(_stmt, "serialNo")
                val _columnIndexOfSectionTitle: Int = getColumnIndexOrThrow(_stmt, "sectionTitle")
                val _columnIndexOfLogoName: Int = getColumnIndexOrThrow(_stmt, "logoName")
                val _columnIndexOfLogoImageUrl: Int = getColumnIndexOrThrow(_stmt, "logoImageUrl")
                val _columnIndexOfSoftwareName: Int = getColumnIndexOrThrow(_stmt, "softwareName")
                val _columnIndexOfTagline: Int = getColumnIndexOrThrow(_stmt, "tagline")
                val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
                val _result: SoftwareBranding?
                if (_stmt.step()) {
                    val _tmpSerialNo: Int
                    _tmpSerialNo = _stmt.getLong(_columnIndexOfSerialNo).toInt()
                    val _tmpSectionTitle: String
                    _tmpSectionTitle = _stmt.getText(_columnIndexOfSectionTitle)
                    val _tmpLogoName: String
                    _tmpLogoName = _stmt.getText(_columnIndexOfLogoName)
                    val _tmpLogoImageUrl: String
                    _tmpLogoImageUrl = _stmt.getText(_columnIndexOfLogoImageUrl)
                    val _tmpSoftwareName: String
                    _tmpSoftwareName = _stmt.getText(_columnIndexOfSoftwareName)
                    val _tmpTagline: String
                    _tmpTagline = _stmt.getText(_columnIndexOfTagline)
                    val _tmpActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfActive).toInt()
                    _tmpActive = _tmp != 0
                    _result = SoftwareBranding(_tmpSerialNo,_tmpSectionTitle,_tmpLogoName,_tmpLogoImageUrl,_tmpSoftwareName,_tmpTagline,_tmpActive)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes the row with this serialNo; a value that matches no row changes nothing and does not
     * throw.
     */
    public override suspend fun deleteSoftwareBrandingById(serialNo: Int) {
        val _sql: String = "DELETE FROM software_branding WHERE serialNo = ?"
        // Runs on a writable connection inside a transaction, like the inserts.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, serialNo.toLong())
                // A single step executes the DELETE; its result is ignored because the statement
                // returns no rows.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every row. replaceSoftwareBranding calls it first, and called on its own it leaves
     * the table empty.
     */
    public override suspend fun clearSoftwareBranding() {
        val _sql: String = "DELETE FROM software_branding"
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
         * No type converters are needed because every column maps directly to Int, String or
         * Boolean.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
