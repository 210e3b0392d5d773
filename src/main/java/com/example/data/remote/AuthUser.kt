/*
 * Holds a user's name, role and status and derives active and admin flags by text matching.
 */
package com.example.data.remote

data class AuthUser(
    val username: String,
    val role: String,
    val status: String
) {
    /**
     * True for "1", or for Active, Enabled or True in any case. For example "enabled" passes and
     * "Yes" fails.
     */
    fun isActive(): Boolean {
        return status.equals("Active", ignoreCase = true) ||
               status.equals("Enabled", ignoreCase = true) ||
               status == "1" ||
               status.equals("True", ignoreCase = true)
    }
    
    /**
     * "admin" and "super" match as substrings, so "SuperUser" counts, but "Director" must match
     * whole.
     */
    fun isAdmin(): Boolean {
        return role.contains("admin", ignoreCase = true) ||
               role.contains("super", ignoreCase = true) ||
               role.equals("Director", ignoreCase = true)
    }
}
