/*
 * Opens the chosen content URI, parses and validates its CSV, and stores the result in Compose
 * state, with isValidating set for the duration.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.util.AcademicPlanCsvParser
import com.example.util.AcademicPlanCsvValidationResult

internal suspend fun readCsvFile(
    context: Context,
    uri: Uri,
    isValidating: MutableState<Boolean>,
    validationResult: MutableState<AcademicPlanCsvValidationResult?>
) {
    isValidating.value = true
    try {
        // A null stream skips parsing silently, leaving validationResult at its previous value;
        // use closes the stream afterward.
        context.contentResolver.openInputStream(uri)?.use { stream ->
            val result = AcademicPlanCsvParser.parseAndValidate(stream)
            validationResult.value = result
        }
    } catch (e: Exception) {
        // Open or parse errors leave validationResult unchanged.
        Toast.makeText(context, "Error reading CSV: ${e.message}", Toast.LENGTH_LONG).show()
    } finally {
        isValidating.value = false
    }
}
