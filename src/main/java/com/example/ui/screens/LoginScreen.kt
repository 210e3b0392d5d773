/*
 * Renders the welcome screen that comes before the rest of the app. It collects a nullable
 * welcome-content state from the view model and lays out three stacked sections: a
 * logo-and-heading card, an academic-plan card with a continue button, and a footer card. Each
 * text field from the data is blank-checked, and often trimmed, before an inline default replaces
 * it; most results are then uppercased with Locale.ROOT. The only way forward is the button, which
 * calls onLoginSuccess directly, so no input is collected or checked here. Values that take real
 * string work sit in remember blocks keyed on their source fields, so they are recomputed only
 * when those fields change.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.R
import com.example.data.LocalImageResolver
import com.example.data.WelcomeScreenData
import com.example.ui.AcademicViewModel
import com.example.ui.components.SingleLineAutoSizeText
import com.example.util.TextFormatUtils
import com.example.util.optimizeLogo
import java.util.Locale

@Composable
fun LoginScreen(
    viewModel: AcademicViewModel,
    onLoginSuccess: () -> Unit
) {
    // Until the view model emits a non-null value, welcomeData is null. With the lifecycle-aware
    // collector, updates stop while the screen is below the STARTED state.
    val welcomeData by viewModel.welcomeScreenData.collectAsStateWithLifecycle()
    // An empty WelcomeScreenData is used before content arrives, and every field read below still
    // passes through its own null or blank fallback.
    val data = welcomeData ?: WelcomeScreenData()
    // The remembered scroll state keeps the scroll position across recompositions and is attached
    // to the outer Column only.
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    val backgroundBrush = Brush.verticalGradient(
        colors = listOf(
            Color(0xFFF1F7FE),
            Color(0xFFF8FAFC),
            Color(0xFFF0FDF4)
        )
    )

    // The padding modifiers subtract the status bar, navigation bar and keyboard insets before the
    // inner content is measured. As a result, maxHeight below shrinks when the keyboard opens.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundBrush)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
    ) {
        // The Column's minimum height is set to the visible height. verticalScroll keeps that
        // minimum while lifting the maximum, so short content is spread top, middle and bottom by
        // SpaceBetween, and taller content scrolls instead.
        val screenMinHeight = maxHeight
        
        // Because widthIn(max = 520.dp) follows fillMaxWidth, the column is capped on wide screens
        // and align(Center) centres it. Padding placed after verticalScroll sits inside the
        // scrolled content.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .widthIn(max = 520.dp)
                .heightIn(min = screenMinHeight)
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp),
                shape = RoundedCornerShape(26.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.5.dp),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 22.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The request is rebuilt only when the URI or context changes, so
                    // recomposition does not restart the image load. A trimmed non-blank URI wins;
                    // otherwise the resolver is asked for the named logo. The bundled drawable is
                    // shown on load failure (error) or when the resolved target is null
                    // (fallback).
                    val mainRequest = remember(data.mainImageUri, context) {
                        val raw = data.mainImageUri?.trim()?.takeIf { it.isNotBlank() }
                        val imageTarget = raw ?: LocalImageResolver.resolveLogoImage(context, "sindh_logo")
                        ImageRequest.Builder(context)
                            .data(imageTarget)
                            .optimizeLogo(context, 140.dp)
                            .crossfade(true)
                            .error(R.drawable.sindh_logo)
                            .fallback(R.drawable.sindh_logo)
                            .build()
                    }
                    AsyncImage(
                        model = mainRequest,
                        contentDescription = "Government of Sindh Logo",
                        modifier = Modifier.size(140.dp),
                        contentScale = ContentScale.Fit
                    )

                    Spacer(modifier = Modifier.height(14.dp))

                    // Each heading row comes from one line of the title. For example, "Directorate
                    // of School Education (ES&HS)\nElementary / Secondary &\nHigher Secondary"
                    // loses the bracket tag, has its split second line joined into one, and ends
                    // as two rows: "DIRECTORATE OF SCHOOL EDUCATION" and "ELEMENTARY / SECONDARY &
                    // HIGHER SECONDARY".
                    val headingLines = remember(data.title) {
                        val raw = data.title?.trim().orEmpty().ifBlank {
                            "DIRECTORATE OF SCHOOL EDUCATION\nELEMENTARY / SECONDARY & HIGHER SECONDARY"
                        }
                        raw
                            .replace("(ES&HS)", "", ignoreCase = true)
                            .replace("(ES & HS)", "", ignoreCase = true)
                            .replace("  ", " ")
                            .replace("\nELEMENTARY / SECONDARY &\nHIGHER SECONDARY", "\nELEMENTARY / SECONDARY & HIGHER SECONDARY", ignoreCase = true)
                            .lines()
                            .map { it.trim() }
                            .filter { it.isNotBlank() }
                            .map { it.uppercase(Locale.ROOT) }
                    }

                    // Each remaining line is drawn as its own call, so the title's line breaks
                    // decide how many heading rows appear.
                    headingLines.forEach { line ->
                        SingleLineAutoSizeText(
                            text = line,
                            style = MaterialTheme.typography.titleLarge.copy(
                                fontSize = 17.5.sp,
                                fontWeight = FontWeight.Bold
                            ),
                            color = Color(0xFF2563EB),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )
                    }

                    // Unlike the title, the subtitle is not trimmed, only blank-checked. It is
                    // uppercased on every recomposition because it is not remembered.
                    val subtitleText =
                        (data.subtitle?.takeIf { it.isNotBlank() } ?: "Hyderabad Region, Hyderabad").uppercase(Locale.ROOT)
                    SingleLineAutoSizeText(
                        text = subtitleText,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        color = Color(0xFF2563EB),
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val annualText =
                    (data.description?.takeIf { it.isNotBlank() } ?: "ANNUAL ACADEMIC PLAN").uppercase(Locale.ROOT)
                // The year is trimmed but not uppercased here; its case is settled in
                // formattedYear below.
                val yearText = data.academicYear?.trim().orEmpty().ifBlank { "2026-27" }

                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        SingleLineAutoSizeText(
                            text = annualText,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 21.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 0.5.sp
                            ),
                            color = Color(0xFF059669),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center
                        )

                        Surface(
                            modifier = Modifier.padding(top = 6.dp),
                            shape = RoundedCornerShape(10.dp),
                            color = Color(0xFFECFDF5),
                            border = BorderStroke(1.dp, Color(0xFFA7F3D0))
                        ) {
                            // A value that already mentions "year" or "session" in any case is
                            // shown as-is, uppercased, for example "Session X" becomes "SESSION
                            // X". Any other value, such as a bare year range, gets the "ACADEMIC
                            // YEAR " prefix, and its own text keeps the case it came with.
                            val formattedYear = if (yearText.contains("year", ignoreCase = true) || yearText.contains("session", ignoreCase = true)) {
                                yearText.uppercase(Locale.ROOT)
                            } else {
                                "ACADEMIC YEAR $yearText"
                            }
                            
                            Text(
                                text = formattedYear,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                                color = Color(0xFF065F46),
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.5.sp
                                )
                            )
                        }
                    }
                }

                // The button itself is transparent with zero content padding, so the Box inside
                // fills the whole button. The Box repeats the 16.dp corner shape and 54.dp minimum
                // height so its gradient lines up with the button outline.
                Button(
                    onClick = onLoginSuccess,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 54.dp)
                        .testTag("welcome_button"),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp, pressedElevation = 1.dp),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // This horizontal gradient is painted by the Box below as the button's visible
                    // fill.
                    val disabledButtonBrush = Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF0F172A),
                            Color(0xFF0B2D38),
                            Color(0xFF064E3B)
                        )
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 54.dp)
                            .background(disabledButtonBrush, RoundedCornerShape(16.dp))
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The button label is blank-checked only; it is neither trimmed nor
                        // uppercased.
                        val welcomeText = data.buttonText?.takeIf { it.isNotBlank() } ?: "WELCOME"
                        SingleLineAutoSizeText(
                            text = welcomeText,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = Color.White,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.5.sp
                            ),
                            color = Color.White,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // presentationFooter is used when non-blank; otherwise footerText is passed on as it
            // stands. If the deduplicated result is blank, the three-line default is used. The
            // block is keyed on both fields, so a change to either one rebuilds it.
            val presentationText = remember(data.presentationFooter, data.footerText) {
                TextFormatUtils.deduplicatePresentationFooter(
                    data.presentationFooter?.takeIf { it.isNotBlank() } ?: data.footerText
                ).ifBlank {
                    "A PRESENTATION OF\nQUALITY ASSURANCE BRANCH\nDSE (ES&HS) HYDERABAD REGION"
                }
            }
            // The footer text is split into trimmed, non-empty lines, one text row each. The
            // default yields three rows, and blank lines inside supplied text are dropped rather
            // than shown as gaps.
            val footerNarrativeLines = remember(presentationText) {
                presentationText
                    .lines()
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
            }

            // BottomCenter alignment keeps the footer at the bottom of its slot. At 92% width, the
            // footer card is narrower than the two cards above it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 6.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                Card(
                    modifier = Modifier.fillMaxWidth(0.92f),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    // Merging descendants lets accessibility services read the footer rows as a
                    // single node. The test tag lets UI tests find that merged node as a whole.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .semantics(mergeDescendants = true) {}
                            .testTag("welcome_presentation_footer"),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        footerNarrativeLines.forEach { line ->
                            SingleLineAutoSizeText(
                                text = line,
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 18.sp
                                ),
                                color = Color(0xFF1E293B),
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
