/*
 * Turns a JSON row of an annual academic plan into a flat record, reducing the many ways a month
 * may arrive to one upper-case English month name. fromJson reads each field under several
 * alternative key spellings through shared helpers and sends only the month through
 * normalizeMonth. normalizeMonth tries, in order, a full ISO timestamp, a leading yyyy-MM-dd date,
 * and then number and abbreviation matching. Whenever one stage fails it falls through to the
 * next.
 */
package com.example.data.remote.dto

import org.json.JSONObject

data class AnnualAcademicPlanDto(
    val className: String,
    val subjectName: String,
    val month: String,
    val unit: String,
    val slos: String,
    val activities: String
) {
    companion object {
        /**
         * The twelve names normalizeMonth returns; input that already equals one of them after
         * upper-casing is returned unchanged.
         */
        private val VALID_CANONICAL_MONTHS = listOf(
            "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
            "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
        )

        /**
         * Blank input gives an empty string, and text that no stage recognizes comes back
         * upper-cased rather than rejected: "Sept." becomes "SEPT." and "13" stays "13".
         */
        fun normalizeMonth(rawMonth: String): String {
            val trimmed = rawMonth.trim()
            if (trimmed.isEmpty()) return ""

            // 1. Check for ISO date string: e.g. "2025-11-30T19:00:00.000Z" or "2025-08-31T19:00:00.000Z"
            if (trimmed.contains("T") && (trimmed.endsWith("Z") || trimmed.contains("+") || trimmed.contains("-"))) {
                try {
                    // ISO pattern matching: handles milliseconds and Z suffix
                    val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    // Example: "2025-08-31T19:00:00.000Z" is 19:00 UTC, which is 00:00 on 1
                    // September in Asia/Karachi (UTC+5), so the result is SEPTEMBER, not AUGUST.
                    val date = sdf.parse(trimmed)

                    val cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Karachi"))
                    if (date != null) {
                        cal.time = date
                        val months = arrayOf(
                            "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
                            "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
                        )
                        // Calendar.MONTH is zero-based, so it indexes the array directly: 0 is
                        // JANUARY and 11 is DECEMBER.
                        return months[cal.get(java.util.Calendar.MONTH)]
                    }
                } catch (e: Exception) {
                    // Try alternate ISO format with a zone offset suffix
                    try {
                        // Reached only when the literal-Z pattern throws, for example for a
                        // timestamp that ends in a numeric offset; the offset in the text supplies
                        // the zone, so no timeZone is set here.
                        val sdf2 = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", java.util.Locale.US)
                        val date2 = sdf2.parse(trimmed)
                        if (date2 != null) {
                            // This fallback also reads the month in Asia/Karachi time, so an
                            // instant near midnight lands in the same month on every device.
                            val cal2 = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Karachi"))
                            cal2.time = date2
                            val months = arrayOf(
                                "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
                                "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
                            )
                            return months[cal2.get(java.util.Calendar.MONTH)]
                        }
                    } catch (e2: Exception) {
                        // silently fallback
                    }
                }
            }

            // 2. Standard ISO Date format "yyyy-MM-dd"
            if (trimmed.matches(Regex("^\\d{4}-\\d{2}-\\d{2}.*"))) {
                try {
                    val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                    // Only parse the first 10 characters (YYYY-MM-DD)
                    val subset = trimmed.substring(0, 10)
                    val date = sdf.parse(subset)
                    if (date != null) {
                        // Parsing and reading the month both use the device default zone, so
                        // "2025-08-31" yields AUGUST.
                        val cal = java.util.Calendar.getInstance()
                        cal.time = date
                        val months = arrayOf(
                            "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
                            "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"
                        )
                        return months[cal.get(java.util.Calendar.MONTH)]
                    }
                } catch (e: Exception) {
                    // silently fallback
                }
            }

            // 3. Match keywords, ordinal numbers/magic numbers (1-12, 01-12), and truncated names
            val canonical = trimmed.uppercase(java.util.Locale.ROOT)

            // Directly if it matches one of official canonical month lists
            if (canonical in VALID_CANONICAL_MONTHS) {
                return canonical
            }

            // Match magic numeric/truncated names
            return when (canonical) {
                "1", "01", "JAN", "JANUARY", "JAN." -> "JANUARY"
                "2", "02", "FEB", "FEBRUARY", "FEB." -> "FEBRUARY"
                "3", "03", "MAR", "MARCH", "MAR." -> "MARCH"
                "4", "04", "APR", "APRIL", "APR." -> "APRIL"
                "5", "05", "MAY" -> "MAY"
                "6", "06", "JUN", "JUNE", "JUN." -> "JUNE"
                "7", "07", "JUL", "JULY", "JUL." -> "JULY"
                "8", "08", "AUG", "AUGUST", "AUG." -> "AUGUST"
                "9", "09", "SEP", "SEPTEMBER", "SEPT", "SEP." -> "SEPTEMBER"
                "10", "OCT", "OCTOBER", "OCT." -> "OCTOBER"
                "11", "NOV", "NOVEMBER", "NOV." -> "NOVEMBER"
                "12", "DEC", "DECEMBER", "DEC." -> "DECEMBER"
                else -> canonical
            }
        }

        /**
         * Class and subject go through optFirstString, while unit, SLO and activity text go
         * through optRawString. Each has its own list of accepted key spellings.
         */
        fun fromJson(obj: JSONObject): AnnualAcademicPlanDto {
            val rawMonth = optFirstString(obj, "Month", "month")
            val normalizedMonth = normalizeMonth(rawMonth)

            return AnnualAcademicPlanDto(
                className = optFirstString(obj, "Class", "ClassName", "className", "class", "Class_Name"),
                subjectName = optFirstString(obj, "Subject", "SubjectName", "subjectName", "subject", "Subject_Name"),
                month = normalizedMonth,
                unit = optRawString(obj, "Unit_No__Name", "Unit No & Name", "Unit_Name", "Unit", "unit"),
                slos = optRawString(obj, "SLOs", "slos", "slo", "SLO"),
                activities = optRawString(obj, "Activities", "activities", "activity", "Activity")
            )
        }
    }
}
