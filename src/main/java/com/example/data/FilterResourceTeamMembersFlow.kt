/*
 * Flow wrapper that, when collected, runs the upstream flow through a filtering collector, so
 * every list the caller receives is filtered by class name and subject.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterResourceTeamMembersFlow(
    private val flow: Flow<List<ResourceTeamMember>>,
    private val repository: DataRepository,
    private val className: String,
    private val subject: String
) : Flow<List<ResourceTeamMember>> {
    override suspend fun collect(collector: FlowCollector<List<ResourceTeamMember>>) {
        flow.collect(FilterResourceTeamMembersCollector(collector, repository, className, subject))
    }
}
