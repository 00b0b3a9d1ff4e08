/*
 * Registers every destination of the experience-creation flow on a navigation graph, as
 * full-screen composables or as bottom sheets keyed by route strings. Most screens share the
 * fragment's view model, so state chosen on one screen is visible to the later ones. The nullable
 * settings feed the categories, type and third cover-tutorial screens; their fields are mapped to
 * non-null items with fallback defaults. Only the describe and name screens receive the navigation
 * controller directly.
 */
package com.peltaza.app.experienceV2.ui.create

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.peltaza.app.experienceV2.entity.create.CategoryExpCreateItem
import com.peltaza.app.experienceV2.entity.create.TypeExpCreateItem
import com.peltaza.app.experienceV2.remote.response.create.ExperienceSettings
import com.peltaza.app.experienceV2.ui.create.screens.CategoriesExpCreateScreen
import com.peltaza.app.experienceV2.ui.create.screens.ChatTypeExpCreateScreen
import com.peltaza.app.experienceV2.ui.create.screens.DescribeExpScreen
import com.peltaza.app.experienceV2.ui.create.screens.ExamplesBottomSheet
import com.peltaza.app.experienceV2.ui.create.screens.StartExpCreateScreen
import com.peltaza.app.experienceV2.ui.create.screens.TemplateExpCreateScreen
import com.peltaza.app.experienceV2.ui.create.screens.TypeExpCreateScreen
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.material.bottomSheet

/**
 * Because non-literal function values with and without a receiver are interchangeable in Kotlin,
 * an instance can be passed wherever a NavGraphBuilder.() -> Unit graph builder is expected.
 */
class AnimatedSlideNavGraph(
    private val fragment: CreateExperienceFragmentV2,
    private val settings: ExperienceSettings?,
    private val navigation: NavHostController
) : (NavGraphBuilder) -> Unit {

    /**
     * Each call registers the routes in the order written. Any navigate call must use exactly
     * these route strings, or the destination will not be found.
     */
    override fun invoke(builder: NavGraphBuilder) {
        with(builder) {
            composable("intro_animation") {
                IntroAnimExpRoute(fragment)
            }

            composable("intro_video") {
                IntroVideoExpRoute(fragment)
            }

            composable("start") {
                StartExpCreateScreen(
                    viewModelV2 = fragment.viewModel,
                    onCancel = ExitAction(fragment)
                )
            }

            composable("templates") {
                TemplateExpCreateScreen(viewModelV2 = fragment.viewModel)
            }

            composable("categories") {
                // If settings or its category list is null, the screen gets an empty list. Each
                // null field falls back to a default, so a category with a null id and a null
                // title becomes id 0 with title "".
                val categories =
                    settings?.categories?.map { category ->
                        CategoryExpCreateItem(
                            id = category.id ?: 0,
                            title = category.title ?: "",
                            emoji = category.emoji ?: "",
                            preselected = category.preselected ?: false
                        )
                    } ?: emptyList()

                CategoriesExpCreateScreen(
                    categories = categories,
                    viewModelV2 = fragment.viewModel
                )
            }

            composable("type") {
                // Follows the same fallback rules as the categories: a null list gives no items,
                // and a null type number becomes 0.
                val types = settings?.types?.map { type ->
                    TypeExpCreateItem(
                        type = type.type ?: 0,
                        title = type.title ?: "",
                        description = type.description ?: ""
                    )
                } ?: emptyList()

                TypeExpCreateScreen(
                    types = types,
                    viewModelV2 = fragment.viewModel
                )
            }

            composable("chat_type") {
                // These two options are fixed here and never read from settings. They are shown in
                // list order, and their type numbers are passed through unchanged.
                val types = listOf(
                    TypeExpCreateItem(
                        type = 2,
                        title = "A bunch!",
                        description = "",
                    ),
                    TypeExpCreateItem(
                        type = 1,
                        title = "Just one person",
                        description = "",
                    ),
                )

                ChatTypeExpCreateScreen(
                    types = types,
                    viewModelV2 = fragment.viewModel
                )
            }

            composable("describe") {
                DescribeExpScreen(navigation, fragment.viewModel)
            }

            // Registered as a bottom sheet rather than a full screen. The sheet gets a route
            // constant together with the shared view model.
            bottomSheet("describe_examples") {
                ExamplesBottomSheet(
                    title = "Description examples",
                    route = CreateExperienceNavigationRoute.DESCRIBE_EXAMPLES,
                    viewModel = fragment.viewModel
                )
            }

            // The content comes from prebuilt composable lambdas held by CoverTutorialScreens
            // instead of an inline block.
            composable("cover_tutorial_1", content = CoverTutorialScreens.rulesTutorial)

            composable("cover_tutorial_2", content = CoverTutorialScreens.qualityTutorial)

            composable("cover_tutorial_3") {
                // Receives settings as given, which may be null.
                CoverExpTutorialRoute(settings)
            }

            composable("cover") {
                CoverExpRoute(fragment)
            }

            composable("name") {
                // Like the describe screen, it gets the controller so it can navigate itself. The
                // name_examples sheet below is a separate route.
                NameExpRoute(navigation, fragment)
            }

            bottomSheet("name_examples") {
                ExamplesSheetRoute(fragment)
            }

            composable("preview") {
                PreviewExpRoute(fragment)
            }

            composable("final") {
                FinalExpRoute(fragment)
            }
        }
    }
}
