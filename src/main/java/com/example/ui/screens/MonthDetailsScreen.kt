/*
 * Shows one month of an academic plan, loaded from the view model by id, in one of three states.
 * It shows a spinner or a "not found" message while no row is present, a focus view with only the
 * selected tab's text, or a full screen with a top bar, copy and share buttons, a tab row and a
 * three-page pager for Unit, SLOs and Activities. pagerState is held above all three branches, so
 * leaving focus mode returns to the same tab. Each page keeps its own picture list and edit draft,
 * keyed to the month and page. The full-screen image viewer is drawn last in the root Box, so it
 * covers whichever branch is showing.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.data.AcademicData
import com.example.ui.AcademicViewModel
import com.example.ui.TabPictureItem
import com.example.ui.components.AcademicConnectionsContainer
import com.example.ui.components.FullScreenImageItem
import com.example.ui.components.FullScreenImageViewer
import com.example.ui.components.FullScreenViewerArgs
import com.example.ui.theme.Background
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.GoldenYellow
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import com.example.util.AutoRtlText
import com.example.util.localSubjectNameContext
import kotlinx.coroutines.launch

/**
 * Pairs a tab's label with its icon; private, so it can only be used within this file.
 */
private data class AcademicPlanTabItem(
    val title: String,
    val icon: ImageVector,
)

/**
 * The tab titles double as the picture sheet's tab names (the view model matches "Unit", "SLOs"
 * and "Activities" with or without a plural s).
 */
private val academicPlanTabs = listOf(
    AcademicPlanTabItem("Unit", Icons.AutoMirrored.Filled.MenuBook),
    AcademicPlanTabItem("SLOs", Icons.Default.Checklist),
    AcademicPlanTabItem("Activities", Icons.Default.Lightbulb)
)

/**
 * Changes to favourites and tab text are sent to the view model, and the screen redraws only when
 * the month flow emits a new row.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthDetailsScreen(
    viewModel: AcademicViewModel,
    monthId: Int,
    onBack: () -> Unit
) {
    /**
     * remember(monthId) asks for the flow once per id. Without it, each recomposition would create
     * a new flow, and collectAsStateWithLifecycle would restart its collection every time.
     */
    val monthFlow = remember(monthId) { viewModel.getMonthDetails(monthId) }
    /**
     * data is null until the flow emits a row, and it is also null if no row matches the id.
     */
    val data by monthFlow.collectAsStateWithLifecycle()
    /**
     * A non-null user is the only condition that shows the Edit buttons further down.
     */
    val currentUser by viewModel.currentUser.collectAsStateWithLifecycle()
    // The flow starts with null before the row arrives, so "not found" waits a moment first.
    val hasWaited = remember(monthId) { mutableStateOf(false) }
    /**
     * Both the flag and this effect are keyed on monthId, so opening a different month resets the
     * wait and starts it again.
     */
    LaunchedEffect(monthId) { markWaitedAfterDelay(hasWaited) }

    /**
     * These two flags are plain remembered state, not saved state, so they are lost if the
     * activity is recreated.
     */
    var isFocusMode by remember { mutableStateOf(false) }
    /**
     * A null value means the image viewer is closed. Any non-null value opens it with those
     * images.
     */
    var viewerArgs by remember { mutableStateOf<FullScreenViewerArgs?>(null) }
    /**
     * The page count comes from the tab list, which has three entries, so page indices run from 0
     * to 2.
     */
    val pagerState = rememberPagerState(pageCount = { academicPlanTabs.size })
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    /**
     * Coroutines launched from this scope, for sharing and for tab animation, are cancelled when
     * the screen leaves composition.
     */
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // The blobs are hidden, with AnimatedVisibility's default animation, while focus mode is
        // on, and come back when it closes.
        AnimatedVisibility(visible = !isFocusMode, content = MonthDetailsScreenSlots.animatedCircles)

        // data is a delegated property, so Kotlin cannot smart-cast it. Copying it into a local
        // val lets every branch below use month as non-null.
        val month = data
        if (month == null) {
            Column(
                modifier = Modifier.fillMaxSize().padding(32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (hasWaited.value) {
                    Text("This month's plan could not be found.", style = MaterialTheme.typography.bodyLarge, color = Slate700)
                    Spacer(modifier = Modifier.height(16.dp))
                    // The button's content is supplied by the RowScope slot in
                    // MonthDetailsScreenSlots.
                    Button(onClick = onBack, content = MonthDetailsScreenSlots.goBackButtonContent)
                } else {
                    // The spinner shows only until hasWaited turns true; after that, a
                    // still-missing row shows the message above.
                    CircularProgressIndicator()
                }
            }
        } else if (isFocusMode) {
            // Focus mode shows only the open tab's text, without bars, pictures or actions.
            val tab = academicPlanTabs[pagerState.currentPage]
            Column(modifier = Modifier.fillMaxSize().statusBarsPadding().padding(16.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "${month.month} • ${tab.title}",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        color = RoyalBlue
                    )
                    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
                        // The 32dp button on a primaryContainer circle fits closeFocusIcon, whose
                        // tint only contrasts on that surface.
                        IconButton(onClick = { isFocusMode = false }, modifier = Modifier.size(32.dp), content = MonthDetailsScreenSlots.closeFocusIcon)
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // The text gets its own vertical scroll so long sections can be read in full; the
                // heading row above stays fixed.
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                    // bodyLarge gives larger type here than the bodyMedium used on the normal
                    // pages.
                    TabText(month, pagerState.currentPage, MaterialTheme.typography.bodyLarge)
                }
            }
        } else {
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {
                            Column {
                                // The title shows the month name, with the class and subject on a
                                // smaller second line.
                                Text(text = month.month, fontWeight = FontWeight.Bold)
                                Text(text = "${month.className} • ${month.subjectName}", style = MaterialTheme.typography.labelSmall, color = Slate700)
                            }
                        },
                        navigationIcon = { IconButton(onClick = onBack, content = MonthDetailsScreenSlots.backIcon) },
                        actions = {
                            IconButton(onClick = { viewModel.toggleFavorite(month.id, !month.isFavorite) }) {
                                Icon(
                                    if (month.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                    contentDescription = if (month.isFavorite) "Remove from favorites" else "Add to favorites",
                                    tint = if (month.isFavorite) GoldenYellow else Slate800
                                )
                            }
                            IconButton(onClick = { isFocusMode = true }) { Icon(Icons.Default.CenterFocusStrong, "Focus Mode") }
                            IconButton(onClick = { scope.launch { shareMonthlyPdf(context, month) } }, content = MonthDetailsScreenSlots.shareIcon)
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
                Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        OutlinedButton(
                            onClick = {
                                val text = "${month.className} - ${month.subjectName} - ${month.month}\n\n" +
                                    "Unit:\n${month.unit}\n\nSLOs:\n${month.slos}\n\nActivities:\n${month.activities}"
                                clipboard.setText(AnnotatedString(text))
                                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show()
                            },
                            modifier = Modifier.weight(1f),
                            content = MonthDetailsScreenSlots.copyAllButtonContent
                        )
                        // This button calls shareMonthlyPdfSecond, not the shareMonthlyPdf used by
                        // the top-bar action.
                        Button(
                            onClick = { scope.launch { shareMonthlyPdfSecond(context, month) } },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue),
                            content = MonthDetailsScreenSlots.sharePdfButtonContent
                        )
                    }

                    // The tab row and pager stay in sync both ways. Swiping changes currentPage,
                    // which moves the indicator, and tapping a tab animates the pager to that
                    // index.
                    TabRow(selectedTabIndex = pagerState.currentPage, containerColor = Color.Transparent) {
                        academicPlanTabs.forEachIndexed { index, tab ->
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                                text = { Text(tab.title) },
                                icon = { Icon(tab.icon, contentDescription = null) }
                            )
                        }
                    }

                    // weight(1f) gives the pager all the height left below the buttons and tab
                    // row.
                    HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                        val tab = academicPlanTabs[page]
                        // Because the list is keyed on month and page, each page starts with no
                        // pictures when it is first composed or when the month changes.
                        val pictures = remember(month.id, page) { mutableStateOf<List<TabPictureItem>>(emptyList()) }
                        // The admin's draft of this tab's text while it is being edited.
                        val draft = remember(month.id, page) { mutableStateOf<String?>(null) }
                        // Only the page in view loads its pictures; the pages beside it are cleared.
                        LaunchedEffect(month.id, page, pagerState.currentPage) {
                            // The effect is also keyed on currentPage, so every composed page
                            // reruns it after a swipe with a fresh in-view flag. Compose cancels a
                            // still-running call when the keys change.
                            refreshTabPictures(page == pagerState.currentPage, viewModel, month, tab.title, context, pictures)
                        }
                        Column(
                            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = GlassWhite),
                                border = BorderStroke(1.dp, White)
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    // Copying the draft into a local val allows the smart cast.
                                    // The Save click reads the value from the last recomposition,
                                    // which follows every keystroke.
                                    val editing = draft.value
                                    if (editing == null) {
                                        TabText(month, page, MaterialTheme.typography.bodyMedium)
                                        if (currentUser != null) {
                                            // The draft starts from the field that matches the
                                            // page: 0 is unit, 1 is slos and 2 is activities.
                                            TextButton(onClick = { draft.value = listOf(month.unit, month.slos, month.activities)[page] }) { Text("Edit") }
                                        }
                                    } else {
                                        // While a draft exists, the picture row and connections
                                        // below stay visible; only this card switches to the
                                        // editor.
                                        OutlinedTextField(value = editing, onValueChange = { draft.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text(tab.title) })
                                        Button(onClick = {
                                            when (page) {
                                                // Saving calls the view model and immediately sets
                                                // the draft back to null. The card then shows the
                                                // month's current text until the flow delivers the
                                                // saved value.
                                                0 -> viewModel.updateUnit(month.id, editing)
                                                1 -> viewModel.updateSlos(month.id, editing)
                                                else -> viewModel.updateActivities(month.id, editing)
                                            }
                                            draft.value = null
                                        }) { Text("Save") }
                                    }
                                }
                            }

                            // The LazyRow is composed only when pictures exist, so an empty tab
                            // shows no blank strip.
                            if (pictures.value.isNotEmpty()) {
                                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    itemsIndexed(pictures.value) { index, picture ->
                                        Box(
                                            modifier = Modifier
                                                .size(width = 160.dp, height = 120.dp)
                                                .clip(RoundedCornerShape(12.dp))
                                                .clickable {
                                                    // The viewer gets every picture of this tab, opened
                                                    // at the tapped one. For example, tapping the third
                                                    // thumbnail passes initialIndex 2, and the user can
                                                    // page to the others from there.
                                                    viewerArgs = FullScreenViewerArgs(
                                                        images = pictures.value.map {
                                                            FullScreenImageItem(it.primaryUrl, it.fallbackUrl, tab.title, "${month.subjectName} • ${month.month}")
                                                        },
                                                        initialIndex = index
                                                    )
                                                }
                                        ) {
                                            // Thumbnails load only primaryUrl, cropped to fill the
                                            // 160×120dp frame. fallbackUrl is passed only to the
                                            // full-screen viewer.
                                            AsyncImage(
                                                model = picture.primaryUrl,
                                                contentDescription = "${tab.title} picture ${index + 1}",
                                                modifier = Modifier.fillMaxSize(),
                                                contentScale = ContentScale.Crop
                                            )
                                            // zoomHint draws white text and icon, so this
                                            // 55%-black rounded backdrop is what keeps it readable
                                            // over bright pictures.
                                            Box(
                                                modifier = Modifier
                                                    .align(Alignment.BottomEnd)
                                                    .padding(6.dp)
                                                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(8.dp))
                                            ) {
                                                MonthDetailsScreenSlots.zoomHint()
                                            }
                                        }
                                    }
                                }
                            }

                            // Observances and world days linked to this unit.
                            if (page == 0) {
                                // Only the Unit page shows connections. The flow is remembered on
                                // the whole month value, so a new one is requested whenever month
                                // differs from the previous value by equality.
                                val connectionsFlow = remember(month) { viewModel.getAcademicConnections(month) }
                                val connections by connectionsFlow.collectAsStateWithLifecycle()
                                AcademicConnectionsContainer(connections = connections)
                            }
                        }
                    }
                }
            }
        }

        // Drawn last in the root Box, the viewer covers whichever branch is showing. Dismissing it
        // clears the args and removes it.
        viewerArgs?.let { args ->
            FullScreenImageViewer(args = args, onDismiss = { viewerArgs = null })
        }
    }
}

/**
 * The text of one tab (0 = Unit, 1 = SLOs, 2 = Activities), or a note when the admin left it empty.
 */
@Composable
private fun TabText(month: AcademicData, page: Int, style: androidx.compose.ui.text.TextStyle) {
    // Any page index other than 0 or 1 falls to activities, which matches the pager's range of 0
    // to 2.
    val text = when (page) {
        0 -> month.unit
        1 -> month.slos
        else -> month.activities
    }
    // isBlank also treats whitespace-only text as empty, so a section holding only spaces or
    // newlines shows the placeholder.
    if (text.isBlank()) {
        Text("Nothing has been added to this section yet.", style = style, color = Slate500)
    } else {
        // The provider makes the month's subject name available through localSubjectNameContext to
        // AutoRtlText and everything it composes.
        CompositionLocalProvider(localSubjectNameContext provides month.subjectName) {
            AutoRtlText(text = text, style = style, color = Slate800)
        }
    }
}
