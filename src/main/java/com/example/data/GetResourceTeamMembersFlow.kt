/*
 * Flow wrapper whose collection runs the upstream flow through a deduplicating collector, so
 * callers receive only deduplicated member lists.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetResourceTeamMembersFlow(
    private val flow: Flow<List<ResourceTeamMember>>,
    private val repository: DataRepository
) : Flow<List<ResourceTeamMember>> {
    override suspend fun collect(collector: FlowCollector<List<ResourceTeamMember>>) {
        flow.collect(GetResourceTeamMembersCollector(collector, repository))
    }
}
