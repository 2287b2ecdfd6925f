package com.belnono.tunnel.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.core.CrashHandler;
import app.core.Preferences;
import app.core.PrefsFile;
import app.core.TrafficMonitor;
import app.tunnel.TunnelController;
import app.tunnel.ui.AdapterToggleListener;
import app.tunnel.ui.ConfigBaseActivity;
import app.tunnel.ui.ConnectionModeListener;
import app.tunnel.ui.EmptyResultCallback;
import app.tunnel.ui.OpenLinkDialogListener;
import app.tunnel.ui.ServerSelectListener;
import app.tunnel.ui.TrafficStatsListener;
import app.tunnel.ui.UptimeTask;
import app.tunnel.ui.VpnStatusListener;

import com.belnono.newtunneludp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import l3.AdsInitializer;

import org.json.JSONArray;

import progress.CircularProgressBar;

import util.StringHelper;

import vpnstatus.Notifier;

/**
 * The main screen: server, connection mode, connect button, status and traffic.
 */
public class OpenVPNClient extends ConfigBaseActivity {
    public Handler handler;
    public PrefsFile prefs;
    public PrefsFile.PrefsEditor prefsEditor;
    public ToggleButton toggle;
    public Spinner spinner;
    public RadioGroup modeGroup;
    public View sslLayout;
    public View serverOptions;
    public List<String[]> serverList = new ArrayList<>();
    public TunnelController controller;
    public TextView statusView;
    public CircularProgressBar progressBar;
    public TextView downloadView;
    public TextView uploadView;
    public TextView uptimeView;
    public boolean pending;
    public boolean autoConnect;
    public Timer timer;
    public VpnStatusListener statusListener;
    public TrafficStatsListener trafficListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AdsInitializer.getInstance().initialize(this, null, new EmptyResultCallback(this));

        handler = new Handler(Looper.getMainLooper());
        Preferences.getInstance(this);
        prefs = new PrefsFile(this);
        prefsEditor = prefs.edit();
        if (prefs.getBoolean(StringHelper.decode("", ""), true)) {
            new AlertDialog.Builder(this)
                    .setMessage(StringHelper.decode("", ""))
                    .setPositiveButton(android.R.string.ok, new OpenLinkDialogListener(this))
                    .show();
        }

        controller = new TunnelController(this);
        toggle = findViewById(R.id.toggle);
        spinner = findViewById(R.id.spinner);
        modeGroup = findViewById(R.id.mode_group);
        sslLayout = findViewById(R.id.ssl_layout);
        serverOptions = findViewById(R.id.server_options);
        statusView = findViewById(R.id.status);
        progressBar = findViewById(R.id.progress);
        downloadView = findViewById(R.id.download);
        uploadView = findViewById(R.id.upload);
        uptimeView = findViewById(R.id.uptime);

        JSONArray config = readConfigArray();
        List<String> names = new ArrayList<>();
        for (int i = 0; config != null && i < config.length(); i++) {
            JSONArray entry = config.optJSONArray(i);
            String[] fields = new String[entry.length()];
            for (int j = 0; j < fields.length; j++) {
                fields[j] = entry.optString(j);
            }
            serverList.add(fields);
            names.add(fields[0]);
        }
        ArrayAdapter<String> primary = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        ArrayAdapter<String> secondary = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        AdapterToggleListener toggleListener = new AdapterToggleListener(this, primary, secondary);
        toggle.setOnClickListener(toggleListener);
        toggle.setChecked(Preferences.getInstance(this).isEnabled());
        toggleListener.onClick(toggle);
        spinner.setOnItemSelectedListener(new ServerSelectListener(this));
        modeGroup.setOnCheckedChangeListener(new ConnectionModeListener(this));

        statusListener = new VpnStatusListener(this);
        trafficListener = new TrafficStatsListener(this);
        Notifier.addListener(statusListener);
        Notifier.addListener(trafficListener);
        timer = new Timer(true);
        timer.schedule(new UptimeTask(this, TrafficMonitor.getInstance().tracker), 1000, 1000);

        findViewById(R.id.connect).setOnClickListener(v -> {
            if (controller.service != null) {
                controller.stop();
                return;
            }
            Intent prepare = VpnService.prepare(this);
            if (prepare != null) {
                startActivityForResult(prepare, 0);
            } else {
                onActivityResult(0, RESULT_OK, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            controller.start(toggle.isChecked());
            pending = true;
            autoConnect = true;
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        synchronized (Notifier.class) {
            Notifier.statusObservers.remove(statusListener);
            Notifier.trafficListeners.remove(trafficListener);
        }
        super.onDestroy();
    }

    public void applyToggle(boolean enabled) {
        Preferences.getInstance(this).setEnabled(enabled);
    }

    public void setButtonEnabled(boolean enabled) {
        spinner.setEnabled(enabled);
        toggle.setEnabled(enabled);
        for (int i = 0; i < modeGroup.getChildCount(); i++) {
            modeGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    // Traffic counts back to zero
    public void resetState() {
        String none = TrafficMonitor.getInstance().tracker.formatBytes(0, false);
        downloadView.setText(none);
        uploadView.setText(none);
    }

    // Controls and status back to their idle look
    public void resetButtons() {
        setButtonEnabled(true);
        statusView.setText(R.string.disconnected);
        progressBar.setProgress(0);
    }
}
