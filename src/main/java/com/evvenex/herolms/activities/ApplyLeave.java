/*
 * Shows the leave application form. It sets the default font through Calligraphy and wraps the
 * base context so inflated views use that font. It then shows a back arrow and a fixed header
 * title, and places a FragmentLeaveForm into fl_container. The back arrow just closes the screen.
 */
package com.evvenex.herolms.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.fragment.FragmentLeaveForm;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ApplyLeave extends AppCompatActivity implements View.OnClickListener {
    TextView tv_header;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_apply_leave);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Apply Leave");
        // After recreation the fragment manager restores fragments that were added earlier, so
        // adding only when there is no saved state keeps a second form from being stacked on the
        // first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new FragmentLeaveForm())
                    .commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        }
    }
}
