/*
 * Two choices, UPDATE or SKIP, kept per preview item in its userAction field.
 */
package com.example.data.remote

enum class DuplicateAction {
    UPDATE,
    SKIP
}
