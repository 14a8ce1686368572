/*
 * Builds a bottom dialog for one recommended item, with its icon, a title formatted with the
 * item's name, and OK and cancel buttons. OK calls the same openStorePage that a tapped cell in
 * ResultAdapter uses; cancel calls cancel() on the dialog.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.view.BottomStyleDialog;

/**
 * Offers a recommended package; OK opens its store page, as a tap on a recommended theme does.
 */
public class ResultPopupDialog extends BottomStyleDialog {

    public ResultPopupDialog(final Context context, final ResultItem item) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.theme_result_popup, null);
        ((TextView) content.findViewById(R.id.result_popup_title)).setText(
                context.getString(R.string.result_popup_title, item.getTitle()));
        ((AppIconImageView) content.findViewById(R.id.result_popup_icon)).loadImage(item.getIconUrl(),
                R.drawable.ic_launcher, false);
        setContentAndButtons(content, R.string.result_popup_ok, R.string.result_popup_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openStorePage(context, item.getPackageName());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel();
                    }
                });
    }

    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets the start succeed when context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app for the market scheme the exception is caught and dropped, so the tap does
        // nothing and nothing is reported.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
