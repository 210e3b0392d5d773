package com.example.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that cleans every list the upstream emits.
 */
internal class AcademicViewModelTrimmedNames(
    private val upstream: Flow<List<String>>
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(
            TrimmedNamesCollector(collector)
        )
    }
}
