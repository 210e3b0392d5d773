/*
 * Binds a DistrictEducationOfficer to a positional INSERT OR REPLACE statement for the officers
 * table, so an existing row with the same id is overwritten.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class DistrictEducationOfficerInsertAdapter : EntityInsertAdapter<DistrictEducationOfficer>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `district_education_officers` (`id`,`name`,`designation`,`district`,`photoUrl`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: DistrictEducationOfficer) {
        // Placeholders are 1-based and follow the column order in the query.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.designation)
        statement.bindText(4, entity.district)
        statement.bindText(5, entity.photoUrl)
    }
}
