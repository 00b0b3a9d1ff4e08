package com.peltaza.app.presentation.ui.fragments.autobot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.peltaza.app.presentation.ui.routing.FragmentRoute
import com.peltaza.app.presentation.ui.routing.Router
import org.koin.androidx.viewmodel.ext.android.viewModel

class AutobotFragment : Fragment() {

    val viewModel: AutobotViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "extra_title" argument leaves the title empty instead of null.
        viewModel.screenTitleState = arguments?.getString("extra_title") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()

        // Bound to the view lifecycle, so each recreated view registers a new observer and the old
        // one is removed with its view.
        viewModel.navigationLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // The when is an expression, so each new Screen subtype needs a branch here.
                val route = when (it) {
                    is Screen.Onboarding -> FragmentRoute.Onboarding()
                    is Screen.TgSupport -> FragmentRoute.TelegramSupport()
                    is Screen.AutoBotList -> FragmentRoute.AutoBotList()
                }
                (requireActivity() as? Router)?.showScreen(route)
            }
        )

        // Tied to the view lifecycle, this replaces the default back action while the view exists.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner) { viewModel.onBackClick() }

        return ComposeView(context).apply {
            // Disposes the composition with the fragment's view, not when the window detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AutoBotScreen(viewModel) {
                    (activity as? Router)?.clearStackFragment()
                }
            }
        }
    }

}
