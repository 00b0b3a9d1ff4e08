/*
 * Shows the update screen. The update button and the image both hand off to
 * UpdateNotificationHelper. The skip button is hidden when the update is required; otherwise it
 * opens the main screen for a logged-in user or the auth screen, then closes this screen.
 */
package com.peltaza.app.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltaza.app.R;
import com.peltaza.app.auth.AuthManager;
import com.peltaza.app.auth.presentation.AuthActivity;
import com.peltaza.app.common.AnalyticsLogger;
import com.peltaza.app.common.activity.BaseActivity;
import com.peltaza.app.main.MainActivity;

import org.koin.java.KoinJavaComponent;

public class UpdateActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        AnalyticsLogger.setCurrentScreen(this, "Update");

        View.OnClickListener updateListener = view -> UpdateNotificationHelper.onActivityUpdateClicked(UpdateActivity.this);
        findViewById(R.id.update).setOnClickListener(updateListener);
        findViewById(R.id.imageView).setOnClickListener(updateListener);

        View skip = findViewById(R.id.skip);
        // A missing extra counts as not required, so skip stays visible.
        boolean isRequired = getIntent().getBooleanExtra("isRequired", false);
        skip.setVisibility(isRequired ? View.GONE : View.VISIBLE);
        skip.setOnClickListener(view -> {
            Intent activity = KoinJavaComponent.<AuthManager>get(AuthManager.class).isLogged() ? new Intent(this, MainActivity.class) : new Intent(this, AuthActivity.class);
            // CLEAR_TOP drops activities above an existing instance of the target, and finish
            // keeps back from returning here.
            activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activity);
            finish();
        });
    }
}
