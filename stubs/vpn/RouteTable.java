// Stand-in for the VPN library's route table: included and excluded IPv4 networks, and the
// routes to add to the tunnel (the included networks less the excluded ones).
package vpn;

import java.util.ArrayList;
import java.util.List;

public class RouteTable {
    public final List<Route> _routes = new ArrayList<>();

    public static class Route {
        public final long network;
        public final int prefixLength;
        public final boolean included;

        public Route(CidrAddress address, boolean included) {
            this(address.network, address.prefixLength, included);
        }

        public Route(long network, int prefixLength, boolean included) {
            this.network = network & CidrAddress.mask(prefixLength);
            this.prefixLength = prefixLength;
            this.included = included;
        }

        public String getAddress() {
            return CidrAddress.toText(network);
        }

        public boolean containsNet(Route other) {
            return other.prefixLength >= prefixLength
                    && (other.network & CidrAddress.mask(prefixLength)) == network;
        }

        @Override
        public String toString() {
            return getAddress() + "/" + prefixLength;
        }
    }

    public List<Route> getRoutes(boolean included) {
        List<Route> routes = new ArrayList<>();
        for (Route route : _routes) {
            if (route.included == included) {
                routes.add(route);
            }
        }
        return routes;
    }

    public List<Route> getRoutesToAdd() {
        List<Route> routes = getRoutes(true);
        for (Route excluded : getRoutes(false)) {
            List<Route> remaining = new ArrayList<>();
            for (Route route : routes) {
                subtract(route, excluded, remaining);
            }
            routes = remaining;
        }
        return routes;
    }

    // Adds to out what is left of route once the excluded network is taken from it
    private static void subtract(Route route, Route excluded, List<Route> out) {
        if (excluded.containsNet(route)) {
            return;
        }
        if (!route.containsNet(excluded)) {
            out.add(route);
            return;
        }
        int prefix = route.prefixLength + 1;
        Route low = new Route(route.network, prefix, true);
        Route high = new Route(route.network | (1L << (32 - prefix)), prefix, true);
        subtract(low, excluded, out);
        subtract(high, excluded, out);
    }
}
