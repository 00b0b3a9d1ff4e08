package com.peltaza.app.videocall.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.videocall.ReasonOfQuit
import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.data.VideoCallViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The ringing call (UiEvent.ShowIncoming): the caller's name and photo, answer and decline.
 * Answering hands to the activity (OnAnswerToCall: permissions, then the call); declining cancels
 * the call on the server and closes the screen with CANCEL.
 */
class IncomingVideoCallFragment : Fragment() {

    val viewModel: VideoCallViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_incoming_video_call, container, false)
    }

    override fun getEnterTransition(): Any? = Fade(Fade.IN)

    override fun getExitTransition(): Any? = Fade(Fade.OUT)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.trackPageView("videoCall_incoming")
        view.findViewById<View>(R.id.incommingActionAnswer).setOnClickListener {
            viewModel.trackClick("videoCall_incoming_accept")
            answer()
        }
        view.findViewById<View>(R.id.incommingActionDecline).setOnClickListener {
            viewModel.trackClick("videoCall_incoming_decline")
            // OnCancelIncomingCallWork only cancels on the server; the screen is closed here.
            viewModel.eventsScope.launch {
                viewModel.onCancelIncomingCall()
                viewModel.statesLiveData.postValue(UiEvent.Close(ReasonOfQuit.CANCEL))
            }
        }
        viewModel.receiverUserLiveData.observe(viewLifecycleOwner) { receiver ->
            view.findViewById<TextView>(R.id.incommingReceiverName).text = receiver.userName
            view.findViewById<ImageView>(R.id.incommingReceiverImage)
                .loadImageOrBlur(Glide.with(this), receiver.imageUrl)
            // Answered already on the in-app notification (VideoCallAcceptAction).
            if (receiver.forceAnswer) answer()
        }
    }

    private fun answer() {
        viewModel.statesLiveData.value = UiEvent.OnAnswerToCall
    }
}
