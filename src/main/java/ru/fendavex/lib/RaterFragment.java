/*
 * A dialog asking the user to rate the app in the store. app_launched counts launches in the
 * private "apprater" preferences and stores the first launch time. It shows the dialog when the
 * device is online and at least three launches and DAYS_UNTIL_PROMPT days have passed. The static
 * editor is shared with the button handlers, which set dontshowagain so that later calls return
 * early. Every button, and cancelling, dismisses the dialog and finishes the host activity.
 */
package ru.fendavex.lib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Диалог просящий оценить приложение в Google Play.
 */
public class RaterFragment extends DialogFragment {

    /**
     * Промежуток времени до показа диалога последнего раза в днях
     */
    private final static int DAYS_UNTIL_PROMPT = 0;

    /**
     * Минимальное число запусков приложения для показа диалога
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Static, so it outlives instances; it is null until app_launched passes the dontshowagain
     * check, which is why the click handlers test it.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Вызывается при запуске приложения
     *
     * @param mContext Текущий контекст
     */
    public static boolean app_launched(Context mContext, FragmentManager fragmentManager) {

        boolean show = false;
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return false;
        }

        editor = prefs.edit();

        // Получаем счетчик запусков приложения
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        // The first launch stores 1, and the third gives 3, the first count to pass the threshold.
        editor.putLong("launch_count", launch_count);

        // Получаем дату первого запуска приложения
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A value of 0 means the key is absent, so the first call records the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // commit writes synchronously, before the decision below.
        editor.commit();

        // Время до показа диалога
        if (AndroidUtils.isOnline(mContext) && launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // DAYS_UNTIL_PROMPT is 0, so the added span is 0 ms and the test holds unless the
            // clock moved back. A value of 3 would add 259,200,000 ms.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    ((long) DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                show = true;
            }
        }

        if (show) {
            new RaterFragment().show(fragmentManager, "rateDialog");
        }

        return show;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside also closes the host activity.
        getDialog().dismiss();
        getActivity().finish();
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the window size is set later in onStart.
        View v = inflater.inflate(R.layout.fragment_rate, null);

        Button rateButton = (Button) v.findViewById(R.id.rate_dialog_rate);
        Button laterButton = (Button) v.findViewById(R.id.rate_dialog_later);
        Button noButton = (Button) v.findViewById(R.id.rate_dialog_no);

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rating stores dontshowagain before leaving, so the prompt never returns.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No app store on the device: the dialog closes as after the other buttons.
                }
                RaterFragment.this.dismiss();
                getActivity().finish();
            }
        });


        laterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag stays unset and the count stays at or above three, so the dialog shows
                // again on every later online launch.
                RaterFragment.this.dismiss();
                getActivity().finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                RaterFragment.this.dismiss();
                getActivity().finish();
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Features must be requested before the window's content is set, which DialogFragment does
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the inflated layout supply its own look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        // copyFrom keeps the other window attributes, so only the size changes to fill the screen.
        dialogParams.copyFrom(windowParams);
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(dialogParams);
    }

}
