/*
 * Result of an authentication attempt: either an AuthUser or an error message.
 */
package com.example.data.remote

sealed interface AuthResult {
    data class Success(val user: AuthUser) : AuthResult
    data class Error(val message: String) : AuthResult
}
