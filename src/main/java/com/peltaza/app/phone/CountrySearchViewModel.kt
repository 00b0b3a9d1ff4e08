/*
 * Holds a LiveData through which country search events, such as a chosen country code, are posted
 * and observed.
 */
package com.peltaza.app.phone

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.peltaza.app.common.presentation.BaseViewModel

class CountrySearchViewModel(application: Application): BaseViewModel(application) {
    val countrySearchEvents: MutableLiveData<CountrySearchEvents> = MutableLiveData()
}
