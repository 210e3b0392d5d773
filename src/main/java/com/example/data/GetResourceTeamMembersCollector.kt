/*
 * Collector wrapper that hands each emitted member list to the repository's deduplication before
 * forwarding the result downstream.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class GetResourceTeamMembersCollector(
    private val collector: FlowCollector<List<ResourceTeamMember>>,
    private val repository: DataRepository
) : FlowCollector<List<ResourceTeamMember>> {
    override suspend fun emit(value: List<ResourceTeamMember>) {
        collector.emit(repository.deduplicateMemberList(value))
    }
}
