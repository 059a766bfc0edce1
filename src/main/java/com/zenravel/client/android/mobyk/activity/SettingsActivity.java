package com.zenravel.client.android.mobyk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.enums.ServerType;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.core.network.manager.MobyServiceManager;

/**
 * Test settings screen, opened by shaking the device when SETTINGS_SCREEN_ENABLED is set. It shows
 * the app version and chooses the server the platform requests go to; the choice is saved at
 * once and used by the next requests.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        ServerType current = PreferenceUtils.loadServerId(this);
        for (ServerType serverType : ServerType.values()) {
            RadioButton button = new RadioButton(this);
            // The view id is the server value plus one (ids must be positive), so the checked id
            // gives the server back.
            button.setId(serverType.getValue() + 1);
            button.setText(serverType.name());
            servers.addView(button);
            if (serverType == current) {
                button.setChecked(true);
            }
        }
        servers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PreferenceUtils.saveServerId(SettingsActivity.this, ServerType.fromValue(checkedId - 1));
                MobyServiceManager.initialize(getApplicationContext());
            }
        });
        layout.addView(servers);

        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
