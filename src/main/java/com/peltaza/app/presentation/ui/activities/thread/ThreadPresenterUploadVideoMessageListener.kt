/*
 * Applies progress, start, cancel and finish events from a video-message upload to
 * ThreadPresenter's currentThreads list and refreshes its view. Rows are found with indexOf, so
 * events for an upload that is not in the list are ignored. On finish, the placeholder row is
 * replaced by the server's Thread, which is then handed to sendThread.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.UploadVideoMessageThread
import com.peltaza.app.presentation.ui.utils.media.video.ThreadUploadVideoMessageHandler

class ThreadPresenterUploadVideoMessageListener(
    val presenter: ThreadPresenter
): ThreadUploadVideoMessageHandler.OnVideoThreadUploadListener {
    override fun onVideoProgressUpdate(uploadThread: UploadVideoMessageThread, progress: Int) {
        val index = presenter.currentThreads.indexOf(uploadThread)
        if (index != -1) {
            uploadThread.progress = progress
            if (presenter.isViewAttached()) {
                presenter.mvpView!!.updateObjectThread(uploadThread, index)
            }
        }
    }

    override fun onVideoStartUpload(uploadThread: UploadVideoMessageThread) {
        // When threadNotEmpty() holds, the list and view are first reset to empty, so the upload
        // row is added to a cleared list.
        if (presenter.threadNotEmpty()) {
            presenter.currentThreads.clear()
            if (presenter.isViewAttached()) {
                presenter.mvpView!!.createList(presenter.currentThreads, -1)
            }
        }
        presenter.addThread(uploadThread, false)
    }

    override fun onVideoUploadCanceled(uploadThread: UploadVideoMessageThread) {
        // A canceled upload's placeholder row is dropped through the presenter.
        presenter.removeThread(uploadThread)
    }

    override fun onVideoUploadFinish(uploadThread: UploadVideoMessageThread, newThread: Thread) {
        val index = presenter.currentThreads.indexOf(uploadThread)
        // While the view is detached, nothing is replaced or sent, and the placeholder row
        // remains.
        if (index != -1 && presenter.isViewAttached()) {
            presenter.currentThreads[index] = newThread
            presenter.mvpView!!.updateObjectThread(newThread, index)
            presenter.sendThread(newThread)
        }
    }
}
