/*
 * Renders an about page: a full-screen tinted backdrop with two blurred coloured circles, a
 * transparent Scaffold whose top bar holds only a back button, and a centred column with the app
 * icon, a version label, one card per software branding entry and fixed credits text. Branding
 * entries come from the optional view model's flow, collected with lifecycle awareness. When there
 * is no view model or the list is empty, one built-in entry is shown instead. Each image request
 * is built inside remember and handed to Coil's AsyncImage, with optimizeLogo given the size the
 * image is drawn at.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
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
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil.compose.AsyncImage

import com.example.ui.AcademicViewModel
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate600
import com.example.ui.theme.Slate800
import com.example.util.optimizeLogo

/**
 * viewModel may be null; its only use is supplying the branding list, so a null value simply means
 * the fallback entry is shown. The screen never navigates itself, and back handling is left
 * entirely to onNavigateBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(
    viewModel: AcademicViewModel? = null,
    onNavigateBack: () -> Unit
) {
    // Box draws its children in declaration order, so the background colour comes first, then both
    // glow circles, then the Scaffold on top of them.
    Box(modifier = Modifier.fillMaxSize().background(com.example.ui.theme.Background)) {
        // Beautiful glowing background elements
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        // Mirrors the first glow at the opposite corner: it is pushed 40dp past the bottom-end
        // edge so part of the 300dp circle sits off-screen, and the 80dp blur softens what
        // remains.
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        // A transparent container colour keeps the Scaffold from painting over the glow circles
        // behind it.
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                TopAppBar(
                    title = { Text("About") },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        navigationIconContentColor = Slate800,
                        titleContentColor = Slate800,
                        actionIconContentColor = Slate800
                    )
                )
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val context = LocalContext.current
                // Keyed only on context, so the request object survives recompositions, for
                // example when the branding list emits, and is rebuilt only if the context
                // changes.
                val appIconImage = remember(context) {
                    val resVal = com.example.data.LocalImageResolver.resolveAppIconImage(context)
                    coil.request.ImageRequest.Builder(context)
                        .data(resVal)
                        .optimizeLogo(context, 96.dp)
                        .build()
                }
                // Size is applied before padding, so the 8dp bottom padding comes out of the 96dp
                // box, and the icon is fitted into a 96 by 88dp area.
                AsyncImage(
                    model = appIconImage,
                    contentDescription = "Application Icon",
                    modifier = Modifier.size(96.dp).padding(bottom = 8.dp),
                    contentScale = ContentScale.Fit,
                )
                // The version label is a literal string, not read from package information.
                Text(
                    text = "Version 1.0",
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                // Dynamic Software & Branding Details
                val brandingList = viewModel?.softwareBrandingList?.collectAsStateWithLifecycle()?.value
                    ?: emptyList()

                // If the collected list has entries they are shown unchanged. Otherwise, including
                // when viewModel is null and no collection happens, a single hard-coded entry
                // replaces them, so at least one card is always drawn.
                val displayList = if (brandingList.isNotEmpty()) brandingList else listOf(
                    com.example.data.SoftwareBranding(
                        1,
                        "Software & Branding",
                        "Example Studio",
                        "",
                        "Example Studio",
                        "Software Solutions & Educational Systems",
                        true
                    )
                )

                // Cards are emitted directly in the Column in list order, so every entry is
                // composed at once rather than lazily.
                for (branding in displayList) {
                    // Each card spans 85 percent of the column width and leaves a 20dp gap below
                    // it.
                    Card(
                        modifier = Modifier.fillMaxWidth(0.85f).padding(bottom = 20.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = GlassWhite),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.8f))
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(16.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Keyed on the entry and the context, so a card's request is rebuilt
                            // only when its entry compares unequal to the previous one or the
                            // context changes.
                            val brandingLogoModel = remember(branding, context) {
                                // The logo URL and logo name both go to the helper, and whatever
                                // it returns is passed to the request as its data.
                                val resVal = com.example.util.BrandingImageHelper.resolveBrandingImage(
                                    context,
                                    branding.logoImageUrl,
                                    branding.logoName
                                )
                                coil.request.ImageRequest.Builder(context)
                                    .data(resVal)
                                    .optimizeLogo(context, 140.dp)
                                    .build()
                            }
                            // The description falls back to the logo name when the software name
                            // is blank, for example a blank name with logo name "X" yields "X".
                            // The 140dp height cap matches the size given to optimizeLogo.
                            AsyncImage(
                                model = brandingLogoModel,
                                contentDescription = branding.softwareName.ifBlank { branding.logoName },
                                modifier = Modifier.heightIn(max = 140.dp).fillMaxWidth(),
                                contentScale = ContentScale.Fit,
                            )
                            
                            // The spacer lives inside this branch, so a blank name leaves no gap
                            // under the logo.
                            if (branding.softwareName.isNotBlank()) {
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    text = branding.softwareName,
                                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                                    color = Slate800
                                )
                            }
                            
                            // The tagline has no spacer of its own and sits directly under the
                            // name, or under the logo when the name is blank.
                            if (branding.tagline.isNotBlank()) {
                                Text(
                                    text = branding.tagline,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Slate600
                                )
                            }
                        }
                    }
                }

                // These credit lines are fixed text rather than view model data, and the newline
                // characters break them into separately centred lines.
                Text(
                    text = "Developed for:\nExample Education Board\nExample Region, Example City",
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(bottom = 24.dp)
                )
                // Coloured with the same RoyalBlue as the top-left glow.
                Text(
                    text = "Special Thanks to:",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    color = RoyalBlue
                )
                // The top padding separates this block from the heading above, and each newline
                // starts a new centred line.
                Text(
                    text = "Madam Jane Doe\nDeputy Director (Q&A)\nExample Education Board\nExample Region, Example City",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }
    }
}
