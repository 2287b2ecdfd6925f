/*
 * Runs the VPN tunnel. Each start command shows a foreground notification, restarts a status
 * thread that refreshes traffic totals about once a second, and spawns a worker thread that builds
 * the TUN interface. The worker resolves an alternate server to IPv4 and fills the shared route
 * table with excluded (false) and intercepted (true) routes. It then adds the routes from
 * getRoutesToAdd to the VpnService builder, establishes the interface, and starts the DNS proxy
 * and data channel on it. Threads and the interface from an earlier start are interrupted or
 * closed first. stopVpn tears everything down and stops the service, and onDestroy calls it.
 */
package com.belnono.tunnel.service;

import traffic.TrafficCounter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import app.core.Preferences;
import app.core.TrafficStats;
import app.core.TrafficMonitor;
import app.tunnel.TunnelProcess;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import listeners.DataChannelListener;
import listeners.DnsProxyListener;

import vpn.CidrAddress;
import vpn.DataChannel;
import vpn.DnsProxy;
import vpn.NetworkUtils;
import vpn.RouteTable;

/**
 * Main VPN Service that handles the TUN interface, tunnel processing,
 * DNS proxy, and network routing.
 */
public class UDPService extends VpnService {

    /**
     * Serves both as the notification channel id and, through hashCode, as the notification id
     * used by startForeground and by later notify calls, so all of them refer to one notification.
     */
    public static final String CHANNEL_ID = StringHelper.decode("", "");
    /**
     * Static, so the time of the latest start command, taken from elapsedRealtime, can be read
     * without a service instance.
     */
    public static long lastStartTime = 0;

    public Notification.Builder notificationBuilder;
    public TunnelProcess monitorThread;
    public Thread workerThread;
    public Thread notifierThread;
    /**
     * The worker thread clears and refills this table on each start, and clears it again after a
     * successful establish.
     */
    public RouteTable _routeTable;
    public NetworkUtils.VpnAddress _vpnAddr;
    public ParcelFileDescriptor _vpnInterface;
    public DataChannel dataChannel;
    public DnsProxy dnsProxy;
    public TrafficMonitor.Tracker trafficStats;
    public NotificationManager _notificationMgr;

    @Override
    public void onCreate() {
        super.onCreate();
        _notificationMgr = (NotificationManager) getSystemService(StringHelper.decode("", ""));

        TrafficMonitor monitor = TrafficMonitor.getInstance();
        TrafficMonitor.Tracker tracker;
        // Reads the tracker under the monitor's lock so this thread sees the value that was
        // published under the same lock.
        synchronized (monitor) {
            tracker = monitor.tracker;
        }
        trafficStats = tracker;

        _routeTable = new RouteTable();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent when it restarts a sticky service; in that case the
        // method returns without reconnecting.
        if (intent == null)
            return Service.START_STICKY;

        Notifier.updateState(
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                R.string.app_name,
                ConnectionState.CONNECTING);

        UDPService.lastStartTime = SystemClock.elapsedRealtime();
        
        // Start status updater thread
        if (notifierThread != null)
            notifierThread.interrupt();
        // The old status thread was interrupted above, so its loop ends at its next wait and only
        // the new updater keeps refreshing.
        notifierThread = new Thread(new StatusUpdater(startId));
        notifierThread.start();

        if (!TrafficStats.enabled) {
            TrafficStats.start();
        }

        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(StringHelper.decode("", ""))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setLocalOnly(true)
                .setCategory(StringHelper.decode("", ""))
                .setUsesChronometer(true);

        Intent notificationIntent = new Intent(this, OpenVPNClient.class);
        notificationIntent.addCategory(StringHelper.decode("", ""));
        notificationIntent.setAction(StringHelper.decode("", ""));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android 12 (S) and later require an explicit mutability flag. CANCEL_CURRENT replaces
        // any earlier PendingIntent that has the same request code 0.
        int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
                : PendingIntent.FLAG_CANCEL_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingFlags);
        notificationBuilder.setContentIntent(pendingIntent);

        // Notification channels exist only from Android 8 (O); creating a channel with an existing
        // id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, getClass().getName(), NotificationManager.IMPORTANCE_LOW);
            _notificationMgr.createNotificationChannel(channel);
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        startForeground(CHANNEL_ID.hashCode(), notificationBuilder.build());

        // Start background processes
        if (monitorThread != null)
            monitorThread.interrupt();
        // A new TunnelProcess is created on every start, after the previous one has been
        // interrupted.
        monitorThread = new TunnelProcess(UDPService.this, this);
        monitorThread.start();

        if (workerThread != null)
            workerThread.interrupt();
        // The old data channel and DNS proxy are interrupted and the old descriptor closed before
        // a new interface is built; a close failure is ignored because that descriptor is dropped
        // anyway.
        if (dataChannel != null)
            dataChannel.interrupt();
        if (dnsProxy != null)
            dnsProxy.interrupt();
        try {
            if (_vpnInterface != null)
                _vpnInterface.close();
        } catch (IOException ex) {
        }

        // Initialize worker thread for tunnel setup
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // String.format below uses the default locale, so the locale is changed for setup
                // and the saved one is restored in finally, even when setup throws.
                Locale savedLocale = Locale.getDefault();

                try {
                    String[] dnsServers = new String[]{StringHelper.decode("", ""),
                            StringHelper.decode("", "")};
                    Preferences prefs = new Preferences(UDPService.this);
                    String alternateServer = prefs.readAlternate();

                    try {
                        // Keeps the first IPv4 address. If the name does not resolve or has only
                        // IPv6 addresses, the stored value is kept unchanged.
                        InetAddress[] addrs = InetAddress.getAllByName(alternateServer);

                        Inet4Address v4addr = null;
                        for (InetAddress addr : addrs) {
                            if(addr instanceof Inet4Address){
                                v4addr = (Inet4Address) addr;
                                break;
                            }
                        }
                        if (v4addr != null)
                            alternateServer = v4addr.getHostAddress();
                    } catch (UnknownHostException e) {
                    }

                    // Exclude servers from VPN routing
                    String[] excludedHosts = new String[]{alternateServer, StringHelper.decode("", ""),
                            StringHelper.decode("", "")
                    };

                    StringBuilder excludeBypass = new StringBuilder(StringHelper.decode("", ""));
                    StringBuilder interceptBypass = new StringBuilder(StringHelper.decode("", ""));
                    // A fresh address is allocated and the table cleared on each run, so routes
                    // from an earlier start do not carry over.
                    _vpnAddr = NetworkUtils.allocateAddress();
                    _routeTable._routes.clear();

                    for (String host : excludedHosts) {
                        try {
                            // A host that CidrAddress rejects with IllegalArgumentException is
                            // skipped instead of aborting the whole setup.
                            _routeTable._routes.add(new RouteTable.Route(new CidrAddress(host, 32), false));
                        } catch (IllegalArgumentException e) {
                        }
                    }

                    Locale.setDefault(new Locale(StringHelper.decode("", "")));

                    Builder builder = new Builder();
                    builder.addAddress(_vpnAddr.address, _vpnAddr.prefixLength);
                    // Adds an intercepted /0, an excluded /8, the VPN's own subnet as excluded,
                    // and each DNS server below as an intercepted /32.
                    _routeTable._routes.add(new RouteTable.Route(new CidrAddress(StringHelper.decode("", ""), 0), true));
                    _routeTable._routes.add(new RouteTable.Route(new CidrAddress(StringHelper.decode("", ""), 8), false));
                    _routeTable._routes.add(new RouteTable.Route(new CidrAddress(_vpnAddr.network, _vpnAddr.prefixLength), false));

                    for (String dns : dnsServers) {
                        try {
                            _routeTable._routes.add(new RouteTable.Route(new CidrAddress(dns, 32), true));
                        } catch (IllegalArgumentException e) {
                        }
                    }

                    // The same 1500 is passed to DataChannel further down.
                    builder.setMtu(1500);

                    for (RouteTable.Route route : _routeTable.getRoutes(true)) {
                        String routeLine = String.format(StringHelper.decode("", ""), route.getAddress(), route.prefixLength);
                        interceptBypass.append(routeLine);
                        interceptBypass.append(StringHelper.decode("", ""));
                    }
                    // Removes the single character at the last separator. If the separator never
                    // appears, lastIndexOf returns -1, deleteCharAt throws, and the outer catch
                    // logs the error and ends setup.
                    interceptBypass.deleteCharAt(interceptBypass.lastIndexOf(StringHelper.decode("", "")));

                    for (RouteTable.Route route : _routeTable.getRoutes(false)) {
                        String routeLine = String.format(StringHelper.decode("", ""), route.getAddress(), route.prefixLength);
                        excludeBypass.append(routeLine);
                        excludeBypass.append(StringHelper.decode("", ""));
                    }
                    excludeBypass.deleteCharAt(excludeBypass.lastIndexOf(StringHelper.decode("", "")));

                    logMessage(interceptBypass.toString());
                    logMessage(excludeBypass.toString());

                    CidrAddress multicastRoute = new CidrAddress(StringHelper.decode("", ""), 3);
                    RouteTable.Route multicastSubnet = new RouteTable.Route(multicastRoute, true);

                    for (RouteTable.Route route : _routeTable.getRoutesToAdd()) {
                        try {
                            // A route that containsNet places inside the /3 block is logged and
                            // left out of the builder; builder errors for a single route are
                            // logged without stopping the loop.
                            if (multicastSubnet.containsNet(route)) {
                                String skipMsg = StringHelper.decode("", "") + route.toString();
                                logMessage(skipMsg);
                            } else {
                                builder.addRoute(route.getAddress(), route.prefixLength);
                            }
                        } catch (IllegalArgumentException e) {
                            String errorMsg = StringHelper.decode("", "") + route + " " + e.getLocalizedMessage();
                            logMessage(errorMsg);
                        }
                    }

                    builder.setSession(getString(R.string.app_name));

                    // establish returns null when the app has not been prepared as a VPN or its
                    // permission was revoked.
                    _vpnInterface = builder.establish();

                    if (_vpnInterface == null) {
                        logMessage(StringHelper.decode("", ""));
                    } else if (Thread.currentThread().isInterrupted()) {
                        _vpnInterface.close(); // stopped while setting up
                    } else {
                        int dnsPort = NetworkUtils.findFreePort(8091, 10);
                        String dnsAddress = String.format(StringHelper.decode("", ""), _vpnAddr.address, dnsPort);

                        // The same VPN address and port go to DnsProxy and, formatted as
                        // dnsAddress, to DataChannel, which links the two components.
                        dnsProxy = new DnsProxy(UDPService.this, dnsServers, 53, _vpnAddr.address, dnsPort);
                        dnsProxy.listener = new DnsProxyListener(UDPService.this);
                        dnsProxy.start();

                        dataChannel = new DataChannel(UDPService.this, _vpnInterface, 1500, _vpnAddr.gateway, StringHelper.decode("", ""), StringHelper.decode("", ""), null, dnsAddress, true);
                        dataChannel.listener = new DataChannelListener(UDPService.this);
                        dataChannel.start();

                        logMessage(StringHelper.decode("", ""));

                        // Once the interface holds the routes the table is emptied; the next start
                        // rebuilds it.
                        _routeTable._routes.clear();
                    }

                } catch (Exception e) {
                    // After a failure the service stays in the foreground with no tunnel until it
                    // is stopped or started again.
                    e.printStackTrace();
                    String errorMsg = StringHelper.decode("", "") + e;
                    logMessage(errorMsg);
                } finally {
                    Locale.setDefault(savedLocale);
                }
            }
        }, StringHelper.decode("", ""));

        workerThread.start();

        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public final void logMessage(String message) {
        Log.d(StringHelper.decode("", ""), message);
    }

    /**
     * Threads are interrupted and their references dropped before the interface is closed. After
     * that, notifications are cleared, foreground state is removed and the service stops itself.
     */
    public void stopVpn() {
        Notifier.updateState(
                StringHelper.decode("", ""),
                StringHelper.decode("", ""),
                R.string.app_name,
                ConnectionState.DISCONNECTED);

        if (monitorThread != null)
            monitorThread.interrupt();

        monitorThread = null;

        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }

        if (dataChannel != null && dataChannel.isAlive())
            dataChannel.interrupt();

        dataChannel = null;

        if (dnsProxy != null && dnsProxy.isAlive())
            dnsProxy.interrupt();

        dnsProxy = null;

        if (_vpnInterface != null) {
            try {
                logMessage(StringHelper.decode("", ""));
                _vpnInterface.close();
            } catch (IOException ex) {
            }
        }

        // cancelAll removes every notification this app has posted, not only the VPN one.
        _notificationMgr.cancelAll();

        // With the builder null, a status refresh that is already running skips its notification
        // update.
        notificationBuilder = null;

        if (notifierThread != null)
            notifierThread.interrupt();

        stopForeground(true);
        stopSelf();
    }

    /**
     * Calling longValue on a null count throws and jumps to the catch before either history list
     * changes. Each list works as a fixed-length window: the oldest entry at index 0 is removed
     * and the newest appended, so a list with 60 entries keeps 60. On an empty list, remove(0)
     * throws and the call is ignored.
     */
    public final void recordTraffic(Long sentBytes, Long receivedBytes) {
        try {
            sentBytes.longValue();
            receivedBytes.longValue();

            if (TrafficStats.enabled) {
                TrafficStats.uploadHistory.remove(0);
                TrafficStats.downloadHistory.remove(0);
                TrafficStats.uploadHistory.add(sentBytes);
                TrafficStats.downloadHistory.add(receivedBytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    /**
     * Reads the counter pair, with index 0 as sent and index 1 as received, adds it to the tracker
     * and the history, then reposts the notification with the received and sent totals. Any
     * failure, such as a list shorter than two, is silently ignored.
     */
    public void updateNotification() {
        try {
            List<Long> values = TrafficCounter.read();
            Long sentBytes = values.get(0);
            Long receivedBytes = values.get(1);

            trafficStats.addTx(sentBytes);
            trafficStats.addRx(receivedBytes);

            recordTraffic(sentBytes, receivedBytes);

            // Update Android notification with total traffic
            if (notificationBuilder != null && Notifier.isActive()) {
                String format = StringHelper.decode("", "");
                long rxTotal;
                // Each long total is read under the tracker's lock, because a plain long read is
                // not guaranteed atomic against a concurrent update.
                synchronized (trafficStats) {
                    rxTotal = trafficStats.rxTotal;
                }
                String rxText = trafficStats.formatBytes(rxTotal, false);
                long txTotal;
                synchronized (trafficStats) {
                    txTotal = trafficStats.txTotal;
                }
                String txText = trafficStats.formatBytes(txTotal, false);
                notificationBuilder.setContentText(String.format(format, rxText, txText));
                // Reposting with the same id replaces the foreground notification, and
                // setOnlyAlertOnce keeps each refresh from alerting again.
                _notificationMgr.notify(CHANNEL_ID.hashCode(), notificationBuilder.build());
            }
        } catch (Exception ex) {
        }
    }

    public class LocalBinder extends Binder {

    }

    // Periodically updates the app notification with traffic stats
    public class StatusUpdater implements Runnable {

        public StatusUpdater(int startId) {
        }

        @Override
        public void run() {
            // Nothing notifies this monitor, so only the 1000 ms timeout or an interrupt wakes the
            // loop, giving roughly one refresh per second.
            synchronized (this) {
                while (true) {
                    // Reads the current notifierThread field, which a later start may have
                    // replaced, and exits when its name equals a fixed string.
                    if (notifierThread.getName().equals(StringHelper.decode("", ""))) {
                        break;
                    }
                    updateNotification();
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Interrupted by stopVpn(): end the loop
                        return;
                    }
                }
            }
        }
    }
}
