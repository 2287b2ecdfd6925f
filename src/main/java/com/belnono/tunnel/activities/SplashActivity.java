package com.belnono.tunnel.activities;

import android.content.Intent;
import android.os.Bundle;

import e.f_2;

public class SplashActivity extends f_2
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
