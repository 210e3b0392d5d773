/*
 * Binds a ThanksMember to an INSERT OR REPLACE statement for thanks_members, so a row with the
 * same serialNo is overwritten.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class ThanksMemberInsertAdapter internal constructor() : EntityInsertAdapter<ThanksMember>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `thanks_members` (`serialNo`,`name`,`designation`,`department`,`directCdnUrl`) VALUES (?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ThanksMember) {
    // Indexes start at 1 and must follow the column order in createQuery. serialNo is widened to
    // Long for bindLong.
    statement.bindLong(1, entity.serialNo.toLong())
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.designation)
    statement.bindText(4, entity.department)
    statement.bindText(5, entity.directCdnUrl)
  }
}
