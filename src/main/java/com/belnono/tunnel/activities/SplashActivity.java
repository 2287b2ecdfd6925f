/*
 * Forwards the launch straight to the client activity and finishes itself, so it does not stay on
 * the back stack.
 */
package com.belnono.tunnel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, OpenVPNClient.class);
        startActivity(intent);

        finish();
    }
}
