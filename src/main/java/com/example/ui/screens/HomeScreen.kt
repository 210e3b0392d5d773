/*
 * Draws the app's landing screen from two view-model flows, the home header config and the list of
 * class names, both collected as lifecycle-aware state. Two blurred colour glows sit on a plain
 * background, and a transparent Scaffold is drawn over them. Inside it, a LazyColumn shows a
 * header card (logo, titles and year), a card that opens the resource team screen, a "Select a
 * class" label and one card per class. The screen navigates only through the callbacks it is
 * given. Each class card passes its own name string to onNavigateSubjects, and the Settings action
 * appears only when the config asks for it.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.data.HomeScreenData
import com.example.data.LocalImageResolver
import com.example.ui.AcademicViewModel
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import com.example.util.optimizeLogo

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: AcademicViewModel,
    onNavigateSubjects: (String) -> Unit,
    onNavigateSettings: () -> Unit,
    onNavigateAbout: () -> Unit,
    onNavigateSearch: () -> Unit,
    onNavigateFavorites: () -> Unit,
    onNavigateResourceTeam: () -> Unit
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the STARTED lifecycle
    // state and resumes when it returns. The value is nullable until a config row exists.
    val homeData by viewModel.homeScreenData.collectAsStateWithLifecycle()
    // Each entry in this list becomes one card in the LazyColumn below, in the same order.
    val classes by viewModel.classes.collectAsStateWithLifecycle()
    // Until the admin saves a header, the defaults of HomeScreenData are shown.
    val data = homeData ?: HomeScreenData()
    // The context is used to build the Coil image request and to resolve the bundled logo.
    val context = LocalContext.current

    // The glows are drawn before the Scaffold so they sit beneath it.
    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // The glow is a 300dp circle shifted 40dp past the top-left corner, so only part of it is
        // on screen. blur(80.dp) turns its hard edge into a soft glow, and the 0.4 alpha keeps it
        // faint behind the cards.
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        // This mirrors the first glow: it is aligned to the bottom-end corner and pushed 40dp
        // outward, in the emerald colour.
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        // Both the Scaffold and its app bar are transparent, so the background and glows show
        // through. The inner padding is applied to the LazyColumn so that content starts below the
        // bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = "Home", fontWeight = FontWeight.Bold) },
                    actions = {
                        IconButton(onClick = onNavigateSearch) { Icon(Icons.Default.Search, "Search") }
                        IconButton(onClick = onNavigateFavorites) { Icon(Icons.Default.Favorite, "Favorites") }
                        // The admin decides in the home header config whether settings are reachable.
                        if (data.showSettingsIcon) {
                            // When showSettingsIcon is false the button is not composed at all, so
                            // this screen offers no way into settings.
                            IconButton(onClick = onNavigateSettings) { Icon(Icons.Default.Settings, "Settings") }
                        }
                        IconButton(onClick = onNavigateAbout) { Icon(Icons.Default.Info, "About") }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        titleContentColor = Slate800,
                        actionIconContentColor = Slate800
                    )
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(top = 8.dp, bottom = 32.dp)
            ) {
                // The header is the first lazy item rather than a fixed view, so it scrolls away
                // with the class list.
                item {
                    // The translucent GlassWhite fill with a 1dp white border is the same glass
                    // style used by the class cards further down.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(24.dp),
                        colors = CardDefaults.cardColors(containerColor = GlassWhite),
                        border = BorderStroke(1.dp, White)
                    ) {
                        // Each child is centred horizontally. The logo, texts and year chip stack
                        // in this order, with 10dp spacers between the groups.
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // A blank logo URI falls back to the bundled logo.
                            val logoRequest = remember(data.logoImageUri, context) {
                                // The URI is trimmed before the blank check, so " " becomes "" and
                                // falls through to the resolver, while a padded address is used
                                // without its spaces. Because the request is remembered on the URI
                                // and context, it is rebuilt only when one of them changes, not on
                                // every recomposition.
                                val target = data.logoImageUri?.trim()?.takeIf { it.isNotBlank() }
                                    ?: LocalImageResolver.resolveLogoImage(context)
                                // optimizeLogo receives the same 96.dp that the AsyncImage below
                                // is sized to, so change both together.
                                ImageRequest.Builder(context)
                                    .data(target)
                                    .optimizeLogo(context, 96.dp)
                                    .build()
                            }
                            // ContentScale.Fit scales the whole logo to fit inside the 96dp square
                            // without cropping, leaving empty bands when the logo is not square.
                            AsyncImage(
                                model = logoRequest,
                                contentDescription = "Logo",
                                modifier = Modifier.size(96.dp),
                                contentScale = ContentScale.Fit
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            // This line, the subtitle and the year all come straight from the
                            // config or its defaults. Nothing here checks whether they are empty.
                            Text(
                                text = data.title,
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                                color = RoyalBlue,
                                textAlign = TextAlign.Center
                            )
                            Text(
                                text = data.subtitle,
                                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                                color = Slate700,
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            // The two header parts are joined with one space. For example,
                            // "Academic" and "Plan" give "Academic Plan"; if headerSubtitle is
                            // empty, the line ends with a trailing space.
                            Text(
                                text = "${data.headerTitle} ${data.headerSubtitle}",
                                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp),
                                color = EmeraldGreen,
                                textAlign = TextAlign.Center
                            )
                            // The year sits in a small pill whose fill is the emerald colour at
                            // 12% alpha, so it reads as a tint behind the emerald text.
                            Surface(
                                modifier = Modifier.padding(top = 6.dp),
                                shape = RoundedCornerShape(10.dp),
                                color = EmeraldGreen.copy(alpha = 0.12f)
                            ) {
                                Text(
                                    text = data.headerYear,
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                                    color = EmeraldGreen,
                                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                                )
                            }
                        }
                    }
                }

                // Resource team entry
                item {
                    // The clickable modifier covers the whole card, so a tap anywhere on it calls
                    // onNavigateResourceTeam.
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigateResourceTeam),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = EmeraldGreen),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Groups, contentDescription = null, tint = White)
                            Spacer(modifier = Modifier.width(12.dp))
                            // weight(1f) makes the label take all the space left in the row, which
                            // pushes the chevron to the far end.
                            Text(
                                text = "Academic Resource Team",
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                                color = White
                            )
                            // Both icons in this row have null content descriptions, so
                            // accessibility services read only the label text.
                            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = White)
                        }
                    }
                }

                // The label is a separate lazy item, so the list's 12dp item spacing also applies
                // above and below it.
                item {
                    Text(
                        text = "Select a class",
                        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                        color = Slate500,
                        modifier = Modifier.padding(start = 4.dp, top = 8.dp)
                    )
                }

                // No key is given, so Compose tracks the items by position. Each name is passed
                // unchanged to onNavigateSubjects, and duplicate names appear as separate cards
                // that navigate with the same string.
                items(classes) { className ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onNavigateSubjects(className) },
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = GlassWhite),
                        border = BorderStroke(1.dp, White)
                    ) {
                        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The school icon sits on a rounded chip of RoyalBlue at 12% alpha.
                            // The 8dp padding around the 20dp icon makes the chip 36dp square.
                            Surface(shape = RoundedCornerShape(10.dp), color = RoyalBlue.copy(alpha = 0.12f)) {
                                Icon(Icons.Default.School, contentDescription = null, tint = RoyalBlue, modifier = Modifier.padding(8.dp).size(20.dp))
                            }
                            Spacer(modifier = Modifier.width(12.dp))
                            // The class name takes the remaining width, so long names wrap before
                            // they reach the chevron.
                            Text(
                                text = className,
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                                color = Slate800
                            )
                            // The chevron here uses the muted Slate500 tint, while the one on the
                            // resource team card is white.
                            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = Slate500)
                        }
                    }
                }
            }
        }
    }
}
