package listeners;

import com.belnono.tunnel.service.UDPService;

import vpn.DataChannel;

public class DataChannelListener implements DataChannel.Listener {
    public final UDPService service;

    public DataChannelListener(UDPService service) {
        this.service = service;
    }

    @Override
    public void onMessage(String message) {
        service.logMessage(message);
    }
}
