/*
 * Holds the text and optional image reference for a welcome screen; every field has a default, so
 * it can be built with no arguments.
 */
package com.example.data

data class WelcomeScreenData(
    val id: Int = 1,
    val title: String = "DIRECTORATE OF SCHOOL EDUCATION\nELEMENTARY / SECONDARY & HIGHER SECONDARY",
    val subtitle: String = "Hyderabad Region, Hyderabad",
    val description: String = "ANNUAL ACADEMIC PLAN",
    val academicYear: String = "2026-27",
    val buttonText: String = "WELCOME",
    val mainImageUri: String? = null,
    val footerText: String = "",
    val footerSubText: String = ""
) {
    /**
     * Reads footerText on each access, ignoring footerSubText; as a body property, it is left out
     * of equals, toString and copy.
     */
    val presentationFooter: String
        get() = footerText
}
