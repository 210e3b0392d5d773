/*
 * Builds a Gson TypeToken for List<DeoMemberDto>; the anonymous subclass keeps the element type
 * despite erasure.
 */
package com.example.data.remote

import com.example.data.remote.dto.DeoMemberDto
import com.google.gson.reflect.TypeToken

internal fun SyncRepository.deoMemberListType() = object : TypeToken<List<DeoMemberDto>>() {}
