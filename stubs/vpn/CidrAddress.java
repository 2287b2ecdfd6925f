// Stand-in for the VPN library's IPv4 network address (address and prefix length).
package vpn;

public class CidrAddress {
    public final long network;
    public final int prefixLength;

    public CidrAddress(String address, int prefixLength) {
        if (address == null || prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Invalid address " + address + "/" + prefixLength);
        }
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Invalid address " + address);
        }
        long value = 0;
        for (String part : parts) {
            int octet;
            try {
                octet = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid address " + address);
            }
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("Invalid address " + address);
            }
            value = (value << 8) | octet;
        }
        this.network = value & mask(prefixLength);
        this.prefixLength = prefixLength;
    }

    public static long mask(int prefixLength) {
        return (0xffffffffL << (32 - prefixLength)) & 0xffffffffL;
    }

    public static String toText(long address) {
        return (address >> 24 & 255) + "." + (address >> 16 & 255) + "." + (address >> 8 & 255) + "." + (address & 255);
    }
}
