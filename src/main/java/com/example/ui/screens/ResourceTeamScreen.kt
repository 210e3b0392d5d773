/*
 * Shows resource team members grouped first by school level and then by subject, and lets the user
 * open one subject's team. ResourceTeamScreen collects the members and the subject order configs
 * from the view model, starts an image fetch, and rebuilds its level groups whenever either
 * collected value changes. Each level is drawn as a LevelSectionHeader followed by one
 * SubjectTeamBoxCard per subject, and each card lists that subject's members with avatars. Three
 * private helpers map a level string to a sort rank, an accent color and a title by substring
 * match, and all three test "HIGHER SECONDARY" before "SECONDARY".
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.data.ResourceTeamMember
import com.example.ui.AcademicViewModel
import com.example.ui.SubjectDisplay
import com.example.ui.components.ProfileAvatarNetworkImage
import com.example.ui.components.SubjectIconAvatar
import com.example.ui.theme.Background
import com.example.ui.theme.Slate100
import com.example.ui.theme.Slate200
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate600
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.Slate900
import com.example.ui.theme.White
import com.example.ui.theme.EmeraldGreen

/**
 * Entry composable for the screen. A card click passes the level key and the raw subject name, not
 * the display name, to onNavigateToSubjectResourceTeam, so the next screen can match members the
 * same way this one does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResourceTeamScreen(
    viewModel: AcademicViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToSubjectResourceTeam: (className: String, subjectTitle: String) -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // groups below only update while the screen is visible.
    val allMembers by viewModel.resourceTeamMembers.collectAsStateWithLifecycle()
    val subjectOrderConfigs by viewModel.activeSubjectOrderConfigs.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // Keyed on Unit, this effect runs once each time the screen enters composition and is not
    // restarted by recomposition or by changes to the member list.
    LaunchedEffect(Unit) {
        viewModel.fetchAndCacheResourceTeamImages(context)
    }

    // Dynamically group members by Level mapping
    val levelGroups = remember(allMembers, subjectOrderConfigs) {
        // Extract all unique levels from the user's Resource Team members
        val uniqueLevels = allMembers
            .map { com.example.util.AcademicUtils.getLevelForClass(it.classGroup) }
            .filter { it.isNotBlank() }
            .distinct()
            .ifEmpty { 
                // Fallback to default standard names if empty database
                listOf("Primary", "Elementary", "Secondary", "Higher Secondary")
            }
            .sortedBy { getRank(it) }

        // Level membership is decided by ResourceTeamMatcher.matchesClass, not by the
        // getLevelForClass call that produced the keys. The header count and subject lists
        // therefore follow whatever the matcher accepts, and a fallback level with no matching
        // members still gets a header showing 0.
        uniqueLevels.map { levelKey ->
            // Find all team members matching this level
            val levelMembers = allMembers.filter { member ->
                com.example.util.ResourceTeamMatcher.matchesClass(member, levelKey)
            }

            // Subject order configs for this level
            val configsForLevel = subjectOrderConfigs.filter { it.levelName.equals(levelKey, ignoreCase = true) }

            // Extract raw unique subjects from the members of this level, ordered by config
            val subjectsForLevel = levelMembers
                .map { it.subject.trim() }
                .filter { subjectName ->
                    subjectName.isNotBlank() &&
                    !subjectName.equals("GENERAL", ignoreCase = true) &&
                    !subjectName.contains("LEADERSHIP", ignoreCase = true)
                }
                .distinct()
                .map { subjectName ->
                    val config = configsForLevel.find { it.subjectName.equals(subjectName, ignoreCase = true) }
                    // The configured display name is used only when it is non-blank. For example,
                    // a raw subject "Math" with a config display name "Mathematics" shows
                    // "Mathematics", while a blank config name or no config shows "Math".
                    val displayName = if (config != null && config.displayName.isNotBlank()) {
                        config.displayName
                    } else {
                        subjectName
                    }
                    val iconKey = config?.iconKey ?: ""
                    // Subjects without a config get index 9999, which sorts them after the
                    // configured ones. Ties are broken by the raw name, so indexes {Physics: 1,
                    // Art: none, Biology: none} give Physics, Art, Biology.
                    val orderIndex = config?.orderIndex ?: 9999
                    
                    Pair(SubjectDisplay(
                        originalName = subjectName,
                        displayName = displayName,
                        iconKey = iconKey
                    ), orderIndex)
                }
                .sortedWith(compareBy({ it.second }, { it.first.originalName }))
                .map { it.first }

            // Subtitle is always empty here, so LevelSectionHeader never draws its second line on
            // this screen.
            DynamicLevelGroup(
                levelKey = levelKey,
                title = getCleanTitle(levelKey),
                subtitle = "",
                headerColor = getColor(levelKey),
                subjects = subjectsForLevel,
                members = levelMembers
            )
        }
    }

    // The top bar and the body share the Background color, so the bar does not stand out from the
    // list beneath it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Resource Team Section",
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold),
                        color = Slate900
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Slate900
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Background)
            )
        },
        containerColor = Background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            contentPadding = PaddingValues(bottom = 32.dp)
        ) {
            // The intro text item has no key. This is safe because it is the only unkeyed item and
            // always comes first.
            item {
                Text(
                    text = "Explore your specialized teacher groups from KG to College.",
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                    color = Slate500,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
                )
            }

            // Iterate through required Levels and render headers + subject boxes
            levelGroups.forEach { group ->
                item(key = "level_header_${group.levelKey}") {
                    // LazyColumn throws on duplicate item keys. Header keys stay unique because
                    // uniqueLevels is distinct, and subject keys stay unique because each level's
                    // subject names are made distinct before keying.
                    LevelSectionHeader(
                        title = group.title,
                        subtitle = group.subtitle,
                        accentColor = group.headerColor,
                        totalMembers = group.members.size
                    )
                }

                // The per-subject member filter runs inside the item content, so it repeats each
                // time that item is composed. It filters only this level's members, so the count
                // matches the members listed on the card.
                items(
                    items = group.subjects,
                    key = { sub -> "${group.levelKey}_${sub.originalName}" }
                ) { sub ->
                    val subjectMembers = group.members.filter { member ->
                        com.example.util.ResourceTeamMatcher.matchesSubject(member, sub.originalName)
                    }

                    // subjectMembers comes from this level's members only, so the count matches
                    // the subject team screen the card opens.
                    SubjectTeamBoxCard(
                        subjectName = sub.displayName,
                        membersCount = subjectMembers.size,
                        sampleMembers = subjectMembers,
                        accentColor = group.headerColor,
                        iconKey = sub.iconKey,
                        onClick = {
                            onNavigateToSubjectResourceTeam(group.levelKey, sub.originalName)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Order matters because "HIGHER SECONDARY" contains "SECONDARY": "Higher Secondary" gets 4, but
 * would get 3 if the SECONDARY test came first. Any key containing "PRIMARY" gets 1 before the
 * other tests run. Unmatched keys get 5, and since sortedBy is stable they keep the order in which
 * they first appeared.
 */
private fun getRank(key: String): Int {
    val upper = key.uppercase()
    return when {
        upper.contains("PRIMARY") -> 1
        upper.contains("ELEMENTARY") -> 2
        upper.contains("HIGHER SECONDARY") -> 4
        upper.contains("SECONDARY") -> 3
        else -> 5
    }
}

/**
 * Uses the same test order as getRank. Unmatched levels fall back to the same color value as
 * primary.
 */
private fun getColor(key: String): Color {
    val upper = key.uppercase()
    return when {
        upper.contains("PRIMARY") -> Color(0xFF059669)
        upper.contains("ELEMENTARY") -> Color(0xFF2563EB)
        upper.contains("HIGHER SECONDARY") -> Color(0xFF0284C7)
        upper.contains("SECONDARY") -> Color(0xFF7C3AED)
        else -> Color(0xFF059669)
    }
}

/**
 * Matched levels are reduced to a fixed uppercase label, so "Primary School" becomes "PRIMARY".
 * Any other key is uppercased as is.
 */
private fun getCleanTitle(key: String): String {
    val upper = key.uppercase()
    return when {
        upper.contains("PRIMARY") -> "PRIMARY"
        upper.contains("ELEMENTARY") -> "ELEMENTARY"
        upper.contains("HIGHER SECONDARY") -> "HIGHER SECONDARY"
        upper.contains("SECONDARY") -> "SECONDARY"
        else -> key.uppercase()
    }
}

/**
 * Helper dataclass to map dynamic subjects and their assigned resource team members
 */
private data class DynamicLevelGroup(
    val levelKey: String,
    val title: String,
    val subtitle: String,
    val headerColor: Color,
    val subjects: List<SubjectDisplay>,
    val members: List<com.example.data.ResourceTeamMember>
)

/**
 * Section header for one level. It is a card tinted with the accent color at 8% alpha with a 25%
 * alpha border, and it ends in a pill that shows the member count. A count of 1 gives "1 Member",
 * and 0 or more than 1 gives the plural, such as "0 Members".
 */
@Composable
fun LevelSectionHeader(title: String, subtitle: String, accentColor: Color, totalMembers: Int) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 10.dp, bottom = 2.dp),
        colors = CardDefaults.cardColors(containerColor = accentColor.copy(alpha = 0.08f)),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.25f))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A thin vertical bar in the full accent color marks the left edge of the header.
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(32.dp)
                    .background(accentColor, RoundedCornerShape(2.dp))
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The weight makes the title column take all remaining width, which keeps the count
            // pill pinned at the right edge and lets a long title ellipsize instead of pushing the
            // pill off-screen.
            Column(modifier = Modifier.weight(1f).wrapContentHeight()) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    color = Slate800,
                    letterSpacing = 0.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The subtitle line is skipped when blank, so an empty or whitespace-only subtitle
                // adds no height.
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                        color = Slate600,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = accentColor
            ) {
                Text(
                    text = "$totalMembers Member${if (totalMembers == 1) "" else "s"}",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    color = White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Card for one subject within a level. The whole card and its "Subject Team" button both call the
 * same onClick, so either tap navigates.
 */
@Composable
fun SubjectTeamBoxCard(
    subjectName: String,
    membersCount: Int,
    sampleMembers: List<ResourceTeamMember>,
    accentColor: Color = EmeraldGreen,
    iconKey: String? = null,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, Slate200)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Subject icon
                SubjectIconAvatar(
                    iconKey = iconKey,
                    size = 44.dp,
                    iconSize = 22.dp,
                    shape = RoundedCornerShape(12.dp),
                    subjectName = subjectName
                )
                Spacer(modifier = Modifier.width(14.dp))
                // Weighted like the header column, so the button keeps its size while the subject
                // name wraps.
                Column(modifier = Modifier.weight(1f).wrapContentHeight()) {
                    Text(
                        text = subjectName,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = Slate800
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // Zero gives "No members added yet" in the muted Slate500 color. Otherwise, 1
                    // gives "1 Member Registered" and 3 gives "3 Members Registered", both in the
                    // accent color.
                    Text(
                        text = if (membersCount == 0) "No members added yet" else "$membersCount Member${if (membersCount == 1) "" else "s"} Registered",
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                        color = if (membersCount > 0) accentColor else Slate500
                    )
                }
                Button(
                    onClick = onClick,
                    modifier = Modifier.wrapContentHeight(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp)
                ) {
                    Text(
                        "Subject Team",
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                        maxLines = 1,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                    )
                }
            }
            // The divider and member rows appear only when the list is non-empty. Every entry
            // passed in sampleMembers is rendered, with no cap, so the card grows with the list.
            if (sampleMembers.isNotEmpty()) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 10.dp), color = Slate100)
                
                // Each member's name and title in its own row
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // A plain forEach inside a Column lays out every row at once rather than
                    // lazily. Each row reads LocalContext to resolve its image.
                    sampleMembers.forEach { member ->
                        val context = LocalContext.current
                        // Inside a loop, remember is tied to the row's position. Keying it on pid,
                        // imageUri and name forces a fresh lookup when a different member lands in
                        // that position, so a reordered list does not show another member's image.
                        val imgUri = remember(member.pid, member.imageUri, member.name) {
                            com.example.util.ResourceTeamImageHelper.getMemberImageUri(
                                context,
                                member.pid,
                                member.imageUri,
                                member.name
                            )
                        }

                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The avatar border always uses EmeraldGreen, whatever accentColor the
                            // card was given.
                            ProfileAvatarNetworkImage(
                                imageUrl = imgUri,
                                name = member.name,
                                modifier = Modifier.size(24.dp),
                                borderColor = EmeraldGreen,
                                borderWidth = 1.dp
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            // Name and title are joined with a bullet in one text, with no line
                            // limit, so a long title wraps onto further lines.
                            Text(
                                text = "${member.name} • ${member.title}",
                                style = MaterialTheme.typography.labelSmall,
                                color = Slate700
                            )
                        }
                    }
                }
            }
        }
    }
}
