package com.peltaza.app.presentation.ui.fragments.complaint;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaza.app.R;
import com.peltaza.app.common.fragment.BatyaFragment;
import com.peltaza.app.data.events.ComplaintEvents;
import com.peltaza.app.presentation.AppDelegate;

/**
 * Last step of the complaint flow: it only shows a layout, and the OK button calls finish().
 */
public class ComplaintStep3Fragment extends BatyaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complaint_step3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnOk).setOnClickListener(v -> finish());
    }

    /**
     * Skipped when detached, since there is no host to finish. RESULT_OK is set before finishing so
     * the caller receives it, and the event is posted only after that.
     */
    public void finish() {
        if (isAdded()) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
            AppDelegate.Companion.getBus().post(new ComplaintEvents(null));
        }
    }

    @Override
    public boolean onCloseClick() {
        return true;
    }
}
