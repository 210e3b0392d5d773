/*
 * Supplies the subject expert list, preferring entries parsed from the bundled
 * subject_experts.json asset. It falls back to a fixed built-in list when no context is given,
 * when the asset cannot be read or parsed, or when it yields no entries. Image locations are
 * resolved separately through LocalAssetRegistry, keyed on the expert's name and stored path.
 */
package com.example.data

object DefaultSubjectExperts {
    fun getExperts(context: android.content.Context? = null): List<SubjectExpert> {
        if (context != null) {
            val jsonList = mutableListOf<SubjectExpert>()
            try {
                val jsonText = context.assets.open("subject_experts.json").bufferedReader().use { it.readText() }
                val jsonArray = org.json.JSONArray(jsonText)
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // A missing id becomes the 1-based position, so the third object without an id
                    // gets 3. A missing fullName or subject makes getString throw, which abandons
                    // the whole parse and discards any entries already read.
                    jsonList.add(SubjectExpert(
                        id = obj.optInt("id", i + 1),
                        fullName = obj.getString("fullName"),
                        subject = obj.getString("subject"),
                        imagePath = obj.optString("imagePath", "")
                    ))
                }
                // An empty array falls through to the built-in list.
                if (jsonList.isNotEmpty()) return jsonList
            } catch (e: Exception) {
                // Failures are only logged, so callers always receive a non-empty list.
                e.printStackTrace()
            }
        }
        
        // Built-in fallback, with ids running 1 to 9 in order.
        return listOf(
            SubjectExpert(1, "Alice Brook", "Physics", "assets/images/resource_team/rt_member_alice.jpg"),
            SubjectExpert(2, "Alice", "Biology & Botany", "assets/images/resource_team/rt_member_alice.jpg"),
            SubjectExpert(3, "Grace Holt", "Chemistry", "assets/images/resource_team/rt_member_grace_holt.jpg"),
            SubjectExpert(4, "Henry Lane", "Religious Study", "assets/images/resource_team/rt_member_henry_lane.jpg"),
            SubjectExpert(5, "Ivan Moss", "Computer Science", "assets/images/resource_team/rt_member_ivan_moss.jpg"),
            SubjectExpert(6, "Jack Reed", "Mathematics", "assets/images/resource_team/rt_member_jack_reed.jpg"),
            SubjectExpert(7, "Dr. Karen Webb", "Science and Zoology", "assets/images/resource_team/rt_member_dr__karen_webb.jpg"),
            SubjectExpert(8, "Henry Lane", "Islamiyat", "assets/images/resource_team/rt_member_henry_lane.jpg"),
            SubjectExpert(9, "Laura Quinn", "Social Studies and Pakistan Studies", "assets/images/resource_team/rt_member_laura_quinn.jpg")
        )
    }
    
    fun getExpertImageUri(context: android.content.Context, imagePath: String, fullName: String, subject: String = ""): String {
        return LocalAssetRegistry.resolveMemberImage(context, fullName, imagePath, AssetType.SUBJECT_EXPERT)
    }
}
