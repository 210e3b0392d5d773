/*
 * Shows the subjects of one class as a two-column grid of square tiles, with a button that shares
 * that class's monthly plan as an HTML table through the system share sheet. SubjectsScreen
 * collects several view-model flows as lifecycle-aware state. It filters the plan records and team
 * members by className, then passes per-subject values to SubjectCard. SubjectCard forwards
 * everything unchanged to SubjectListItem, which draws the tile. Tapping a tile reports the
 * subject's originalName through onSubjectSelected, and the back arrow calls onNavigateBack.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.AcademicViewModel
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate800
import kotlinx.coroutines.launch

/**
 * Screen for a single class; every flow collected below triggers recomposition when it emits, so
 * the grid, counts and images follow the view model's latest values.
 */
@Composable
fun SubjectsScreen(
    viewModel: AcademicViewModel,
    className: String,
    onSubjectSelected: (String) -> Unit,
    onNavigateBack: () -> Unit
) {
    // Each subject item supplies originalName, displayName and iconKey, which the grid below maps
    // onto tile parameters.
    val subjects by viewModel.getSubjectsForClass(className).collectAsStateWithLifecycle()
    val subjectOrderConfigs by viewModel.activeSubjectOrderConfigs.collectAsStateWithLifecycle()
    // Map keyed by a subject's originalName; a subject with no entry gets a null imageUrl on its
    // tile.
    val subjectImages by viewModel.subjectImages.collectAsStateWithLifecycle()
    // Captured during composition because composition locals cannot be read inside the click
    // lambda or the coroutine that later starts the chooser.
    val context = LocalContext.current

    // Layers stack in order, so the blurred orbs are drawn first and the Scaffold sits on top; the
    // Scaffold and top bar both use transparent containers so the orbs stay visible.
    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // Decorative background orbs
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        // Mirrors the first orb: it is anchored bottom-end and pushed 40dp past the edge, where
        // the first is pushed 40dp past the top-start corner.
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        Scaffold(
            topBar = {
                @OptIn(ExperimentalMaterial3Api::class)
                TopAppBar(
                    title = { 
                        Column {
                            // The title is built from className, so a class named "Grade 5" shows
                            // "Grade 5 Subjects".
                            Text("$className Subjects", color = Slate800, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
                            Text("Select a subject to view curriculum & monthly plan", color = Slate500, style = MaterialTheme.typography.labelSmall)
                        }
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            // rememberVectorPainter keeps the same painter for this vector across
                            // recompositions instead of rebuilding it.
                            Icon(painter = rememberVectorPainter(Icons.AutoMirrored.Filled.ArrowBack), contentDescription = "Back", tint = Slate800)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = androidx.compose.ui.graphics.Color.Transparent,
                        navigationIconContentColor = Slate800,
                        titleContentColor = Slate800
                    )
                )
            },
            containerColor = androidx.compose.ui.graphics.Color.Transparent
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp)
            ) {
                // Coroutines launched on this scope are cancelled when this part of the screen
                // leaves composition, which includes a pending export.
                val scope = rememberCoroutineScope()
                // Holds every plan record; the export filters it by className when the button is
                // clicked, so it uses whatever value was last collected.
                val allData by viewModel.getAllData().collectAsStateWithLifecycle()
                // Used only for the per-tile member counts in the grid.
                val allMembers by viewModel.resourceTeamMembers.collectAsStateWithLifecycle()

                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // On click, the export filters the records for this class, builds an HTML
                    // table inside a coroutine, and hands it to a share chooser.
                    Button(
                        onClick = {
                            val classData = allData.filter { it.className == className }
                            scope.launch {
                                // Create a simple spreadsheet HTML string table containing Schedule and Curriculum data
                                val sb = StringBuilder()
                                // The meta charset tells the receiving app to read the markup as
                                // UTF-8.
                                sb.append("<html><head><meta charset='utf-8'></head><body>")
                                sb.append("<table border='1'>")
                                sb.append("<tr><th>Month</th><th>Subject</th><th>Unit</th><th>SLOs</th><th>Activities</th></tr>")
                                // Adds one row per record, with cells in the same order as the
                                // header; the values are inserted as they are. With no records for
                                // the class, the table holds only the header row, and two records
                                // give a header plus two rows.
                                classData.forEach { data ->
                                    sb.append("<tr><td>${data.month}</td><td>${data.subjectName}</td><td>${data.unit}</td><td>${data.slos}</td><td>${data.activities}</td></tr>")
                                }
                                sb.append("</table></body></html>")
                                val html: String = sb.toString()

                                // The HTML travels as a plain string extra typed text/html, not as
                                // an attached file, so the receiving app decides how to render it.
                                val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                                    type = "text/html"
                                    putExtra(android.content.Intent.EXTRA_SUBJECT, "$className Monthly Plan Spreadsheet")
                                    putExtra(android.content.Intent.EXTRA_TEXT, html)
                                }
                                // Wrapping the intent in a chooser makes the user pick a target on
                                // every export instead of reusing a default app.
                                context.startActivity(android.content.Intent.createChooser(shareIntent, "Export Monthly Plan Spreadsheet"))
                            }
                        },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                    ) {
                        Icon(painter = rememberVectorPainter(Icons.Default.BarChart), contentDescription = null, modifier = Modifier.size(16.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Export Monthly Plan (Spreadsheet)", fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Fixed(2) keeps exactly two columns at any width; because each tile is square, a
                // tile's height equals its column width.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A member counts for a tile when its className matches exactly and its
                    // subject matches originalName ignoring case, so "Math" and "math" both count
                    // toward a subject named "Math".
                    items(subjects) { subject ->
                        val count = allMembers.count { it.className == className && it.subject.equals(subject.originalName, ignoreCase = true) }
                        // originalName is what identifies the subject (image lookup, click
                        // callback, icon mapping), while displayName is only the visible title.
                        SubjectCard(
                            subjectName = subject.originalName,
                            displayTitle = subject.displayName,
                            className = className,
                            imageUrl = subjectImages[subject.originalName],
                            memberCount = count,
                            iconKey = subject.iconKey,
                            onClick = { onSubjectSelected(subject.originalName) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * This renders one square subject tile. Leaving displayTitle out falls back to subjectName, but an
 * explicit null shows an empty title.
 */
@Composable
fun SubjectListItem(
    subjectName: String,
    displayTitle: String? = subjectName,
    className: String? = null,
    imageUrl: String? = null,
    memberCount: Int = 0,
    iconKey: String? = null,
    onClick: () -> Unit
) {
    // aspectRatio(1f) with fillMaxWidth makes the card as tall as the grid cell is wide.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Keyed on subjectName and iconKey, so the mapper lookup runs again only when one of
            // them changes.
            val icon = remember(subjectName, iconKey) {
                com.example.util.SubjectIconMapper.getIcon(subjectName, iconKey)
            }
            // Subject icon in top-left corner
            Surface(
                modifier = Modifier.align(Alignment.TopStart).padding(10.dp).size(34.dp),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                tonalElevation = 1.dp
            ) {
                // Centers the 18dp icon inside the 34dp rounded surface.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = icon,
                        contentDescription = "$subjectName icon",
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
            }
            
            // This column fills the same Box as the corner icon surface, so its centered content
            // can sit under that surface on small tiles.
            Column(
                modifier = Modifier.fillMaxSize().padding(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Receives the same subject name, class and icon key as the tile, together with
                // the possibly null imageUrl.
                com.example.ui.components.SubjectCardNetworkImage(
                    imageUrl = imageUrl,
                    subjectName = subjectName,
                    className = className,
                    iconKey = iconKey
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Exposes subjectName through localSubjectNameContext to AutoRtlText and anything
                // it composes, without adding a parameter to it.
                androidx.compose.runtime.CompositionLocalProvider(
                    com.example.util.localSubjectNameContext provides subjectName
                ) {
                    com.example.util.AutoRtlText(
                        text = displayTitle.orEmpty(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center
                    )
                }
                // The member line is omitted when the count is zero. The suffix follows the count:
                // 1 gives "1 Member" and 3 gives "3 Members".
                if (memberCount > 0) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "$memberCount Member${if (memberCount == 1) "" else "s"}",
                        color = MaterialTheme.colorScheme.secondary,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
        }
    }
}

/**
 * Passes every argument through unchanged. Unlike SubjectListItem, imageUrl has no default here,
 * so callers must always supply it, even if only as null.
 */
@Composable
fun SubjectCard(
    subjectName: String,
    displayTitle: String? = subjectName,
    className: String? = null,
    imageUrl: String?,
    memberCount: Int = 0,
    iconKey: String? = null,
    onClick: () -> Unit
) {
    SubjectListItem(
        subjectName = subjectName,
        displayTitle = displayTitle,
        className = className,
        imageUrl = imageUrl,
        memberCount = memberCount,
        iconKey = iconKey,
        onClick = onClick
    )
}
