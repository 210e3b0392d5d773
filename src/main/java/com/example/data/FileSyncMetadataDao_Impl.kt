/*
 * Keeps one record per synced file in the SQLite table file_sync_metadata and reads those records
 * back, using Room's connection-based API. Writes run through performSuspending on a writable
 * connection inside a transaction. One-shot reads run on a read-only connection without a
 * transaction. The two list queries that return Flow go through createFlow, which runs the query
 * again after the table changes. Every query follows the same path: prepare the statement, bind
 * arguments by 1-based position, resolve column indexes by name, map each row into
 * FileSyncMetadata, and close the statement in finally. The single insert adapter built in init is
 * shared by both insert methods.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements FileSyncMetadataDao over one RoomDatabase handed in at construction; every method
 * opens its connection through that database, so it must be the database that owns
 * file_sync_metadata.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class FileSyncMetadataDao_Impl(
  __db: RoomDatabase,
) : FileSyncMetadataDao {
  /**
   * Passed to every performSuspending and createFlow call; it is the only source of connections
   * and of table-change tracking for the Flows.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertImport and insertImports, so the insert SQL and the
   * binding order are defined in one place.
   */
  private val __insertAdapterOfFileSyncMetadata: EntityInsertAdapter<FileSyncMetadata>
  init {
    this.__db = __db
    // The adapter supplies two things: the SQL text and a bind step that fills that SQL's
    // placeholders from one entity; insertAndReturnId and insert drive both for each entity.
    this.__insertAdapterOfFileSyncMetadata = object : EntityInsertAdapter<FileSyncMetadata>() {
      // OR REPLACE deletes any stored row that conflicts with the new one on a key and then
      // inserts the new row. nullif(?, 0) sends an id of 0 as NULL and keeps any other id. For
      // example, id 0 binds as NULL, while id 7 binds as 7 and so replaces a conflicting row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `file_sync_metadata` (`id`,`fileName`,`fileHash`,`category`,`status`,`timestamp`,`errorMessage`,`recordCount`,`localPath`,`remotePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // The placeholder positions 1 to 10 must follow the column list in createQuery exactly;
      // reordering either side without the other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: FileSyncMetadata) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fileName)
        statement.bindText(3, entity.fileHash)
        statement.bindText(4, entity.category)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.timestamp)
        // errorMessage is the only nullable field, and bindText takes a non-null String, so a null
        // value has to go through bindNull instead.
        val _tmpErrorMessage: String? = entity.errorMessage
        if (_tmpErrorMessage == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpErrorMessage)
        }
        // recordCount is an Int and is widened to Long because integers are bound through
        // bindLong; the widening never changes the value.
        statement.bindLong(8, entity.recordCount.toLong())
        statement.bindText(9, entity.localPath)
        statement.bindText(10, entity.remotePath)
      }
    }
  }

  /**
   * Inserts a single row in a write transaction and returns the row id reported for that insert;
   * when the entity's id is 0, this is the id the database assigned.
   */
  public override suspend fun insertImport(metadata: FileSyncMetadata): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfFileSyncMetadata.insertAndReturnId(_connection, metadata)
    _result
  }

  /**
   * Writes the whole list inside one transaction, so an exception partway through rolls back the
   * rows already written; an empty list writes nothing.
   */
  public override suspend fun insertImports(list: List<FileSyncMetadata>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFileSyncMetadata.insert(_connection, list)
  }

  /**
   * Emits every record with the newest timestamp first, and emits again whenever
   * file_sync_metadata is written through this database; rows with equal timestamps come in no
   * fixed order.
   */
  public override fun getAllImports(): Flow<List<FileSyncMetadata>> {
    val _sql: String = "SELECT * FROM file_sync_metadata ORDER BY timestamp DESC"
    // The table name array is what createFlow watches for invalidation; the false argument means
    // the query runs without a transaction.
    return createFlow(__db, false, arrayOf("file_sync_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or row mapping throws, so
      // no prepared statement outlives the query.
      try {
        // Indexes are resolved by name once, before the loop, so the mapping does not depend on
        // the column order that SELECT * returns; getColumnIndexOrThrow throws if a column is
        // missing.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _result: MutableList<FileSyncMetadata> = mutableListOf()
        // step() returns true for each row and false once the rows run out, so an empty table
        // yields an empty list rather than an error.
        while (_stmt.step()) {
          val _item: FileSyncMetadata
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          // errorMessage is tested with isNull before reading, because it is the only column that
          // may hold NULL and the only one mapped to a nullable type.
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          // Integers come back as Long, and toInt keeps only the low 32 bits; for example, a
          // stored 4294967297 becomes 1, while any value that fits in an Int is unchanged.
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          // The arguments are positional, so their order must match the constructor's parameter
          // order in FileSyncMetadata.
          _item = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
          _result.add(_item)
        }
        // The list is the value of the block, and createFlow emits it as one snapshot.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping and ordering as getAllImports, limited to rows whose category equals the
   * argument with SQL "=", so only exact matches are returned.
   */
  public override fun getImportsByCategory(category: String): Flow<List<FileSyncMetadata>> {
    val _sql: String = "SELECT * FROM file_sync_metadata WHERE category = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("file_sync_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder indexes start at 1; the single ? in the WHERE clause takes category.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _result: MutableList<FileSyncMetadata> = mutableListOf()
        while (_stmt.step()) {
          val _item: FileSyncMetadata
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          _item = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one record with the given hash, or null when there is none. LIMIT 1 without ORDER BY
   * means that if several rows share the hash, which one comes back is not fixed.
   */
  public override suspend fun getImportByHash(fileHash: String): FileSyncMetadata? {
    val _sql: String = "SELECT * FROM file_sync_metadata WHERE fileHash = ? LIMIT 1"
    // The arguments (true, false) request a read-only connection without a transaction, which is
    // enough for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        // A single step() decides the result: true maps the first row, and false leaves the result
        // null.
        val _result: FileSyncMetadata?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          _result = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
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
   * Both fileName and category must match; the lookup returns null if either differs, and an
   * arbitrary row if several rows match both.
   */
  public override suspend fun getImportByNameAndCategory(fileName: String, category: String): FileSyncMetadata? {
    val _sql: String = "SELECT * FROM file_sync_metadata WHERE fileName = ? AND category = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        // Arguments are bound in placeholder order: fileName at 1, then category at 2.
        _argIndex = 2
        _stmt.bindText(_argIndex, category)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _result: FileSyncMetadata?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          _result = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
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
   * The status test is the literal 'SUCCESS' in the SQL, so only rows whose status string is
   * exactly that match. The parameters arrive as category, then fileHash, which is the same order
   * as the placeholders.
   */
  public override suspend fun getSuccessfulImportByHash(category: String, fileHash: String): FileSyncMetadata? {
    val _sql: String = "SELECT * FROM file_sync_metadata WHERE category = ? AND fileHash = ? AND status = 'SUCCESS' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        _argIndex = 2
        _stmt.bindText(_argIndex, fileHash)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _result: FileSyncMetadata?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          _result = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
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
   * Runs the same query as getAllImports once and returns a single snapshot, with no observation
   * of later changes; it suspends until the read completes.
   */
  public override suspend fun getAllImportsSync(): List<FileSyncMetadata> {
    val _sql: String = "SELECT * FROM file_sync_metadata ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfFileHash: Int = getColumnIndexOrThrow(_stmt, "fileHash")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfErrorMessage: Int = getColumnIndexOrThrow(_stmt, "errorMessage")
        val _columnIndexOfRecordCount: Int = getColumnIndexOrThrow(_stmt, "recordCount")
        val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _result: MutableList<FileSyncMetadata> = mutableListOf()
        while (_stmt.step()) {
          val _item: FileSyncMetadata
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpFileHash: String
          _tmpFileHash = _stmt.getText(_columnIndexOfFileHash)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage)
          }
          val _tmpRecordCount: Int
          _tmpRecordCount = _stmt.getLong(_columnIndexOfRecordCount).toInt()
          val _tmpLocalPath: String
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          _item = FileSyncMetadata(_tmpId,_tmpFileName,_tmpFileHash,_tmpCategory,_tmpStatus,_tmpTimestamp,_tmpErrorMessage,_tmpRecordCount,_tmpLocalPath,_tmpRemotePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always yields exactly one row, so the first step() succeeds and column 0 holds the
   * count; the else branch returning 0 covers a statement that produces no row.
   */
  public override suspend fun getCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM file_sync_metadata"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites status, timestamp and errorMessage on the row with the given id. A null
   * errorMessage clears the column. If no row has that id, nothing changes and no error is raised.
   */
  public override suspend fun updateStatus(
    id: Long,
    status: String,
    timestamp: Long,
    errorMessage: String?,
  ): Unit {
    val _sql: String = "UPDATE file_sync_metadata SET status = ?, timestamp = ?, errorMessage = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        // bindText cannot take null, so a null message is bound with bindNull to store SQL NULL.
        if (errorMessage == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorMessage)
        }
        _argIndex = 4
        _stmt.bindLong(_argIndex, id)
        // A single step() executes the UPDATE; the number of affected rows is not read, so the
        // caller cannot tell whether any row matched.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gives every row in the category the same status and timestamp in one statement, and leaves
   * errorMessage untouched; for example, three rows in the category all receive the new pair.
   */
  public override suspend fun updateStatusByCategory(
    category: String,
    status: String,
    timestamp: Long,
  ): Unit {
    val _sql: String = "UPDATE file_sync_metadata SET status = ?, timestamp = ? WHERE category = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        // category is bound last because its placeholder sits in the WHERE clause after the two
        // SET placeholders.
        _stmt.bindText(_argIndex, category)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one write transaction. Because the write goes through this database,
   * collectors of getAllImports and getImportsByCategory receive a fresh, empty result.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM file_sync_metadata"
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
   * Deletes at most the single row with this id; an id with no row is a silent no-op.
   */
  public override suspend fun deleteImportById(id: Long): Unit {
    val _sql: String = "DELETE FROM file_sync_metadata WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whose category equals the argument exactly; other categories are untouched.
   */
  public override suspend fun deleteImportsByCategory(category: String): Unit {
    val _sql: String = "DELETE FROM file_sync_metadata WHERE category = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, category)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list: every column maps straight to String, Long or Int
   * through the statement's own getters and binders, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
