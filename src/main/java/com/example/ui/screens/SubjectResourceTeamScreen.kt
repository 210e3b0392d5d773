/*
 * Shows the resource-team members for one subject, optionally narrowed by a class or level, as a
 * scrolling list of cards under a top bar that names the subject and class. The view model builds
 * a member flow from the class and subject. The screen collects that flow with lifecycle
 * awareness, so updates are gathered only while the screen is at least started, and each emission
 * recomposes the list. An empty list shows a centred placeholder instead of the list. Back
 * navigation is handed to the caller through onNavigateBack.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.AcademicViewModel
import com.example.ui.components.ResourceMemberCard
import com.example.ui.theme.Background
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate800

/**
 * The opt-in is for TopAppBar and its colour defaults, which Material 3 marks as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectResourceTeamScreen(
    subject: String,
    className: String?,
    viewModel: AcademicViewModel,
    onNavigateBack: () -> Unit
) {
    // className is a class when opened from the months list and a level when opened from the
    // resource team; the matcher accepts either. Null lists the subject's members of every class.
    val membersFlow = remember(className, subject) { viewModel.filterResourceTeamMembers(className, subject) }
    // Collecting with no initial value means filterResourceTeamMembers returns a StateFlow, whose
    // current value is the first state. Because the flow is remembered under both keys, collection
    // restarts only when the class or the subject changes, not on every recomposition.
    val members by membersFlow.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(text = subject, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold), color = Slate800)
                        // A null, empty or blank class name gives no second line, so a
                        // subject-only view shows just the subject as its title.
                        if (!className.isNullOrBlank()) {
                            Text(text = className, style = MaterialTheme.typography.labelSmall, color = Slate500)
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Slate800)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Background)
            )
        },
        containerColor = Background
    ) { paddingValues ->
        if (members.isEmpty()) {
            // The scaffold padding is applied first so the content clears the top bar, and then 32
            // dp on every side. The placeholder is shown whenever the current list holds no
            // members.
            Column(
                modifier = Modifier.fillMaxSize().padding(paddingValues).padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The content description is null, so accessibility services skip this purely
                // decorative icon.
                Icon(Icons.Default.Groups, contentDescription = null, tint = Slate500, modifier = Modifier.size(48.dp))
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "No team members assigned yet for $subject.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Slate500,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // The scaffold padding comes before the 16 dp side padding, so the cards start below
            // the top bar. The content padding leaves 8 dp above the first item and 32 dp below
            // the last.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(top = 8.dp, bottom = 32.dp)
            ) {
                // The count header is the first lazy item, so it scrolls with the cards. Only a
                // size of exactly 1 drops the plural: 1 gives "1 Member" and 3 gives "3 Members".
                item {
                    Text(
                        text = "${members.size} Member${if (members.size == 1) "" else "s"}",
                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                        color = Slate500,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
                // There is one card per member, in the order the flow emits them. className is
                // passed through unchanged, so a card may receive null or a level name as well as
                // a class.
                items(members) { member ->
                    ResourceMemberCard(member = member, subject = subject, className = className)
                }
            }
        }
    }
}
