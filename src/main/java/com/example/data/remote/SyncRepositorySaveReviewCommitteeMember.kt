package com.example.data.remote

import com.example.data.DistrictRepresentativeMember
import org.json.JSONObject

// ── REVIEW COMMITTEE WRITE OPERATIONS ──────────────────────────────────

internal suspend fun SyncRepository.saveReviewCommitteeMember(item: Any?) {
    if (item is DistrictRepresentativeMember) {
        val fields = JSONObject().apply {
            put("Serial_No", item.id)
            put("Name", item.name)
            put("Designation", item.designation)
            put("Direct_CDN_URL__lh3_", item.photoUrl)
        }

        // Rows are matched on Serial_No using item.id. No local table is written here; local data
        // changes only through syncReviewCommittee.
        executeGasAction("EDIT", "Review_Committee", "Serial_No", item.id.toString(), fields)
        syncReviewCommittee()
    }
}
