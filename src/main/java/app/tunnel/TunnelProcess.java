/*
 * Runs a native tunnel binary as a child process for the lifetime of this thread. run resolves the
 * saved host to its first IPv4 address, builds a one-line configuration from preferences and fixed
 * values, and writes it to a file in app storage. It then starts the binary with that file and
 * pumps its output through a callback that reports the connected state or triggers teardown.
 * interrupt undoes this setup: it stops both pumps, destroys the process, deletes the config file
 * and then interrupts the thread; InterruptTask calls it from another thread.
 */
package app.tunnel;

import android.content.Context;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.service.UDPService;

import app.core.OutputPump;
import app.core.Preferences;

import vpnstatus.ConnectionState;
import vpnstatus.Notifier;

import util.StringHelper;

import java.io.File;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class TunnelProcess extends Thread {
    public Context context = null;
    public File configFile = null;
    public OutputPump errorPump = null;
    public OutputPump outputPump = null;
    public Process process = null;
    public Preferences settings = null;

    public TunnelProcess(Context context, UDPService service) {
        this.context = context;
        this.settings = new Preferences(this.context);
    }

    /**
     * Each resource is nulled after release, so a repeated call skips parts already released.
     */
    public void interrupt() {
        if (this.outputPump != null) {
            this.outputPump.stopped = true;
            this.outputPump.interrupt();
            this.outputPump = null;
        }
        if (this.errorPump != null) {
            this.errorPump.stopped = true;
            this.errorPump.interrupt();
            this.errorPump = null;
        }
        if (this.process != null) {
            this.process.destroy();
            this.process = null;
        }
        if (this.configFile != null && this.configFile.exists()) {
            this.configFile.delete();
        }
        super.interrupt();
    }

    public void run() {
        String host = this.settings.readAlternate();
        // Starting from an empty array means an unresolvable host leaves ipv4 null, which the
        // catch below handles.
        InetAddress[] addresses = new InetAddress[0];
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
        }
        try {
            Inet4Address ipv4 = null;
            for (InetAddress address : addresses) {
                if (address instanceof Inet4Address) {
                    ipv4 = (Inet4Address) address;
                    break;
                }
            }
            // Fails when no IPv4 address was found
            host = ipv4.getHostAddress();
        } catch (Exception e) {
            // Only an exception whose text contains a given marker stops startup; any other
            // failure keeps the unresolved host name and continues.
            if (String.valueOf(e).contains(StringHelper.decode("", ""))) {
                // Teardown runs on a new thread because interrupt also interrupts the current one.
                new Thread(new InterruptTask(this)).start();
                return;
            }
        }
        String server = new StringBuilder(host).append(StringHelper.decode("", "")).toString();
        String secondField = StringHelper.decode("", "");
        String firstPref = Preferences.pref.getString(StringHelper.decode("", ""), "");
        String separator = StringHelper.decode("", "");
        String joinedPrefs = firstPref + separator + Preferences.pref.getString(StringHelper.decode("", ""), "");
        String fourthField = StringHelper.decode("", "");
        String fifthField = StringHelper.decode("", "");
        String sixthField = StringHelper.decode("", "");
        String baseSize = StringHelper.decode("", "");
        String scaledSize = "";
        try {
            // Example: a base of 1000 gives 1000 * 5 / 2 = 2500, and integer division makes 1001
            // give 2502; a non-numeric base leaves scaledSize empty.
            scaledSize = String.valueOf(Integer.parseInt(baseSize) * 5 / 2);
        } catch (NumberFormatException e) {
        }
        String seventhField = StringHelper.decode("", "");
        String config = String.format(StringHelper.decode("", ""), server, secondField, joinedPrefs, fourthField, fifthField,
                sixthField, seventhField, "", baseSize, scaledSize);
        String path = this.context.getFilesDir().getPath();
        this.configFile = new File(path, StringHelper.decode("", ""));
        // Newlines are stripped so the whole configuration is written as a single line.
        String configLine = config.replace("\n", "");
        boolean written;
        try {
            PrintWriter writer = new PrintWriter(this.configFile);
            writer.println(configLine);
            writer.flush();
            writer.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }
        // If writing failed, control falls through to interrupt, which deletes any partly written
        // file.
        if (written) {
            String[] command = {new File(this.context.getApplicationInfo().nativeLibraryDir,
                    StringHelper.decode("", "")).getAbsolutePath(),
                    StringHelper.decode("", ""), StringHelper.decode("", ""),
                    this.configFile.getAbsolutePath()};
            // Shared by both pumps: a connected marker updates the notification, and lines
            // matching neither of two excluded markers but containing a third start teardown.
            OutputPump.LineCallback callback = new OutputPump.LineCallback() {
                public void onLine(String line) {
                    if (line.contains(StringHelper.decode("", ""))) {
                        Notifier.updateState(StringHelper.decode("", ""), StringHelper.decode("", ""), R.string.app_name,
                                ConnectionState.CONNECTED);
                    } else if (!line.contains(StringHelper.decode("", ""))
                            && !line.contains(StringHelper.decode("", ""))) {
                        if (line.contains(StringHelper.decode("", ""))) {
                            new Thread(new InterruptTask(TunnelProcess.this)).start();
                        } else {
                            line.contains(StringHelper.decode("", ""));
                        }
                    }
                }
            };
            try {
                // redirectErrorStream(true) merges the binary's stderr into its stdout, so all
                // output reaches outputPump; the error stream of such a process yields no data.
                Process started = this.process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
                this.outputPump = new OutputPump(started.getInputStream(), callback);
                this.errorPump = new OutputPump(this.process.getErrorStream(), callback);
                OutputPump outputPump = this.outputPump;
                // stopped is cleared before each pump starts; interrupt sets it back to true when
                // tearing down.
                outputPump.stopped = false;
                outputPump.start();
                OutputPump errorPump = this.errorPump;
                errorPump.stopped = false;
                errorPump.start();
                // Blocks until the binary exits or this thread is interrupted; the
                // InterruptedException from interrupt, like any failure during startup, is
                // swallowed and run returns.
                this.process.waitFor();
            } catch (Exception e) {
            }
            return;
        }
        interrupt();
    }
}
