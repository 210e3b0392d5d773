/*
 * Renders a card for one resource team member, with a bordered avatar on the left and five text
 * lines on the right: name, qualifications, subject, class and district. The avatar URI comes from
 * ResourceTeamImageHelper and is cached with remember. Subject and class fall back first to the
 * caller's subject and className arguments, then to "N/A", so blank member fields still show a
 * value. The chosen subject is also provided through localSubjectNameContext to every AutoRtlText
 * in the text column.
 */
package com.example.ui.components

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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.ResourceTeamMember
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate700
import com.example.ui.theme.Slate800
import com.example.ui.theme.White
import com.example.util.AutoRtlText
import com.example.util.ResourceTeamImageHelper
import com.example.util.localSubjectNameContext

/**
 * Shows member fields directly, and uses subject and className only when the member's own values
 * are blank; the defaults ("" and null) leave "N/A" as the only fallback.
 */
@Composable
fun ResourceMemberCard(
    member: ResourceTeamMember,
    subject: String = "",
    className: String? = null,
    modifier: Modifier = Modifier
) {
    // The context is read here because remember's calculation lambda is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Card(
        colors = CardDefaults.cardColors(containerColor = White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        shape = RoundedCornerShape(16.dp),
        modifier = modifier.fillMaxWidth().wrapContentHeight().testTag("resource_member_card_${member.id}")
    ) {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth().wrapContentHeight(), verticalAlignment = Alignment.CenterVertically) {
                // The URI is recomputed only when pid, imageUri or name changes; context is not a
                // key, so a new context alone keeps the cached value.
                val resolvedImageUri = remember(member.pid, member.imageUri, member.name) {
                    ResourceTeamImageHelper.getMemberImageUri(context, member.pid, member.imageUri, member.name)
                }
                // Avatar Image
                ProfileAvatarNetworkImage(
                    imageUrl = resolvedImageUri,
                    name = member.name,
                    modifier = Modifier.size(60.dp),
                    borderColor = EmeraldGreen,
                    borderWidth = 2.dp
                )
                
                // Sets the fixed gap between the 60dp avatar and the text column.
                Spacer(modifier = Modifier.width(16.dp))
                
                // weight(1f) gives the text column whatever width the avatar and spacer leave, so
                // long text wraps or ellipsizes instead of pushing the row wider.
                Column(modifier = Modifier.weight(1f)) {
                    // ifBlank also treats whitespace-only strings as empty; for example,
                    // member.subject "" with subject "Math" gives "Math", and both blank gives
                    // "N/A".
                    val displaySubject = member.subject.ifBlank { subject }.ifBlank { "N/A" }
                    // Every AutoRtlText below, including the name line, sees this subject through
                    // the composition local.
                    CompositionLocalProvider(localSubjectNameContext provides displaySubject) {
                        // Row 1: Member name
                        AutoRtlText(
                            text = member.name, 
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                            color = Slate800,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            modifier = Modifier.fillMaxWidth().testTag("member_name_${member.id}")
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Row 2: Qualifications
                        AutoRtlText(
                            text = "Qualifications: ${member.title.ifBlank { "N/A" }}", 
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                            color = RoyalBlue,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Row 3: subject name
                        val memberSubject = member.subject.ifBlank { subject }.ifBlank { "N/A" }
                        AutoRtlText(
                            text = "Subject: $memberSubject", 
                            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                            color = EmeraldGreen,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Row 4: Class name
                        val displayClass = member.classGroup.ifBlank { className.orEmpty() }.ifBlank { "N/A" }
                        AutoRtlText(
                            text = "Class: $displayClass",
                            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                            color = Slate800,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Row 5: district
                        AutoRtlText(
                            text = "District: ${member.region.ifBlank { "N/A" }}",
                            style = MaterialTheme.typography.bodySmall,
                            color = Slate700,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
