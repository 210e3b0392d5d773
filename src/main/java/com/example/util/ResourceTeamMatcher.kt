package com.example.util

import com.example.data.ResourceTeamMember
import java.util.Locale

/**
 * Utility to handle complex matching logic between ResourceTeamMember and user selections.
 * Treats joint subjects (containing both MT and NMT) as matching their MT, NMT and joint variants.
 */
object ResourceTeamMatcher {
    
    /**
     * Checks if a ResourceTeamMember matches the provided class and subject selection.
     */
    fun matches(
        member: ResourceTeamMember,
        selectedClass: String? = null,
        selectedSubject: String? = null
    ): Boolean {
        // 1. Check Class matching
        val matchesClass = if (selectedClass.isNullOrBlank()) {
            // A null or blank class applies no class filter.
            true
        } else {
            val mClass = member.className.trim().uppercase()
            val sClass = selectedClass.trim().uppercase()
            // Levels come from both sides so that selecting a level name can match any class in
            // that level, and the reverse.
            val mLevel = AcademicUtils.getLevelForClass(mClass).uppercase()
            val sLevel = AcademicUtils.getLevelForClass(sClass).uppercase()

            // Four checks: same class, same level, member's level equals the selected text, or
            // member class equals the selected level.
            mClass == sClass || mLevel == sLevel || mLevel == sClass || mClass == sLevel
        }

        // 2. Check Subject matching
        val matchesSubject = isSubjectMatch(member.subject, selectedSubject)

        // Both filters must pass; a filter left null or blank always passes.
        return matchesClass && matchesSubject
    }

    /**
     * Helper function to determine if two subjects match, either exactly or as combined/joint subjects.
     */
    fun isSubjectMatch(memberSubject: String, selectedSubject: String?): Boolean {
        // A null or blank subject applies no subject filter.
        if (selectedSubject.isNullOrBlank()) return true
        val mSub = memberSubject.trim()
        val sSub = selectedSubject.trim()

        // 1. Exact match (case-insensitive)
        if (mSub.equals(sSub, ignoreCase = true)) return true

        // --- 2. Sindhi Joint combinations ---
        val mIsSindhiJoint = isSindhiJoint(mSub)
        // A joint subject matches MT, NMT or joint of the same language. MT-only and NMT-only
        // never match each other here.
        val sIsSindhiJoint = isSindhiJoint(sSub)
        
        val mIsSindhiMT = isSindhiMT(mSub)
        val sIsSindhiMT = isSindhiMT(sSub)

        val mIsSindhiNMT = isSindhiNMT(mSub)
        val sIsSindhiNMT = isSindhiNMT(sSub)

        // Match joint with MT, NMT or other joint
        if (mIsSindhiJoint && (sIsSindhiJoint || sIsSindhiMT || sIsSindhiNMT)) {
            return true
        }
        if (sIsSindhiJoint && (mIsSindhiJoint || mIsSindhiMT || mIsSindhiNMT)) {
            return true
        }

        // --- 3. Urdu Joint combinations ---
        val mIsUrduJoint = isUrduJoint(mSub)
        // Same rules as for Sindhi. A subject naming neither language matches only through the
        // exact check above.
        val sIsUrduJoint = isUrduJoint(sSub)

        val mIsUrduMT = isUrduMT(mSub)
        val sIsUrduMT = isUrduMT(sSub)

        val mIsUrduNMT = isUrduNMT(mSub)
        val sIsUrduNMT = isUrduNMT(sSub)

        // Match joint with MT, NMT or other joint
        if (mIsUrduJoint && (sIsUrduJoint || sIsUrduMT || sIsUrduNMT)) {
            return true
        }
        if (sIsUrduJoint && (mIsUrduJoint || mIsUrduMT || mIsUrduNMT)) {
            return true
        }

        // Different subjects that are not joint variants of one language do not match.
        return false
    }

    // --- Subject Classifiers ---
    private fun isSindhiJoint(sub: String): Boolean {
        // "NMT" contains "MT", so NMT is removed before looking for MT. For example, "SINDHI
        // MT/NMT" becomes "SINDHI MT/", which still has MT, so it is joint. "SINDHI NMT" becomes
        // "SINDHI ", which is NMT only.
        val u = sub.uppercase()
        return u.contains("SINDHI") && 
               (u.replace("NMT", "").contains("MT")) &&
               u.contains("NMT")
    }
    private fun isSindhiMT(sub: String): Boolean {
        val u = sub.uppercase()
        return u.contains("SINDHI") && 
               (u.replace("NMT", "").contains("MT")) &&
               !u.contains("NMT")
    }
    private fun isSindhiNMT(sub: String): Boolean {
        val u = sub.uppercase()
        return u.contains("SINDHI") && 
               (!u.replace("NMT", "").contains("MT")) &&
               u.contains("NMT")
    }
    private fun isUrduJoint(sub: String): Boolean {
        val u = sub.uppercase()
        return u.contains("URDU") && 
               (u.replace("NMT", "").contains("MT")) &&
               u.contains("NMT")
    }
    private fun isUrduMT(sub: String): Boolean {
        val u = sub.uppercase()
        return u.contains("URDU") && 
               (u.replace("NMT", "").contains("MT")) &&
               !u.contains("NMT")
    }
    private fun isUrduNMT(sub: String): Boolean {
        val u = sub.uppercase()
        return u.contains("URDU") && 
               (!u.replace("NMT", "").contains("MT")) &&
               u.contains("NMT")
    }

    /**
     * Matches on both class and subject.
     */
    fun matchesClassAndSubject(member: ResourceTeamMember, selectedClass: String, selectedSubject: String): Boolean {
        return matches(member, selectedClass, selectedSubject)
    }

    /**
     * Matches on subject only.
     */
    fun matchesSubject(member: ResourceTeamMember, selectedSubject: String): Boolean {
        // A null class skips the class check inside matches.
        return matches(member, selectedClass = null, selectedSubject = selectedSubject)
    }

    /**
     * Matches on class only.
     */
    fun matchesClass(member: ResourceTeamMember, selectedClass: String): Boolean {
        return matches(member, selectedClass = selectedClass, selectedSubject = null)
    }
}
