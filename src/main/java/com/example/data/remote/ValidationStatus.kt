/*
 * The three outcomes a ValidationResult can carry for a checked file.
 */
package com.example.data.remote

enum class ValidationStatus {
    READY,
    ERROR_UNMATCHED,
    EXISTS
}
