/*
 * Applies progress, start and finish events from a video upload to ThreadPresenter's
 * currentThreads list and refreshes its view. Rows are located with indexOf, so an event for an
 * upload that is not in the list is ignored. On finish, the placeholder is swapped for the
 * server's Thread, which then goes to sendThread.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.data.model.pojo.thread.UploadVideoThread
import com.peltaza.app.presentation.ui.utils.media.video.ThreadUploadVideoHandler

class ThreadPresenterUploadVideoListener(val presenter: ThreadPresenter): ThreadUploadVideoHandler.OnVideoThreadUploadListener {
    override fun onVideoProgressUpdate(uploadThread: UploadVideoThread, progress: Int) {
        val index = presenter.currentThreads.indexOf(uploadThread)
        if (index != -1) {
            uploadThread.progress = progress
            if (presenter.isViewAttached()) {
                presenter.mvpView!!.updateObjectThread(uploadThread, index)
            }
        }
    }

    /**
     * When threadNotEmpty() holds, the list and view are reset to empty before the upload row is
     * added.
     */
    override fun onVideoStartUpload(uploadThread: UploadVideoThread) {
        if (presenter.threadNotEmpty()) {
            presenter.currentThreads.clear()
            if (presenter.isViewAttached()) {
                presenter.mvpView!!.createList(presenter.currentThreads, -1)
            }
        }
        presenter.addThread(uploadThread, false)
    }

    override fun onVideoUploadFinish(uploadThread: UploadVideoThread, newThread: Thread) {
        val index = presenter.currentThreads.indexOf(uploadThread)
        // While the view is detached, nothing is replaced or sent, and the placeholder stays in
        // the list.
        if (index != -1 && presenter.isViewAttached()) {
            presenter.currentThreads[index] = newThread
            presenter.mvpView!!.updateObjectThread(newThread, index)
            presenter.sendThread(newThread)
        }
    }
}
