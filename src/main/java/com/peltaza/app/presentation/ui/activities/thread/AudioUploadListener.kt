/*
 * Mirrors an audio message upload in the presenter's thread list: start inserts a loading
 * placeholder, cancel removes it, and finish swaps in the returned thread and sends it.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.AudioMessage
import com.peltaza.app.data.model.pojo.thread.UploadAudioMessageThread
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.ThreadUploadAudioMessageHandler

class AudioUploadListener internal constructor(
    private val presenter: ThreadPresenter
) : ThreadUploadAudioMessageHandler.OnAudioThreadUploadListener {

    override fun onStartUpload(thread: UploadAudioMessageThread) {
        // Any existing threads are cleared and the view is redrawn empty before the placeholder
        // thread is added.
        if (presenter.threadNotEmpty()){
            presenter.currentThreads.clear()
            if (presenter.isViewAttached()){
                presenter.mvpView?.createList(presenter.currentThreads, -1)
            }
        }
        thread.audioMessage.isLoading = true
        presenter.addThread(thread, false)
    }

    override fun onProgressUpdate(thread: UploadAudioMessageThread, newProgress: Int) {
    }

    override fun onUploadCanceled(thread: UploadAudioMessageThread) {
        presenter.removeThread(thread)
    }

    /**
     * The placeholder is replaced only while it is still in the list and the view is attached;
     * otherwise the finished upload is neither shown nor sent.
     */
    override fun onUploadFinish(thread: UploadAudioMessageThread, newThread: Thread) {
        val index: Int = presenter.currentThreads.indexOf(thread)
        if (index != -1 && presenter.isViewAttached()) {
            presenter.currentThreads[index] = newThread
            (newThread.attach as? AudioMessage)?.isLoading = false
            presenter.mvpView?.updateObjectThread(newThread, index)
            presenter.sendThread(newThread)
        }
    }
}
