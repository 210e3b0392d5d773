/*
 * Carries onboarding content: three optional OnboardingDto entries that default to null, plus
 * badge, title and subtitle texts for four groups on page 3, each with an English default.
 */
package com.example.util

import com.example.data.remote.dto.OnboardingDto

/**
 * A caller that sets only the DTOs still gets complete page 3 text, because every string field has
 * a default.
 */
data class MappedOnboardingData(
    val director: OnboardingDto? = null,
    val asma: OnboardingDto? = null,
    val shazia: OnboardingDto? = null,
    val page3DeoBadge: String = "DISTRICT ADMINISTRATION",
    val page3DeoTitle: String = "District Education Officers",
    val page3DeoSubtitle: String = "Hyderabad Region",
    val page3ReviewBadge: String = "ACADEMIC EXCELLENCE",
    val page3ReviewTitle: String = "Review Committee",
    val page3ReviewSubtitle: String = "Ensuring quality and standards",
    val page3InchargeBadge: String = "LEADERSHIP",
    val page3InchargeTitle: String = "Level Incharges",
    val page3InchargeSubtitle: String = "Academic level coordination",
    val page3ExpertBadge: String = "SUBJECT EXPERTISE",
    val page3ExpertTitle: String = "Subject Incharges",
    val page3ExpertSubtitle: String = "Curriculum development"
)
