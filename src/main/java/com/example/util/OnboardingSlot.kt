package com.example.util

/**
 * UI slots that onboarding sheet rows are mapped to.
 */
enum class OnboardingSlot {
    /**
     * Page 1 has one director slot; page 2 has two message slots.
     */
    PAGE_1_DIRECTOR,
    PAGE_2_FIRST_MESSAGE,
    PAGE_2_SECOND_MESSAGE
}
