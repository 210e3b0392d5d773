/*
 * Compose components that show a subject card image or a profile avatar loaded through Coil, with
 * a locally drawn placeholder when there is no usable URL or the load fails. Subject cards use the
 * given URL or ask SubjectImageLoader for one, then build a remembered ImageRequest tuned by
 * optimizeSubjectCard and show SubjectCardFallbackIcon on error. Avatars follow the same path with
 * optimizeAvatar and ProfileAvatarFallback, which draws initials or a person icon. Load listeners
 * only log success and failure. AppImageLoaders holds a spinner lambda typed to fit Coil's loading
 * slot.
 */
package com.example.ui.components

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageScope
import coil.request.ImageRequest
import com.example.data.SubjectImageLoader
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.RoyalBlue
import com.example.ui.theme.Slate100
import com.example.ui.theme.Slate500
import com.example.ui.theme.Slate700
import com.example.ui.theme.White
import com.example.util.optimizeAvatar
import com.example.util.optimizeSubjectCard

@Composable
fun SubjectCardNetworkImage(
    imageUrl: String?,
    subjectName: String,
    className: String? = null,
    iconKey: String? = null,
    modifier: Modifier = Modifier
        .height(68.dp)
        .aspectRatio(0.72f)
        .clip(RoundedCornerShape(8.dp))
        .background(White)
        .border(1.dp, RoyalBlue.copy(alpha = 0.3f), RoundedCornerShape(8.dp)),
    contentScale: ContentScale = ContentScale.Fit
) {
    val context = LocalContext.current
    // The URL is worked out inside remember keyed on every input it reads, so the loader lookup
    // reruns only when one of them changes. A caller URL of "  " trims to "", counts as missing
    // and falls through to SubjectImageLoader with a null last argument; a real URL is passed on
    // without its surrounding whitespace.
    val effectiveUrl = remember(imageUrl, subjectName, className, context) {
        val clean = imageUrl?.trim()
        if (!clean.isNullOrEmpty()) {
            clean
        } else {
            SubjectImageLoader.getSubjectImage(context, className, subjectName, null)
        }
    }

    // If the loader also yields null or a blank string, no request is built and the fallback icon
    // is drawn directly in place of the card.
    if (!effectiveUrl.isNullOrBlank()) {
        // The request is remembered on URL and context so recompositions reuse one request instead
        // of starting a new load each frame. The 50 by 68 dp values are handed to
        // optimizeSubjectCard together with the context.
        val request = remember(effectiveUrl, context) {
            ImageRequest.Builder(context)
                .data(effectiveUrl)
                .optimizeSubjectCard(context, 50.dp, 68.dp)
                .listener(
                    onStart = { },
                    onSuccess = { _, _ ->
                        Log.d("SubjectCardNetworkImage", "Loaded subject image for '$subjectName': $effectiveUrl")
                    },
                    onError = { _, result ->
                        Log.w("SubjectCardNetworkImage", "Error loading subject image for '$subjectName': $effectiveUrl", result.throwable)
                    },
                    onCancel = { }
                )
                .build()
        }

        // The loading slot is left empty, so the caller's modifier background shows until the
        // image arrives; on error the fallback icon is drawn with its own default 48 dp circular
        // modifier inside the card bounds.
        SubcomposeAsyncImage(
            model = request,
            contentDescription = subjectName,
            modifier = modifier,
            loading = {
                // No loading indicator; the modifier's background fills the bounds.
            },
            error = {
                SubjectCardFallbackIcon(subjectName, iconKey)
            },
            contentScale = contentScale
        )
    } else {
        SubjectCardFallbackIcon(subjectName, iconKey)
    }
}

@Composable
fun SubjectCardFallbackIcon(
    subjectName: String,
    iconKey: String? = null,
    modifier: Modifier = Modifier
        .size(48.dp)
        .background(White, CircleShape)
) {
    // Only the icon lookup is remembered; the colour palette is fetched again on every
    // composition, and its second element supplies the tint.
    val icon = remember(subjectName, iconKey) {
        SubjectIconHelper.getSubjectIcon(subjectName, iconKey)
    }
    val palette = SubjectIconHelper.getSubjectColorPalette(subjectName, iconKey)
    val iconTint = palette.second

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = subjectName,
            modifier = Modifier.size(24.dp),
            tint = iconTint
        )
    }
}

@Composable
fun ProfileAvatarNetworkImage(
    imageUrl: String?,
    name: String,
    modifier: Modifier = Modifier.size(60.dp),
    borderColor: Color = EmeraldGreen,
    borderWidth: androidx.compose.ui.unit.Dp = 2.dp,
    shape: Shape = CircleShape,
    applyFaceCrop: Boolean = true
) {
    val context = LocalContext.current
    val cleanUrl = imageUrl?.trim()
    // Modifier order matters: background and border are drawn first, padding by borderWidth then
    // insets the content so the image sits inside the ring, and the clip after it keeps the image
    // within the shape rather than over the border.
    Box(
        modifier = modifier
            .background(Color.White, shape)
            .border(borderWidth, borderColor, shape)
            .padding(borderWidth)
            .clip(shape),
        contentAlignment = Alignment.Center
    ) {
        if (!cleanUrl.isNullOrBlank()) {
            // applyFaceCrop is a remember key, so toggling it builds a new request rather than
            // reusing one made with the old crop setting.
            val request = remember(cleanUrl, applyFaceCrop, context) {
                ImageRequest.Builder(context)
                    .data(cleanUrl)
                    .optimizeAvatar(context, 60.dp, applyFaceCrop)
                    .listener(
                        onStart = { },
                        onSuccess = { _, _ ->
                            Log.d("ProfileAvatarNetworkImage", "Loaded avatar for '$name': $cleanUrl")
                        },
                        onError = { _, result ->
                            Log.w("ProfileAvatarNetworkImage", "Error loading avatar for '$name': $cleanUrl", result.throwable)
                        },
                        onCancel = { }
                    )
                    .build()
            }

            // Crop scaling fills the whole clipped shape, so a non-square photo is trimmed instead
            // of leaving empty bands inside the circle.
            SubcomposeAsyncImage(
                model = request,
                contentDescription = name,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape),
                loading = {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // The spinner takes borderColor so it matches the ring around the avatar
                        // while the image loads.
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = borderColor,
                            strokeWidth = 2.dp
                        )
                    }
                },
                error = {
                    ProfileAvatarFallback(name)
                },
                contentScale = ContentScale.Crop
            )
        } else {
            ProfileAvatarFallback(name)
        }
    }
}

@Composable
fun ProfileAvatarFallback(
    name: String,
    modifier: Modifier = Modifier.fillMaxSize()
) {
    val initials = remember(name) {
        // Splitting on runs of whitespace after trimming, then dropping blanks, yields the words.
        // For example "  ab  cd ef " becomes ["ab", "cd", "ef"] and gives "AB" from the first two
        // words; "ab" gives "A"; an empty or all-space name leaves no words, so initials are ""
        // and the person icon is shown.
        val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
        when {
            parts.size >= 2 -> "${parts[0].first().uppercaseChar()}${parts[1].first().uppercaseChar()}"
            parts.size == 1 && parts[0].isNotEmpty() -> "${parts[0].first().uppercaseChar()}"
            else -> ""
        }
    }
    Box(
        modifier = modifier.background(Slate100, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Initials are drawn only when at least one word was found; otherwise a generic person
        // icon stands in.
        if (initials.isNotEmpty()) {
            Text(
                text = initials,
                color = Slate700,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        } else {
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = "Default Avatar",
                modifier = Modifier.size(28.dp),
                tint = Slate500
            )
        }
    }
}

/**
 * Loading placeholder for Coil's SubcomposeAsyncImage: a small centered progress spinner.
 */
object AppImageLoaders {

    /**
     * The lambda has the exact type of SubcomposeAsyncImage's loading parameter, so it can be
     * passed as loading = AppImageLoaders.loadingIndicator; it fills the image bounds and centres
     * a 20 dp RoyalBlue spinner.
     */
    val loadingIndicator: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = RoyalBlue,
                strokeWidth = 2.dp
            )
        }
    }
}
