/*
 * Static screen helpers: hiding the soft keyboard, copying a stream into a temporary video file,
 * formatting timestamps and day counts, converting dp to pixels and reading screen width, and
 * showing an ErrorResponse as a dialog or toast. The methods share no state, and each takes the
 * Context or Activity it needs. The dialog helper for ErrorResponse passes the detail message on
 * to the String overload.
 */
package com.peltaza.app.presentation.ui.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peltaza.app.R;
import com.peltaza.app.common.data.error.ErrorResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class UiUtils {
    /**
     * Hides the keyboard through the window token of the focused view; with no focused view, or
     * with a null activity, it does nothing.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view;
        if ((view = activity.getCurrentFocus()) != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Copies the whole stream into tempVideo.mp4 in the app's external movies folder and returns
     * that file, replacing any earlier copy; a null stream writes nothing and returns null. The
     * stream is read to its end but not closed, so the caller still owns it.
     */
    public static File createTemporalFileFrom(Context context, InputStream inputStream)
            throws IOException {

        File targetFile = null;

        if (inputStream != null) {
            byte[] buffer = new byte[8192];
            int read;
            targetFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "tempVideo.mp4");
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                // Close failures are only printed, so an exception thrown by the copy loop is not
                // replaced by one from close.
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }

    /***
     * gets (human readable) date of thread
     * @param updatedTime Millis
     * @param context     application context
     * @return Formatted date
     */
    public static String getDateThreadFormat(long updatedTime, Context context) {

        final Context appContext = context;
        // Today's day, month and year are read before the calendar is moved to the item time,
        // because the same Calendar object is reused for both.
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(updatedTime);
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat outFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        String goal = inFormat.format(calendar.getTime());

        int itemDay = calendar.get(Calendar.DAY_OF_MONTH);
        int itemMonth = calendar.get(Calendar.MONTH);
        int itemYear = calendar.get(Calendar.YEAR);

        String dayWeek = null;
        // Within the same month and year, only a day exactly one earlier gets the yesterday
        // prefix, and any other day, earlier or later, returns the bare time. If today is the
        // 15th, an item on the 14th at 09:30 gives "yesterday 09:30" and one on the 10th gives
        // "09:30". An item in another month gets the month name and day before the time.
        if (currentMonth == itemMonth && currentYear == itemYear) {
            int dayBetween = currentDay - itemDay;
            if (dayBetween != 1) {
                return goal;
            }
            dayWeek = appContext != null ?
                    appContext.getString(R.string.yesterday).toLowerCase(Locale.getDefault())
                    : "yesterday";
        }
        String datePart = null;
        if (dayWeek == null) {
            datePart = outFormat.format(calendar.getTime());
        } else {
            datePart = dayWeek;
        }
        return datePart + " " + goal;
    }

    /**
     * Whole days from start to finish, truncated toward zero: 36 hours gives 1, and a negative
     * difference gives a negative count. Both Longs are unboxed, so a null argument throws
     * NullPointerException.
     */
    public static int getDayBetween(Long start, Long finish) {
        Long diff = finish - start;
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * @param $context Context
     * @return Device width dimensions
     */
    public static int getWidthPixels(Context $context) {
        return $context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts display-independent pixels (dp) to pixels (px)
     *
     * @param $context Context needed for obtain display density
     * @param $dp      display-independent pixels
     * @return pixels (px)
     */
    public static int pxFromDp(Context $context, float $dp) {
        // The product is truncated, not rounded: 10 dp at density 2.625 gives 26.25, which returns
        // 26.
        return (int) ($dp * $context.getResources().getDisplayMetrics().density);
    }

    public static void showErrorDialog(Activity context, ErrorResponse response) {
        if(context != null && response != null && response.getError() != null)
        {
            showErrorDialog(context, response.getError().getDetailMessage());
        }
    }

    public static void showErrorToast(Context context, ErrorResponse response) {
        if(context != null && response != null && response.getError() != null)
        {
            Toast.makeText(context, response.getError().getDetailMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * SHOW ERROR DIALOG
     *
     * @param context      Activity instance
     * @param errorMessage Error message
     */
    @Deprecated
    public static void showErrorDialog(Activity context, String errorMessage) {
        // No dialog is built for an activity that is finishing.
        if (errorMessage == null || context.isFinishing()) {
            return;
        }
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
        mBuilder.title(R.string.general_error);
        mBuilder.content(errorMessage);
        mBuilder.positiveText(R.string.ok);
        mBuilder.show();
    }


}
