/*
 * Declares an empty interface with no members.
 */
package com.peltaza.app.common.ads

interface AdsLoadControllerRewardedListener
