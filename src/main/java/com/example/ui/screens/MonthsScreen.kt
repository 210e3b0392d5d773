/*
 * Shows one subject's months for a class as a scrollable list of cards, with a month index sidebar
 * and a card listing the subject's team. MonthsScreen collects two flows from the view model,
 * keyed by class and subject. It compares each month's trimmed, upper-cased name with the current
 * calendar month and passes that flag to MonthCard for highlighting. The lazy list begins with
 * three fixed items, so scrolling to a month adds 3 to its index, and both the top-bar action and
 * the sidebar depend on that offset. MonthCard works out a pacing label from the month and the
 * class name.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.AcademicData
import com.example.ui.AcademicViewModel
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.GoldenYellow
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import com.example.util.AutoRtlText
import com.example.util.localSubjectNameContext
import kotlinx.coroutines.launch

/**
 * Tapping a month card reports the month's id through onMonthSelected, and the team card reports
 * the subject name. When onNavigateToSubjectResourceTeam is null, the team card and its button do
 * nothing, because both call it through a safe call.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthsScreen(
    viewModel: AcademicViewModel,
    className: String,
    subjectName: String,
    onMonthSelected: (Int) -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToSubjectResourceTeam: ((String) -> Unit)? = null
) {
    // The flow is remembered with both names as keys, so a new flow is requested only when the
    // class or subject changes. Without remember, each recomposition would create a new flow and
    // restart collection.
    val monthsDataFlow = remember(className, subjectName) { viewModel.getMonthsForSubject(className, subjectName) }
    // Collection pauses while the lifecycle is below STARTED. The resulting list feeds the top-bar
    // action, the lazy list and the sidebar, and reading it inside a click lambda gives the latest
    // value at click time.
    val monthsData by monthsDataFlow.collectAsStateWithLifecycle()
    
    // The same two keys are given in the other order, which makes no difference because remember
    // only checks whether any key changed.
    val subjectMembersFlow = remember(subjectName, className) { viewModel.getMembersByClassAndSubject(className, subjectName) }
    val subjectMembers by subjectMembersFlow.collectAsStateWithLifecycle()
    
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    
    // Current month name from the system's default calendar
    val currentSystemMonth = remember {
        // The array order matches Calendar.MONTH, which runs from 0 to 11. Months from the data
        // match only when their trimmed, upper-cased text equals one of these English names
        // exactly: " March " becomes "MARCH" and matches, but "Mar" never does. Because remember
        // has no key, the value is computed once while this composable stays in composition, so it
        // is not updated if the month changes while the screen is open.
        val months = arrayOf("JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER")
        try {
            val calendar = java.util.Calendar.getInstance()
            months[calendar.get(java.util.Calendar.MONTH)] // Calendar.MONTH is 0-indexed (0 = JANUARY, 11 = DECEMBER)
        } catch (e: Exception) {
            months[java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)]
        }
    }

    // This flag switches the sidebar between full month names and three-letter labels. It uses
    // remember rather than rememberSaveable, so it resets to collapsed when the composition is
    // recreated.
    var isSidebarExpanded by remember { mutableStateOf(false) }

    // The Box stacks its children in the order they are declared, so the two blurred circles are
    // drawn behind the Scaffold, and the Scaffold's transparent colours let them show through.
    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // Blurred background glows
        Box(
            modifier = Modifier
                .offset(x = (-40).dp, y = (-40).dp)
                .size(300.dp)
                .blur(80.dp)
                .background(RoyalBlue.copy(alpha = 0.4f), CircleShape)
        )
        // This glow is aligned to the bottom-end corner, and the positive offset pushes part of
        // the circle past that edge. The first glow does the same at the top-start corner with
        // negative offsets.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(x = 40.dp, y = 40.dp)
                .size(300.dp)
                .blur(80.dp)
                .background(EmeraldGreen.copy(alpha = 0.4f), CircleShape)
        )

        // Both the Scaffold container and the top bar are transparent, so the background colour
        // and the glows stay visible behind the content.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { 
                        Column {
                            Text(text = subjectName, fontWeight = FontWeight.Bold) 
                            Text(text = className, style = MaterialTheme.typography.labelSmall, color = Slate700) 
                        } 
                    },
                    navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                    actions = {
                        if (monthsData.any { it.month.trim().uppercase() == currentSystemMonth }) {
                            // The icon appears only when some month matches the current one. The
                            // index is looked up again on click because monthsData may have
                            // changed since this composition, and the -1 check covers the case
                            // where the match has since disappeared.
                            IconButton(onClick = { 
                                val currentMonthIndex = monthsData.indexOfFirst { it.month.trim().uppercase() == currentSystemMonth }
                                if (currentMonthIndex != -1) {
                                    coroutineScope.launch { 
                                        // The +3 skips the three items placed before the months:
                                        // the top spacer, the overview button and the small
                                        // spacer. For example, a current month at index 2 scrolls
                                        // to list item 5. If any item is added or removed before
                                        // itemsIndexed, this offset and the one in the sidebar
                                        // must change with it.
                                        listState.animateScrollToItem(currentMonthIndex + 3)
                                    } 
                                }
                            }) { Icon(Icons.Default.DateRange, "Scroll to Current Month", tint = EmeraldGreen) }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, navigationIconContentColor = Slate800, titleContentColor = Slate800)
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Main Content Body Wrapper (Lazy list)
                LazyColumn(
                    state = listState,
                    modifier = Modifier.weight(1f).padding(start = 16.dp, end = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    
                    // This is list item 0, the first of the three leading items counted by the +3
                    // scroll offset.
                    item { Spacer(modifier = Modifier.height(16.dp)) }

                    item {
                        // The context is read during composition so the click handler can show a
                        // Toast with it later.
                        val context = LocalContext.current
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Button(
                                onClick = {
                                    coroutineScope.launch {
                                        // Joins the raw month strings, for example "June, July".
                                        // With an empty list the Toast reads only "subject -
                                        // class: ".
                                        val summary = monthsData.joinToString(", ") { it.month }
                                        Toast.makeText(context, "$subjectName - $className: $summary", Toast.LENGTH_SHORT).show()
                                    }
                                },
                                modifier = Modifier.fillMaxWidth().height(48.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                            ) {
                                Text("Month Overview")
                            }
                        }
                    }
                    
                    // This is list item 2, the last fixed item before the months, so the month at
                    // index 0 is list item 3.
                    item {
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    // onMonthSelected receives the month's row id.
                    itemsIndexed(monthsData) { index, monthData ->
                        val isCurrentMonth = monthData.month.trim().uppercase() == currentSystemMonth
                        // The card passes the month's id, not its position, so reordering the list
                        // does not change what the caller receives.
                        MonthCard(data = monthData, isCurrentMonth = isCurrentMonth, onClick = { onMonthSelected(monthData.id) })
                    } 
                    
                    // Subject resource team card
                    item {
                        // The whole card and the View Team button both call the same callback with
                        // the subject name, so either tap leads to the same place.
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp).clickable { onNavigateToSubjectResourceTeam?.invoke(subjectName) },
                            shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = GlassWhite),
                            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                            border = BorderStroke(1.dp, White)
                        ) {
                            Column(modifier = Modifier.padding(16.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The subject name is provided through a composition local so
                                    // that AutoRtlText can read it while laying out the title.
                                    CompositionLocalProvider(localSubjectNameContext provides subjectName) {
                                        AutoRtlText(text = subjectName, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), color = Slate800)
                                    }
                                    TextButton(onClick = { onNavigateToSubjectResourceTeam?.invoke(subjectName) }) {
                                        Text("View Team")
                                    }
                                }
                                Spacer(modifier = Modifier.height(6.dp))
                                // Each member becomes one numbered line. A member named A with
                                // title "Teacher" and a blank region gives "1. A (Teacher)", and
                                // one with both fields blank gives "1. A". An empty list shows the
                                // fallback message instead.
                                val teamText = if (subjectMembers.isNotEmpty()) {
                                    subjectMembers.mapIndexed { index, member ->
                                        val numStr = (index + 1).toString()
                                        // Blank title or region values become null here and are
                                        // dropped, so they never leave empty gaps or stray commas.
                                        val detailsParts = listOfNotNull(
                                            member.title.takeIf { it.isNotBlank() },
                                            member.region.takeIf { it.isNotBlank() }
                                        )
                                        val detailsSuffix = detailsParts.joinToString(", ")
                                        // Parentheses are added only when at least one detail
                                        // remains after blanks are removed.
                                        val suffix = if (detailsSuffix.isNotBlank()) " ($detailsSuffix)" else ""
                                        "$numStr. ${member.name}$suffix"
                                    }.joinToString("\n")
                                } else {
                                    "No team members assigned yet for $subjectName. Tap 'View Team' to view members."
                                }
                                Text(
                                    text = teamText,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = Slate700
                                )
                            }
                        }
                    }

                    // Bottom padding after the team card so the last card can scroll clear of the
                    // screen edge.
                    item { Spacer(modifier = Modifier.height(32.dp)) }
                }

                // Sidebar
                if (monthsData.isNotEmpty()) {
                    // The width is held between 44 and 115 dp. Because the LazyColumn has weight
                    // 1, the Row measures the sidebar first and gives the list whatever width is
                    // left.
                    Surface(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(top = 4.dp, end = 6.dp, bottom = 12.dp)
                                .widthIn(min = 44.dp, max = 115.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = GlassWhite,
                            border = BorderStroke(1.dp, White.copy(alpha = 0.9f)),
                            shadowElevation = 2.dp
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(horizontal = 4.dp, vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Expand/collapse toggle
                            IconButton(
                                onClick = { isSidebarExpanded = !isSidebarExpanded },
                                modifier = Modifier.size(32.dp)
                            ) {
                                // The icon shows a chevron while the sidebar is expanded and a
                                // calendar while it is collapsed. The content description stays
                                // the same in both states.
                                Icon(
                                    imageVector = if (isSidebarExpanded) Icons.Default.ChevronRight else Icons.Default.DateRange,
                                    contentDescription = "Expand Sidebar",
                                    tint = RoyalBlue,
                                    modifier = Modifier.size(20.dp)
                                )
                            }

                            HorizontalDivider(
                                color = White,
                                modifier = Modifier.padding(vertical = 4.dp).fillMaxWidth(0.8f)
                            )

                            // Clickable list items
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .verticalScroll(rememberScrollState(), reverseScrolling = false),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // Every month gets a sidebar entry in list order, so index i here
                                // is the same index as its card in the lazy list.
                                monthsData.forEachIndexed { i, monthData ->
                                    val isCurrent = monthData.month.trim().uppercase() == currentSystemMonth
                                    // The full name is normalized the same way as in the
                                    // current-month check, so the labels show the upper-cased,
                                    // trimmed text.
                                    val fullMonthName = monthData.month.trim().uppercase()
                                    // Names of three or more characters are cut to their first
                                    // three letters, for example "SEPTEMBER" becomes "SEP".
                                    // Shorter names are shown as they are.
                                    val shortMonth = if (fullMonthName.length >= 3) fullMonthName.substring(0, 3) else fullMonthName
                                    
                                    // Only the current month gets a green fill, and the colour
                                    // animates whenever that status changes between compositions.
                                    val selectedBackground by animateColorAsState(if (isCurrent) EmeraldGreen else Color.Transparent, label = "sidebarBg")
                                    val textColor = if (isCurrent) Color.White else Slate800

                                    // Tapping an entry only scrolls the list to that month's card,
                                    // using the same +3 offset as the top-bar action. It does not
                                    // call onMonthSelected.
                                    Surface(
                                        onClick = {
                                            coroutineScope.launch { listState.animateScrollToItem(i + 3) }
                                        },
                                        shape = RoundedCornerShape(8.dp),
                                        color = selectedBackground,
                                        border = if (isCurrent) null else BorderStroke(0.5.dp, RoyalBlue.copy(alpha = 0.2f)),
                                        modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Box(
                                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.Center
                                            ) {
                                                // Expanded mode shows the full name at 10 sp, and
                                                // collapsed mode shows the short name at 11 sp.
                                                val displayText = if (isSidebarExpanded) fullMonthName else shortMonth
                                                Text(
                                                    text = displayText,
                                                    color = textColor,
                                                    style = MaterialTheme.typography.labelSmall.copy(
                                                        fontSize = if (isSidebarExpanded) 10.sp else 11.sp,
                                                        fontWeight = if (isCurrent) FontWeight.ExtraBold else FontWeight.Bold,
                                                    ),
                                                    textAlign = TextAlign.Center
                                                )
                                                // In collapsed mode a small white dot is added next
                                                // to the current month's short label as an extra
                                                // marker.
                                                if (isCurrent && !isSidebarExpanded) {
                                                    Box(
                                                        modifier = Modifier
                                                            .padding(start = 2.dp)
                                                            .size(4.dp)
                                                            .clip(CircleShape)
                                                            .background(Color.White)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one month as a clickable card. When the month is the current one, the card gets a badge
 * and stronger styling. A pacing label is chosen from the normalized month and the class name.
 */
@Composable
fun MonthCard(
    data: AcademicData, 
    isCurrentMonth: Boolean = false, 
    onClick: () -> Unit
) {
    // Whether the class name denotes class XI or XII
    val isClassXiOrXii = remember(data.className) {
        // The check is a plain substring test on the upper-cased class name. For example, "Class
        // XII" and "Grade 11" give true, and "Class 9" gives false. It is remembered against
        // data.className, so it is recomputed only when that name changes.
        val clsName = data.className.uppercase()
        clsName.contains("XI") || clsName.contains("XII") || clsName.contains("ELEVEN") || clsName.contains("TWELVE") || clsName.contains("11") || clsName.contains("12")
    }

    // The month is trimmed and upper-cased so that values like " july " still match the cases
    // below.
    val normalizedMonth = data.month.trim().uppercase()
    // June and July show SUMMER VACATION for every class. March shows ANNUAL EXAMINATION only when
    // the class is not XI or XII. All other months get no label.
    val pacing = when (normalizedMonth) {
        "JULY" -> "SUMMER VACATION"
        "JUNE" -> "SUMMER VACATION"
        "MARCH" -> if (isClassXiOrXii) null else "ANNUAL EXAMINATION"
        else -> null
    }

    // The current month gets a light green tint, 3 dp of elevation and a 2 dp green border. Other
    // months get the glass colour, no elevation and a 1 dp white border.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = if (isCurrentMonth) EmeraldGreen.copy(alpha = 0.12f) else GlassWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isCurrentMonth) 3.dp else 0.dp),
        border = BorderStroke(if (isCurrentMonth) 2.dp else 1.dp, if (isCurrentMonth) EmeraldGreen else White)
    ) {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
            // The CURRENT MONTH badge is shown only on the card that matches the system month.
            if (isCurrentMonth) {
                Row(
                    modifier = Modifier.padding(bottom = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Surface(shape = RoundedCornerShape(4.dp), color = EmeraldGreen) {
                        Text(
                            text = "CURRENT MONTH",
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                CompositionLocalProvider(localSubjectNameContext provides data.subjectName) {
                    // The title shows the raw data.month text, not the normalized value, so the
                    // original casing and spacing appear on screen.
                    AutoRtlText(text = data.month, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), color = if (isCurrentMonth) EmeraldGreen else RoyalBlue)
                }
                // The label is added only when a pacing value exists. SpaceBetween pushes it to
                // the right edge, across from the month title.
                if (pacing != null) {
                    CompositionLocalProvider(localSubjectNameContext provides data.subjectName) {
                        AutoRtlText(
                            text = pacing, 
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold), 
                            // March is for ANNUAL EXAMINATION (different from June/July) - use gold for annual exam
                            color = if (normalizedMonth == "MARCH") GoldenYellow else EmeraldGreen, 
                            textAlign = TextAlign.End
                        )
                    }
                }
            }
        }
    }
}
