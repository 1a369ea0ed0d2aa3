/*
 * Builds the about dialog. It fills the version, product name, support text, rating text and
 * privacy link into an inflated layout. It then wraps that layout in a title-less dialog with a
 * transparent window. The static show method attaches a new instance under a fixed tag.
 */
package ru.fendavex.callnotelite.fragments;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ru.fendavex.callnotelite.R;
import ru.fendavex.callnotelite.utils.PrefUtils;

public class FragmentAbout extends DialogFragment {

    private static final String EMAIL = "support@callnotes.example";

    public FragmentAbout() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.about, null);

        // If the package info lookup fails, the stack trace is printed and the version view keeps
        // its layout text.
        try {
            TextView aboutVersion = (TextView) layout.findViewById(R.id.about_version);
            aboutVersion.setText("version " + getActivity().getPackageManager().getPackageInfo
                    (getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Purchased installs replace the app name with the plus variant.
        if (PrefUtils.isPurchased(getActivity())) {
            TextView appName = (TextView) layout.findViewById(R.id.app_name);
            appName.setText(getString(R.string.app_name_plus));
        }

        TextView textView = (TextView) layout.findViewById(R.id.mail_text);
        textView.setText(getResources().getString(R.string.about_text) + " " + EMAIL);

        TextView rateText = (TextView) layout.findViewById(R.id.rate_text);
        // The movement method makes the anchors produced by Html.fromHtml respond to taps.
        rateText.setMovementMethod(LinkMovementMethod.getInstance());
        rateText.setText(Html.fromHtml(getResources().getString(R.string.rate_text)));

        TextView privacyText = (TextView) layout.findViewById(R.id.privacy);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // The link target comes from a string resource, while the visible label is fixed English
        // text.
        String linkText = String.format("<a href=\"%s\">Privacy Policy</a>", getString(R.string.privacy_policy_link));
        privacyText.setText(Html.fromHtml(linkText));

        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before content is set, so this step comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static void show(FragmentManager fragmentManager) {
        DialogFragment about = new FragmentAbout();
        // The tag lets the fragment manager find this dialog again.
        about.show(fragmentManager, "about");
    }

}
