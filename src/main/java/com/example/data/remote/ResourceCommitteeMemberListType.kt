/*
 * Gives Gson the full generic type for reading a JSON array into resource committee member DTOs.
 */
package com.example.data.remote

import com.example.data.remote.dto.ResourceCommitteeMemberDto

internal class ResourceCommitteeMemberListType : com.google.gson.reflect.TypeToken<List<ResourceCommitteeMemberDto>>()
