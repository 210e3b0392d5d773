/*
 * Draws a collapsible card for one AcademicConnectionMatch, plus a column that stacks several such
 * cards. Inside each card, a single remembered isExpanded flag drives two things: the chevron's
 * rotation and the AnimatedVisibility of the detail sections. Tapping the header row or the
 * chevron button flips that flag. Each shown string prefers a pre-filled localized field on the
 * match and otherwise falls back to a WorldDayLocalizationProvider lookup keyed by the detected
 * language, which defaults to "ENGLISH". The detail blocks are drawn through ConnectionSection,
 * and fontSizeMultiplier scales only the date-title line and the section bodies.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.AcademicConnectionMatch
import com.example.util.WorldDayLocalizationProvider

// ----------------------------------------------------------------------------
// Color Tokens — colors for the card container and its sub-components
// ----------------------------------------------------------------------------
private val AcademicHeadingColor = Color(0xFF0F172A)
/**
 * Secondary text color, shared by the priority badge text, chevron tint, section bodies and footer
 * badge.
 */
private val AcademicDetailColor = Color(0xFF334155)
private val AcademicCardBg = Color.White
/**
 * One border color for the card outline, icon tile, badges, divider and every section, so changing
 * it restyles all of them together.
 */
private val AcademicBorderColor = Color(0xFFE2E8F0)
private val AcademicSectionBg = Color(0xFFF8FAFC)
/**
 * Fill for the small badge surfaces: the category icon tile, the priority badge and the footer
 * category tag.
 */
private val AcademicBadgeBg = Color(0xFFF1F5F9)
/**
 * The three accent colors tint the section icons, one per section: blue for importance, teal for
 * curricular connection, amber for suggested activity.
 */
private val AcademicAccentBlue = Color(0xFF0284C7)
private val AcademicAccentTeal = Color(0xFF0D9488)
private val AcademicAccentAmber = Color(0xFFD97706)

/**
 * Renders one match as a card whose header is always visible and whose detail sections appear only
 * while expanded; initiallyExpanded only seeds the state, and a tap afterwards toggles it locally.
 */
@Composable
fun AcademicConnectionCard(
    match: AcademicConnectionMatch,
    modifier: Modifier = Modifier,
    initiallyExpanded: Boolean = false,
    fontSizeMultiplier: Float = 1f
) {
    // remember has no keys, so initiallyExpanded is read only on the first composition; later
    // changes to the argument do not reopen or close the card.
    var isExpanded by remember { mutableStateOf(initiallyExpanded) }

    // Smooth expand button rotation animation
    val rotationState by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "expandRotation"
    )

    // Computed on every recomposition from the raw category string, not the localized one, so the
    // icon choice does not depend on language.
    val categoryIcon = getCategoryIcon(match.observance.category)

    // animateContentSize lets the card's height follow the AnimatedVisibility expand and shrink
    // instead of jumping; the test tag embeds the observance id so each card in a list can be told
    // apart.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("academic_connection_card_${match.observance.id}")
            .animateContentSize(animationSpec = tween(280, easing = FastOutSlowInEasing)),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = AcademicCardBg
        ),
        border = BorderStroke(1.dp, AcademicBorderColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // Inner column holds the header row on top and the expandable body below it, all inset
        // 14dp from the card edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tappable header row
            val interactionSource = remember { MutableInteractionSource() }
            // The whole header toggles isExpanded through a dedicated interaction source with
            // indication = null, so a tap gives no ripple or press highlight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { isExpanded = !isExpanded }
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the icon, header and title all width left over after the 36dp
                // chevron button, which keeps the chevron pinned at the end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Icon background surface
                    Surface(
                        modifier = Modifier
                            .size(38.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = AcademicBadgeBg,
                        border = BorderStroke(1.dp, AcademicBorderColor)
                    ) {
                        // Centers the 20dp glyph inside the 38dp tile.
                        Box(contentAlignment = Alignment.Center) {
                            // The raw category string doubles as the accessibility description of
                            // the icon.
                            Icon(
                                imageVector = categoryIcon,
                                contentDescription = match.observance.category,
                                modifier = Modifier.size(20.dp),
                                tint = AcademicHeadingColor
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // Title and date column
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Blank or whitespace-only languages fall back to "ENGLISH"; the same
                        // fallback is repeated in the expanded body, and both must stay in step so
                        // header and sections use one language.
                        val displayLang = match.detectedLanguage.ifBlank { "ENGLISH" }
                        // The header label comes only from the provider; the match carries no
                        // override for it.
                        val headerText = WorldDayLocalizationProvider.getCardHeader(displayLang)

                        // Priority Label
                        val priorityStr = match.priorityLabel.ifBlank {
                            // Runs only when match.priorityLabel is blank; a non-blank label on
                            // the match is shown as is, and the provider then gets match.priority
                            // and the display language.
                            WorldDayLocalizationProvider.getPriorityLabel(match.priority, displayLang)
                        }

                        // Row for Header + Priority label
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // weight(1f) with one line and ellipsis makes a long header shrink and
                            // truncate, so the priority badge after it stays visible.
                            Text(
                                text = headerText,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 0.5.sp
                                ),
                                color = AcademicHeadingColor,
                                fontFamily = com.example.ui.theme.FontProvider.getFontFamily(headerText),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f)
                            )

                            // Fixed gap so the truncated header never touches the badge.
                            Spacer(modifier = Modifier.width(6.dp))

                            // Priority badge
                            Surface(
                                shape = RoundedCornerShape(6.dp),
                                color = AcademicBadgeBg,
                                border = BorderStroke(0.5.dp, AcademicBorderColor)
                            ) {
                                // The badge text uses a fixed 10sp size and is not scaled by
                                // fontSizeMultiplier.
                                Text(
                                    text = priorityStr,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Medium
                                    ),
                                    color = AcademicDetailColor,
                                    fontFamily = com.example.ui.theme.FontProvider.getFontFamily(priorityStr),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                )
                            }
                        }

                        // Small gap between the header/badge row and the date-title line.
                        Spacer(modifier = Modifier.height(2.dp))

                        // Date + Title
                        val displayDate = match.localizedDate.ifBlank {
                            // Called only when match.localizedDate is blank; the result may itself
                            // be blank, which the next steps handle.
                            WorldDayLocalizationProvider.getLocalizedDate(match.observance.date, displayLang)
                        }
                        // Falls back to the observance's own dayObservance when no localized title
                        // is set.
                        val displayTitle = match.localizedTitle.ifBlank { match.observance.dayObservance }
                        // With date "D" and title "T" the text is "D — T"; with a blank date it is
                        // just "T", so no dangling dash appears.
                        val dateTitleText = if (displayDate.isNotBlank()) "$displayDate — $displayTitle" else displayTitle
                        // The only header text scaled by fontSizeMultiplier: at 1.25 it is 14 ×
                        // 1.25 = 17.5sp; it wraps to at most two lines before ellipsizing.
                        Text(
                            text = dateTitleText,
                            style = MaterialTheme.typography.titleSmall.copy(
                                fontWeight = FontWeight.Bold,
                                fontSize = (14f * fontSizeMultiplier).sp
                            ),
                            color = AcademicHeadingColor,
                            fontFamily = com.example.ui.theme.FontProvider.getFontFamily(dateTitleText),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true
                        )
                    }
                }

                // Chevron Expand Toggle
                IconButton(
                    onClick = { isExpanded = !isExpanded },
                    modifier = Modifier
                        .size(36.dp)
                        .testTag("academic_connection_expand_btn")
                        .semantics {
                            // The spoken label follows isExpanded, so screen readers announce the
                            // action a tap would take next.
                            contentDescription = if (isExpanded) "Collapse Academic Connection details" else "Expand Academic Connection details"
                        }
                ) {
                    // rotationState runs from 0 to 180 degrees over 300ms, turning the expand
                    // arrow upside down when open.
                    Icon(
                        imageVector = Icons.Default.ExpandMore,
                        contentDescription = null, // Set on parent IconButton
                        tint = AcademicDetailColor,
                        modifier = Modifier.rotate(rotationState)
                    )
                }
            }

            // Expandable Content section
            AnimatedVisibility(
                visible = isExpanded,
                enter = fadeIn(animationSpec = tween(220)) + expandVertically(animationSpec = tween(260)),
                exit = fadeOut(animationSpec = tween(180)) + shrinkVertically(animationSpec = tween(200))
            ) {
                // AnimatedVisibility composes this body only while visible or animating, so these
                // provider lookups run only for an open or opening card.
                val displayLang = match.detectedLanguage.ifBlank { "ENGLISH" }
                val labelImportance = WorldDayLocalizationProvider.getSectionHeaderImportance(displayLang)
                val labelCurricular = WorldDayLocalizationProvider.getSectionHeaderCurricularConnection(displayLang)
                val labelActivity = WorldDayLocalizationProvider.getSectionHeaderSuggestedActivity(displayLang)
                // The category prefix label is joined with the localized category value in the
                // footer tag.
                val labelCategory = WorldDayLocalizationProvider.getCategoryPrefix(displayLang)

                // A non-blank localizedCategory on the match wins; otherwise the raw category is
                // localized by the provider.
                val localizedCatValue = match.localizedCategory.ifBlank {
                    WorldDayLocalizationProvider.getLocalizedCategory(match.observance.category, displayLang)
                }

                // Top padding separates the body from the header before the divider.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The divider carries its own bottom padding, giving 12dp above and below it.
                    HorizontalDivider(
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = AcademicBorderColor,
                        thickness = 1.dp
                    )

                    // Section 1: Importance
                    if (match.importance.isNotBlank()) {
                        // Each section is drawn only when its text is not blank, so a match with
                        // empty fields shows fewer blocks rather than empty ones.
                        ConnectionSection(
                            icon = Icons.Default.AutoAwesome,
                            title = labelImportance,
                            description = match.importance,
                            containerColor = AcademicSectionBg,
                            iconTint = AcademicAccentBlue,
                            fontSizeMultiplier = fontSizeMultiplier
                        )
                        // The spacer sits inside the condition, so a hidden section leaves no
                        // stray gap.
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // Section 2: Curricular Connection
                    if (match.curricularConnection.isNotBlank()) {
                        ConnectionSection(
                            icon = Icons.Default.School,
                            title = labelCurricular,
                            description = match.curricularConnection,
                            containerColor = AcademicSectionBg,
                            iconTint = AcademicAccentTeal,
                            fontSizeMultiplier = fontSizeMultiplier
                        )
                        // Same rule as above: the gap exists only when the curricular section is
                        // shown.
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // Section 3: Suggested Activity
                    if (match.suggestedActivity.isNotBlank()) {
                        // The last section has no spacer after it; the footer row's 8dp top
                        // padding provides the gap.
                        ConnectionSection(
                            icon = Icons.Default.Lightbulb,
                            title = labelActivity,
                            description = match.suggestedActivity,
                            containerColor = AcademicSectionBg,
                            iconTint = AcademicAccentAmber,
                            fontSizeMultiplier = fontSizeMultiplier
                        )
                    }

                    // Small footer tag showing category
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.End
                    ) {
                        // The footer tag is always shown, even when all three sections are hidden,
                        // and is pushed to the end edge by Arrangement.End.
                        Surface(
                            shape = RoundedCornerShape(6.dp),
                            color = AcademicBadgeBg,
                            border = BorderStroke(0.5.dp, AcademicBorderColor)
                        ) {
                            // The font is chosen from localizedCatValue alone, not from the
                            // combined string with the prefix.
                            Text(
                                text = "$labelCategory $localizedCatValue",
                                style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
                                color = AcademicDetailColor,
                                fontFamily = com.example.ui.theme.FontProvider.getFontFamily(localizedCatValue),
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks a header icon by case-insensitive substring tests, checked in order, with the first match
 * winning.
 */
private fun getCategoryIcon(category: String): ImageVector {
    return when {
        // Checked first, so a category such as "Sindh, Pakistan" gets the school icon, not the
        // flag.
        category.contains("Sindh", ignoreCase = true) -> Icons.Default.School
        // Comes before the "World" test, so "World Pakistan Day" maps to the flag.
        category.contains("Pakistan", ignoreCase = true) -> Icons.Default.Flag
        category.contains("International", ignoreCase = true) -> Icons.Default.Public
        // "International" and "World" share the globe icon; anything else, including an empty
        // category, falls to the generic assignment icon.
        category.contains("World", ignoreCase = true) -> Icons.Default.Public
        else -> Icons.AutoMirrored.Filled.Assignment
    }
}

/**
 * A reusable, safely structured Column displaying one or more Academic Connection cards.
 */
@Composable
fun AcademicConnectionsContainer(
    connections: List<AcademicConnectionMatch>,
    modifier: Modifier = Modifier,
    fontSizeMultiplier: Float = 1f
) {
    // An empty list emits nothing at all, so no empty column or spacing takes up layout.
    if (connections.isEmpty()) return

    // spacedBy puts 10dp between cards but none before the first or after the last.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Only index 0 starts expanded; every later card starts collapsed, and all share the
        // caller's fontSizeMultiplier.
        connections.forEachIndexed { index, match ->
            // Expand only the first card by default
            AcademicConnectionCard(
                match = match,
                initiallyExpanded = index == 0,
                fontSizeMultiplier = fontSizeMultiplier
            )
        }
    }
}

/**
 * Draws one bordered, rounded detail block: a tinted icon on the left and a bold title over a
 * wrapped description on the right.
 */
@Composable
private fun ConnectionSection(
    icon: ImageVector,
    title: String,
    description: String,
    containerColor: Color,
    iconTint: Color,
    fontSizeMultiplier: Float = 1f
) {
    // fillMaxWidth with wrapContentHeight lets long descriptions grow the block vertically instead
    // of being clipped.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(12.dp),
        color = containerColor,
        border = BorderStroke(1.dp, AcademicBorderColor)
    ) {
        // Top alignment keeps the icon beside the title line when the description runs to several
        // lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The top padding is applied inside the 18dp size, so the glyph is drawn slightly
            // lower to line up with the title text.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = iconTint,
                modifier = Modifier
                    .size(18.dp)
                    .padding(top = 2.dp)
            )

            // Together with the 8dp horizontal padding on the texts, this gives a 16dp visual gap
            // between icon and text.
            Spacer(modifier = Modifier.width(8.dp))

            // weight(1f) gives the text column all remaining width after the icon and spacer, so
            // text wraps rather than overflowing.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is not scaled by fontSizeMultiplier; only the description below it is.
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = AcademicHeadingColor,
                    fontFamily = com.example.ui.theme.FontProvider.getFontFamily(title),
                    modifier = Modifier.wrapContentHeight().padding(horizontal = 8.dp)
                )

                // Small gap between the section title and its body.
                Spacer(modifier = Modifier.height(3.dp))

                // Body size and line height scale together: at 1.2 they become 15sp and 21.6sp,
                // keeping the line spacing in proportion.
                com.example.util.AutoRtlText(
                    text = description,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 12.5.sp * fontSizeMultiplier,
                        lineHeight = 18.sp * fontSizeMultiplier
                    ),
                    color = AcademicDetailColor,
                    modifier = Modifier.wrapContentHeight().padding(horizontal = 8.dp)
                )
            }
        }
    }
}
