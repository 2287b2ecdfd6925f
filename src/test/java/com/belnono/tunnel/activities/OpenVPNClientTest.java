/*
 * Drives the OpenVPNClient activity under Robolectric and checks what each user action and each
 * hub state does to the screen, through its views, its saved preferences and the intents its
 * shadow records. setUp clears the static singletons and the Notifier hub before it builds a fresh
 * activity, because those statics outlive one test and could keep an earlier activity's listeners.
 * Most tests act on a view, drain the main looper with idle(), then assert.
 */
package com.belnono.tunnel.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vpnstatus.ConnectionState.*;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import app.core.*;
import app.tunnel.ui.AdapterToggleListener;
import com.belnono.newtunneludp.R;
import com.belnono.tunnel.service.*;
import java.security.Permission;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import util.StringHelper;
import vpnstatus.*;

/** The main screen's jobs 2-9 (job 1: AppStartTest), worked through its views. */
@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    static final String KEY = StringHelper.decode("", ""); // every preference key is this one
    ActivityController<OpenVPNClient> screen;
    OpenVPNClient a;

    @Before
    public void setUp() {
        Preferences.instance = null;
        TrafficMonitor.instance = null;
        Notifier.statusObservers.clear();
        Notifier.trafficListeners.clear();
        Notifier.lastState = DISCONNECTED;
        ShadowVpnService.setPrepareResult(null); // consent given
        // setup() runs the whole launch (create, start, resume, visible), so the views and
        // listeners exist before any test touches them.
        screen = Robolectric.buildActivity(OpenVPNClient.class).setup();
        a = screen.get();
    }

    @After
    public void tearDown() {
        screen.destroy(); // cancels the uptime timer, leaves the hub
        Thread.setDefaultUncaughtExceptionHandler(null); // a CrashHandler left in place would exit the JVM
    }

    /**
     * Reads the explicit target class; an implicit or null intent throws here, so a start that
     * never happened fails the test loudly.
     */
    static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Runs every task queued on the main looper, so work posted by hub updates or a spinner
     * selection has run before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverChoiceIsSavedAndShowsOptionsForSecondOnly() {
        assertTrue(a.serverList.isEmpty()); // readConfigArray() is null (hidden file/entry names)
        // Enabling first puts the primary adapter on the spinner (see the toggle test), so A and B
        // go into the list the spinner shows.
        a.toggle.performClick();
        for (String s : new String[] {"A", "B"}) {
            ((ArrayAdapter<String>) a.spinner.getAdapter()).add(s);
            a.serverList.add(new String[] {s});
        }
        List<String> saved = new ArrayList<>();
        // Records the new value of each changed key in order; the last two writes are what the
        // selection saved.
        SharedPreferences.OnSharedPreferenceChangeListener rec = (p, k) -> saved.add(p.getString(k, null));
        Preferences.pref.registerOnSharedPreferenceChangeListener(rec);
        a.spinner.setSelection(1);
        idle();
        // Choosing position 1 writes the index and then the name, so the recorded tail is "1"
        // followed by "B".
        assertEquals(Arrays.asList("1", "B"), saved.subList(saved.size() - 2, saved.size())); // position, server
        assertEquals(View.VISIBLE, a.serverOptions.getVisibility());
        a.spinner.setSelection(0);
        idle();
        assertEquals(View.GONE, a.serverOptions.getVisibility());
    }

    @Test
    public void toggleSavesStateAndSwapsServerList() {
        AdapterToggleListener l = (AdapterToggleListener) shadowOf(a.toggle).getOnClickListener();
        assertSame(l.secondaryAdapter, a.spinner.getAdapter());
        a.toggle.performClick();
        assertTrue(Preferences.getInstance(a).isEnabled());
        assertSame(l.primaryAdapter, a.spinner.getAdapter());
        a.toggle.performClick();
        assertFalse(Preferences.getInstance(a).isEnabled());
        assertSame(l.secondaryAdapter, a.spinner.getAdapter());
    }

    @Test
    public void modeIsSavedAndSslLayoutShownForSslOnly() {
        a.findViewById(R.id.ssl_websocket_btn).performClick();
        assertEquals(0, a.prefs.getInt(KEY, -1));
        assertEquals(View.VISIBLE, a.sslLayout.getVisibility());
        a.modeGroup.clearCheck(); // no mode button: index -1
        // Default 9 here, so a stored -1 is told apart from a missing value.
        assertEquals(-1, a.prefs.getInt(KEY, 9));
        assertEquals(View.GONE, a.sslLayout.getVisibility());
    }

    @Test
    public void connectStartsAndStopsChosenService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        View connect = a.findViewById(R.id.connect);
        Intent consent = new Intent("consent");
        ShadowVpnService.setPrepareResult(consent);
        connect.performClick(); // VpnService.prepare asks for consent first
        assertSame(consent, shadowOf(a).getNextStartedActivityForResult().intent);
        assertNull(app.getNextStartedService());
        // An OK result is expected to start VPNService and leave pending and autoConnect set, with
        // the uptime controller not yet running.
        shadowOf(a).receiveResult(consent, OpenVPNClient.RESULT_OK, null);
        assertEquals(VPNService.class.getName(), name(app.getNextStartedService()));
        assertTrue(a.pending && a.autoConnect && !a.controller.isRunning());
        // A second click is expected to stop that same service.
        connect.performClick();
        assertEquals(VPNService.class.getName(), name(app.getNextStoppedService()));

        ShadowVpnService.setPrepareResult(null);
        // With consent already given and the toggle on, connect starts UDPService directly and the
        // controller runs.
        a.toggle.performClick();
        connect.performClick();
        assertEquals(UDPService.class.getName(), name(app.getNextStartedService()));
        assertTrue(a.controller.isRunning());
    }

    /**
     * Pushes one state through the hub, drains the looper, then checks the status text, progress,
     * text color and one enabled flag shared by the spinner, toggle and SSL button. For CONNECTING
     * the expectation is the connecting text, progress 55, the start color and all three controls
     * disabled.
     */
    void state(String message, ConnectionState s, int text, int progress, boolean enabled, int color) {
        Notifier.updateState(message, "", 0, s);
        idle();
        assertEquals(a.getString(text), a.statusView.getText().toString());
        assertEquals(progress, a.progressBar.getProgress());
        assertEquals(a.getColor(color), a.statusView.getCurrentTextColor());
        for (View v : new View[] {a.spinner, a.toggle, a.findViewById(R.id.ssl_websocket_btn)}) {
            assertEquals(enabled, v.isEnabled());
        }
    }

    @Test
    public void hubStatesDriveStatusViews() {
        int go = R.color.belnono_start_bg, stop = R.color.belnono_stop_bg;
        state("m", VPN_GENERATE_CONFIG, R.string.wait, 30, false, go);
        state("m", CONNECTING, R.string.connecting, 55, false, go);
        // Sets pending and a non-zero count so CONNECTED can be seen to clear both.
        a.pending = true;
        a.downloadView.setText("x");
        state("m", CONNECTED, R.string.connected, 100, false, stop);
        assertEquals(a.getColor(stop), a.progressBar.getProgressTintList().getDefaultColor());
        assertFalse(a.pending);
        assertEquals("0", a.downloadView.getText().toString()); // resetState
        state("m", EXITING, R.string.disconnected, 0, true, go);
        state("m", CONNECTING, R.string.connecting, 55, false, go);
        // AUTH has no state branch; message "": toast and resetButtons
        state("", AUTH, R.string.disconnected, 0, true, go);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uptimeTimerAndTrafficListenerWriteCounts() throws Exception {
        // The count is sent with the hub already CONNECTED; 300 in and 200 out are expected in the
        // download and upload views.
        Notifier.lastState = CONNECTED;
        Notifier.updateByteCount(300, 200);
        idle();
        assertEquals("300", a.downloadView.getText().toString());
        assertEquals("200", a.uploadView.getText().toString());

        a.toggle.performClick();
        a.findViewById(R.id.connect).performClick(); // UDPService: the timer's task shows the tracker's totals
        // Tx 5 is expected in the download view and rx 7 in the upload view.
        TrafficMonitor.getInstance().tracker.addTx(5);
        TrafficMonitor.getInstance().tracker.addRx(7);
        // The timer's task fires in real time, so this polls every 50 ms for up to 5 s, draining
        // the looper each round, until the download view reads 5.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !"5".contentEquals(a.downloadView.getText()); idle()) {
            Thread.sleep(50);
        }
        assertEquals("5", a.downloadView.getText().toString());
        assertEquals("7", a.uploadView.getText().toString());
    }

    @Test
    public void noticeShowsUntilItsButtonClearsTheFlag() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog(); // the flag is set on a fresh start
        // The positive button is expected to open an activity whose action is KEY and to save the
        // flag as false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(KEY, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(a.prefs.getBoolean(KEY, true));
    }

    @Test
    public void uncaughtExceptionOpensCrashReport() throws Exception {
        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // CrashHandler's System.exit must not end the JVM
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException(); }
        });
        try {
            Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
            t.start();
            t.join(5000);
        } finally {
            System.setSecurityManager(sm);
        }
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), name(report));
        String text = report.getStringExtra(KEY);
        assertTrue(text.contains("boom"));
        ViewGroup root = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get()
                .findViewById(android.R.id.content);
        // Three levels down from the content root; the test expects this exact nesting, so a
        // change to ExceptionActivity's layout breaks it.
        TextView shown = (TextView) ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(text, shown.getText().toString());
    }

    @Test
    public void isNewerVersionComparesPartByPart() {
        // By the results expected here, a higher second part wins, an extra third part beats none
        // once 1 and 2 tie, and equal versions are not newer.
        assertTrue(a.isNewerVersion("1.3", "1.2"));
        assertFalse(a.isNewerVersion("1.2", "1.3"));
        assertTrue(a.isNewerVersion("1.2.1", "1.2"));
        assertFalse(a.isNewerVersion("1.2", "1.2"));
    }
}
