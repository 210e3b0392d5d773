/*
 * Adds shared-element and shared-bounds modifiers that read a SharedTransitionScope and a
 * navigation AnimatedVisibilityScope from composition locals. When both are present, the key
 * becomes remembered shared content state and the Compose modifier is chained onto the receiver.
 * Otherwise the receiver comes back unchanged, so screens shown outside a transition can still
 * call them.
 */
@file:OptIn(ExperimentalSharedTransitionApi::class)

package com.example.util

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.navigation.LocalNavAnimatedVisibilityScope
import com.example.ui.navigation.LocalSharedTransitionScope

/**
 * Safe extension functions for shared element transitions.
 * These check for the presence of scopes and return the original modifier if not available.
 */
@Composable
fun Modifier.appSharedElement(key: Any): Modifier {
    val sharedTransitionScope = LocalSharedTransitionScope.current
    val animatedVisibilityScope = LocalNavAnimatedVisibilityScope.current
    return if (sharedTransitionScope != null && animatedVisibilityScope != null) {
        with(sharedTransitionScope) {
            // The this@ label refers to the receiving Modifier, not the scope entered by with;
            // elements with equal keys are paired across screens.
            this@appSharedElement.sharedElement(
                state = rememberSharedContentState(key),
                animatedVisibilityScope = animatedVisibilityScope
            )
        }
    } else {
        this
    }
}

@Composable
fun Modifier.appSharedBounds(key: Any): Modifier {
    val sharedTransitionScope = LocalSharedTransitionScope.current
    val animatedVisibilityScope = LocalNavAnimatedVisibilityScope.current
    return if (sharedTransitionScope != null && animatedVisibilityScope != null) {
        with(sharedTransitionScope) {
            // Same flow as appSharedElement, but using sharedBounds for the shared container.
            this@appSharedBounds.sharedBounds(
                sharedContentState = rememberSharedContentState(key),
                animatedVisibilityScope = animatedVisibilityScope
            )
        }
    } else {
        this
    }
}
