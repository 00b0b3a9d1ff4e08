package com.peltaza.app.auth.phone.fragment

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.data.PhoneValidationTimerEvent

/**
 * Shared between the SMS code screen and the screen that opened it: the code screen posts what the
 * user asked for to phoneVerificationCode, the opener posts the check's outcome to
 * phoneValidationEvents, and the resend countdown runs here.
 */
class PhoneValidationViewModel : ViewModel() {

    val phoneVerificationCode = MutableLiveData<PhoneVerificationCodeState>()
    val phoneValidationEvents = MutableLiveData<PhoneValidationEvent>()
    val phoneValidationTimerEvent = MutableLiveData<PhoneValidationTimerEvent>()

    private var timer: CountDownTimer? = null

    /**
     * Starts the resend countdown again; each second is posted, and at the end the code may be
     * sent again (Resend) and the wait counts as timed out.
     */
    fun startTimer() {
        timer?.cancel()
        timer = object : CountDownTimer(RESEND_AFTER_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                phoneValidationTimerEvent.value = PhoneValidationTimerEvent(millisUntilFinished)
            }

            override fun onFinish() {
                phoneValidationTimerEvent.value = PhoneValidationTimerEvent(0)
                phoneValidationEvents.value = PhoneValidationEvent.Resend()
                phoneVerificationCode.value = PhoneVerificationCodeState.TimeOut
            }
        }.start()
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * A code read from the SMS fills the pin cells; the filled pin view then sends it as if typed.
     */
    fun phoneCodeReceived(code: String) {
        phoneValidationEvents.postValue(PhoneValidationEvent.AutoPinCode(code.toList()))
    }

    override fun onCleared() {
        stopTimer()
    }

    private companion object {
        const val RESEND_AFTER_MILLIS = 60_000L
    }
}
