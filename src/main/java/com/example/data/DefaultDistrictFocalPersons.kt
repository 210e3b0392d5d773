/*
 * Provides a fixed list of ten district focal persons and resolves each one's photo through
 * LocalAssetRegistry.
 */
package com.example.data

import android.content.Context

object DefaultDistrictFocalPersons {

    /**
     * Matiari appears twice: id 5 keeps the default role, while id 10 sets role to District
     * Coordinator.
     */
    fun getDefaultFocalPersons(): List<DistrictFocalPerson> = listOf(
        DistrictFocalPerson(1, "Kevin Lewis", "Badin", photoFileName = "kevin_lewis.jpg"),
        DistrictFocalPerson(2, "Laura Mitchell", "Dadu", photoFileName = "laura_mitchell.jpg"),
        DistrictFocalPerson(3, "Martin Nolan", "Jamshoro", photoFileName = "martin_nolan.jpg"),
        DistrictFocalPerson(4, "Nina Owens", "Hyderabad", photoFileName = "nina_owens.jpg"),
        DistrictFocalPerson(5, "Olivia", "Matiari", photoFileName = "olivia.jpg"),
        DistrictFocalPerson(6, "Peter Quinn", "Tando Muhammad Khan", photoFileName = "peter_quinn.jpg"),
        DistrictFocalPerson(7, "Rachel Stone", "Tando Allahyar", photoFileName = "rachel_stone.jpg"),
        DistrictFocalPerson(8, "Simon Turner", "Thatta", photoFileName = "simon_turner.jpg"),
        DistrictFocalPerson(9, "Thomas Upton", "Sujawal", photoFileName = "thomas_upton.jpg"),
        DistrictFocalPerson(10, "W. Victor Young", "Matiari", role = "District Coordinator", photoFileName = "w_victor_young.jpg")
    )

    /**
     * Passes the name before photoFileName and tags the lookup with
     * AssetType.DISTRICT_FOCAL_PERSON; a null result means the registry resolved no URI.
     */
    fun getFocalPersonImageUri(context: Context, photoFileName: String, name: String): String? =
        LocalAssetRegistry.resolveMemberImage(context, name, photoFileName, AssetType.DISTRICT_FOCAL_PERSON)
}
