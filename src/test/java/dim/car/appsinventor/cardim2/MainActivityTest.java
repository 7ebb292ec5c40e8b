/*
 * Robolectric tests start MainActivity from the package's launcher intent and choose cars by the
 * text of spinner rows. They check the header lines, each car's dimensions, the result tab's
 * colours and differences, the indices stored in shared preferences, and the unit menu. Each test
 * gets a fresh activity from launch(). Every selection or page change is followed by idle(), so
 * main-looper work runs before the assertions read views. The helpers look views up on the
 * activity field, so after a recreate that field has to be reassigned.
 */
package dim.car.appsinventor.cardim2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runner simulates the Android framework and its main looper on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can recreate the activity, as a device rotation would, and then read the new
     * instance.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewPager pager;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // The assertion above proves the launcher entry is MainActivity, so the activity starts
        // the way the home screen would start it; setup() takes it through create, start, resume
        // and visible.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        // Lets the work that the pager and tabs posted during setup finish before any view is
        // read.
        idle();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    @Test
    public void startShowsHeadersTabsAndFirstCars() {
        // A header joins producer, model and version with three spaces, while the version spinner
        // rows use five after the comma, e.g. "VII,     2012 - 2019" becomes "VII,   2012 - 2019".
        assertEquals("Fiat 500   312,   2007 - 2015", text(R.id.txt_car1_main));
        assertEquals("Fiat 500   312,   2007 - 2015", text(R.id.txt_car2_main));
        assertEquals(Arrays.asList("Car 1", "Car 2", "Result"), Arrays.asList(
                pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1), pager.getAdapter().getPageTitle(2)));
        // Centimetres are the default unit, with a decimal comma and one decimal place.
        assertEquals("354,6 cm", text(R.id.txt_dl1));
        assertEquals("354,6 cm", text(R.id.txt_dl2));
    }

    @Test
    public void pickCar1ByProducerModelAndVersion() {
        pick(R.id.spinner_pr1, "Volkswagen");
        // Choosing a producer refills the model spinner with that producer's models, in order.
        assertEquals(Arrays.asList("Golf", "Polo", "Passat"), items(R.id.spinner_mod1));
        pick(R.id.spinner_mod1, "Golf");
        assertEquals(Arrays.asList("IV,     1997 - 2003", "V,     2003 - 2008", "VI,     2008 - 2012",
                "VII,     2012 - 2019", "VIII,     2019 - present"), items(R.id.spinner_rok1));
        pick(R.id.spinner_rok1, "VII,     2012 - 2019");

        assertEquals("Volkswagen Golf   VII,   2012 - 2019", text(R.id.txt_car1_main));
        assertEquals("hatchback 5-door", text(R.id.txt_uw1));
        assertEquals("425,5 cm", text(R.id.txt_dl1));
        assertEquals("145,2 cm", text(R.id.txt_wys1));
        assertEquals("179,9 cm", text(R.id.txt_szer1));
        assertEquals("C - medium car", text(R.id.txt_seg1));
        assertEquals(R.drawable.vw_golf_vii, imageOf(R.id.imageView2));
        // For one pick the producer, model and version keys all hold the same number, 6 here.
        assertEquals(6, prefs().getInt(activity.getString(R.string.SP_producent1_ix), -1));
        assertEquals(6, prefs().getInt(activity.getString(R.string.SP_model1_ix), -1));
        assertEquals(6, prefs().getInt(activity.getString(R.string.SP_rocznik1_ix), -1));

        // a later row with the same version name is picked by its position, not its name
        pick(R.id.spinner_pr1, "Fiat");
        pick(R.id.spinner_rok1, "312,     2015 - 2024");
        assertEquals("Fiat 500   312,   2015 - 2024", text(R.id.txt_car1_main));
        assertEquals("357,1 cm", text(R.id.txt_dl1));
        assertEquals(10, prefs().getInt(activity.getString(R.string.SP_rocznik1_ix), -1));
    }

    @Test
    public void pickCar2ByProducerModelAndVersion() {
        pick(R.id.spinner_pr2, "Volkswagen");
        pick(R.id.spinner_mod2, "Passat");
        // Passat offers a single version, so choosing the model already fixes car 2 without a
        // version pick.
        assertEquals(Arrays.asList("B8,     2014 - 2023"), items(R.id.spinner_rok2));

        assertEquals("Volkswagen Passat   B8,   2014 - 2023", text(R.id.txt_car2_main));
        assertEquals("sedan", text(R.id.txt_uw2));
        assertEquals("476,7 cm", text(R.id.txt_dl2));
        assertEquals("145,6 cm", text(R.id.txt_wys2));
        assertEquals("183,2 cm", text(R.id.txt_szer2));
        assertEquals("D - large car", text(R.id.txt_seg2));
        assertEquals(R.drawable.vw_passat_b8, imageOf(R.id.imageView3));
        assertEquals(9, prefs().getInt(activity.getString(R.string.SP_producent2_ix), -1));
        assertEquals(9, prefs().getInt(activity.getString(R.string.SP_model2_ix), -1));
        assertEquals(9, prefs().getInt(activity.getString(R.string.SP_rocznik2_ix), -1));
        // Choosing car 2 leaves car 1's header untouched.
        assertEquals("Fiat 500   312,   2007 - 2015", text(R.id.txt_car1_main));

        pick(R.id.spinner_pr2, "Fiat");
        pick(R.id.spinner_rok2, "312,     2015 - 2024");
        assertEquals("Fiat 500   312,   2015 - 2024", text(R.id.txt_car2_main));
        assertEquals("357,1 cm", text(R.id.txt_dl2));
        assertEquals(10, prefs().getInt(activity.getString(R.string.SP_rocznik2_ix), -1));
    }

    @Test
    public void resultTabShowsLargerGreenWithDifferenceAndSmallerRed() {
        // Choosing Skoda alone leaves car 2 on Skoda's first model and version, which the result
        // tab reads as Octavia III.
        pickGolfViiAndOctaviaIii();
        // Page 2 goes through the pager's page-change listener, which repaints the result tab;
        // idle lets that finish.
        pager.setCurrentItem(2);
        idle();

        assertEquals("Volkswagen", text(R.id.txt_re_car1));
        assertEquals("Golf", text(R.id.txt_re_model1));
        assertEquals("VII,   2012 - 2019", text(R.id.txt_re_rocznik1));
        assertEquals("Skoda", text(R.id.txt_re_car2));
        assertEquals("Octavia", text(R.id.txt_re_model2));
        assertEquals("III,   2012 - 2020", text(R.id.txt_re_rocznik2));
        assertEquals(R.drawable.vw_golf_vii, imageOf(R.id.imageView4));
        assertEquals(R.drawable.skoda_octavia_iii, imageOf(R.id.imageView5));
        assertEquals("C - medium car", text(R.id.txt_Rclass1));
        assertEquals("C - medium car", text(R.id.txt_Rclass2));

        assertEquals("425,5 cm", text(R.id.txt_Rdl1));
        assertEquals("465,9 cm", text(R.id.txt_Rdl2));
        // The larger value gets dark green and the smaller one dark red. Only the larger side
        // shows a difference, e.g. 465,9 − 425,5 gives "+40,4" under car 2 and nothing under car
        // 1.
        assertColour(R.color.darkred, R.id.txt_Rdl1);
        assertColour(R.color.darkgreen, R.id.txt_Rdl2);
        assertEquals("", text(R.id.txt_dl1plus));
        assertEquals("+40,4", text(R.id.txt_dl2plus));
        // Octavia is taller by 9 mm, which shows as +0,9.
        assertEquals("+0,9", text(R.id.txt_wys2plus));
        assertEquals("+1,5", text(R.id.txt_szer2plus));
        assertColour(R.color.darkgreen, R.id.txt_Rszer2);
        assertColour(R.color.darkred, R.id.txt_Rszer1);

        // turning the device while the result tab shows repaints it
        activity = controller.recreate().get();
        // Helpers now read the recreated instance because the field was reassigned; idle lets the
        // restored tabs repaint.
        idle();
        assertEquals("425,5 cm", text(R.id.txt_Rdl1));
        assertEquals("+40,4", text(R.id.txt_dl2plus));
    }

    @Test
    public void equalValuesAreNeutralAndTheResultIsRepaintedEachTimeItIsShown() {
        pager.setCurrentItem(2);
        idle();
        // Both cars start on the same car, so all six dimensions are equal and each background
        // gets the neutral colour.
        for (int id : new int[] {R.id.txt_Rdl1, R.id.txt_Rdl2, R.id.txt_Rwys1, R.id.txt_Rwys2, R.id.txt_Rszer1, R.id.txt_Rszer2}) {
            assertColour(R.color.color_przes, id);
        }
        // With no difference anywhere, no side shows a plus figure.
        for (int id : new int[] {R.id.txt_dl1plus, R.id.txt_dl2plus, R.id.txt_wys1plus, R.id.txt_wys2plus, R.id.txt_szer1plus, R.id.txt_szer2plus}) {
            assertEquals("", text(id));
        }

        // Car 1 is changed from its own tab, then the result tab is shown again so that it
        // repaints.
        pager.setCurrentItem(0);
        pick(R.id.spinner_pr1, "Volkswagen");
        pick(R.id.spinner_mod1, "Passat");
        pager.setCurrentItem(2);
        idle();
        assertEquals("Passat", text(R.id.txt_re_model1));
        assertColour(R.color.darkgreen, R.id.txt_Rdl1);
        assertColour(R.color.darkred, R.id.txt_Rdl2);
        // the comma stands before the last digit of the difference in millimetres
        assertEquals("+122,1", text(R.id.txt_dl1plus));
        assertEquals("+20,5", text(R.id.txt_szer1plus));
        // Here car 2 is taller, so car 1's height cell stays empty while car 1 leads on length and
        // width.
        assertEquals("+3,2", text(R.id.txt_wys2plus));
        assertEquals("", text(R.id.txt_wys1plus));
    }

    @Test
    public void endYear2999IsShownAsPresent() {
        // Toyota's first car has its end year stored as 2999, which both the header and the result
        // tab print as "present".
        pick(R.id.spinner_pr2, "Toyota");
        assertEquals("Toyota Yaris   IV,   2020 - present", text(R.id.txt_car2_main));
        pager.setCurrentItem(2);
        idle();
        assertEquals("IV,   2020 - present", text(R.id.txt_re_rocznik2));
    }

    @Test
    public void menuSwitchesEveryTabBetweenMillimetresAndCentimetres() {
        pickGolfViiAndOctaviaIii();
        Menu menu = new RoboMenu(activity);
        // The menu is built directly into a RoboMenu so its items can be passed to
        // onOptionsItemSelected without opening the menu.
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_mm));
        // Millimetres are whole numbers without a comma: 425,5 cm shows as 4255 mm and the
        // difference +40,4 as +404.
        assertEquals("4255 mm", text(R.id.txt_dl1));
        assertEquals("1461 mm", text(R.id.txt_wys2));
        // The result tab repaints even though the pager still shows tab 0, because the menu
        // handler repaints all three tabs.
        assertEquals("4255 mm", text(R.id.txt_Rdl1));
        assertEquals("+404", text(R.id.txt_dl2plus));
        assertEquals("+9", text(R.id.txt_wys2plus));

        pager.setCurrentItem(2);
        idle();
        // Switching back while the result tab is visible restores centimetres on the result tab
        // and on the car tabs.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_cm));
        assertEquals("465,9 cm", text(R.id.txt_Rdl2));
        assertEquals("+40,4", text(R.id.txt_dl2plus));
        assertEquals("425,5 cm", text(R.id.txt_dl1));
    }

    /**
     * Sets car 1 to Golf VII and car 2 to Skoda's first car, for the result and unit tests.
     */
    void pickGolfViiAndOctaviaIii() {
        pick(R.id.spinner_pr1, "Volkswagen");
        pick(R.id.spinner_mod1, "Golf");
        pick(R.id.spinner_rok1, "VII,     2012 - 2019");
        pick(R.id.spinner_pr2, "Skoda");
    }

    void pick(int spinnerId, String item) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // Looks the row up by its shown text, so tests read like a user's choice; idle then lets
        // the selection handling run.
        spinner.setSelection(items(spinnerId).indexOf(item));
        idle();
    }

    List<String> items(int spinnerId) {
        Adapter adapter = ((Spinner) activity.findViewById(spinnerId)).getAdapter();
        List<String> items = new ArrayList<>();
        // Each row is compared through toString of its adapter item.
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int imageOf(int id) {
        // Reports which drawable resource the image view's drawable was created from, so it can be
        // compared with an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void assertColour(int colour, int id) {
        // Expects a ColorDrawable background and compares its colour with the resolved colour
        // resource.
        assertEquals(activity.getColor(colour), ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
    }

    SharedPreferences prefs() {
        // The same preferences file the activity writes to under the SP_dane name.
        return activity.getSharedPreferences(activity.getString(R.string.SP_dane), Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs the tasks currently queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
