package dim.car.appsinventor.cardim2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hosts the two car tabs and the result tab above the two header lines that the car tabs write.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Filled only by onAttachFragment, never by getItem, so a slot stays null until its fragment
     * attaches. getCount reads the array's length, so its size sets the number of pages.
     */
    Fragment[] tabs = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All three tabs stay alive, so a car tab keeps its pick while the result tab is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 are the car tabs, and every other position gets the result
                // tab. Adding a page needs a branch here and a title below.
                if (position == 0) return new TabFragment1();
                if (position == 1) return new TabFragment2();
                return new TabFragment3();
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed by position, so it needs an entry for every page up to getCount.
                int[] titles = {R.string.tab_car1, R.string.tab_car2, R.string.tab_result};
                return getString(titles[position]);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Repainting on every selection brings in picks made in the car tabs since the
                // result tab was last shown.
                if (position == 2) ((TabFragment3) tabs[2]).doTextViewChnges();
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // after a restart the tabs come back here before the pager selects its restored page
        tabs[fragment instanceof TabFragment1 ? 0 : fragment instanceof TabFragment2 ? 1 : 2] = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 1 shows millimetres, 0 centimetres; every tab reads it when it repaints
        getSharedPreferences(getString(R.string.SP_dane), Context.MODE_PRIVATE).edit()
                .putInt(getString(R.string.SP_display), item.getItemId() == R.id.menu_mm ? 1 : 0)
                .commit();
        ((TabFragment1) tabs[0]).wys_parametry();
        ((TabFragment2) tabs[1]).wys_parametry();
        ((TabFragment3) tabs[2]).doTextViewChnges();
        return true;
    }
}
