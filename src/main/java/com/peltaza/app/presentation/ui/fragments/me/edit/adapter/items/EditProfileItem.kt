/*
 * Sealed Parcelable base, so a when over its item kinds can be exhaustive.
 */
package com.peltaza.app.presentation.ui.fragments.me.edit.adapter.items

import android.os.Parcelable

sealed class EditProfileItem() : Parcelable
