/*
 * Maps onboarding sheet rows onto three display slots. resolveSlot runs one row through an ordered
 * cascade and returns the first slot that matches, or null. mapRows calls it for every row with
 * its list index and keeps the first row found for each slot. It then makes a second pass that
 * fills any still-empty slot from fixed surname, designation and section markers.
 */
package com.example.util

import com.example.data.remote.dto.OnboardingDto

/**
 * Resolves each onboarding sheet row to a UI slot.
 * Uses column A placeholders (A2/A3/A4) first, then the sheet row index, column A markers,
 * the page number, the position in the list and finally name, designation and section markers.
 */
object OnboardingSheetMapper {

    fun resolveSlot(dto: OnboardingDto, indexInList: Int = -1): OnboardingSlot? {
        // Every later text test works on these trimmed, uppercased copies, so matching ignores
        // case: " a2 " counts as the A2 placeholder.
        val colA = dto.columnA.trim().uppercase()
        val sec = dto.section.trim().uppercase()
        val name = dto.officialName.trim().uppercase()
        val desig = dto.designation.trim().uppercase()

        // 1) A2 placeholder -> PAGE 1 DIRECTOR
        if (colA == "A2" || colA.startsWith("A2 ") || colA.endsWith(" A2") || colA.contains("(A2)") || colA.contains("[A2]")) {
            // A placeholder matches as the bare token, as the token at either end next to a space,
            // or inside brackets; "A20" fits none of these forms.
            return OnboardingSlot.PAGE_1_DIRECTOR
        }
        // 2) A3 placeholder -> PAGE 2 MSG 1 TOP
        if (colA == "A3" || colA.startsWith("A3 ") || colA.endsWith(" A3") || colA.contains("(A3)") || colA.contains("[A3]")) {
            return OnboardingSlot.PAGE_2_FIRST_MESSAGE
        }
        // 3) A4 placeholder -> PAGE 2 MSG 2 BELOW
        if (colA == "A4" || colA.startsWith("A4 ") || colA.endsWith(" A4") || colA.contains("(A4)") || colA.contains("[A4]")) {
            return OnboardingSlot.PAGE_2_SECOND_MESSAGE
        }

        // Fixed sheet rows
        if (dto.rowIndex == 2) {
            // Row index is checked only after the placeholders, so a row 2 whose column A reads A3
            // still goes to the first page-2 message.
            return OnboardingSlot.PAGE_1_DIRECTOR
        }
        if (dto.rowIndex == 3) {
            return OnboardingSlot.PAGE_2_FIRST_MESSAGE
        }
        if (dto.rowIndex == 4) {
            return OnboardingSlot.PAGE_2_SECOND_MESSAGE
        }
        // These are substring tests, so "PAGE 10" also contains "PAGE 1" and lands on the director
        // slot.
        if (colA == "1" || colA == "PAGE 1" || colA.contains("PAGE 1") || colA.contains("SLIDE 1") || colA.contains("DIRECTOR")) {
            return OnboardingSlot.PAGE_1_DIRECTOR
        }
        if (colA.contains("FIRST") || colA.contains("TOP") || colA.contains("MESSAGE 1") || colA == "PAGE 2 - 1") {
            return OnboardingSlot.PAGE_2_FIRST_MESSAGE
        }
        // Besides the second-message wording, "3" and "PAGE 3" also resolve to this slot.
        if (colA.contains("SECOND") || colA.contains("BELOW") || colA.contains("BOTTOM") || colA.contains("MESSAGE 2") || colA == "PAGE 2 - 2" || colA == "3" || colA == "PAGE 3") {
            return OnboardingSlot.PAGE_2_SECOND_MESSAGE
        }
        // A page-2 row is split by section, surname or designation first, then by list position 1
        // or 2; any other position falls through to the checks below.
        if (dto.pageNo == 2 || colA == "2" || colA == "PAGE 2" || colA.contains("PAGE 2") || colA.contains("SLIDE 2")) {
            if (sec.contains("TOP") || sec.contains("FIRST") || name.contains("BRENNIG") || desig.contains("DEPUTY")) return OnboardingSlot.PAGE_2_FIRST_MESSAGE
            if (sec.contains("BELOW") || sec.contains("BOTTOM") || sec.contains("SECOND") || name.contains("OKONDU") || desig.contains("QUALITY") || desig.contains("FOCAL")) return OnboardingSlot.PAGE_2_SECOND_MESSAGE
            if (indexInList == 1) return OnboardingSlot.PAGE_2_FIRST_MESSAGE
            if (indexInList == 2) return OnboardingSlot.PAGE_2_SECOND_MESSAGE
        }
        
        // Use row order as extreme fallback
        if (indexInList == 0) return OnboardingSlot.PAGE_1_DIRECTOR
        // Positions 0 to 2 always return here, so the markers below are reached only for index 3
        // or later, or for the default -1.
        if (indexInList == 1) return OnboardingSlot.PAGE_2_FIRST_MESSAGE
        if (indexInList == 2) return OnboardingSlot.PAGE_2_SECOND_MESSAGE

        // Fallback for names
        if (name.contains("HARTWELL") || (desig.contains("DEPUTY") == false && desig.contains("DIRECTOR")) || sec.contains("MAIN")) return OnboardingSlot.PAGE_1_DIRECTOR
        // The director test above excludes "DEPUTY", so a "DEPUTY DIRECTOR" designation reaches
        // this line instead.
        if (name.contains("BRENNIG") || desig.contains("DEPUTY DIRECTOR") || sec.contains("TOP")) return OnboardingSlot.PAGE_2_FIRST_MESSAGE
        if (name.contains("OKONDU") || desig.contains("QUALITY ASSURANCE") || desig.contains("FOCAL PERSON") || sec.contains("BELOW")) return OnboardingSlot.PAGE_2_SECOND_MESSAGE

        // Null means the row fills no slot, and mapRows skips it.
        return null
    }

    fun mapRows(rows: List<OnboardingDto>): MappedOnboardingData {
        // One variable per slot; once set it is never overwritten, so the earliest matching row
        // wins.
        var director: OnboardingDto? = null
        var asma: OnboardingDto? = null
        var shazia: OnboardingDto? = null

        // First pass: resolve each row's slot, keeping the first row per slot
        for ((index, dto) in rows.withIndex()) {
            // Passing the index turns on the positional fallbacks: for rows [x, y, z] with no
            // markers, x, y and z fill the three slots in order.
            when (resolveSlot(dto, index)) {
                OnboardingSlot.PAGE_1_DIRECTOR -> if (director == null) director = dto
                OnboardingSlot.PAGE_2_FIRST_MESSAGE -> if (asma == null) asma = dto
                OnboardingSlot.PAGE_2_SECOND_MESSAGE -> if (shazia == null) shazia = dto
                null -> {}
            }
        }

        // Second pass: fill slots that are still empty from name, designation and section markers
        for (dto in rows) {
            val nameUpper = dto.officialName.trim().uppercase()
            val secUpper = dto.section.trim().uppercase()
            val desigUpper = dto.designation.trim().uppercase()
            
            // The else-if chain lets each row fill at most one slot in this pass, and a row
            // already placed in the first pass can be picked again here.
            if (director == null && (nameUpper.contains("HARTWELL") || (!desigUpper.contains("DEPUTY") && desigUpper.contains("DIRECTOR")))) director = dto
            else if (asma == null && (nameUpper.contains("BRENNIG") || desigUpper.contains("DEPUTY DIRECTOR") || secUpper.contains("TOP"))) asma = dto
            else if (shazia == null && (nameUpper.contains("OKONDU") || desigUpper.contains("QUALITY") || desigUpper.contains("FOCAL") || secUpper.contains("BELOW"))) shazia = dto
        }

        // Any slot that no row matched stays null in the result.
        return MappedOnboardingData(
            director = director,
            asma = asma,
            shazia = shazia
        )
    }
}
