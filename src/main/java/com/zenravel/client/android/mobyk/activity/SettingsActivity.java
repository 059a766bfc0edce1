/*
 * Builds the whole screen in code, with no layout resource: a vertical list holding the version
 * line, one radio button per ServerType and the bug report form. The radio group writes each new
 * choice through PreferenceUtils and initializes MobyServiceManager again. The send button reads
 * both fields when it is clicked and hands a FeedbackVo to a new ReportABugTask, whose delegate
 * turns the outcome into a toast.
 */
package com.zenravel.client.android.mobyk.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.exception.RequestException;
import com.zenravel.client.android.mobyk.object.FeedbackVo;
import com.zenravel.client.android.mobyk.services.requestManager.ReportABugTask;
import com.zenravel.client.android.mobyk.services.requestManager.RequestTaskDelegate;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.core.network.manager.MobyServiceManager;

/**
 * Test settings screen, opened by shaking the device when SETTINGS_SCREEN_ENABLED is set. It shows
 * the app version and chooses the server the platform requests go to; the choice is saved at
 * once and used by the next requests. It also sends a bug report (ReportABugTask) to the chosen
 * server: the tester's email and description, the device and the app version. The views of the
 * report carry the tags report_email, report_description and report_send.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts 16 dp to pixels: at a density of 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView version = new TextView(this);
        version.setText("Version " + ApplicationUtils.getAppVersionName(this));
        layout.addView(version);

        TextView serverTitle = new TextView(this);
        serverTitle.setText("Server");
        serverTitle.setPadding(0, padding, 0, 0);
        layout.addView(serverTitle);

        RadioGroup servers = new RadioGroup(this);
        // The saved server, used below to check the matching button.
        ServerType current = PreferenceUtils.loadServerId(this);
        for (ServerType serverType : ServerType.values()) {
            RadioButton button = new RadioButton(this);
            // The view id is the server value plus one (ids must be positive), so the checked id
            // gives the server back.
            button.setId(serverType.getValue() + 1);
            button.setText(serverType.name());
            servers.addView(button);
            // The button is checked before the listener is attached, so restoring the saved choice
            // does not save it again or reinitialize the service manager.
            if (serverType == current) {
                button.setChecked(true);
            }
        }
        servers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is turned back into a value. BETA's button has id 3, which gives
                // fromValue(2), that is BETA; an id with no matching value would give PRODUCTION.
                PreferenceUtils.saveServerId(SettingsActivity.this, ServerType.fromValue(checkedId - 1));
                // The service manager is set up again only after the new server has been written.
                MobyServiceManager.initialize(getApplicationContext());
            }
        });
        layout.addView(servers);

        TextView reportTitle = new TextView(this);
        reportTitle.setText("Report a bug");
        reportTitle.setPadding(0, padding, 0, 0);
        layout.addView(reportTitle);
        // Final so the click listener can read the field's text when the button is pressed rather
        // than when the screen is built.
        final EditText email = new EditText(this);
        email.setTag("report_email");
        email.setHint("Your email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        final EditText description = new EditText(this);
        description.setTag("report_description");
        description.setHint("What went wrong?");
        description.setMinLines(3);
        layout.addView(description);
        Button send = new Button(this);
        send.setTag("report_send");
        send.setText("Send the report");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are not checked here; empty text is sent as it is.
                reportABug(email.getText().toString(), description.getText().toString());
            }
        });
        layout.addView(send);

        // The layout fills the window in both directions.
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void reportABug(String email, String description) {
        // Maker and model from Build, followed by the Android release string.
        String device = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        // A new task and a new delegate are built for every press of the send button.
        ReportABugTask task = new ReportABugTask(this);
        // The delegate is set before feedback starts the request, so the outcome reaches these
        // toasts.
        task.delegate = new RequestTaskDelegate() {
            @Override
            public void receiveResult(String method, Object result) {
                Toast.makeText(SettingsActivity.this, "Thank you, the report is sent.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void receiveError(RequestException exception) {
                Toast.makeText(SettingsActivity.this, "The report could not be sent: check the email and the description.",
                        Toast.LENGTH_LONG).show();
            }
        };
        task.feedback(new FeedbackVo(email, device, description, ApplicationUtils.getAppVersionName(this)));
    }
}
