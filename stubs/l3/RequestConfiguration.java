// Stand-in for the ads SDK, which is not rebuilt: an ad request.
package l3;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    public final List<String> testDevices;

    public RequestConfiguration(RequestBuilder builder) {
        this.testDevices = new ArrayList<>(builder.testDevices);
    }
}
