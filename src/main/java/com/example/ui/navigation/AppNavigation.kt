/*
 * Builds the app's whole navigation graph in Compose: a NavHost with string routes that starts at
 * login, runs through three onboarding steps to home, and from there reaches subject and month
 * browsing, search, favorites, settings and the admin screens. The NavHost sits inside a
 * SharedTransitionLayout. Every destination publishes its own AnimatedVisibilityScope through a
 * composition local, so screens can run shared-element animations without taking scopes as
 * parameters. Path and query arguments go through Uri.decode before screens see them. One
 * AcademicViewModel instance is handed to the screens, and its theme state is collected once here
 * and reapplied around the two admin screens.
 */
package com.example.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.ui.AcademicViewModel
import com.example.ui.screens.AboutScreen
import com.example.ui.screens.AdminDashboardScreen
import com.example.ui.screens.AdminLoginScreen
import com.example.ui.screens.FavoritesScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.MonthDetailsScreen
import com.example.ui.screens.MonthsScreen
import com.example.ui.screens.OnboardingScreen
import com.example.ui.screens.ResourceTeamScreen
import com.example.ui.screens.SearchScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.SubjectResourceTeamScreen
import com.example.ui.screens.SubjectsScreen
import com.example.ui.theme.MyApplicationTheme

/**
 * Holds the scope of the SharedTransitionLayout below. It defaults to null, so a screen composed
 * outside that layout reads null and has to skip shared-element modifiers. A static local is
 * enough because the provided value is set once per layout rather than changing often.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
val LocalSharedTransitionScope = staticCompositionLocalOf<SharedTransitionScope?> { null }
/**
 * Holds the AnimatedVisibilityScope of whichever destination is being composed. Shared-element
 * modifiers need this together with the shared transition scope, so each composable block below
 * provides it.
 */
val LocalNavAnimatedVisibilityScope = staticCompositionLocalOf<AnimatedVisibilityScope?> { null }

/**
 * A single navController is shared by every navigation callback, so all destinations push onto and
 * pop from the same back stack.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun AppNavigation(viewModel: AcademicViewModel) {
    // rememberNavController keeps the controller, and with it the back stack, across
    // recompositions of this function.
    val navController = rememberNavController()
    // These states are collected with lifecycle awareness, so collection pauses while the
    // lifecycle is below STARTED. They feed only the MyApplicationTheme wrappers around the admin
    // screens.
    val selectedTheme by viewModel.selectedTheme.collectAsStateWithLifecycle()
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    
    // The match ignores case, so "Dark" and "DARK" both give true. Any value other than light or
    // dark follows the system setting.
    val isDark = when (themeMode.lowercase()) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    }

    // The layout wraps the whole NavHost so an element tagged on one destination can animate into
    // its counterpart on the next.
    SharedTransitionLayout {
        // Here `this` is the SharedTransitionScope of the layout, published for any screen that
        // reads LocalSharedTransitionScope.
        CompositionLocalProvider(LocalSharedTransitionScope provides this) {
            // These defaults apply wherever a destination does not override them. Forward
            // navigation slides both screens left over 350 ms, and back navigation slides them
            // right. The outgoing fade takes 300 ms against 350 ms for the slide, so the old
            // screen has vanished before its slide ends.
            NavHost(
                navController = navController, 
                startDestination = "login",
                enterTransition = {
                    slideIntoContainer(
                        AnimatedContentTransitionScope.SlideDirection.Left,
                        animationSpec = tween(350, easing = FastOutSlowInEasing)
                    ) + fadeIn(animationSpec = tween(350))
                },
                exitTransition = {
                    slideOutOfContainer(
                        AnimatedContentTransitionScope.SlideDirection.Left,
                        animationSpec = tween(350, easing = FastOutSlowInEasing)
                    ) + fadeOut(animationSpec = tween(300))
                },
                popEnterTransition = {
                    slideIntoContainer(
                        AnimatedContentTransitionScope.SlideDirection.Right,
                        animationSpec = tween(350, easing = FastOutSlowInEasing)
                    ) + fadeIn(animationSpec = tween(350))
                },
                popExitTransition = {
                    slideOutOfContainer(
                        AnimatedContentTransitionScope.SlideDirection.Right,
                        animationSpec = tween(350, easing = FastOutSlowInEasing)
                    ) + fadeOut(animationSpec = tween(300))
                }
            ) {
                // Leaving login replaces the default slide with a fade and a scale-up to 1.05.
                // Returning by pop mirrors this, scaling down from 1.05. The pop case only occurs
                // on backing out of onboarding_1, because finishing onboarding removes login from
                // the stack.
                composable(
                    "login",
                    exitTransition = {
                        fadeOut(animationSpec = tween(300, easing = FastOutLinearInEasing)) +
                        scaleOut(animationSpec = tween(300, easing = FastOutLinearInEasing), targetScale = 1.05f)
                    },
                    popEnterTransition = {
                        fadeIn(animationSpec = tween(300, easing = LinearOutSlowInEasing)) +
                        scaleIn(animationSpec = tween(300, easing = LinearOutSlowInEasing), initialScale = 1.05f)
                    }
                ) {
                    // `this` is the AnimatedContentScope of this destination, which is an
                    // AnimatedVisibilityScope, so it can be provided directly.
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        // Login always leads to onboarding_1. Login stays on the back stack until
                        // the third onboarding step clears it.
                        LoginScreen(viewModel) { navController.navigate("onboarding_1") }
                    }
                }
                
                // Entering grows from 0.95 to full size while login grows past 1.05 as it fades.
                // Together they give a zoom-through effect instead of a slide. This step passes no
                // onBack, so only system back returns to login.
                composable(
                    "onboarding_1",
                    enterTransition = {
                        fadeIn(animationSpec = tween(300, easing = LinearOutSlowInEasing)) +
                        scaleIn(animationSpec = tween(300, easing = LinearOutSlowInEasing), initialScale = 0.95f)
                    }
                ) {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        OnboardingScreen(
                            step = 1,
                            onNext = { navController.navigate("onboarding_2") }
                        )
                    }
                }

                // The middle step uses the default slide transitions in both directions.
                composable("onboarding_2") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        OnboardingScreen(
                            step = 2,
                            onNext = { navController.navigate("onboarding_3") },
                            onBack = { navController.popBackStack() }
                        )
                    }
                }

                composable(
                    "onboarding_3",
                    exitTransition = {
                        fadeOut(animationSpec = tween(300, easing = FastOutLinearInEasing)) +
                        scaleOut(animationSpec = tween(300, easing = FastOutLinearInEasing), targetScale = 1.05f)
                    }
                ) {
                    // Leaving the last step uses the same fade and scale-out as leaving login,
                    // which pairs with the zoom-in defined on home.
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        OnboardingScreen(
                            step = 3,
                            onNext = { 
                                navController.navigate("home") {
                                    // The inclusive popUpTo removes login and all three onboarding
                                    // entries before home is pushed. A stack of login,
                                    // onboarding_1, onboarding_2, onboarding_3 becomes just home,
                                    // so back from home never returns to onboarding.
                                    popUpTo("login") { inclusive = true }
                                }
                            },
                            onBack = { navController.popBackStack() }
                        )
                    }
                }

                // Home enters with a zoom from 0.95. When home itself is popped it fades and
                // shrinks to 0.95 instead of sliding right.
                composable(
                    "home",
                    enterTransition = {
                        fadeIn(animationSpec = tween(300, easing = LinearOutSlowInEasing)) +
                        scaleIn(animationSpec = tween(300, easing = LinearOutSlowInEasing), initialScale = 0.95f)
                    },
                    popExitTransition = {
                        fadeOut(animationSpec = tween(300, easing = FastOutLinearInEasing)) +
                        scaleOut(animationSpec = tween(300, easing = FastOutLinearInEasing), targetScale = 0.95f)
                    }
                ) {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        // Every callback pushes its destination on top of home. The class name is
                        // turned into a route by Routes.subjectsRoute rather than concatenated
                        // here.
                        HomeScreen(
                            viewModel = viewModel,
                            onNavigateSubjects = { className -> navController.navigate(Routes.subjectsRoute(className)) },
                            onNavigateSettings = { navController.navigate("settings") },
                            onNavigateAbout = { navController.navigate("about") },
                            onNavigateSearch = { navController.navigate("search") },
                            onNavigateFavorites = { navController.navigate("favorites") },
                            onNavigateResourceTeam = { navController.navigate("resource_team") }
                        )
                    }
                }

                // The subject callback receives className first and subject second. The route
                // helper takes them in the opposite order, subject then className.
                composable("resource_team") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        ResourceTeamScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() },
                            onNavigateToSubjectResourceTeam = { className, subject ->
                                navController.navigate(Routes.subjectResourceTeamRoute(subject, className))
                            }
                        )
                    }
                }

                // The subject is a required path segment, and className is an optional query
                // parameter. The route therefore matches with or without ?className=..., and a
                // missing value arrives as null.
                composable(
                    "subject_resource_team/{subject}?className={className}",
                    arguments = listOf(
                        navArgument("subject") { type = NavType.StringType },
                        navArgument("className") { 
                            type = NavType.StringType 
                            nullable = true
                            defaultValue = null
                        }
                    )
                ) { backStackEntry ->
                    val rawSubject = backStackEntry.arguments?.getString("subject") ?: "GENERAL"
                    // If the subject argument is absent, the literal GENERAL is used. Otherwise
                    // the raw value is decoded before it reaches the screen.
                    val subject = Uri.decode(rawSubject)
                    val rawCN = backStackEntry.arguments?.getString("className")
                    // Decoding runs only when the argument exists, so a route without className
                    // reaches the screen as null rather than as a decoded string.
                    val className = if (rawCN != null) Uri.decode(rawCN) else null
                    
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        SubjectResourceTeamScreen(
                            subject = subject,
                            className = className,
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }

                // Only the decoded class name is used from here on, both for the screen and for
                // building the months route, so Routes.monthsRoute receives the plain name.
                composable("subjects/{className}") { backStackEntry ->
                    val rawClassName = backStackEntry.arguments?.getString("className") ?: ""
                    val className = Uri.decode(rawClassName)
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        SubjectsScreen(
                            viewModel = viewModel,
                            className = className,
                            onSubjectSelected = { subjectName -> navController.navigate(Routes.monthsRoute(className, subjectName)) },
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }

                // Both path segments are required for this route to match, and each is decoded
                // independently before use.
                composable("months/{className}/{subjectName}") { backStackEntry ->
                    val rawSubjectName = backStackEntry.arguments?.getString("subjectName") ?: ""
                    val rawClassName = backStackEntry.arguments?.getString("className") ?: ""
                    val className = Uri.decode(rawClassName)
                    val subjectName = Uri.decode(rawSubjectName)
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        // Jumping to the subject team passes this screen's className along, so the
                        // optional query parameter of subject_resource_team is filled in on this
                        // path. From resource_team it is filled from the callback's own value.
                        MonthsScreen(
                            viewModel = viewModel,
                            className = className,
                            subjectName = subjectName,
                            onMonthSelected = { id -> navController.navigate(Routes.monthDetailsRoute(id)) },
                            onNavigateBack = { navController.popBackStack() },
                            onNavigateToSubjectResourceTeam = { subject ->
                                navController.navigate(Routes.subjectResourceTeamRoute(subject, className))
                            }
                        )
                    }
                }

                // The id is carried as a string and parsed here. A missing or non-numeric value
                // such as "abc" gives 0, while "12" gives 12, and MonthDetailsScreen receives
                // whichever results.
                composable("month_details/{id}") { backStackEntry ->
                    val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        MonthDetailsScreen(
                            viewModel = viewModel,
                            monthId = id,
                            onBack = { navController.popBackStack() }
                        )
                    }
                }

                // Search opens details through the same route helper that months uses, so the
                // details screen is pushed on top and back returns to the search screen.
                composable("search") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        SearchScreen(
                            viewModel = viewModel,
                            onNavigateDetails = { id -> navController.navigate(Routes.monthDetailsRoute(id)) },
                            onBack = { navController.popBackStack() }
                        )
                    }
                }

                // Favorites follows the same pattern as search, pushing month_details above itself
                // so that back lands here again.
                composable("favorites") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        FavoritesScreen(
                            viewModel = viewModel,
                            onNavigateDetails = { id -> navController.navigate(Routes.monthDetailsRoute(id)) },
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }

                // Logging out here only calls viewModel.logout and does not navigate, unlike
                // logging out from the admin dashboard, which also resets the back stack.
                composable("settings") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        SettingsScreen(
                            viewModel = viewModel,
                            onNavigateAdmin = { 
                                if (viewModel.currentUser.value?.isActive() == true) {
                                    // The user is read from currentUser.value at the moment of the
                                    // click, not from collected state. An active user skips the
                                    // admin login and goes straight to the dashboard, while a null
                                    // or inactive user goes to admin_login.
                                    navController.navigate("admin_dashboard")
                                } else {
                                    navController.navigate("admin_login") 
                                }
                            },
                            onLogout = {
                                viewModel.logout()
                            },
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }

                composable("about") {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        AboutScreen(
                            viewModel = viewModel,
                            onNavigateBack = { navController.popBackStack() }
                        )
                    }
                }

                // The forward slide uses a spring with damping 0.75, which is below 1, so it can
                // overshoot slightly before settling. The back slide uses damping 1.0 and a
                // stiffer 1500, which settles quickly without overshoot. Exits use 300 ms tweens
                // with 250 ms fades.
                composable(
                    "admin_login",
                    enterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, spring(dampingRatio = 0.75f, stiffness = 400f)) +
                        fadeIn(animationSpec = tween(300))
                    },
                    exitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300, easing = FastOutSlowInEasing)) +
                        fadeOut(animationSpec = tween(250))
                    },
                    popEnterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, spring(dampingRatio = 1.0f, stiffness = 1500f)) +
                        fadeIn(animationSpec = tween(300))
                    },
                    popExitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300, easing = FastOutLinearInEasing)) +
                        fadeOut(animationSpec = tween(250))
                    }
                ) {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        // The admin screens are wrapped in MyApplicationTheme with the collected
                        // theme and the dark flag computed above. A change to either setting
                        // recomposes them with the new values.
                        MyApplicationTheme(selectedTheme = selectedTheme, darkTheme = isDark) {
                            AdminLoginScreen(
                                onNavigateBack = { navController.popBackStack() },
                                onLoginSuccess = {
                                    navController.navigate("admin_dashboard") {
                                        // The non-inclusive popUpTo pops admin_login but keeps
                                        // settings. Home, settings, admin_login becomes home,
                                        // settings, admin_dashboard, so back from the dashboard
                                        // returns to settings rather than to the login form.
                                        popUpTo("settings")
                                    }
                                }
                            )
                        }
                    }
                }

                // The transitions match admin_login, except that the enter fade lasts 350 ms
                // instead of 300 ms.
                composable(
                    "admin_dashboard",
                    enterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, spring(dampingRatio = 0.75f, stiffness = 400f)) +
                        fadeIn(animationSpec = tween(350))
                    },
                    exitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300, easing = FastOutSlowInEasing)) +
                        fadeOut(animationSpec = tween(250))
                    },
                    popEnterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, spring(dampingRatio = 1.0f, stiffness = 1500f)) +
                        fadeIn(animationSpec = tween(300))
                    },
                    popExitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300, easing = FastOutLinearInEasing)) +
                        fadeOut(animationSpec = tween(250))
                    }
                ) {
                    CompositionLocalProvider(LocalNavAnimatedVisibilityScope provides this) {
                        MyApplicationTheme(selectedTheme = selectedTheme, darkTheme = isDark) {
                            AdminDashboardScreen(
                                viewModel = viewModel,
                                onNavigateBack = { navController.popBackStack() },
                                onLogout = {
                                    viewModel.logout()
                                    navController.navigate("settings") {
                                        // The inclusive popUpTo removes the dashboard and the old
                                        // settings entry, then pushes a fresh settings screen.
                                        // Home, settings, admin_dashboard therefore becomes home,
                                        // settings, and back from settings cannot reach the
                                        // dashboard after logout.
                                        popUpTo("settings") { inclusive = true }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
