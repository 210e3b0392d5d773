/*
 * Either success with academic and member counts, or failure with an error message.
 */
package com.example.util

sealed class BackupResult {
    data class Success(val academicCount: Int, val membersCount: Int) : BackupResult()
    data class Error(val message: String) : BackupResult()
}
