/*
 * Tears down the owning TunnelProcess through its interrupt override on a separate thread, then
 * sleeps two seconds.
 */
package app.tunnel;

public class InterruptTask implements Runnable {
    public final TunnelProcess owner;

    public InterruptTask(TunnelProcess tunnelProcess) {
        this.owner = tunnelProcess;
    }

    public void run() {
        this.owner.interrupt();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ignored) {
        }
    }
}
