/*
 * Chat thread item that pairs a user name with a recommended profile answer.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.threads.ui.empty.RecommendedMessage

class RecommendedProfileAnswerThread(val userName: String, val profileAnswer: RecommendedMessage.ProfileAnswer) :
    BaseThread()
