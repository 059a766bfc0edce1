package com.zenravel.delmazza.command;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravel.core.controller.instruction.routing.AlertCommand;
import com.zenravel.delmazza.R;

/**
 * Shows alerts as a long, centered toast with white text on a rounded background. The title and
 * both button labels are not displayed.
 */
public class CustomAlertCommand extends AlertCommand {
    @Override
    protected void showAlert(Context context, String title, String message, String confirmButton, String cancelButton) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        View toastView = toast.getView(); // getting toast generated and displayed default toast layout
        if (toastView == null) { // text toasts have no view from API 30: give it one holding android.R.id.message
            TextView text = new TextView(context);
            text.setId(android.R.id.message);
            text.setText(message);
            toast.setView(toastView = text);
        }
        TextView toastTextView = (TextView) toastView.findViewById(android.R.id.message);
        toastTextView.setTextColor(Color.WHITE);

        //setting toast layout background with the rounded toast drawable
        toastView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_bg_toast));

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
