/*
 * Compares members by a score derived from their image URI.
 */
package com.example.data

// Sorts members by image quality, best first.
class ResourceTeamMemberImageComparator : Comparator<ResourceTeamMember> {
    override fun compare(a: ResourceTeamMember, b: ResourceTeamMember): Int {
        // Swapped arguments put higher scores first.
        return compareValues(imagePriority(b), imagePriority(a))
    }

    /**
     * A match on the first host scores 3, other non-blank URIs 2, drive open-id links 1, and null
     * or blank 0.
     */
    private fun imagePriority(member: ResourceTeamMember): Int = when {
        member.imageUri?.contains("lh3.googleusercontent.com") == true -> 3
        member.imageUri?.isNotBlank() == true && member.imageUri.contains("drive.google.com/open?id=") -> 1
        member.imageUri?.isNotBlank() == true -> 2
        else -> 0
    }
}
