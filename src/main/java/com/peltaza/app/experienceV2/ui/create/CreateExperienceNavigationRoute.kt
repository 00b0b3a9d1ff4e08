/*
 * Defines the screens of the create-experience flow, each with its route string and two flags for
 * hiding the top and bottom navigation. The companion object decides which screens allow going
 * back and gives the ordered sequence of screens, with or without the intro screens. Several
 * screens, such as CATEGORIES, TYPE, the cover tutorials, the example screens and SKIP, are in
 * neither sequence and can only be reached by their route string.
 */
package com.peltaza.app.experienceV2.ui.create

enum class CreateExperienceNavigationRoute(
    val destination: String,
    val ignoreTopNavigation: Boolean? = false,
    val ignoreBottomNavigation: Boolean? = false
) {
    INTRO_ANIMATION(destination = "intro_animation", true, true),
    INTRO_VIDEO(destination = "intro_video", true, true),
    /**
     * The route string "start" does not match the entry name.
     */
    INTRO_DESCRIPTION(destination = "start", true, true),
    TEMPLATES(destination = "templates", false, true),
    CATEGORIES(destination = "categories"),
    TYPE(destination = "type"),
    CHAT_TYPE(destination = "chat_type"),
    DESCRIBE(destination = "describe"),
    COVER(destination = "cover"),
    COVER_TUTORIAL_1(destination = "cover_tutorial_1"),
    COVER_TUTORIAL_2(destination = "cover_tutorial_2"),
    COVER_TUTORIAL_3(destination = "cover_tutorial_3"),
    NAME(destination = "name"),
    FINAL(destination = "final", true, true),
    DESCRIBE_EXAMPLES(destination = "describe_examples"),
    NAME_EXAMPLES(destination = "name_examples"),
    PREVIEW(destination = "preview", true, true),
    SKIP(destination = "skip", true, true);

    companion object {
        /**
         * Returns false only for the two intro screens, TEMPLATES and FINAL. Every other screen,
         * including ones missing from both sequences, returns true.
         */
        fun isBackEnable(route: CreateExperienceNavigationRoute): Boolean {
            return when (route) {
                INTRO_ANIMATION,
                INTRO_VIDEO,
                TEMPLATES,
                FINAL -> {
                    false
                }

                else -> true
            }
        }

        /**
         * With the intro the sequence has 9 screens and ends PREVIEW, FINAL. Without it there are
         * 6: the intro screens and PREVIEW are dropped.
         */
        fun getNavigationList(withIntro: Boolean): List<CreateExperienceNavigationRoute> {
            return if (withIntro) listOf(
                INTRO_ANIMATION,
                INTRO_VIDEO,
                TEMPLATES,
                CHAT_TYPE,
                NAME,
                DESCRIBE,
                COVER,
                PREVIEW,
                FINAL
            ) else listOf(
                TEMPLATES,
                CHAT_TYPE,
                NAME,
                DESCRIBE,
                COVER,
                FINAL
            )
        }
    }
}
