/*
 * Reads the principal's id from preferences and runs SchoolHelper.initialize before any screen is
 * built. It then wires the toolbar, the refresh view and the drawer, and shows the dashboard.
 * Every screen change, whether from the drawer, refresh or startup, goes through showScreen, which
 * gives the pager a new one-page adapter. drawer, viewPager and the toolbar views are assigned in
 * onCreate and used by the later callbacks.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalData;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_About_School;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_InstantNotice;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_My_School;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_PrincipalDashboard;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_PrincipalFees;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

/**
 * The principal's home: a toolbar (title, date, refresh), a drawer, and one screen at a time in
 * the pager, the dashboard first. The screens copy Helper's title into the toolbar.
 */
public class MainActivityPrincipal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate. If setup throws before that, the later callbacks find them unset.
     */
    private DrawerLayout drawer;
    private ViewPager viewPager;
    private TextView toolbar_date, toolbar_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_principal);
        // Any exception during setup shows its message as a toast and leaves the screen only
        // partly built.
        try {
            SharedPreferences sPref = getSharedPreferences(getString(R.string.spref_name), MODE_PRIVATE);
            // Login keeps the principal's staff id under the teacher's key.
            PrincipalData.setPrincipal_id(sPref.getString("teacher_id", ""));
            // Runs before the first screen is created below, so that screen can read the values it
            // sets.
            SchoolHelper.initialize(this);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Hides the action bar's own title, so only the layout's toolbar views show text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar_date = findViewById(R.id.toolbar_date);
            toolbar_refresh = findViewById(R.id.toolbar_refresh);
            // The refresh view is drawn in the Font Awesome font loaded from assets.
            toolbar_refresh.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
            // Only the dashboard shows the refresh glyph, so it reloads the dashboard.
            toolbar_refresh.setOnClickListener(v -> showScreen(new Fragment_PrincipalDashboard(), "Home"));

            viewPager = findViewById(R.id.pager);
            drawer = findViewById(R.id.drawer_layout);
            // Links the drawer to the toolbar's navigation button. syncState runs after the
            // listener is added so the icon matches the drawer's current state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

            // The dashboard is the first screen, shown under the title "Home".
            showScreen(new Fragment_PrincipalDashboard(), "Home");
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer closes for every item, including logout.
        drawer.closeDrawer(GravityCompat.START);
        // Logout reuses the teacher home's confirmation flow and leaves the current screen in
        // place.
        if (id == R.id.logout) {
            MainActivityTeacher.confirmLogout(this);
            return true;
        }
        // Any id not listed falls back to the dashboard, and the menu item's own title becomes the
        // screen title.
        Fragment fragment = id == R.id.my_school ? new Fragment_My_School()
                : id == R.id.instant_notice ? new Fragment_InstantNotice()
                : id == R.id.fee ? new Fragment_PrincipalFees()
                : id == R.id.about ? new Fragment_About_School()
                : new Fragment_PrincipalDashboard();
        showScreen(fragment, item.getTitle().toString());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** The date and refresh views belong to the dashboard, which shows them again itself. */
    private void showScreen(Fragment fragment, String title) {
        // The title is set before the pager gets the new adapter, so the fragment finds the new
        // title once it is attached.
        Helper.setPri_title(title);
        toolbar_date.setVisibility(View.GONE);
        // INVISIBLE keeps the refresh view's space in the toolbar, while the date view is removed
        // with GONE.
        toolbar_refresh.setVisibility(View.INVISIBLE);
        // A new single-page adapter replaces the pager's whole content. Selecting the fee item,
        // for example, leaves exactly one page titled from that menu item.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        viewPager.setAdapter(adapter);
    }
}
