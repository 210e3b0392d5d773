package com.example.data.remote

/**
 * Orders triples by their integer first component.
 */
class SyncMonthlyAcademicYearComparator : Comparator<Triple<Int, *, *>> {
    /**
     * Triples with equal first values compare as equal, whatever else they hold.
     */
    override fun compare(a: Triple<Int, *, *>, b: Triple<Int, *, *>): Int {
        return compareValues(a.first, b.first)
    }
}
