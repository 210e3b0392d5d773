package com.example.data

// Orders entries by their month's position in the order map; unknown months go last.
class MonthOrderComparator(private val orderMap: Map<String, Int>) : Comparator<AcademicData> {
    override fun compare(a: AcademicData, b: AcademicData): Int {
        // Keys are trimmed and uppercased, so normalise the same way; 99 puts unlisted months
        // last.
        val idxA = orderMap[a.month.trim().uppercase()] ?: 99
        val idxB = orderMap[b.month.trim().uppercase()] ?: 99
        return compareValues(idxA, idxB)
    }
}
