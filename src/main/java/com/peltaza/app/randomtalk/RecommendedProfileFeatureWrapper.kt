/*
 * Callbacks for a recommended profile click, a tip click, and joining a stream by id.
 */
package com.peltaza.app.randomtalk

interface RecommendedProfileFeatureWrapper {
    fun onRecommendedProfileClick(profileId:Long)
    fun onRecommendedProfileTipClick(tipId:Int)
    fun joinToStream(streamId:Long)
}
