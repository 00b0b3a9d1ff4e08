package com.peltaza.app.fastanswer.ui;

import android.os.Handler;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler$$ExternalSyntheticLambda0;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import kotlin.jvm.internal.Ref;

/* One Runnable shared by three lambdas; kind selects which one runs. */
public final /* synthetic */ class FastAnswerFragmentExternalSyntheticLambda4 implements Runnable {
    /**
     * Only the fields for the chosen kind are set; the others hold the values listed in the
     * matching constructor.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object first;
    public final /* synthetic */ Object second;
    public final /* synthetic */ Object third;
    public final /* synthetic */ Object fourth;

    /**
     * Kind 0: one step of the hint typing effect.
     */
    public /* synthetic */ FastAnswerFragmentExternalSyntheticLambda4(FastAnswerFragment fastAnswerFragment, String str, Ref.IntRef intRef, Handler handler) {
        this.kind = 0;
        this.first = fastAnswerFragment;
        this.second = str;
        this.third = intRef;
        this.fourth = handler;
    }

    /**
     * Kind 1: schedules one event with the scheduler's backend.
     */
    public /* synthetic */ FastAnswerFragmentExternalSyntheticLambda4(DefaultScheduler scheduler, TransportContext context, TransportScheduleCallback callback, EventInternal event) {
        this.kind = 1;
        this.first = scheduler;
        this.second = context;
        this.third = callback;
        this.fourth = event;
    }

    /**
     * Kind 2: reports a load start to one listener.
     */
    public /* synthetic */ FastAnswerFragmentExternalSyntheticLambda4(MediaSourceEventListener.EventDispatcher dispatcher, MediaSourceEventListener listener, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        this.kind = 2;
        this.first = dispatcher;
        this.second = listener;
        this.third = loadEventInfo;
        this.fourth = mediaLoadData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                FastAnswerFragment fragment = (FastAnswerFragment) this.first;
                String hintText = (String) this.second;
                Ref.IntRef indexHint = (Ref.IntRef) this.third;
                Handler handler = (Handler) this.fourth;
                // types the hint one character at a time
                fragment.inputMessage.setHint(hintText.subSequence(0, indexHint.element++));
                // Reposts every 50 ms until the whole hint has been shown.
                if (indexHint.element <= hintText.length()) {
                    handler.postDelayed(fragment.characterAdder, 50L);
                }
                return;
            }
            case 1: {
                DefaultScheduler scheduler = (DefaultScheduler) this.first;
                TransportContext context = (TransportContext) this.second;
                TransportScheduleCallback callback = (TransportScheduleCallback) this.third;
                EventInternal event = (EventInternal) this.fourth;
                try {
                    // If the backend name has no registered backend, the event is not stored and
                    // the callback gets an IllegalArgumentException.
                    TransportBackend backend = scheduler.backendRegistry.get(context.getBackendName());
                    if (backend == null) {
                        String message = String.format("Transport backend '%s' is not registered",
                                context.getBackendName());
                        DefaultScheduler.LOGGER.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                    } else {
                        // The event is decorated before it is stored, so the stored copy carries
                        // the backend's additions.
                        EventInternal decoratedEvent = backend.decorate(event);
                        scheduler.guard.runCriticalSection(
                                new DefaultScheduler$$ExternalSyntheticLambda0(scheduler, context, decoratedEvent));
                        // A null result tells the caller that scheduling succeeded.
                        callback.onSchedule(null);
                    }
                } catch (Exception e) {
                    DefaultScheduler.LOGGER.warning("Error scheduling event " + e.getMessage());
                    callback.onSchedule(e);
                }
                return;
            }
            default: {
                MediaSourceEventListener.EventDispatcher dispatcher = (MediaSourceEventListener.EventDispatcher) this.first;
                MediaSourceEventListener listener = (MediaSourceEventListener) this.second;
                MediaSourceEventListener.LoadEventInfo loadEventInfo = (MediaSourceEventListener.LoadEventInfo) this.third;
                MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) this.fourth;
                // Passes the dispatcher's window index and period id along with the load info.
                listener.onLoadStarted(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData);
                return;
            }
        }
    }
}
