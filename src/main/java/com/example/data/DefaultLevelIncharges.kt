/*
 * Supplies the level incharges from the bundled level_incharges.json asset when a Context is given
 * and the asset yields at least one row. Otherwise it returns a fixed list of four, one for each
 * school level. Unlike the officer list, it has no synced-data step. Photos are resolved through
 * LocalAssetRegistry.
 */
package com.example.data

import android.content.Context

object DefaultLevelIncharges {

    fun getIncharges(context: Context? = null): List<LevelIncharge> {
        if (context != null) {
            try {
                val inputStream = context.assets.open("level_incharges.json")
                val jsonString = inputStream.bufferedReader().use { it.readText() }
                val jsonArray = org.json.JSONArray(jsonString)
                val fetched = mutableListOf<LevelIncharge>()
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // A missing id becomes the 1-based position. A missing fullName or level
                    // throws, which prints the stack trace and drops the whole file in favour of
                    // the fixed list.
                    fetched.add(
                        LevelIncharge(
                            id = obj.optInt("id", i + 1),
                            fullName = obj.getString("fullName"),
                            level = obj.getString("level"),
                            imagePath = obj.optString("imagePath", "")
                        )
                    )
                }
                if (fetched.isNotEmpty()) return fetched
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // These imagePath values carry an assets/images prefix and reach the resolver as they
        // stand.
        return listOf(
            LevelIncharge(id = 1, fullName = "Julia King", level = "Primary", imagePath = "assets/images/resource_team/rt_member_julia_king.jpg"),
            LevelIncharge(id = 2, fullName = "Karen Lane", level = "Elementary", imagePath = "assets/images/resource_team/rt_member_karen_lane.jpg"),
            LevelIncharge(id = 3, fullName = "Linda Moore", level = "Secondary", imagePath = "assets/images/resource_team/rt_member_linda_moore.jpg"),
            LevelIncharge(id = 4, fullName = "Megan", level = "Higher Secondary", imagePath = "assets/images/resource_team/rt_member_megan.jpg")
        )
    }

    /**
     * Tags the lookup with AssetType.LEVEL_INCHARGE, with the full name passed before imagePath.
     */
    fun getLevelInchargeImageUri(context: Context, imagePath: String, fullName: String): String? =
        LocalAssetRegistry.resolveMemberImage(context, fullName, imagePath, AssetType.LEVEL_INCHARGE)
}
