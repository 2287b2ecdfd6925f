/*
 * Shows the error text passed in the launching intent inside a scrollable text view, building the
 * whole layout in code with no layout resource.
 */
package com.belnono.tunnel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.StringHelper;

public class ExceptionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;

        var linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);
        setContentView(linearLayout);

        var scrollView = new ScrollView(this);
        var textView = new TextView(this);

        // Placing the text view inside the ScrollView lets long text scroll instead of being
        // clipped.
        scrollView.addView(textView);
        linearLayout.addView(scrollView);

        // When the extra is absent, getStringExtra returns null and the text view stays empty.
        String errorInfo = getIntent().getStringExtra(StringHelper.decode("", ""));

        textView.setText(errorInfo);
    }
}
