package com.example.data.remote

import com.example.data.SubjectImage
import org.json.JSONObject

// ── EDIT SUBJECT IMAGE ──────────────────────────────────

internal suspend fun SyncRepository.saveSubjectImage(item: Any?) {
    if (item is SubjectImage) {
        // First word is the class, the remainder the subject
        val classAndSub = item.subjectName.split(" ", limit = 2)
        val classStr = classAndSub.getOrNull(0) ?: "ALL"
        // "10 Physics" gives class 10 and subject Physics; a single word like "Art" fills both.
        val subStr = classAndSub.getOrNull(1) ?: item.subjectName

        val fields = JSONObject().apply {
            // A new value on each save: time modulo 100000, so 0..99999.
            put("Serial_No", (System.currentTimeMillis() % 100000))
            put("Class", classStr)
            put("Subject", subStr)
            put("Direct_CDN_URL__lh3_", item.imageUri ?: "")
        }

        // Rows are matched by subject text only, not by class.
        executeGasAction("EDIT", "Subjects", "Subject", subStr, fields)
        academicDao.insertOrUpdateSubjectImage(item)
        syncSubjects()
    }
}
