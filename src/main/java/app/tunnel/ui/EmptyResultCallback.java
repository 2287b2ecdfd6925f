package app.tunnel.ui;

import com.belnono.tunnel.activities.OpenVPNClient;

import result.Result;
import result.ResultCallback;

public class EmptyResultCallback implements ResultCallback {
    public EmptyResultCallback(OpenVPNClient activity) {
    }

    @Override
    public void onResult(Result result) {
        // No-op - this is an empty result callback
    }
}
