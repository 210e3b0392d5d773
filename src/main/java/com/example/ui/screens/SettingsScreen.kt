/*
 * Shows the app settings as a column of cards: colour palette, light or dark mode, text size, data
 * sync with its verification report, and administration. Six view-model StateFlows are collected
 * while the screen is started. Most controls call back into the view model, while admin, logout
 * and back go to the caller's callbacks. The dark flag used by the top-bar toggle is worked out
 * here from the stored mode and the system setting.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.remote.SyncStatus
import com.example.ui.AcademicViewModel
import com.example.ui.theme.AppThemeConfig
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import com.example.ui.theme.resolveAppTheme
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: AcademicViewModel,
    onNavigateAdmin: () -> Unit,
    onLogout: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // Each collect without an initial value relies on a StateFlow, so the screen starts from the
    // view model's current values instead of a placeholder.
    val selectedTheme by viewModel.selectedTheme.collectAsStateWithLifecycle()
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    val fontScale by viewModel.fontScale.collectAsStateWithLifecycle()
    val syncStatus by viewModel.syncStatus.collectAsStateWithLifecycle()
    val syncReport by viewModel.syncVerificationReport.collectAsStateWithLifecycle()
    val currentUser by viewModel.currentUser.collectAsStateWithLifecycle()
    // Same reading of the stored mode as AppNavigation: anything but light or dark follows the system.
    val systemDark = isSystemInDarkTheme()
    // Kotlin's lowercase() ignores the device locale, so "DARK" and "Dark" both give true. An
    // unknown stored value such as "auto" falls back to the system setting. For example, mode
    // "System" on a dark device gives true.
    val isDark = when (themeMode.lowercase()) {
        "light" -> false
        "dark" -> true
        else -> systemDark
    }

    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = "Settings", fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                    actions = {
                        IconButton(onClick = { viewModel.toggleThemeMode(isDark) }) {
                            // toggleThemeMode gets the effective dark flag, not the stored mode,
                            // so under System the view model receives what is on screen. The icon
                            // shows the mode a tap leads to: a sun while the screen is dark.
                            Icon(if (isDark) Icons.Default.LightMode else Icons.Default.DarkMode, "Toggle Dark Mode")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        navigationIconContentColor = Slate800,
                        titleContentColor = Slate800,
                        actionIconContentColor = Slate800
                    )
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                SettingsCard(title = "Theme Palette") {
                    // The stored theme id is resolved to an AppThemeConfig on each recomposition.
                    // Comparing each entry with it marks at most one row, since enum entries are
                    // distinct.
                    val activeConfig = resolveAppTheme(selectedTheme)
                    AppThemeConfig.entries.forEach { config ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = config == activeConfig,
                                    onClick = { viewModel.setSelectedTheme(config.id) },
                                    role = Role.RadioButton
                                )
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The radio button has no click handler of its own. The row's
                            // selectable modifier, with the RadioButton role, makes the whole row
                            // one touch target and one accessibility node, and it passes config.id
                            // to setSelectedTheme.
                            RadioButton(selected = config == activeConfig, onClick = null)
                            Spacer(modifier = Modifier.width(8.dp))
                            // A dot in the palette's primary colour previews it.
                            Box(modifier = Modifier.size(18.dp).background(config.primaryColor, CircleShape))
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(text = config.displayName, style = MaterialTheme.typography.bodyMedium, color = Slate800)
                        }
                    }
                }

                SettingsCard(title = "Appearance") {
                    // The stored values are "Light", "Dark" and "System"; they are compared
                    // without case, like AppNavigation does.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each chip stores its own capitalised label. Because the match ignores
                        // case, a stored "dark" still lights the Dark chip. A value matching none
                        // of the three leaves all chips off, while isDark above falls back to the
                        // system setting.
                        listOf("Light", "Dark", "System").forEach { mode ->
                            FilterChip(
                                selected = themeMode.equals(mode, ignoreCase = true),
                                onClick = { viewModel.setThemeMode(mode) },
                                label = { Text(mode) }
                            )
                        }
                    }
                }

                SettingsCard(title = "Text Size") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No bounds are checked here; the percentage shows whatever fontScale the
                        // view model emits after these calls.
                        OutlinedButton(onClick = { viewModel.decreaseFontSize() }) { Text("A-") }
                        // fontScale is shown as a whole percent, so 1.25 shows as 125%. roundToInt
                        // rounds to the nearest percent rather than cutting off the fraction.
                        Text(
                            text = "${(fontScale * 100).roundToInt()}%",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                            color = RoyalBlue
                        )
                        OutlinedButton(onClick = { viewModel.increaseFontSize() }) { Text("A+") }
                        OutlinedButton(onClick = { viewModel.resetFontSize() }) { Text("Reset") }
                    }
                }

                SettingsCard(title = "Data Sync") {
                    // when is used as a value over the enum with no else branch, so a new
                    // SyncStatus entry will not compile until it gets a label here.
                    val statusText = when (syncStatus) {
                        SyncStatus.IDLE -> "No sync running"
                        SyncStatus.SYNCING -> "Syncing…"
                        SyncStatus.SUCCESS -> "Last sync completed"
                        SyncStatus.ERROR -> "Last sync failed"
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The spinner and its gap appear only while syncing, so the status text
                        // shifts right by their width during a sync.
                        if (syncStatus == SyncStatus.SYNCING) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                        Text(text = statusText, style = MaterialTheme.typography.bodyMedium, color = Slate700)
                    }
                    // The verification report is refreshed after every sync and by "Verify Data".
                    syncReport?.let { report ->
                        Spacer(modifier = Modifier.height(8.dp))
                        // Everything from here through the warnings is shown only when syncReport
                        // is not null.
                        Text(text = "Data status: ${report.status.label}", style = MaterialTheme.typography.bodyMedium, color = Slate700)
                        // An error message appears only when the report carries one, cut to one
                        // line with an ellipsis.
                        report.lastSyncErrorMessage?.let { Text(text = it, style = MaterialTheme.typography.bodySmall, color = Slate700, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                        Text(text = "Last sync: ${report.getFormattedLastSyncDate()}", style = MaterialTheme.typography.bodySmall, color = Slate500)
                        // with brings the counts into scope so the templates can name them
                        // directly; the seven totals are split over two lines.
                        with(report.recordCounts) {
                            Text(text = "$totalPlans plans • $totalClasses classes • $totalSubjects subjects • $totalMonths months", style = MaterialTheme.typography.bodySmall, color = Slate500)
                            Text(text = "$totalObservances observances • $totalResourceTeam team members • $totalSubjectImages subject images", style = MaterialTheme.typography.bodySmall, color = Slate500)
                        }
                        // Each warning gets its own line behind a warning sign; an empty list adds
                        // nothing.
                        report.warnings.forEach { Text(text = "⚠ $it", style = MaterialTheme.typography.bodySmall, color = Slate700) }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // The button is disabled while a sync runs, so it cannot start a second one,
                    // and it turns back on for IDLE, SUCCESS and ERROR.
                    Button(
                        onClick = { viewModel.triggerManualSync() },
                        enabled = syncStatus != SyncStatus.SYNCING,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                    ) {
                        Icon(Icons.Default.Sync, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Sync Now", fontWeight = FontWeight.Bold)
                    }
                    // enabled is false only when a report exists and is verifying. With a null
                    // report, null != true is true, so Verify Data works before any report exists.
                    OutlinedButton(
                        onClick = { viewModel.verifyAcademicDataQuality() },
                        enabled = syncReport?.isVerifying != true,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Verify Data")
                    }
                }

                SettingsCard(title = "Administration") {
                    // The admin button is shown whatever the session state; only the sign-in line
                    // and Logout below depend on currentUser.
                    Button(
                        onClick = onNavigateAdmin,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen)
                    ) {
                        Icon(Icons.Default.AdminPanelSettings, contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Admin Panel", fontWeight = FontWeight.Bold)
                    }
                    // Logging out only makes sense while an admin session is stored.
                    currentUser?.let { user ->
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(text = "Signed in as ${user.username}", style = MaterialTheme.typography.bodySmall, color = Slate500)
                        // onLogout goes to the caller. Nothing here clears currentUser, so this
                        // block hides only when the view model's flow emits null.
                        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
                            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, modifier = Modifier.size(16.dp))
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Logout")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Gives each settings group the shared card look and a bold title. content runs in ColumnScope, so
 * the callers' children stack under the title and can use Column modifiers.
 */
@Composable
private fun SettingsCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GlassWhite),
        border = BorderStroke(1.dp, White)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                color = Slate800,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            content()
        }
    }
}
