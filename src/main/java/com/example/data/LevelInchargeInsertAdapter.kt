/*
 * Binds a LevelIncharge to the insert-or-replace statement, using one-based placeholders in the
 * column order of the query.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class LevelInchargeInsertAdapter : EntityInsertAdapter<LevelIncharge>() {
    override fun createQuery(): String = "INSERT OR REPLACE INTO `level_incharges` (`id`,`fullName`,`level`,`imagePath`,`firestoreId`) VALUES (?,?,?,?,?)"
    override fun bind(statement: SQLiteStatement, entity: LevelIncharge) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.level)
        statement.bindText(4, entity.imagePath)
        // firestoreId is the only nullable property, so SQL NULL is bound when it is absent
        // instead of text.
        val _tmpfirestoreId = entity.firestoreId
        if (_tmpfirestoreId == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpfirestoreId)
        }
    }
}
