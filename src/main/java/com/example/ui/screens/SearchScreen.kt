/*
 * Lets the user type a search and lists the matching academic rows; it also holds the row card
 * that Favorites uses. The typed text lives in saveable state, and each distinct text gets its own
 * flow from the view model. That flow is collected while the screen is started and shown in a lazy
 * list keyed by row id. Tapping a row passes that row's id to onNavigateDetails.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.AcademicData
import com.example.ui.AcademicViewModel
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    viewModel: AcademicViewModel,
    onNavigateDetails: (Int) -> Unit,
    onBack: () -> Unit
) {
    // rememberSaveable keeps the typed text across rotation and process recreation. The empty
    // string starts the screen with no query.
    var query by rememberSaveable { mutableStateOf("") }
    // One flow per query text; a blank query would match every row, so nothing is listed for it.
    val resultsFlow = remember(query) { viewModel.search(query.trim()) }
    // Collecting without an initial value needs a StateFlow, so results holds its current value at
    // once. remember is keyed on the untrimmed text, so "math" and "math " get separate flows even
    // though both search for "math".
    val results by resultsFlow.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(text = "Search", fontWeight = FontWeight.Bold) },
                    navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, navigationIconContentColor = Slate800, titleContentColor = Slate800)
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("Search class, subject or unit") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp)
                )
                // A blank query still gets a flow above, but its results are ignored here and an
                // empty list is shown instead.
                val shown = if (query.isBlank()) emptyList() else results
                // The no-results note needs both a non-blank query and an empty list, so the empty
                // start screen stays silent. The quoted text is trimmed, like the search.
                if (query.isNotBlank() && shown.isEmpty()) {
                    Text(
                        text = "No results for \"${query.trim()}\"",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Slate500,
                        modifier = Modifier.padding(top = 24.dp).align(Alignment.CenterHorizontally)
                    )
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    contentPadding = PaddingValues(top = 12.dp, bottom = 32.dp)
                ) {
                    // Keying by id keeps each card's state with its row when the results change.
                    // LazyColumn requires these keys to be unique within the list.
                    items(shown, key = { it.id }) { data ->
                        AcademicDataRow(data = data, onClick = { onNavigateDetails(data.id) })
                    }
                }
            }
        }
    }
}

/**
 * One month of a class's subject: month, class and subject, and the start of its unit. Search and
 * Favorites list their rows with it; trailing holds an optional action at the end of the row.
 */
@Composable
internal fun AcademicDataRow(
    data: AcademicData,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = {}
) {
    // The whole card is the click target.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GlassWhite),
        border = BorderStroke(1.dp, White)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the texts the width the trailing content leaves, so trailing keeps
            // its own size at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = data.month, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), color = RoyalBlue)
                Text(text = "${data.className} • ${data.subjectName}", style = MaterialTheme.typography.labelMedium, color = Slate700)
                // A blank unit drops its line; a long one stops at two lines with an ellipsis.
                if (data.unit.isNotBlank()) {
                    Text(
                        text = data.unit,
                        style = MaterialTheme.typography.bodySmall,
                        color = Slate500,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // trailing is empty by default, so Search rows end right after their texts.
            trailing()
        }
    }
}
