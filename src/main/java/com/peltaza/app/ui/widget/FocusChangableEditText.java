package com.peltaza.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports the keys it sees before the keyboard handles them (Back hides the
 * keyboard without reaching the screen otherwise) and its keyboard actions.
 */
public class FocusChangableEditText extends AppCompatEditText {

    /**
     * Told of every key released while the field has focus; Back also calls onBackPressed.
     */
    public interface KeyDetector {
        default void onKeyDetected(int keyCode) {
        }

        default void onBackPressed() {
        }
    }

    public interface OnImeActionListener {
        void onAction(int actionId);
    }

    private KeyDetector mKeyDetector;
    private OnImeActionListener imeActionLister;

    public FocusChangableEditText(Context context) {
        super(context);
    }

    public FocusChangableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusChangableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyDetector getMKeyDetector() {
        return mKeyDetector;
    }

    public void setMKeyDetector(KeyDetector keyDetector) {
        mKeyDetector = keyDetector;
    }

    public OnImeActionListener getImeActionLister() {
        return imeActionLister;
    }

    public void setImeActionLister(OnImeActionListener listener) {
        imeActionLister = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyDetector != null && event.getAction() == KeyEvent.ACTION_UP) {
            mKeyDetector.onKeyDetected(keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mKeyDetector.onBackPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (imeActionLister != null) {
            imeActionLister.onAction(actionCode);
        }
        super.onEditorAction(actionCode);
    }
}
