/*
 * Picks a Material icon for a subject, first from an optional icon key and then from the subject's
 * display name, falling back to a book icon. Both stages are ordered keyword chains where the
 * first match wins, so the order of the checks decides which icon wins when keywords overlap. Most
 * keywords are substring tests, while short acronyms are matched only as whole words against a
 * token set built from the same text.
 */
package com.example.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Hub
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Sports
import androidx.compose.ui.graphics.vector.ImageVector

object SubjectIconMapper {
    /**
     * Returned both for a blank name and when nothing matches, and exposed through getFallbackIcon
     * so callers can compare against it.
     */
    private val FallbackIcon = Icons.AutoMirrored.Filled.MenuBook

    fun getFallbackIcon(): ImageVector = FallbackIcon

    fun getIcon(subjectName: String?, iconKey: String? = null): ImageVector {
        // A recognised icon key takes precedence; otherwise the subject name is matched.
        if (!iconKey.isNullOrBlank()) {
            val keyLower = iconKey.trim().lowercase()
            // Splits the key on any run of non-alphanumerics so short codes like cs, it and pe
            // match only as whole tokens; for "cs-101" the set is {cs, 101}.
            val keyWords = keyLower.split(Regex("[^a-z0-9]+")).toSet()
            if (keyLower.contains("calc") || keyLower.contains("math")) return Icons.Filled.Calculate
            // Because this runs before the "comp" check, a key such as "computer_science" contains
            // "sci" and yields Science, not Computer.
            if (keyLower.contains("sci") || keyLower.contains("chem")) return Icons.Filled.Science
            if (keyLower.contains("phy") || keyLower.contains("hub") || keyLower.contains("atom")) return Icons.Filled.Hub
            if (keyLower.contains("bio") || keyLower.contains("leaf") || keyLower.contains("eco")) return Icons.Filled.Eco
            if (keyLower.contains("comp") || keyWords.contains("cs") || keyWords.contains("it")) return Icons.Filled.Computer
            if (keyLower.contains("lang") || keyLower.contains("eng") || keyLower.contains("urdu") || keyLower.contains("sindhi")) return Icons.Filled.Language
            if (keyLower.contains("hist")) return Icons.Filled.History
            if (keyLower.contains("geog") || keyLower.contains("globe") || keyLower.contains("public") || keyLower.contains("social")) return Icons.Filled.Public
            if (keyLower.contains("art") || keyLower.contains("palette") || keyLower.contains("draw")) return Icons.Filled.Palette
            if (keyLower.contains("sport") || keyWords.contains("pe") || keyLower.contains("fitness")) return Icons.Filled.Sports
            // A key that matches none of these falls through to the subject-name matching below
            // rather than returning the fallback.
            if (keyLower.contains("islam") || keyLower.contains("quran") || keyLower.contains("ethic")) return Icons.Filled.AutoStories
        }

        if (subjectName.isNullOrBlank()) return FallbackIcon
        // Trimming happens before punctuation is replaced, so "(Maths)" normalizes to " maths "
        // with edge spaces; the blank filter on the word split below drops the empty tokens this
        // leaves.
        val sub = subjectName.lowercase().trim()

        // Normalize subject string by replacing all non-alphanumeric characters with a single space
        val normalized = sub
            .replace(Regex("[^a-z0-9\\s]"), " ")
            .replace(Regex("\\s+"), " ")
            
        // Compute a normalized set of words (for exact acronym matching like PE, PT, IT, CS)
        val words = normalized.split(" ").filter { it.isNotBlank() }.toSet()

        // Checks run top to bottom and the first true branch wins. Specific sciences come before
        // the generic "science" branch, so "Computer Science" maps to Computer and "General
        // Science" to Science.
        return when {
            normalized.contains("math") || 
            normalized.contains("hisab") || 
            normalized.contains("calculat") || 
            normalized.contains("arithmetic") ||
            normalized.contains("algebra") ||
            normalized.contains("geometr") ||
            normalized.contains("calculus") ||
            normalized.contains("statist") -> Icons.Filled.Calculate

            // "Physical Education" does not reach this branch, because "physical" does not contain
            // "physics"; it falls through to the Sports branch.
            normalized.contains("physics") || 
            normalized.contains("tabiyat") || 
            normalized.contains("atom") ||
            normalized.contains("mechanics") -> Icons.Filled.Hub

            normalized.contains("chemistry") || 
            normalized.contains("chem") || 
            normalized.contains("kimiya") || 
            normalized.contains("flask") -> Icons.Filled.Science

            // "bio" is matched only as a whole word, so it fires for "Bio" or "Bio Lab" but not
            // for longer words that merely contain those letters.
            normalized.contains("biology") || 
            normalized.contains("botany") || 
            normalized.contains("zoology") || 
            normalized.contains("life science") || 
            normalized.contains("hayat") ||
            words.contains("bio") -> Icons.Filled.Eco

            // The two- and three-letter codes use the word set, so "IT" matches while "Literature"
            // and "Politics", which contain "it", do not.
            normalized.contains("computer") || 
            normalized.contains("comp sci") || 
            normalized.contains("coding") || 
            normalized.contains("program") ||
            normalized.contains("information tech") ||
            words.contains("cs") || 
            words.contains("ict") ||
            words.contains("it") -> Icons.Filled.Computer

            normalized.contains("general science") || 
            normalized.contains("gen science") || 
            normalized.contains("science") -> Icons.Filled.Science

            normalized.contains("english") || 
            normalized.contains("sindhi") || 
            normalized.contains("urdu") || 
            normalized.contains("language") || 
            normalized.contains("arabic") || 
            normalized.contains("persian") ||
            normalized.contains("zaban") ||
            normalized.contains("lisan") -> Icons.Filled.Language

            normalized.contains("history") || 
            normalized.contains("tarikh") -> Icons.Filled.History

            normalized.contains("geography") || 
            normalized.contains("globe") || 
            normalized.contains("jaghrafia") || 
            normalized.contains("earth") -> Icons.Filled.Public

            // "art" and "arts" are whole-word checks, so "Arts" matches but a name like "Start"
            // does not.
            normalized.contains("drawing") || 
            normalized.contains("painting") || 
            normalized.contains("sketch") || 
            normalized.contains("fine art") || 
            normalized.contains("craft") ||
            words.contains("art") || 
            words.contains("arts") -> Icons.Filled.Palette

            normalized.contains("physical education") || 
            normalized.contains("sports") || 
            normalized.contains("sport") || 
            normalized.contains("fitness") || 
            normalized.contains("athletics") ||
            normalized.contains("gym") ||
            words.contains("pe") || 
            words.contains("pt") -> Icons.Filled.Sports

            // Any name containing "science" has already been taken by the Science branch, so
            // "Political Science" never reaches this check and maps to Science.
            normalized.contains("pakistan studies") || 
            normalized.contains("pak studies") || 
            normalized.contains("mutala") || 
            normalized.contains("civics") || 
            normalized.contains("political") -> Icons.Filled.AccountBalance

            // Placed after civics, so "Civics and Social Studies" gets AccountBalance; otherwise
            // this shares the Public icon with geography.
            normalized.contains("social studies") || 
            normalized.contains("social") || 
            normalized.contains("muashrati") -> Icons.Filled.Public

            normalized.contains("islamiat") || 
            normalized.contains("islamic") || 
            normalized.contains("deeniyat") || 
            normalized.contains("diniyat") || 
            normalized.contains("quran") || 
            normalized.contains("nazra") || 
            normalized.contains("ethics") || 
            normalized.contains("akhlaqiat") ||
            normalized.contains("moral") -> Icons.Filled.AutoStories

            else -> FallbackIcon
        }
    }
}
