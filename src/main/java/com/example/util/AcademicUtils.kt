package com.example.util

import java.util.Locale

object AcademicUtils {

    /**
     * Maps class labels like 'Class XI (Federal Board)' to their spelled-out class name,
     * e.g. 'Class Eleven'. Labels that cannot be recognised are returned trimmed.
     */
    fun getClassSubtitle(className: String): String {
        // Blank input is returned as is, not trimmed, so whitespace-only labels come back
        // unchanged.
        if (className.isBlank()) return className
        // Drops CLASS/GRADE words, brackets and hyphens, so "Class XI (Federal Board)" becomes "XI
        // FEDERAL BOARD".
        val cleanRaw = className.trim().uppercase()
            .replace(Regex("\\b(CLASS|GRADE)\\b"), "")
            .replace("(", " ")
            .replace(")", " ")
            .replace("-", " ")
            .replace(Regex("\\s+"), " ")
            .trim()

        // The whole cleaned label is matched exactly first; labels with extra words fall through
        // to the pattern checks below.
        when (cleanRaw) {
            "FIRST YEAR", "1ST YEAR" -> return "Class Eleven"
            "SECOND YEAR", "2ND YEAR" -> return "Class Twelve"
            "IV", "4", "FOUR" -> return "Class Four"
            "V", "5", "FIVE" -> return "Class Five"
            "VI", "6", "SIX" -> return "Class Six"
            "VII", "7", "SEVEN" -> return "Class Seven"
            "VIII", "8", "EIGHT" -> return "Class Eight"
            "IX", "9", "NINE" -> return "Class Nine"
            "X", "10", "TEN" -> return "Class Ten"
            "XI", "11", "ELEVEN" -> return "Class Eleven"
            "XII", "12", "TWELVE" -> return "Class Twelve"
        }

        // The first matching pattern wins, so a label naming several classes resolves to the
        // earliest check, e.g. "IX X" gives Class Ten. Word boundaries stop "X" matching inside
        // "XII". Classes One to Three are never recognised.
        if (cleanRaw.contains(Regex("\\b(12|XII|TWELVE|SECOND YEAR|2ND YEAR)\\b"))) return "Class Twelve"
        if (cleanRaw.contains(Regex("\\b(11|XI|ELEVEN|FIRST YEAR|1ST YEAR)\\b"))) return "Class Eleven"
        if (cleanRaw.contains(Regex("\\b(10|X|TEN)\\b"))) return "Class Ten"
        if (cleanRaw.contains(Regex("\\b(9|IX|NINE)\\b"))) return "Class Nine"
        if (cleanRaw.contains(Regex("\\b(8|VIII|EIGHT)\\b"))) return "Class Eight"
        if (cleanRaw.contains(Regex("\\b(7|VII|SEVEN)\\b"))) return "Class Seven"
        if (cleanRaw.contains(Regex("\\b(6|VI|SIX)\\b"))) return "Class Six"
        if (cleanRaw.contains(Regex("\\b(4|IV|FOUR)\\b"))) return "Class Four"
        if (cleanRaw.contains(Regex("\\b(5|V|FIVE)\\b"))) return "Class Five"

        // Unrecognised labels keep their original case, only trimmed.
        return className.trim()
    }


    /**
     * Normalizes level names dynamically, preventing display of obsolete titles.
     */
    fun normalizeLevelName(rawLevel: String): String {
        // En and em dashes become hyphens, so "IX–X" matches the range checks below.
        val clean = rawLevel.trim().uppercase().replace(Regex("[\u2013\u2014]"), "-")
        return when {
            // HIGHER must be tested before SECONDARY, since "HIGHER SECONDARY" contains both.
            clean.contains("HIGHER") -> "Higher Secondary"
            clean.contains("PRIMARY") -> "Primary"
            clean.contains("ELEMENTARY") -> "Elementary"
            clean.contains("SECONDARY") -> "Secondary"
            clean.contains("XI-XII") || clean.contains("XI - XII") || clean.contains("XI & XII") -> "Higher Secondary"
            clean.contains("IX-X") || clean.contains("IX - X") || clean.contains("IX & X") -> "Secondary"
            clean.contains("VI-VIII") || clean.contains("VI - VIII") || clean.contains("VI TO VIII") -> "Elementary"
            clean.contains("IV-V") || clean.contains("IV - V") || clean.contains("IV & V") -> "Primary"
            // Any input with no recognised word, including blank, falls to Elementary.
            clean.contains(Regex("\\b(11|12|XI|XII|ELEVEN|TWELVE|FIRST YEAR|SECOND YEAR)\\b")) -> "Higher Secondary"
            clean.contains(Regex("\\b(9|10|IX|X|NINE|TEN)\\b")) -> "Secondary"
            clean.contains(Regex("\\b(6|7|8|VI|VII|VIII|SIX|SEVEN|EIGHT)\\b")) -> "Elementary"
            clean.contains(Regex("\\b(1|2|3|4|5|I|II|III|IV|V|ONE|TWO|THREE|FOUR|FIVE)\\b")) -> "Primary"
            else -> "Elementary"
        }
    }

    /**
     * Parses class name to infer its correct "levelName" (Primary, Elementary, Secondary, Higher Secondary)
     */
    fun getLevelForClass(className: String): String {
        // Ranges are tested before level words here, unlike normalizeLevelName, so "PRIMARY IX-X"
        // gives Secondary here but Primary there.
        val clean = className.trim().uppercase().replace(Regex("[\u2013\u2014]"), "-")
        return when {
            clean.contains("IV-V") || clean.contains("IV - V") || clean.contains("IV & V") -> "Primary"
            clean.contains("VI-VIII") || clean.contains("VI - VIII") || clean.contains("VI TO VIII") -> "Elementary"
            clean.contains("IX-X") || clean.contains("IX - X") || clean.contains("IX & X") -> "Secondary"
            clean.contains("XI-XII") || clean.contains("XI - XII") || clean.contains("XI & XII") -> "Higher Secondary"
            clean.contains("PRIMARY") -> "Primary"
            clean.contains("ELEMENTARY") -> "Elementary"
            // HIGHER must be tested before SECONDARY, since "HIGHER SECONDARY" contains both.
            clean.contains("HIGHER") -> "Higher Secondary"
            clean.contains("SECONDARY") -> "Secondary"
            else -> {
                when {
                    clean.contains(Regex("\\b(11|12|XI|XII|ELEVEN|TWELVE|FIRST YEAR|SECOND YEAR)\\b")) -> "Higher Secondary"
                    clean.contains(Regex("\\b(9|10|IX|X|NINE|TEN)\\b")) -> "Secondary"
                    clean.contains(Regex("\\b(6|7|8|VI|VII|VIII|SIX|SEVEN|EIGHT)\\b")) -> "Elementary"
                    clean.contains(Regex("\\b(1|2|3|4|5|I|II|III|IV|V|ONE|TWO|THREE|FOUR|FIVE)\\b")) -> "Primary"
                    else -> "Elementary"
                }
            }
        }
    }

    /**
     * Dynamically maps levels to their basic academic school classes
     */
    fun getClassesForLevel(levelName: String): List<String> {
        // The level is normalised first, so blank or unknown input is treated as Elementary.
        val normLevel = normalizeLevelName(levelName)
        return when (normLevel) {
            "Primary" -> listOf("CLASS IV", "CLASS V", "CLASS I", "CLASS II", "CLASS III")
            "Elementary" -> listOf("CLASS VI", "CLASS VII", "CLASS VIII")
            "Secondary" -> listOf("CLASS IX", "CLASS X")
            "Higher Secondary" -> listOf("CLASS XI", "CLASS XII", "CLASS ELEVEN (XI)", "CLASS TWELVE (XII)")
            else -> emptyList()
        }
    }

    /**
     * Calendar order is relied on for rotation, and the list must hold exactly 12 entries.
     */
    val ALL_CANONICAL_MONTHS = listOf(
        "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
        "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
    )

    /**
     * Cleans and uppercases month names (e.g. 'apr' -> 'APRIL', 'January' -> 'JANUARY')
     */
    fun normalizeMonthName(raw: String): String {
        val clean = raw.trim().uppercase()
        // Matches by full name or first three letters, so "Sept" gives SEPTEMBER. Unmatched input
        // is returned trimmed and uppercased.
        return ALL_CANONICAL_MONTHS.find { it.equals(clean, ignoreCase = true) || it.take(3).equals(clean.take(3), ignoreCase = true) } ?: clean
    }

    /**
     * Generates a fully rotated 12-month sequence starting from the given start month.
     * Automatically detects and normalizes abbreviations like 'apr' to 'APRIL' to safeguard start index.
     */
    fun generateMonthOrderFromStartMonth(startMonth: String): String {
        val cleanStart = startMonth.trim().uppercase()
        // Uses the same full-name or three-letter rule as normalizeMonthName.
        var startIndex = ALL_CANONICAL_MONTHS.indexOfFirst { it.equals(cleanStart, ignoreCase = true) || it.take(3).equals(cleanStart.take(3), ignoreCase = true) }
        if (startIndex == -1) {
            // Unknown or blank start months fall back to APRIL.
            startIndex = ALL_CANONICAL_MONTHS.indexOf("APRIL").coerceAtLeast(0)
        }
        // "OCT" gives OCTOBER, NOVEMBER, DECEMBER, JANUARY through SEPTEMBER.
        val rotated = ALL_CANONICAL_MONTHS.subList(startIndex, 12) + ALL_CANONICAL_MONTHS.subList(0, startIndex)
        // Comma-joined; callers in this file split on "," to get the list back.
        return rotated.joinToString(",")
    }

    /**
     * Extends a subset list of months (e.g. ["DECEMBER", "FEBRUARY"])
     * into a complete, 12-slot dynamic timeline.
     * Custom non-standard month names are kept in their original order, and the missing
     * canonical months are appended following the first month in the list.
     */
    fun complete12MonthSequence(partialMonths: List<String>, defaultStartMonth: String = "APRIL"): List<String> {
        val result = mutableListOf<String>()
        val seen = mutableSetOf<String>()

        // Extract unique months keeping original orders
        for (m in partialMonths) {
            val norm = normalizeMonthName(m)
            // Blank names are dropped, and duplicates after normalisation, such as "Apr" and
            // "April", are kept only once.
            if (norm.isNotBlank() && seen.add(norm)) {
                result.add(norm)
            }
        }

        if (result.isEmpty()) {
            return generateMonthOrderFromStartMonth(defaultStartMonth).split(",")
        }

        // Determine the starting month based on the first month in the list
        val firstMonth = result.first()
        // A non-canonical first month has no index, so the rotation then starts from APRIL.
        val fullRotated = generateMonthOrderFromStartMonth(firstMonth).split(",")

        // Append any missing months that follow this rotated progression
        for (m in fullRotated) {
            // ["DECEMBER", "FEBRUARY"] gives DECEMBER, FEBRUARY, JANUARY, MARCH through NOVEMBER.
            // Custom names are kept, so the result can exceed 12 entries.
            if (seen.add(m)) {
                result.add(m)
            }
        }

        return result
    }

    /**
     * Every class name in display order, upper case, as getClassesForLevel lists them.
     */
    val ORDERED_CLASSES = listOf(
        "CLASS I", "CLASS II", "CLASS III", "CLASS IV", "CLASS V",
        "CLASS VI", "CLASS VII", "CLASS VIII", "CLASS IX", "CLASS X",
        "CLASS XI", "CLASS ELEVEN (XI)", "CLASS XII", "CLASS TWELVE (XII)"
    )

    /**
     * Calendar position of a month, 0 for January to 11 for December; names that are not months
     * get 12 and sort after them.
     */
    fun getMonthChronoOrder(month: String): Int {
        val index = ALL_CANONICAL_MONTHS.indexOf(normalizeMonthName(month))
        return if (index != -1) index else ALL_CANONICAL_MONTHS.size
    }

    /**
     * Sorts items by a comma-separated order, the class order winning over the level order. With
     * neither, items go in calendar order of their key. Keys missing from the order go last.
     */
    fun <T> sortItems(items: List<T>, levelOrder: String?, classOrder: String?, key: (T) -> String): List<T> {
        val orderString = classOrder?.takeIf { it.isNotBlank() } ?: levelOrder
        if (orderString.isNullOrBlank()) return items.sortedBy { getMonthChronoOrder(key(it)) }
        val order = orderString.split(",").map { it.trim().uppercase() }
        return items.sortedBy { item ->
            val index = order.indexOf(key(item).trim().uppercase())
            if (index != -1) index else 999 + getMonthChronoOrder(key(item))
        }
    }

    /**
     * Sorts items by their position in a JSON array of names (compared ignoring case). Names not
     * in the array keep their order after the listed ones; text that is not a JSON array leaves
     * the list as it is.
     */
    fun <T> sortItemsByDynamicCustomJson(items: List<T>, orderJson: String?, key: (T) -> String): List<T> {
        val array = try {
            org.json.JSONArray(orderJson ?: return items)
        } catch (e: Exception) {
            return items
        }
        val order = (0 until array.length()).map { array.optString(it).trim().uppercase() }
        return items.sortedBy { item ->
            order.indexOf(key(item).trim().uppercase()).takeIf { it != -1 } ?: Int.MAX_VALUE
        }
    }
}
