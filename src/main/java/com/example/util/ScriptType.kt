/*
 * Script categories used by ScriptDetector; blank text yields LATIN.
 */
package com.example.util

enum class ScriptType {
    URDU,
    SINDHI,
    ARABIC,
    LATIN,
    NEUTRAL
}
