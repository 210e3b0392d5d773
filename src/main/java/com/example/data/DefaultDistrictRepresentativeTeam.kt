/*
 * Provides a fixed list of nine district representative members, one for each district, and
 * resolves their photos through LocalAssetRegistry.
 */
package com.example.data

import android.content.Context

object DefaultDistrictRepresentativeTeam {

    /**
     * Every photoUrl is empty, so getReviewCommitteeImageUri receives an empty string for each of
     * these members.
     */
    fun getDefaultMembers(): List<DistrictRepresentativeMember> = listOf(
        DistrictRepresentativeMember(1, "Mr. Aaron Blake", "Senior Principal (BPS-20)", district = "Badin", photoUrl = ""),
        DistrictRepresentativeMember(2, "Mr. Bruce Cole", "Senior H.M (BPS-19)", district = "Dadu", photoUrl = ""),
        DistrictRepresentativeMember(3, "Mr. Carl Dunn", "Senior Principal", district = "Jamshoro", photoUrl = ""),
        DistrictRepresentativeMember(4, "Mr. Dennis Ellis", "Senior Principal", district = "Hyderabad", photoUrl = ""),
        DistrictRepresentativeMember(5, "Mr. Eric Fox", "Senior Principal", district = "Matiari", photoUrl = ""),
        DistrictRepresentativeMember(6, "Mr. Fred Gray", "Senior Principal", district = "Tando Allahyar", photoUrl = ""),
        DistrictRepresentativeMember(7, "Mr. Gary Hall", "DEO Sports", district = "Tando Muhammad Khan (TMK)", photoUrl = ""),
        DistrictRepresentativeMember(8, "Ms. Helen Ives", "Senior Principal", district = "Thatta", photoUrl = ""),
        DistrictRepresentativeMember(9, "Mr. Ian Jordan", "Chief HM", district = "Sujawal", photoUrl = "")
    )

    /**
     * This team is looked up under AssetType.REVIEW_COMMITTEE rather than a type of its own, with
     * the member name passed before photoUrl.
     */
    fun getReviewCommitteeImageUri(context: Context, photoUrl: String, memberName: String): String? =
        LocalAssetRegistry.resolveMemberImage(context, memberName, photoUrl, AssetType.REVIEW_COMMITTEE)
}
