/*
 * Shows a screen titled Status with two swipeable tabs: "Leave" backed by a FragmentApplyLeave and
 * "Mispunch" backed by a FragmentMispunch. onCreate sets the default font and the shared employee
 * details layout. initializeView then sets up the back arrow, fills the pager through
 * SummaryAdapter and links the tab strip, so tapping a tab moves the pager. The back arrow closes
 * the activity.
 */
package com.evvenex.herolms.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.herolms.R;
import com.evvenex.herolms.adapter.SummaryAdapter;
import com.evvenex.herolms.fragment.FragmentApplyLeave;
import com.evvenex.herolms.fragment.FragmentMispunch;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Summary extends AppCompatActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    TextView tv_header;
    ImageView iv_back;
    Context mcontext;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Created with the activity and registered in this order, so position 0 is the leave page and
     * position 1 the mispunch page.
     */
    Fragment fragmentApplyLeave = new FragmentApplyLeave();
    Fragment fragmentMispunch = new FragmentMispunch();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_employee_details);
        mcontext = this;
        initializeView();
    }

    private void initializeView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("Status");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager needs its adapter before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        iv_back.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        SummaryAdapter adapter = new SummaryAdapter(getSupportFragmentManager());
        adapter.addFrag(fragmentApplyLeave, "Leave");
        adapter.addFrag(fragmentMispunch, "Mispunch");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with the tab strip; tapping "Mispunch" selects page 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        if(v == iv_back)
        {
            finish();
        }
    }
}
