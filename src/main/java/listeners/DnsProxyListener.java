package listeners;

import com.belnono.tunnel.service.UDPService;

import vpn.DnsProxy;

public class DnsProxyListener implements DnsProxy.Listener {
    public final UDPService service;

    public DnsProxyListener(UDPService service) {
        this.service = service;
    }

    @Override
    public void onMessage(String message) {
        service.logMessage(message);
    }
}
