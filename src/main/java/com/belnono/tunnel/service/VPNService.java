/*
 * Keeps the tunnel's VPN service in the foreground with one ongoing notification whose text
 * follows the connection state and, while connected, the traffic totals. Each start command
 * replaces a background monitor thread, which calls updateTraffic about once a second to read the
 * counters from TrafficCounter and shift them into the TrafficStats history lists.
 * showNotification builds the notification once and then reuses it. clearNotification drops the
 * builder and unregisters the traffic listener, so later traffic updates are ignored until a new
 * notification is built. getStatusText also sets the static isConnected flag, which gates the
 * traffic text in the listener.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import traffic.TrafficCounter;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import util.StringHelper;

import i4.BaseVpnService;
import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

import java.util.List;

import app.core.TrafficMonitor;

import app.core.TextCodec;
import app.core.TrafficStats;

public class VPNService extends BaseVpnService {
  public static final String NOTIFICATION_CHANNEL_ID = StringHelper.decode("", "");
  public NotificationManager _notificationManager;
  public Notification.Builder _notificationBuilder;
  public Thread monitorThread;
  public static long lastNotificationTime = 0;
  public static boolean isConnected = false;
  /**
   * Writes the totals into the notification, outgoing first and then incoming, formatted by
   * TrafficMonitor's tracker. It does nothing before showNotification has created the builder or
   * after clearNotification has dropped it, and it only writes while Notifier is active and the
   * last status mapped to connected.
   */
  public Notifier.TrafficListener _trafficListener = new Notifier.TrafficListener() {
    @Override
    public void onTrafficUpdate(long in, long out, long diffIn, long diffOut) {
      if (_notificationBuilder == null)
        return;

      if (Notifier.isActive() && isConnected) {
        _notificationBuilder.setContentText(String.format(StringHelper.decode("", ""), TrafficMonitor.getInstance().tracker.formatBytes(out, false), TrafficMonitor.getInstance().tracker.formatBytes(in, false)));
        // The id is the hash of a fixed string, so each update replaces the same notification
        // entry instead of adding a new one.
        _notificationManager.notify(StringHelper.decode("", "").hashCode(), _notificationBuilder.build());
      }
    }
  };

  @Override
  public void startTrafficListening() {
    Notifier.addListener(_trafficListener);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The old loop, once interrupted, returns at its next wait, so repeated start commands leave
    // one polling loop rather than stacking them.
    if (monitorThread != null)
      monitorThread.interrupt();
    monitorThread = new Thread(new TrafficMonitorTask(startId));
    monitorThread.start();
    // History recording is started only once; later start commands leave it running.
    if (!TrafficStats.enabled) {
      TrafficStats.start();
    }

    TextCodec.listener = new TextCodec.Listener() {
    };

    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    _notificationManager = (NotificationManager) getSystemService(NOTIFICATION_CHANNEL_ID);
  }

  @Override
  public void onDestroy() {
    // Stops the polling loop so it does not keep reading counters after the service is gone.
    if (monitorThread != null)
      monitorThread.interrupt();
    super.onDestroy();
  }

  @Override
  public void showNotification(ConnectionState status, Intent intent) {
    // On the reuse path only the status text changes, and the time is stamped with elapsed
    // realtime, which counts from boot and ignores wall-clock changes.
    if (_notificationBuilder != null) {
      _notificationBuilder.setContentText(getStatusText(status));
      lastNotificationTime = SystemClock.elapsedRealtime();

    } else {
      _notificationBuilder = new Notification.Builder(this)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getStatusText(status))
        .setOnlyAlertOnce(true)
        .setOngoing(true)
        .setLocalOnly(true)
        .setCategory(StringHelper.decode("", ""))
        .setUsesChronometer(true);

      Intent nIntent = new Intent(this, OpenVPNClient.class);
      nIntent.addCategory(StringHelper.decode("", ""));
      nIntent.setAction(StringHelper.decode("", ""));
      nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

      // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
      // added there. FLAG_CANCEL_CURRENT replaces any earlier intent with request code 0.
      int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        ? PendingIntent.FLAG_IMMUTABLE : 0;
      PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
        nIntent, flag | PendingIntent.FLAG_CANCEL_CURRENT);


      _notificationBuilder.setContentIntent(resultPendingIntent);
      // Notification channels exist only from Android 8 (O), where the builder must be tied to a
      // channel by its id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getClass().getName(), NotificationManager.IMPORTANCE_LOW);
        _notificationManager.createNotificationChannel(channel);
        _notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
      }
    }

    // Runs on both paths, so every status change reposts the foreground notification with the
    // builder's current contents.
    startForeground(NOTIFICATION_CHANNEL_ID.hashCode(), _notificationBuilder.build());
  }

  @Override
  public void clearNotification() {
    // cancelAll removes every notification this app has posted, not only the status one.
    _notificationManager.cancelAll();
    _notificationBuilder = null;
    // The listener is removed under the Notifier class lock, and traffic text stays frozen until
    // startTrafficListening adds it again.
    synchronized (Notifier.class) {
      Notifier.trafficListeners.remove(_trafficListener);
    }
  }

  /**
   * Besides returning the text, this sets isConnected. Only CONNECTED sets it to true;
   * DISCONNECTED and every other state clear it, and any state other than these two shows the
   * connecting text.
   */
  public final String getStatusText(ConnectionState status) {
    int resId;
    switch (status) {
      case DISCONNECTED:
        resId = R.string.disconnected;
        isConnected = false;
        break;
      case CONNECTED:
        isConnected = true;
        resId = R.string.connected;
        break;
      default:
        resId = R.string.connecting;
        isConnected = false;
        break;
    }

    return getString(resId);
  }

  public class TrafficMonitorTask implements Runnable {
    public TrafficMonitorTask(int startId) {
    }

    @Override
    public void run() {
      // wait needs the task's own monitor to be held. Nothing notifies it, so each pause lasts
      // about 1000 ms unless the thread is interrupted.
      synchronized (this) {
        while (!monitorThread.getName().equals(StringHelper.decode("", ""))) {
          updateTraffic();
          try {
            wait(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
            // Interrupted by a new start or by onDestroy: end the loop
            return;
          }
        }
      }
    }
  }

  public void updateTraffic() {
    Context context = getApplicationContext();
    ConnectivityManager connectivityManager = (ConnectivityManager)
      context.getSystemService(StringHelper.decode("", ""));
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // 1 stands for Wi-Fi, 2 for mobile, and 0 for any other network type or for no active network.
    int connectionType = 0;
    String connectionTypeStr;

    if (activeNetworkInfo != null) {
      if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        connectionType = 1;
      } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        connectionType = 2;
      } else {
        connectionType = 0;
      }
    }

    switch (connectionType) {
      case 1:
        connectionTypeStr = StringHelper.decode("", "");
        break;
      case 2:
        connectionTypeStr = StringHelper.decode("", "");
        break;
      default:
        connectionTypeStr = StringHelper.decode("", "");
        break;
    }

    // The first element is taken as upload and the second as download.
    List<Long> list = TrafficCounter.read();
    Long up = list.get(0);
    Long down = list.get(1);

    try {
      if (TrafficStats.enabled) {
        // Dropping the oldest entry before appending the new one keeps each list at a fixed
        // length: a 60-entry history stays at 60, with the newest sample last. An empty list
        // throws here, and the error is printed and that sample skipped.
        TrafficStats.uploadHistory.remove(0);
        TrafficStats.downloadHistory.remove(0);
        TrafficStats.uploadHistory.add(up);
        TrafficStats.downloadHistory.add(down);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (connectionTypeStr.equals(StringHelper.decode("", "")))
      return;

    if (connectionTypeStr.equals(StringHelper.decode("", "")))
      return;
  }
}
