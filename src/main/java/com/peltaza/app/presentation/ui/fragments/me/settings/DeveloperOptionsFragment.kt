package com.peltaza.app.presentation.ui.fragments.me.settings

import androidx.fragment.app.Fragment

/**
 * The developer options screen of dev and stage builds. SettingsFragment shows its row only in
 * those builds, so a production build never opens it; it has no options of its own here.
 */
class DeveloperOptionsFragment : Fragment() {
    companion object {
        fun newInstance() = DeveloperOptionsFragment()
    }
}
