/*
 * Onboarding fragment that inherits all behaviour from BaseAuthOnboardingFragment unchanged.
 */
package com.peltaza.app.auth.presentation.fragments

class AuthOnboardingFragment : BaseAuthOnboardingFragment()
