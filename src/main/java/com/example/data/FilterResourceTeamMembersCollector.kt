/*
 * Wraps a downstream collector so that each emitted member list first goes through the
 * repository's filter for the stored class name and subject.
 */
package com.example.data

import kotlinx.coroutines.flow.FlowCollector

class FilterResourceTeamMembersCollector(
    private val collector: FlowCollector<List<ResourceTeamMember>>,
    private val repository: DataRepository,
    private val className: String,
    private val subject: String
) : FlowCollector<List<ResourceTeamMember>> {
    override suspend fun emit(value: List<ResourceTeamMember>) {
        collector.emit(repository.filterResourceTeamMemberList(value, className, subject))
    }
}
