/*
 * Drives a report-profile screen: prepareComplaint builds a fixed list of five complaint choices
 * for one user and posts it to uiState, and the two action methods send a complaint and/or
 * blacklist the user, then post success or failure. All work runs in viewModelScope coroutines.
 * The repository's scope property is set to that same scope at construction. Observers see results
 * only through uiState, and postValue delivers them on the main thread.
 */
package com.peltaza.app.profile.data.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.report.Complaint
import com.peltaza.app.report.ComplaintsRepository
import kotlinx.coroutines.launch

class ReportProfileViewModel(private val complaintsRepository: ComplaintsRepository) : ViewModel() {

    /**
     * One LiveData carries three kinds of state: the complaint list, ComplaintSuccess or
     * ComplaintFailure; postValue is used because values are set from coroutines.
     */
    internal val uiState = MutableLiveData<ReportProfileUiState>()

    init {
        // Set in init so the scope is in place before any method below calls the repository.
        complaintsRepository.scope = viewModelScope
    }

    /**
     * Shared by both actions; only the blacklist result decides which state is posted.
     */
    private suspend fun sendToBlackList(userToBlock: Long) {
        complaintsRepository.addBlacklist(userToBlock).also {
            if (it.isSuccess()) {
                uiState.postValue(ReportProfileUiState.ComplaintSuccess)
            } else {
                uiState.postValue(ReportProfileUiState.ComplaintFailure)
            }
        }
    }

    fun addBlackList(complaint: Complaint) {
        viewModelScope.launch {
            sendToBlackList(complaint.userId)
        }
    }

    fun complaintAndBlackList(complaint: Complaint) {
        viewModelScope.launch {
            // This result is not checked, and the blacklist call runs after it returns, so the
            // posted success or failure reflects the blacklist step alone.
            complaintsRepository.complaint(complaint = complaint)

            sendToBlackList(complaint.userId)
        }
    }

    fun prepareComplaint(
        userId: Long,
        place: Int? = null,
        photoId: Long? = null
    ) {
        viewModelScope.launch {
            // Five entries in a fixed order: spam, underage, inappropriate content, other, and a
            // block-only choice. Each carries the userId, a title string, an icon, and the
            // optional place and photo.
            val complaints = mutableListOf<Complaint>().apply {
                add(Complaint().apply {
                    typeId = 101
                    this.userId = userId
                    complaintTitle = complaintsRepository.context.getString(R.string.looks_like_spam)
                    pageView = "spam"
                    complaintDrawableIcon = R.drawable.ic_report_reason_3
                    // place is 1-based
                    place?.also {
                        // Converts the one-based place to a zero-based enum index, so place 1
                        // gives the first ComplaintPlace; place must lie between 1 and the number
                        // of ComplaintPlace values.
                        placeId = Complaint.ComplaintPlace.values()[place - 1]
                    }
                    // When photoId is null, the Complaint keeps its default photoId.
                    photoId?.let {
                        this.photoId = it
                    }
                })
                add(Complaint().apply {
                    typeId = 302
                    pageView = "underage"
                    this.userId = userId
                    complaintTitle = complaintsRepository.context.getString(R.string.underage)
                    complaintDrawableIcon = R.drawable.ic_report_reason_4
                    place?.also {
                        placeId = Complaint.ComplaintPlace.values()[place - 1]
                    }
                    photoId?.let {
                        this.photoId = it
                    }
                })
                add(Complaint().apply {
                    typeId = 103
                    this.userId = userId
                    pageView = "content"
                    complaintTitle = complaintsRepository.context.getString(R.string.inappropriate_content)
                    complaintDrawableIcon = R.drawable.ic_report_reason_2
                    place?.also {
                        placeId = Complaint.ComplaintPlace.values()[place - 1]
                    }
                    photoId?.let {
                        this.photoId = it
                    }
                })
                add(Complaint().apply {
                    typeId = 100
                    this.userId = userId
                    pageView = "other"
                    // isOther is set only on this entry.
                    isOther = true
                    complaintTitle = complaintsRepository.context.getString(R.string.other)
                    complaintDrawableIcon = R.drawable.ic_report_reason_5
                    place?.also {
                        placeId = Complaint.ComplaintPlace.values()[place - 1]
                    }
                    photoId?.let {
                        this.photoId = it
                    }
                })
                add(Complaint().apply {
                    typeId = 1001
                    this.userId = userId
                    pageView = "noreason"
                    // isBlock is set only on this entry, whose title reads as blocking without a
                    // reason.
                    isBlock = true
                    complaintTitle = complaintsRepository.context.getString(R.string.no_reason_just_block)
                    complaintDrawableIcon = R.drawable.ic_report_reason_1
                    place?.also {
                        placeId = Complaint.ComplaintPlace.values()[place - 1]
                    }
                    photoId?.let {
                        this.photoId = it
                    }

                })
            }

            // Posted once, after the whole list is built, so observers never receive a partial
            // list.
            uiState.postValue(ReportProfileUiState.InitComplaintsProfile(complaints = complaints))
        }
    }
}
