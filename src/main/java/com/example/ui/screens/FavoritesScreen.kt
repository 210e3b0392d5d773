/*
 * Lists the month plans marked as favourite and lets the user open one or unfavourite it.
 * favorites is a state flow on AcademicViewModel, collected with lifecycle awareness, so
 * collection pauses while the screen is below STARTED and the list redraws whenever the flow
 * emits. Two blurred, offset circles sit behind a transparent Scaffold to tint the backdrop. An
 * empty list shows a hint in place of the LazyColumn. Otherwise each entry is drawn by
 * AcademicDataRow with a heart button that calls toggleFavorite with false.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.AcademicViewModel
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GoldenYellow
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate800

/**
 * The opt-in is needed because TopAppBar is experimental in Material3. onNavigateDetails receives
 * the id of the tapped entry. This screen keeps no state of its own and reads everything from the
 * view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesScreen(
    viewModel: AcademicViewModel,
    onNavigateDetails: (Int) -> Unit,
    onNavigateBack: () -> Unit
) {
    // With the by delegate, each read goes through the collected State, so a new emission
    // recomposes whatever reads favorites.
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()

    // Children are drawn in order: the solid Background first, then the two circles, then the
    // Scaffold on top.
    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // The 300dp circle is shifted 40dp up and left past the top-start corner, so only part of
        // it shows. The 80dp blur and 0.4 alpha turn it into a soft glow.
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        // This mirrors the first circle: it is aligned to the bottom-end corner and pushed 40dp
        // out past it.
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        // The transparent container and app bar let the backdrop show through the whole screen.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = "Favorites", fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, navigationIconContentColor = Slate800, titleContentColor = Slate800)
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            if (favorites.isEmpty()) {
                // The Scaffold padding is applied first, so the 32dp inset starts below the app
                // bar.
                Column(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon is decorative, with a null contentDescription, so screen readers
                    // skip it and read only the text below.
                    Icon(Icons.Default.FavoriteBorder, contentDescription = null, tint = Slate500, modifier = Modifier.size(48.dp))
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "No favorites yet. Tap the heart on a month's plan to keep it here.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Slate500,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                // The bottom contentPadding of 32dp lets the last row scroll clear of the screen
                // edge instead of sitting flush against it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(top = 8.dp, bottom = 32.dp)
                ) {
                    // Keys by id, so when a row is removed its neighbours keep their position and
                    // item state. Ids must be unique within the list, because LazyColumn rejects
                    // duplicate keys.
                    items(favorites, key = { it.id }) { data ->
                        AcademicDataRow(data = data, onClick = { onNavigateDetails(data.id) }) {
                            // The row leaves this list once the database drops its favourite flag.
                            IconButton(onClick = { viewModel.toggleFavorite(data.id, false) }) {
                                // The filled heart shows the entry is a favourite, while the
                                // description states what a tap does.
                                Icon(Icons.Default.Favorite, contentDescription = "Remove from favorites", tint = GoldenYellow)
                            }
                        }
                    }
                }
            }
        }
    }
}
