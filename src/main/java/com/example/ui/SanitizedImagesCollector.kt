package com.example.ui

import com.example.data.SubjectImage
import com.example.util.SubjectImageHelper
import kotlinx.coroutines.flow.FlowCollector

internal class SanitizedImagesCollector(
    private val downstream: FlowCollector<Map<String, String>>
) : FlowCollector<List<SubjectImage>> {
    override suspend fun emit(value: List<SubjectImage>) {
        downstream.emit(
            value.associate {
                it.subjectName to SubjectImageHelper.sanitizeSubjectImageUri(it.subjectName, it.imageUri)
            }
        )
    }
}
