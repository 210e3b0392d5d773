/*
 * Copies each emitted welcome-screen record into the form's mutable state holders, so that a flow
 * of stored data fills the editing fields.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.WelcomeScreenData

import kotlinx.coroutines.flow.FlowCollector

class WelcomeScreenCollector(
    private val title: MutableState<String>,
    private val subtitle: MutableState<String>,
    private val description: MutableState<String>,
    private val academicYear: MutableState<String>,
    private val buttonText: MutableState<String>,
    private val logoUrl: MutableState<String>,
    private val footerText: MutableState<String>
) : FlowCollector<WelcomeScreenData?> {

    override suspend fun emit(value: WelcomeScreenData?) {
        // A null emission is ignored, so the fields keep whatever the user or an earlier record
        // left in them.
        if (value != null) {
            title.value = value.title
            subtitle.value = value.subtitle
            description.value = value.description
            academicYear.value = value.academicYear
            buttonText.value = value.buttonText
            // A null image URI becomes "" so that the text field never holds null.
            logoUrl.value = value.mainImageUri ?: ""
            footerText.value = value.presentationFooter
        }
    }
}
