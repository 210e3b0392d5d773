/*
 * Saves the month list held in Compose state for either a level or a class, chosen by the selected
 * tab. It writes to the local repository, then to the sync repository, then calls
 * markCollectionUpdated for month_orders. The shared isSaving flag brackets the whole call, and a
 * Toast reports either success or the exception message. The preview is hidden only after a save
 * succeeds.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.data.ClassMonthOrder
import com.example.data.DataRepository
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncRepository

class SaveMonthOrderAction(
    val repository: DataRepository,
    val syncRepo: SyncRepository,
    val syncManager: SyncManager,
    val context: Context,
    val isSaving: MutableState<Boolean>,
    val currentOrder: MutableState<List<String>>,
    val selectedTab: MutableIntState,
    val selectedLevel: MutableState<String>,
    val selectedStartMonth: MutableState<String>,
    val selectedClass: MutableState<String>,
    val showPreview: MutableState<Boolean>
) {
    suspend fun run() {
        isSaving.value = true
        try {
            // The list is stored as one comma-separated string, the form the collectors split back
            // apart.
            val orderString = currentOrder.value.joinToString(",")
            // Tab 0 saves per level together with its start month; any other tab saves per class.
            if (selectedTab.intValue == 0) {
                repository.saveLevelMonthOrder(selectedLevel.value, selectedStartMonth.value, orderString)
                syncRepo.saveLevelMonthOrder(selectedLevel.value, selectedStartMonth.value, orderString, pushToCloud = true)
                syncManager.markCollectionUpdated("month_orders")
                Toast.makeText(
                    context,
                    "Level ${selectedLevel.value} month order saved successfully!",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val classOrder = ClassMonthOrder(selectedClass.value, orderString)
                repository.insertClassMonthOrder(classOrder)
                syncRepo.saveClassMonthOrder(classOrder)
                syncManager.markCollectionUpdated("month_orders")
                Toast.makeText(
                    context,
                    "Class ${selectedClass.value} month order saved successfully!",
                    Toast.LENGTH_SHORT
                ).show()
            }
            showPreview.value = false
        } catch (e: Exception) {
            Toast.makeText(context, "Error saving: ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // This runs on success and failure alike, so isSaving is cleared even after an error.
            isSaving.value = false
        }
    }
}
