/*
 * Renders a Compose screen for viewing, reordering and saving a month sequence for either a level
 * or a single class. On entry it runs a one-time academic-year sync, then collects whichever
 * stored order the selected tab and selection point to, passing that flow to collector objects
 * that hold the shared state. The user changes the order in three ways: picking a start month to
 * regenerate it, swapping neighbouring months with the arrow buttons, or resetting it. None of
 * these write anything. Save Rule opens a preview dialog, and only its confirm button launches
 * SaveMonthOrderAction with the screen's state holders.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.DataRepository
import com.example.data.remote.SyncManager
import com.example.data.remote.SyncRepository
import com.example.util.AcademicUtils
import kotlinx.coroutines.launch

/**
 * Edits the month order either for a whole level or for one class. On confirm it saves the order
 * locally and then to the cloud.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminMonthOrdersView(
    repository: DataRepository,
    syncRepo: SyncRepository,
    syncManager: SyncManager
) {
    // Captured here because LocalContext can only be read during composition, not inside the
    // coroutine that SaveMonthOrderAction later runs in.
    val context = LocalContext.current
    // The scope is tied to this composable, so a save launched from the dialog is cancelled if the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // State tracking
    val selectedTab = remember { mutableIntStateOf(0) } // 0 for Level, 1 for Class
    // Not remembered, so it is rebuilt on each recomposition. Its first entry is only read once,
    // as the remembered initial level.
    val levelsList = listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
    val selectedLevel = remember { mutableStateOf(levelsList.first()) }
    val levelExpanded = remember { mutableStateOf(false) }
    
    // Plain list like levelsList. Only its first entry seeds selectedClass, and the class menu
    // iterates over it.
    val classesList = listOf("CLASS IV", "CLASS V", "CLASS VI", "CLASS VII", "CLASS VIII", "CLASS IX", "CLASS X", "CLASS XI", "CLASS XII")
    val selectedClass = remember { mutableStateOf(classesList.first()) }
    val classExpanded = remember { mutableStateOf(false) }
    
    // Starting month state
    val allMonths = AcademicUtils.ALL_CANONICAL_MONTHS
    // Defaults to the same month that defaultMonths is generated from, so the start-month field
    // and the initial list agree before any stored order arrives.
    val selectedStartMonth = remember { mutableStateOf("APRIL") }
    val startMonthExpanded = remember { mutableStateOf(false) }

    // Default order sequence tab state
    val defaultMonths = remember {
        // Computed once per composition entry. The comma-joined string from
        // generateMonthOrderFromStartMonth is split back into a list, and this list is the target
        // of both reset branches.
        AcademicUtils.generateMonthOrderFromStartMonth("APRIL").split(",")
    }
    // Shared by both tabs, by both flow collectors and by every edit button, so whichever writes
    // last decides what is shown and saved.
    val currentOrder = remember { mutableStateOf(defaultMonths) }

    // Save action states
    val isSaving = remember { mutableStateOf(false) }
    // Opening the preview only sets this flag. Nothing is written until the dialog's confirm
    // button runs the save action.
    val showPreview = remember { mutableStateOf(false) }

    // Pull the monthly academic year rules once
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs when the screen enters composition and is not restarted by
        // later recompositions or tab changes.
        syncRepo.syncMonthlyAcademicYear()
    }

    // Dynamic live flow listener based on selected level/class
    LaunchedEffect(selectedLevel.value, selectedTab.intValue) {
        // When the tab becomes 1, the restarted effect skips this branch and ends, which cancels
        // the previous level collection. A new level selection likewise cancels the old collect
        // and starts one for the new level.
        if (selectedTab.intValue == 0) {
            // The collector receives the state holders themselves rather than their values, so
            // each emission from the level flow can update what the screen shows.
            repository.getLevelMonthOrder(selectedLevel.value).collect(
                LevelMonthOrderCollector(defaultMonths, selectedStartMonth, currentOrder)
            )
        }
    }

    // Unlike the level effect, this one never sets selectedStartMonth.
    LaunchedEffect(selectedClass.value, selectedTab.intValue) {
        // Same restart rule as the level effect: only while tab 1 is active, collection follows
        // selectedClass, and switching to tab 0 cancels it.
        if (selectedTab.intValue == 1) {
            // Gets no start-month state, so on this tab selectedStartMonth changes only through
            // the arrow swaps below.
            repository.getClassMonthOrder(selectedClass.value).collect(
                ClassMonthOrderCollector(defaultMonths, currentOrder)
            )
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // Tab layout for Level vs Class alignment
        PrimaryTabRow(selectedTabIndex = selectedTab.intValue, modifier = Modifier.fillMaxWidth()) {
            Tab(
                selected = selectedTab.intValue == 0,
                onClick = { selectedTab.intValue = 0 },
                text = { Text("Level Based (Grade bands)") }
            )
            Tab(
                selected = selectedTab.intValue == 1,
                onClick = { selectedTab.intValue = 1 },
                text = { Text("Class Based (Specific grades)") }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Tab 0 shows the level and start-month pickers, and any other value shows the class
        // picker. The month list and action row below are shared by both tabs.
        if (selectedTab.intValue == 0) {
            ExposedDropdownMenuBox(
                expanded = levelExpanded.value,
                onExpandedChange = { levelExpanded.value = !levelExpanded.value }
            ) {
                // Shows the level name followed by its classes from getClassesForLevel. The field
                // cannot be typed into, so the value changes only through the menu below.
                OutlinedTextField(
                    value = "${selectedLevel.value} (${AcademicUtils.getClassesForLevel(selectedLevel.value).joinToString(", ")})",
                    onValueChange = {},
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text("Select Level") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = levelExpanded.value) }
                )
                ExposedDropdownMenu(
                    expanded = levelExpanded.value,
                    onDismissRequest = { levelExpanded.value = false }
                ) {
                    // Choosing a level changes a key of the level effect, which restarts
                    // collection for the new level.
                    levelsList.forEach { lvl ->
                        DropdownMenuItem(
                            text = { Text("$lvl (${AcademicUtils.getClassesForLevel(lvl).joinToString(", ")})") },
                            onClick = {
                                selectedLevel.value = lvl
                                levelExpanded.value = false
                            }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Start Month Dropdown selector for Level
            ExposedDropdownMenuBox(
                expanded = startMonthExpanded.value,
                onExpandedChange = { startMonthExpanded.value = !startMonthExpanded.value }
            ) {
                // Displays the shared selectedStartMonth, which the arrow swaps can also change
                // when the first slot changes.
                OutlinedTextField(
                    value = selectedStartMonth.value,
                    onValueChange = {},
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text("Academic Year Starting Month for ${selectedLevel.value}") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = startMonthExpanded.value) }
                )
                ExposedDropdownMenu(
                    expanded = startMonthExpanded.value,
                    onDismissRequest = { startMonthExpanded.value = false }
                ) {
                    // Each month from ALL_CANONICAL_MONTHS becomes an item. Choosing one rebuilds
                    // the whole order from that month, which discards any manual swaps made
                    // earlier.
                    allMonths.forEach { month ->
                        DropdownMenuItem(
                            text = { Text(month) },
                            onClick = {
                                selectedStartMonth.value = month
                                startMonthExpanded.value = false
                                // Compute the proper order starting from new month
                                val generatedOrder = AcademicUtils.generateMonthOrderFromStartMonth(month)
                                currentOrder.value = generatedOrder.split(",")
                            }
                        )
                    }
                }
            }
        } else {
            // Class tab picker. Unlike the level field it shows only the class name, with no level
            // breakdown.
            ExposedDropdownMenuBox(
                expanded = classExpanded.value,
                onExpandedChange = { classExpanded.value = !classExpanded.value }
            ) {
                OutlinedTextField(
                    value = selectedClass.value,
                    onValueChange = {},
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text("Select Class") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = classExpanded.value) }
                )
                ExposedDropdownMenu(
                    expanded = classExpanded.value,
                    onDismissRequest = { classExpanded.value = false }
                ) {
                    // Selecting a class changes a key of the class effect, so the old collection
                    // is cancelled and the new class's stored order is collected.
                    classesList.forEach { cls ->
                        DropdownMenuItem(
                            text = { Text(cls) },
                            onClick = {
                                selectedClass.value = cls
                                classExpanded.value = false
                            }
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Actions
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Reset changes local state only. The level tab also puts the start month back to
            // APRIL, because that tab displays it. The class tab has no start-month field, so only
            // the order is reset there.
            TextButton(onClick = {
                if (selectedTab.intValue == 0) {
                    selectedStartMonth.value = "APRIL"
                    // Assigns the remembered default list itself. Later swaps copy it before
                    // editing, so the default is never changed in place.
                    currentOrder.value = defaultMonths
                } else {
                    currentOrder.value = defaultMonths
                }
            }) {
                Icon(Icons.Default.Restore, null, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(4.dp))
                Text("Reset Default (April)")
            }
            
            // Opens the confirmation dialog. The current order is saved only after the user
            // confirms there.
            Button(onClick = { showPreview.value = true }) {
                Icon(Icons.Default.Save, null, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(4.dp))
                Text("Save Rule")
            }
        }
        
        Spacer(modifier = Modifier.height(12.dp))
        
        // Show the Month List
        val headerText = if (selectedTab.intValue == 0) "Generated 12-Month Sequence for Level ${selectedLevel.value}:" else "Current Order for Class ${selectedClass.value}:"
        Text(headerText, modifier = Modifier.padding(bottom = 8.dp), fontWeight = FontWeight.SemiBold)
        
        // weight(1f) gives this list the height left over in the parent Column, and verticalScroll
        // lets the list scroll within that space.
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Every entry is drawn from its position, so after a swap the numbering and the Start
            // badge follow the new order.
            currentOrder.value.forEachIndexed { index, month ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.DragHandle, "Drag", tint = MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(modifier = Modifier.width(16.dp))
                            // Shows a one-based position, so index 0 appears as "1.".
                            Text("${index + 1}. $month", fontWeight = FontWeight.Bold)
                            // Only the first entry gets the Start badge. It marks the same month
                            // that the swap handlers copy into selectedStartMonth.
                            if (index == 0) {
                                Spacer(modifier = Modifier.width(8.dp))
                                Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.primary) {
                                    Text("Start", color = MaterialTheme.colorScheme.onPrimary, fontSize = 10.sp, modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp))
                                }
                            }
                        }
                        
                        // Swapping sequence arrows (Up/Down) to manually track rotations
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            IconButton(
                                onClick = {
                                    if (index > 0) {
                                        // The copy is needed because mutableStateOf compares
                                        // values by structural equality. Editing the current list
                                        // in place and assigning it back would compare equal to
                                        // itself and trigger no recomposition.
                                        val newList = currentOrder.value.toMutableList()
                                        val temp = newList[index]
                                        newList[index] = newList[index - 1]
                                        newList[index - 1] = temp
                                        currentOrder.value = newList
                                        // Only a move from index 1 to index 0 changes the first
                                        // month. For example, tapping up on MAY in APRIL, MAY,
                                        // JUNE gives MAY, APRIL, JUNE and sets the start month to
                                        // MAY. This also runs on the class tab, since the state is
                                        // shared.
                                        if (index == 1) {
                                            // Reads from newList, not currentOrder, so it takes
                                            // the month that was just moved into first place.
                                            selectedStartMonth.value = newList.first()
                                        }
                                    }
                                },
                                enabled = index > 0
                            ) {
                                Icon(Icons.Default.ArrowUpward, "Up")
                            }
                            IconButton(
                                onClick = {
                                    if (index < currentOrder.value.size - 1) {
                                        // Copied for the same reason as the up swap: a new list
                                        // object is what makes the state change observable.
                                        val newList = currentOrder.value.toMutableList()
                                        val temp = newList[index]
                                        newList[index] = newList[index + 1]
                                        newList[index + 1] = temp
                                        currentOrder.value = newList
                                        // Moving the first entry down puts its neighbour first.
                                        // For example, tapping down on APRIL in APRIL, MAY, JUNE
                                        // gives MAY, APRIL, JUNE and sets the start month to MAY.
                                        if (index == 0) {
                                            selectedStartMonth.value = newList.first()
                                        }
                                    }
                                },
                                enabled = index < currentOrder.value.size - 1
                            ) {
                                Icon(Icons.Default.ArrowDownward, "Down")
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is only composed while the preview flag is set, so clearing the flag removes it
    // along with its scroll state.
    if (showPreview.value) {
        AlertDialog(
            onDismissRequest = { showPreview.value = false },
            title = { Text(if (selectedTab.intValue == 0) "Save Monthly_Academic_Year" else "Save Class Month Order") },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // The level preview lists the start month and target classes because a level
                    // rule covers several classes. The class preview names just the one class.
                    if (selectedTab.intValue == 0) {
                        Text("Level: ${selectedLevel.value}\nStarting Month: ${selectedStartMonth.value}\nTarget Classes: ${AcademicUtils.getClassesForLevel(selectedLevel.value).joinToString(", ")}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("Academic Plan for all classes in ${selectedLevel.value} will appear in this order:")
                    } else {
                        Text("Class: ${selectedClass.value}", fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("Academic Plan for ${selectedClass.value} will appear in this order:")
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Lists currentOrder as it stands when the dialog is shown. This is the order
                    // the confirm button hands to the save action.
                    currentOrder.value.forEachIndexed { i, month ->
                        Text("${i+1}. $month", modifier = Modifier.padding(vertical = 2.dp), fontWeight = FontWeight.Bold)
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("This change will sync locally and remotely. Academic units, SLOs, and activities remain completely intact.", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // The flag disables both dialog buttons while the action runs, so a
                            // second tap cannot start an overlapping save.
                            SaveMonthOrderAction(
                                repository, syncRepo, syncManager, context, isSaving, currentOrder,
                                selectedTab, selectedLevel, selectedStartMonth, selectedClass, showPreview
                            ).run()
                        }
                    },
                    enabled = !isSaving.value
                ) {
                    // The confirm onClick above launches SaveMonthOrderAction in the screen's
                    // scope, passing the state holders so it can read and write them as it runs.
                    // This label and the enabled check both follow isSaving.
                    Text(if (isSaving.value) "Saving..." else "Save Order")
                }
            },
            dismissButton = {
                TextButton(onClick = { showPreview.value = false }, enabled = !isSaving.value) {
                    // Cancel only clears the preview flag and is disabled under the same isSaving
                    // condition as confirm, so the order stays unsaved.
                    Text("Cancel")
                }
            }
        )
    }
}
