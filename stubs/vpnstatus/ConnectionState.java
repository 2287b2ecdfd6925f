// Stand-in for the connection levels of the VPN library's status hub.
// VPNService reads ordinal 0 as connected and ordinal 9 as disconnected.
package vpnstatus;

public enum ConnectionState {
    CONNECTED,
    VPN_GENERATE_CONFIG,
    CONNECTING,
    WAIT,
    AUTH,
    GET_CONFIG,
    ASSIGN_IP,
    RECONNECTING,
    EXITING,
    DISCONNECTED
}
