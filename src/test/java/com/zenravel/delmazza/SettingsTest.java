/*
 * Checks the shake-to-settings path against the stub server. An accelerometer is added to the
 * shadow sensor manager before the app starts, and two synthetic readings 150 ms apart make a
 * shake. The settings activity is then built from the recorded intent. There the beta server is
 * chosen and a bug report is sent twice, first failing, then accepted and read back from the
 * server's incident list.
 */
package com.zenravel.delmazza;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenravel.client.android.mobyk.activity.SettingsActivity;
import com.zenravel.client.android.mobyk.enums.ServerType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen a shake opens: the server the platform requests go to, and a bug report
 * (contact/incident) sent to that server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void aShakeOpensTheSettingsWhereABugIsReportedToTheChosenServer() throws Exception {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The sensor must exist before AppRunner.start so the app can find an accelerometer when
        // it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = AppRunner.start();

        // Two readings whose x differs by 100, 150 ms apart, make the shake; z stays at 9.8 as
        // gravity.
        shake(sensors, 0);
        Thread.sleep(150);
        shake(sensors, 100);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // setup() takes the activity through create, start and resume so its views exist; the
        // server radio buttons carry the server type's value plus one as their id.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        View screen = settings.getWindow().getDecorView();
        ((RadioButton) screen.findViewById(ServerType.BETA.getValue() + 1)).performClick();

        ((EditText) screen.findViewWithTag("report_email")).setText("tester@example");
        ((EditText) screen.findViewWithTag("report_description")).setText("The cart badge stays at 0.");
        // With the first address the send fails, which the toast's text shows.
        screen.findViewWithTag("report_send").performClick();
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The report could not be sent"));

        ((EditText) screen.findViewWithTag("report_email")).setText("tester@delmazza.example");
        screen.findViewWithTag("report_send").performClick();
        // The latest toast still holds the failure text until the new one appears, hence the wait
        // on its start.
        AppRunner.runUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Thank you"), 5000);
        // The stored incident must name beta as the server, showing the radio choice reached the
        // report.
        String inbox = StubServer.get("/api/contact/incident");
        assertTrue(inbox, inbox.contains("\"server\": \"beta\"") && inbox.contains("The cart badge stays at 0."));
    }

    private static void shake(SensorManager sensors, float x) {
        // The event is built for the sensor added above and handed to every listener registered on
        // the manager.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {x, 0, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }
}
