/*
 * Replaces the stored software branding with the parsed list through the DAO, ignoring the
 * download list.
 */
package com.example.data.remote

import com.example.data.SoftwareBranding

suspend fun SyncRepository.saveSoftwareBranding(pair: Pair<List<SoftwareBranding>, List<Pair<String, String>>>) {
        val brandingList = pair.first
        softwareBrandingDao.replaceSoftwareBranding(brandingList)
    }
