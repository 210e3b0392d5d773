/*
 * Shows one of three onboarding pages, chosen by step, above a fixed row with Back, a page counter
 * and Next. Page texts and photo links come from a config StateFlow. That flow is collected only
 * while the screen's lifecycle is at least started, so a change to the config redraws the page.
 * Pages 2 and 3 also load personnel lists through rememberPersonnel, which starts an IO coroutine
 * when the page enters composition and shows an empty list until the load returns. MessageCard and
 * PeopleSection draw the cards: MessageCard drops blank texts, and PeopleSection drops a null or
 * blank badge.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.data.LocalImageResolver
import com.example.data.PersonnelCache
import com.example.ui.theme.Background
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One of the three onboarding pages between the welcome screen and home. All texts come from the
 * onboarding config the admin edits; the lists on pages 2 and 3 come from the personnel cache.
 */
@Composable
fun OnboardingScreen(
    step: Int,
    onNext: () -> Unit,
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    // remember keeps one flow per context, so the cache is not asked for a new flow on every
    // recomposition. Collecting without an initial value needs a StateFlow, and its current value
    // is drawn at once.
    val config by remember(context) { PersonnelCache.getOnboardingConfigFlow(context) }.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize().background(Background)) {
        // Two blurred, tinted circles form the backdrop, one pushed past the top-start corner and
        // one past the bottom-end corner. They are the first children of the Box, so they are
        // drawn under the content.
        Box(modifier = Modifier.offset(x = (-40).dp, y = (-40).dp).size(300.dp).blur(80.dp).background(RoyalBlue.copy(alpha = 0.4f), CircleShape))
        Box(modifier = Modifier.align(Alignment.BottomEnd).offset(x = 40.dp, y = 40.dp).size(300.dp).blur(80.dp).background(EmeraldGreen.copy(alpha = 0.4f), CircleShape))

        // The system-bar paddings keep the pages and the button row clear of the status and
        // navigation bars.
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // weight(1f) gives the scrolling pages all the height the button row leaves, so the
            // row stays pinned at the bottom while long pages scroll. It also gives verticalScroll
            // the bounded height it needs.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only 1 and 2 have their own branch; 3, and also 0, negative or larger values,
                // fall through to the last page.
                when (step) {
                    1 -> {
                        PageHeader(config.page1Header)
                        // ifBlank calls the resolver only when the config has no photo link, so a
                        // link set in the config wins over the bundled page1 image.
                        MessageCard(
                            imageModel = config.directorImageUrl.ifBlank { LocalImageResolver.resolveOnboardingImage(context, "page1") },
                            name = config.directorName,
                            designation = config.directorDesignationBlock,
                            message = config.directorMessage
                        )
                    }
                    2 -> {
                        // This is called inside the branch, so the load starts only when page 2 is
                        // shown and is cancelled when the step changes. Until it finishes the list
                        // is empty, and the focal persons section shows its headers with no lines.
                        val focalPersons by rememberPersonnel(PersonnelCache::loadFocalPersons)
                        PageHeader(config.page2Header)
                        // The second and third cards use the same link-or-local rule as page 1,
                        // with the local keys page2 and page3.
                        MessageCard(
                            imageModel = config.asmaImageUrl.ifBlank { LocalImageResolver.resolveOnboardingImage(context, "page2") },
                            name = config.asmaName,
                            designation = config.asmaDesignationBlock,
                            message = config.asmaMessage
                        )
                        MessageCard(
                            imageModel = config.shaziaImageUrl.ifBlank { LocalImageResolver.resolveOnboardingImage(context, "page3") },
                            name = config.shaziaName,
                            designation = config.shaziaDesignationBlock,
                            message = config.shaziaMessage
                        )
                        // Each line joins the person's name, role and district with bullets.
                        // listOfNotNull drops null parts, and a blank role is first turned into
                        // null, so name A, a blank role and district B give "A • B" with no empty
                        // slot. badge is null, so this section has no chip.
                        PeopleSection(
                            badge = null,
                            title = config.focalPersonsHeader,
                            subtitle = config.focalPersonsSubtitle,
                            lines = focalPersons.map { listOfNotNull(it.name, it.role?.takeIf { r -> r.isNotBlank() }, it.district).joinToString(" • ") }
                        )
                    }
                    else -> {
                        // These are four separate produceState loads running side by side on the
                        // IO dispatcher. Each section fills in on its own as its list arrives, in
                        // any order.
                        val officers by rememberPersonnel(PersonnelCache::loadDistrictOfficers)
                        val committee by rememberPersonnel(PersonnelCache::loadReviewCommittee)
                        val incharges by rememberPersonnel(PersonnelCache::loadLevelIncharges)
                        val experts by rememberPersonnel(PersonnelCache::loadSubjectExperts)
                        // Officers and committee members are listed as "name • designation,
                        // district", for example "A • B, C". The incharges and experts below use
                        // fullName with their level or subject instead.
                        PeopleSection(config.page3DeoBadge, config.page3DeoTitle, config.page3DeoSubtitle, officers.map { "${it.name} • ${it.designation}, ${it.district}" })
                        PeopleSection(config.page3ReviewBadge, config.page3ReviewTitle, config.page3ReviewSubtitle, committee.map { "${it.name} • ${it.designation}, ${it.district}" })
                        PeopleSection(config.page3InchargeBadge, config.page3InchargeTitle, config.page3InchargeSubtitle, incharges.map { "${it.fullName} • ${it.level}" })
                        PeopleSection(config.page3ExpertBadge, config.page3ExpertTitle, config.page3ExpertSubtitle, experts.map { "${it.fullName} • ${it.subject}" })
                    }
                }
            }

            // The button row sits outside the scrolling column, so it stays visible on every page.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Step 1 is the first page, so it has nothing to go back to.
                if (step > 1) {
                    // onBack defaults to an empty lambda, so a caller that passes none gets a Back
                    // button on pages 2 and 3 that does nothing.
                    OutlinedButton(onClick = onBack, modifier = Modifier.heightIn(min = 48.dp)) { Text("Back") }
                }
                // weight(1f) lets the counter take the width between the buttons and centre its
                // text there. This keeps Next at the end whether or not Back is shown.
                Text(
                    text = "$step / 3",
                    modifier = Modifier.weight(1f),
                    // The counter holds no letters, so the theme's ContentOrRtl would draw "1 / 3" as "3 / 1".
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold, textDirection = TextDirection.Ltr),
                    color = Slate500,
                    textAlign = TextAlign.Center
                )
                Button(
                    onClick = onNext,
                    modifier = Modifier.heightIn(min = 48.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = RoyalBlue)
                ) {
                    // Both labels call the same onNext, so what happens after the last page is up
                    // to the caller. The label switches to Get Started from step 3 on.
                    Text(if (step >= 3) "Get Started" else "Next", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Reads one personnel list off the main thread: the synced officers and committee members come
 * from the database, which refuses reads on the main thread.
 */
@Composable
private fun <T> rememberPersonnel(load: (Context) -> List<T>): State<List<T>> {
    // Each call site reads its own context, and that context is the only restart key below.
    val context = LocalContext.current
    // produceState starts with an empty list and runs the load once per context on the IO
    // dispatcher, then sets value back on the composition's coroutine; leaving composition cancels
    // it. The load lambda is not a key, so a call site has to keep passing the same function for
    // the result to match it.
    return produceState(emptyList(), context) { value = withContext(Dispatchers.IO) { load(context) } }
}

/**
 * Draws the page title in bold blue, centred, with slightly widened letter spacing.
 */
@Composable
private fun PageHeader(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp),
        color = RoyalBlue,
        textAlign = TextAlign.Center
    )
}

/**
 * A person's photo, name, designation and message. Blank texts are left out.
 */
@Composable
private fun MessageCard(imageModel: String, name: String, designation: String, message: String) {
    // Every card on this screen shares the translucent fill and the 1dp white border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = GlassWhite),
        border = BorderStroke(1.dp, White)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The model is a string, either the config's link or whatever the resolver returned,
            // and Coil loads it. The circle clip and white background frame the photo. A blank
            // name falls back to "Photo", so screen readers still announce the image.
            AsyncImage(
                model = imageModel,
                contentDescription = name.ifBlank { "Photo" },
                modifier = Modifier.size(120.dp).clip(CircleShape).background(White, CircleShape),
                contentScale = ContentScale.Crop
            )
            // Each spacer sits inside its if, so a missing name or message leaves no extra gap.
            // The designation has no spacer and sits right under the name.
            if (name.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = name, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), color = Slate800, textAlign = TextAlign.Center)
            }
            if (designation.isNotBlank()) {
                Text(text = designation, style = MaterialTheme.typography.bodySmall, color = Slate500, textAlign = TextAlign.Center)
            }
            // The message is justified, unlike the centred name and designation above it.
            if (message.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Text(text = message, style = MaterialTheme.typography.bodyMedium, color = Slate700, textAlign = TextAlign.Justify)
            }
        }
    }
}

/**
 * A badge, title and subtitle over one line per person.
 */
@Composable
private fun PeopleSection(badge: String?, title: String, subtitle: String, lines: List<String>) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = GlassWhite),
        border = BorderStroke(1.dp, White)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // isNullOrBlank covers both the null badge from page 2 and a blank config value, and
            // the chip's spacer is skipped with it. The smart cast after this check lets badge be
            // used as a String.
            if (!badge.isNullOrBlank()) {
                Surface(shape = RoundedCornerShape(6.dp), color = EmeraldGreen) {
                    Text(
                        text = badge,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                        color = White
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
            }
            // Title and subtitle are drawn even when they are blank.
            Text(text = title, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold), color = Slate800)
            Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = Slate500)
            Spacer(modifier = Modifier.height(8.dp))
            // An empty list, as while a load is still running, leaves the section with its headers
            // only.
            lines.forEach { line ->
                Row(modifier = Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
                    // With Alignment.Top the dot stays beside the first line of a wrapped entry.
                    // The 7dp top padding lowers the 5dp dot from the row's top edge toward the
                    // text.
                    Box(modifier = Modifier.padding(top = 7.dp).size(5.dp).background(RoyalBlue, CircleShape))
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(text = line, style = MaterialTheme.typography.bodySmall, color = Slate700)
                }
            }
        }
    }
}
