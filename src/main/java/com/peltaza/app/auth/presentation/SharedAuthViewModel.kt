/*
 * Holds auth state for AuthActivity: the user's gender, NONE until set, which AuthActivity passes
 * on when it opens regflow.
 */
package com.peltaza.app.auth.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.data.local.PreferencesHelper

class SharedAuthViewModel(app: Application, preferencesHelper: PreferencesHelper) : BaseViewModel(app) {

    var userGender: Gender = Gender.NONE

    private val _userId: MutableLiveData<String?> = MutableLiveData()

}
