/*
 * Stores an OnboardingConfig in PersonnelCache on the IO dispatcher and ignores any other input,
 * including null.
 */
package com.example.data.remote

import com.example.data.OnboardingConfig
import com.example.data.PersonnelCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SyncRepository.saveOnboardingData(item: Any?) {
    withContext(Dispatchers.IO) {
        if (item is OnboardingConfig) {
            PersonnelCache.saveOnboardingConfig(context, item)
        }
    }
}
