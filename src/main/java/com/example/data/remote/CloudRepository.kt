/*
 * Declares suspend upload operations, one per asset kind. Each takes a content Uri and returns a
 * Result, so success yields a String and failure travels inside the Result.
 */
package com.example.data.remote

import android.net.Uri

interface CloudRepository {
    suspend fun uploadSubjectImage(uri: Uri): Result<String>
    suspend fun uploadAcademicPlanAsset(uri: Uri): Result<String>
    suspend fun uploadDeoImage(uri: Uri): Result<String>
    suspend fun uploadReviewCommitteeImage(uri: Uri): Result<String>
    suspend fun uploadResourceTeamImage(uri: Uri): Result<String>
    suspend fun uploadOnboardingImage(uri: Uri): Result<String>
    suspend fun uploadLogo(uri: Uri): Result<String>
}
