package com.example.ui

import com.example.data.SubjectImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each emitted image list becomes one subject-name-to-URI map; an empty list emits an empty map.
 */
internal class AcademicViewModelSanitizedImages(
    private val upstream: Flow<List<SubjectImage>>
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        upstream.collect(
            SanitizedImagesCollector(collector)
        )
    }
}
