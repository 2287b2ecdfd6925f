// Stand-in for the ads SDK, which is not rebuilt: the builder of an ad request.
package l3;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {
    public final List<String> testDevices = new ArrayList<>();
}
