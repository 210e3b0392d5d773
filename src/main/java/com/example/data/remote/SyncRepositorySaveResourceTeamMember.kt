package com.example.data.remote

import com.example.data.ResourceTeamMember
import org.json.JSONObject

// ── OVERWRITES RESOURCES ──────────────────



internal suspend fun SyncRepository.saveResourceTeamMember(item: Any?) {
    // Other types are ignored.
    if (item is ResourceTeamMember) {
        val fields = JSONObject().apply {
            put("Serial_Number", item.id)
            put("Name", item.name)
            put("PID", item.pid)
            put("Qualification", item.title)
            put("Subject", item.subject)
            put("Class", item.className)
            put("District", item.region)
            // A missing image is sent as an empty string.
            put("Direct_CDN_URL__lh3_", item.imageUri ?: "")
        }

        executeGasAction("EDIT", "Resource_Committee", "Serial_Number", item.id.toString(), fields)
        // The local write follows the remote edit, so if that edit throws, the local row is left
        // unchanged.
        academicDao.insertResourceTeamMember(item)
        syncResourceCommittee()
    }
}
