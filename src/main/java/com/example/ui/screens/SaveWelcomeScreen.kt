/*
 * Gathers the welcome-screen form fields into one record, inserts it through the repository with
 * the saving flag raised around the write, and ends with a toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.DataRepository
import com.example.data.WelcomeScreenData

suspend fun saveWelcomeScreen(
    repository: DataRepository, context: Context,
    isSaving: MutableState<Boolean>, title: MutableState<String>, subtitle: MutableState<String>,
    description: MutableState<String>, academicYear: MutableState<String>,
    buttonText: MutableState<String>, logoUrl: MutableState<String>, footerText: MutableState<String>
) {
    isSaving.value = true
    val data = WelcomeScreenData(
        id = 1,
        title = title.value,
        subtitle = subtitle.value,
        description = description.value,
        academicYear = academicYear.value,
        buttonText = buttonText.value,
        mainImageUri = logoUrl.value.ifBlank { null },
        footerText = footerText.value,
        ""
    )
    repository.insertWelcomeScreenData(data)
    isSaving.value = false
    Toast.makeText(context, "Welcome screen configuration saved!", Toast.LENGTH_SHORT).show()
}
