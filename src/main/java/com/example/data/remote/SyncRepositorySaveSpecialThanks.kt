/*
 * Sends an edited ThanksMember as an EDIT action on the "Thanks" sheet, keyed by its Serial_No,
 * then refreshes the list; other item types do nothing.
 */
package com.example.data.remote

import com.example.data.ThanksMember
import org.json.JSONObject

// ── SPECIAL THANKS OVERWRITES ──────────────────


internal suspend fun SyncRepository.saveSpecialThanksAction(item: Any?) {
    if (item is ThanksMember) {
        val fields = JSONObject().apply {
            put("Serial_No", item.serialNo)
            put("Name", item.name)
            put("Designation", item.designation)
            put("Department", item.department)
            put("Direct_CDN_URL__lh3_", item.directCdnUrl)
        }

        executeGasAction("EDIT", "Thanks", "Serial_No", item.serialNo.toString(), fields)
        // Re-pulls the thanks list after the edit request.
        syncSpecialThanks()
    }
}
