/*
 * Hosts the support-by-email screen by passing its layout to the AppCompatActivity constructor.
 */
package com.peltaza.app.support.form

import androidx.appcompat.app.AppCompatActivity

import com.peltaza.app.R

class SupportByEmailFormContainerActivity : AppCompatActivity(R.layout.activity_support_by_email)
