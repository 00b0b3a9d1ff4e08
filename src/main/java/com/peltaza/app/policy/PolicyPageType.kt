package com.peltaza.app.policy

import androidx.annotation.IntDef

/**
 * The terms-and-policy screens the app can open: 1 the GDPR pager, 4 the store's policy dialog.
 */
@IntDef(1, 4)
@Retention(AnnotationRetention.SOURCE)
annotation class PolicyPageType
