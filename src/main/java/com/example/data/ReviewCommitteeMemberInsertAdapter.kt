/*
 * Binds the six fields of each DistrictRepresentativeMember to an INSERT OR REPLACE statement on
 * review_committee_members, so a row whose key already exists is overwritten.
 */
package com.example.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class ReviewCommitteeMemberInsertAdapter : EntityInsertAdapter<DistrictRepresentativeMember>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `review_committee_members` (`id`,`name`,`designation`,`placeOfPosting`,`district`,`photoUrl`) VALUES (?,?,?,?,?,?)"
    /**
     * Placeholder indices start at 1 and must follow the column order in createQuery.
     */
    protected override fun bind(statement: SQLiteStatement, entity: DistrictRepresentativeMember) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.designation)
        statement.bindText(4, entity.placeOfPosting)
        statement.bindText(5, entity.district)
        statement.bindText(6, entity.photoUrl)
    }
}
