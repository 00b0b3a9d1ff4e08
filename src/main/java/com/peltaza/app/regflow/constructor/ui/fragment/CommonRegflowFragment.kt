package com.peltaza.app.regflow.constructor.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import androidx.activity.addCallback
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.initWithVerticalDynamicTransition
import com.peltaza.app.ui.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Контракт Fragment в нужно заимплементить этот класс или один из его отнаследованных классов
 * в зависимости от типов данных конфигурации
 */
abstract class CommonRegflowFragment<T : Parcelable>(@LayoutRes layoutId: Int = 0) :
    Fragment(layoutId) {

    /**
     * Разрешать ли нажимать кнопку корректно перейти на предыдущий экран
     */
    abstract val backAllowed: Boolean

    /**
     * Имя текущего шага
     */
    abstract val stepName: String

    /**
     * Общий VM для всех фрагментов регфлоу для корректной передачи данных из фрагмента в фрагмент
     */
    val sharedViewModel: RegflowViewModel by sharedViewModel()

    override fun onResume() {
        super.onResume()
        val buttonView = view?.findViewById<ImageButton>(R.id.btnBack)
        // With only one entry in the question stack there is no previous step, so the back button
        // is hidden; checked on every resume so it updates on return.
        if (sharedViewModel.currentQuestionsStack.size == 1) {
            buttonView?.gone()
        } else {
            buttonView?.visible()
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWithVerticalDynamicTransition(invert = false)
        // Tied to the view lifecycle, so the callback goes away with the view. It stays enabled
        // even when backAllowed is false, so back is consumed and nothing happens.
        activity?.onBackPressedDispatcher?.addCallback(
            owner = viewLifecycleOwner,
            onBackPressed = {
                if (backAllowed) {
                    // The reverse transition is set before moving back so the change animates
                    // downward.
                    initWithVerticalDynamicTransition(invert = true)
                    sharedViewModel.prevQuestion(
                        stepName = stepName,
                    )
                }
            }
        )
        setupUi(view)
        clickListeners()
    }

    open fun setupUi(view: View) {
    }

    open fun clickListeners() {
    }

    /**
     * Subclasses read their config back under this same key.
     */
    open fun withConfig(data: T): Bundle = bundleOf("key_config" to data)
}
