package app.tunnel;

import android.content.Context;

import com.belnono.newtunneludp.R;
import com.belnono.tunnel.service.UDPService;

import app.core.OutputPump;
import app.core.Preferences;

import app.status.ConnectionState;
import app.status.Notifier;

import app.util.StringHelper;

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
            if (String.valueOf(e).contains(StringHelper.c("", ""))) {
                new Thread(new InterruptTask(this)).start();
            }
        }
        String server = android.support.v4.media.b_2.a(host).append(StringHelper.c("", "")).toString();
        String secondField = StringHelper.c("", "");
        String firstPref = Preferences.prefs.getString(StringHelper.c("", ""), "");
        String separator = StringHelper.c("", "");
        String joinedPrefs = firstPref + separator + Preferences.prefs.getString(StringHelper.c("", ""), "");
        String fourthField = StringHelper.c("", "");
        String fifthField = StringHelper.c("", "");
        String sixthField = StringHelper.c("", "");
        String baseSize = StringHelper.c("", "");
        String scaledSize = "";
        try {
            scaledSize = String.valueOf(Integer.parseInt(baseSize) * 5 / 2);
        } catch (NumberFormatException e) {
        }
        String seventhField = StringHelper.c("", "");
        String config = String.format(StringHelper.c("", ""), server, secondField, joinedPrefs, fourthField, fifthField,
                sixthField, seventhField, "", baseSize, scaledSize);
        String path = this.context.getFilesDir().getPath();
        this.configFile = new File(path, StringHelper.c("", ""));
        String configLine = config.replace("\n", "");
        File file = this.configFile;
        boolean written;
        try {
            PrintWriter writer = new PrintWriter(file);
            writer.println(configLine);
            writer.flush();
            writer.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
            written = false;
        }
        if (written) {
            String[] command = {new File(this.context.getApplicationInfo().nativeLibraryDir,
                    StringHelper.c("", "")).getAbsolutePath(),
                    StringHelper.c("", ""), StringHelper.c("", ""),
                    this.configFile.getAbsolutePath()};
            OutputPump.LineCallback callback = new OutputPump.LineCallback() {
                public void onLine(String line) {
                    if (line.contains(StringHelper.c("", ""))) {
                        Notifier.show(StringHelper.c("", ""), StringHelper.c("", ""), R.string.app_name,
                                ConnectionState.current);
                    } else if (!line.contains(StringHelper.c("", ""))
                            && !line.contains(StringHelper.c("", ""))) {
                        if (line.contains(StringHelper.c("", ""))) {
                            new Thread(new InterruptTask(TunnelProcess.this)).start();
                        } else {
                            line.contains(StringHelper.c("", ""));
                        }
                    }
                }
            };
            try {
                Process started = this.process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
                this.outputPump = new OutputPump(started.getInputStream(), callback);
                this.errorPump = new OutputPump(this.process.getErrorStream(), callback);
                OutputPump outputPump = this.outputPump;
                outputPump.stopped = false;
                outputPump.start();
                OutputPump errorPump = this.errorPump;
                errorPump.stopped = false;
                errorPump.start();
                this.process.waitFor();
            } catch (Exception e) {
            }
            return;
        }
        interrupt();
    }
}
