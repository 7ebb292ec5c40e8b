/*
 * A Fragment that compares two cars side by side, using indices stored in a private
 * SharedPreferences file. onCreateView inflates the layout and calls init, which loads parallel
 * resource arrays and opens the preferences. doTextViewChnges reads six indices and a display mode
 * from those preferences and fills in names, year ranges, images, segments and three measurements
 * for car 1 and car 2. For each measurement the larger side gets darkgreen, the smaller darkred
 * and a tie color_przes, and the difference is shown only beside the larger value.
 * doTextViewChnges uses rootView, the arrays and SP_dane, so it can run only after onCreateView
 * and before onDestroyView.
 */
package dim.car.appsinventor.cardim2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The Fragment owns array_image: it obtains it in init and recycles it in onDestroyView, so each
 * created view gets a fresh TypedArray.
 */
public class TabFragment3 extends Fragment {

    /**
     * Every findViewById in doTextViewChnges goes through this inflated layout, so it stays null
     * until onCreateView has run.
     */
    View rootView;
    /**
     * These are parallel resource arrays. array_producent is read with the producent index and
     * array_model with the model index. array_wersja, both year arrays, the three measurement
     * arrays, array_segment and array_image are all read with the rocznik index, so one position
     * describes one version and those arrays must keep the same length and order.
     */
    String[] array_producent_bez;
    String[] array_producent;
    String[] array_model;
    String[] array_wersja;
    String[] array_segment;
    int[] array_rok_od;
    int[] array_rok_do;
    int[] array_dlugosc;
    int[] array_wysokosc;
    int[] array_szerokosc;

    /**
     * Holds drawable resource ids in the same order as the version arrays, read through
     * getResourceId when the images are set.
     */
    TypedArray array_image;
    /**
     * The source of every selected index and of the display mode, opened under the file name
     * stored in R.string.SP_dane.
     */
    SharedPreferences SP_dane;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment returns the view and the framework adds it to
        // the container.
        rootView = inflater.inflate(R.layout.tab_fragment_3, container, false);
        // Runs on every view creation, so the TypedArray recycled by onDestroyView is obtained
        // again before doTextViewChnges can read it.
        init();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once recycled, array_image must not be read until the next onCreateView replaces it, so
        // doTextViewChnges must not run in between.
        array_image.recycle();
    }

    private void  init(){
        array_producent_bez = getResources().getStringArray(R.array.array_producent_bez);
        array_producent = getResources().getStringArray(R.array.array_producent);
        array_model = getResources().getStringArray(R.array.array_model);
        array_wersja = getResources().getStringArray(R.array.array_wersja);
        array_rok_od = getResources().getIntArray(R.array.array_prod_od);
        array_rok_do = getResources().getIntArray(R.array.array_prod_do);
        array_dlugosc = getResources().getIntArray(R.array.array_dlugosc);
        array_wysokosc = getResources().getIntArray(R.array.array_wysokosc);
        array_szerokosc = getResources().getIntArray(R.array.array_szerokosc);
        // Segment labels come from the array_segmentEN resource and use the same index as the
        // measurements.
        array_segment = getResources().getStringArray(R.array.array_segmentEN);
        // Unlike the plain arrays, this TypedArray keeps resource references that getResourceId
        // can resolve later.
        array_image = getResources().obtainTypedArray(R.array.array_image);

        // getActivity must be non-null here, which holds while onCreateView runs on an attached
        // Fragment.
        SP_dane = getActivity().getSharedPreferences(getResources().getString(R.string.SP_dane), Context.MODE_PRIVATE);
    }




    /**
     * Fills the whole comparison in one pass: labels for car 1, then car 2, then both images, then
     * the measurement cells for each car. Finally it runs three identical compare blocks that set
     * background colors and difference labels. Every value is overwritten or cleared on each call,
     * so it can be called again after the stored indices change.
     */
    public void doTextViewChnges(){

        // A missing key defaults to 0, so the first entry of each array is shown. A stored index
        // past the end of an array throws ArrayIndexOutOfBoundsException at the first lookup.
        int producent1_ix = SP_dane.getInt(getResources().getString(R.string.SP_producent1_ix), 0);
        int model1_ix = SP_dane.getInt(getResources().getString(R.string.SP_model1_ix), 0);
        int rocznik1_ix = SP_dane.getInt(getResources().getString(R.string.SP_rocznik1_ix), 0);

        // 2999 as the end year marks a model still in production
        String dorok = null;
        // Comparing the string form gives the same result as comparing the int. For example, a
        // start year of 2010 with 2999 as the end gives "present", and an end of 2016 gives
        // "2016".
        if (String.valueOf(array_rok_do[rocznik1_ix]).equals("2999"))
            dorok = "present";
        else
            dorok = String.valueOf(array_rok_do[rocznik1_ix]);

        String wers = array_wersja[rocznik1_ix];
        // For a version entry V, a start of 2010 and the "present" case, the label reads "V   2010
        // - present", with three spaces after the version.
        String rocznik = wers + "   " + String.valueOf(array_rok_od[rocznik1_ix]) +" - " + dorok;

        TextView tex_car1 = (TextView) rootView.findViewById(R.id.txt_re_car1);
        TextView tex_model1 = (TextView) rootView.findViewById(R.id.txt_re_model1);
        TextView tex_rocznik1 = (TextView) rootView.findViewById(R.id.txt_re_rocznik1);

        // The maker and model labels use their own indices, while everything from here on uses
        // only the rocznik index.
        tex_car1.setText(array_producent[producent1_ix]);
        tex_model1.setText(array_model[model1_ix]);
        tex_rocznik1.setText(rocznik);

        // The same steps repeat for the second car, using the keys that end in 2 and the second
        // set of TextViews.
        int producent2_ix = SP_dane.getInt(getResources().getString(R.string.SP_producent2_ix), 0);
        int model2_ix = SP_dane.getInt(getResources().getString(R.string.SP_model2_ix), 0);
        int rocznik2_ix = SP_dane.getInt(getResources().getString(R.string.SP_rocznik2_ix), 0);

        String dorok2 = null;
        if (String.valueOf(array_rok_do[rocznik2_ix]).equals("2999"))
            dorok2 = "present";
        else
            dorok2 = String.valueOf(array_rok_do[rocznik2_ix]);

        String wers2 = array_wersja[rocznik2_ix];
        String rocznik2 = wers2 + "   " + String.valueOf(array_rok_od[rocznik2_ix]) +" - " + dorok2;

        TextView tex_car2 = (TextView) rootView.findViewById(R.id.txt_re_car2);
        TextView tex_model2 = (TextView) rootView.findViewById(R.id.txt_re_model2);
        TextView tex_rocznik2 = (TextView) rootView.findViewById(R.id.txt_re_rocznik2);

        tex_car2.setText(array_producent[producent2_ix]);
        tex_model2.setText(array_model[model2_ix]);
        tex_rocznik2.setText(rocznik2);

        //// pobranie obrazków

        ImageView im1 = (ImageView) rootView.findViewById(R.id.imageView4);
        // getResourceId returns the -1 default when the entry at that index is not a resource
        // reference.
        im1.setImageResource(array_image.getResourceId(rocznik1_ix, -1));

        ImageView im2 = (ImageView) rootView.findViewById(R.id.imageView5);
        im2.setImageResource(array_image.getResourceId(rocznik2_ix, -1));

        // Any value other than 1, including the default 0 for a missing key, selects the
        // centimetre branch below.
        int dis = SP_dane.getInt(getResources().getString(R.string.SP_display), 0);
        ///RESULT

        TextView len1 = (TextView) rootView.findViewById(R.id.txt_Rdl1);
        TextView hei1 = (TextView) rootView.findViewById(R.id.txt_Rwys1);
        TextView wid1 = (TextView) rootView.findViewById(R.id.txt_Rszer1);
        TextView seg = (TextView) rootView.findViewById(R.id.txt_Rclass1);

        // The stored ints are shown unchanged with a " mm" suffix.
        if (dis == 1) {
            len1.setText(String.valueOf(array_dlugosc[rocznik1_ix])+" mm");
            hei1.setText(String.valueOf(array_wysokosc[rocznik1_ix])+" mm");
            wid1.setText(String.valueOf(array_szerokosc[rocznik1_ix])+" mm");
        } else {
            // Integer division and remainder put a comma before the last digit. For example, 4356
            // gives cm 435 and resz 6, so the label reads "435,6 cm".
            int cm = array_dlugosc[rocznik1_ix]/10;
            int resz = array_dlugosc[rocznik1_ix]%10;
            len1.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            cm = array_wysokosc[rocznik1_ix]/10;
            resz = array_wysokosc[rocznik1_ix]%10;
            hei1.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            cm = array_szerokosc[rocznik1_ix]/10;
            resz = array_szerokosc[rocznik1_ix]%10;
            wid1.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");
        }

        // The segment label is set outside the if, so it appears in both display modes.
        seg.setText(array_segment[rocznik1_ix]);

        // The second car's cells are formatted the same way from rocznik2_ix.
        TextView len2 = (TextView) rootView.findViewById(R.id.txt_Rdl2);
        TextView hei2 = (TextView) rootView.findViewById(R.id.txt_Rwys2);
        TextView wid2 = (TextView) rootView.findViewById(R.id.txt_Rszer2);
        TextView seg2 = (TextView) rootView.findViewById(R.id.txt_Rclass2);

        if (dis == 1) {
            len2.setText(String.valueOf(array_dlugosc[rocznik2_ix])+" mm");
            hei2.setText(String.valueOf(array_wysokosc[rocznik2_ix])+" mm");
            wid2.setText(String.valueOf(array_szerokosc[rocznik2_ix])+" mm");
        } else {
            int cm = array_dlugosc[rocznik2_ix]/10;
            int resz = array_dlugosc[rocznik2_ix]%10;
            len2.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            cm = array_wysokosc[rocznik2_ix]/10;
            resz = array_wysokosc[rocznik2_ix]%10;
            hei2.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            cm = array_szerokosc[rocznik2_ix]/10;
            resz = array_szerokosc[rocznik2_ix]%10;
            wid2.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");
        }

        seg2.setText(array_segment[rocznik2_ix]);

        TextView tex_Dlugosc_pl1 = (TextView) rootView.findViewById(R.id.txt_dl1plus);
        TextView tex_Dlugosc_pl2 = (TextView) rootView.findViewById(R.id.txt_dl2plus);

        // The comparison uses the raw stored values whatever the display mode, so the colors never
        // depend on rounding. The larger side is darkgreen and the smaller darkred.
        if (array_dlugosc[rocznik1_ix]>array_dlugosc[rocznik2_ix]){
            len1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            len2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            // This branch runs only when car 1 is larger, so pl1 is always positive and gets a "+"
            // sign.
            int pl1 = array_dlugosc[rocznik1_ix]-array_dlugosc[rocznik2_ix];
            if (dis == 1){
                // In millimetre mode the difference is the plain integer, for example "+123".
                tex_Dlugosc_pl1.setText("+"+String.valueOf(pl1));
                tex_Dlugosc_pl2.setText("");
            } else {
                // difference in mm shown in cm by putting a comma before the last digit
                char[]digits = String.valueOf(pl1).toCharArray();
                // The branch is chosen by digit count: 7 gives "+0,7", 45 gives "+4,5", 123 gives
                // "+12,3" and 1234 gives "+123,4". A difference of five or more digits gets no
                // comma and is shown as the raw integer.
                if (digits.length == 1)
                    tex_Dlugosc_pl1.setText("+0,"+String.valueOf(pl1));
                else if (digits.length == 2)
                    tex_Dlugosc_pl1.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_Dlugosc_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_Dlugosc_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_Dlugosc_pl1.setText("+"+String.valueOf(pl1));
                // The opposite label is cleared so that a value written by an earlier call for
                // another pair does not remain.
                tex_Dlugosc_pl2.setText("");

            }
        } else if (array_dlugosc[rocznik1_ix]<array_dlugosc[rocznik2_ix]){
            len1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            len2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            int pl2 = array_dlugosc[rocznik2_ix]-array_dlugosc[rocznik1_ix];
            if (dis == 1){
                tex_Dlugosc_pl2.setText("+"+String.valueOf(pl2));
                tex_Dlugosc_pl1.setText("");
            } else {
                char[]digits = String.valueOf(pl2).toCharArray();
                if (digits.length == 1)
                    tex_Dlugosc_pl2.setText("+0,"+String.valueOf(pl2));
                else if (digits.length == 2)
                    tex_Dlugosc_pl2.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_Dlugosc_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_Dlugosc_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_Dlugosc_pl2.setText("+"+String.valueOf(pl2));
                tex_Dlugosc_pl1.setText("");
            }
        } else {
            // On a tie both cells get the neutral color_przes and both difference labels are
            // emptied, so an earlier result cannot stay visible.
            len1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            len2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            tex_Dlugosc_pl1.setText("");
            tex_Dlugosc_pl2.setText("");
        }

        // The values in array_wysokosc go through the same three-way compare, coloring and
        // digit-count formatting as the block above.
        TextView tex_wys_pl1 = (TextView) rootView.findViewById(R.id.txt_wys1plus);
        TextView tex_wys_pl2 = (TextView) rootView.findViewById(R.id.txt_wys2plus);

        // The comparison is again on raw ints, so equal values always land in the neutral else
        // branch.
        if (array_wysokosc[rocznik1_ix]>array_wysokosc[rocznik2_ix]){
            hei1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            hei2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            int pl1 = array_wysokosc[rocznik1_ix]-array_wysokosc[rocznik2_ix];
            if (dis == 1){
                tex_wys_pl1.setText("+"+String.valueOf(pl1));
                tex_wys_pl2.setText("");
            } else {
                char[]digits = String.valueOf(pl1).toCharArray();
                if (digits.length == 1)
                    tex_wys_pl1.setText("+0,"+String.valueOf(pl1));
                else if (digits.length == 2)
                    tex_wys_pl1.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_wys_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_wys_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_wys_pl1.setText("+"+String.valueOf(pl1));
                tex_wys_pl2.setText("");
            }
        } else if (array_wysokosc[rocznik1_ix]<array_wysokosc[rocznik2_ix]){
            hei1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            hei2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            // pl2 is positive here because this branch runs only when car 2 has the larger value.
            int pl2 = array_wysokosc[rocznik2_ix]-array_wysokosc[rocznik1_ix];
            if (dis == 1){
                tex_wys_pl2.setText("+"+String.valueOf(pl2));
                tex_wys_pl1.setText("");
            } else {
                char[]digits = String.valueOf(pl2).toCharArray();
                if (digits.length == 1)
                    tex_wys_pl2.setText("+0,"+String.valueOf(pl2));
                else if (digits.length == 2)
                    tex_wys_pl2.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_wys_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_wys_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_wys_pl2.setText("+"+String.valueOf(pl2));

                tex_wys_pl1.setText("");
            }
        } else {
            hei1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            hei2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            tex_wys_pl1.setText("");
            tex_wys_pl2.setText("");
        }

        // The values in array_szerokosc repeat the same pattern a third time, with hei1/hei2
        // replaced by wid1/wid2.
        TextView tex_szer_pl1 = (TextView) rootView.findViewById(R.id.txt_szer1plus);
        TextView tex_szer_pl2 = (TextView) rootView.findViewById(R.id.txt_szer2plus);

        // The larger side gets darkgreen and the difference label, and the other label is cleared.
        if (array_szerokosc[rocznik1_ix]>array_szerokosc[rocznik2_ix]){
            wid1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            wid2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            int pl1 = array_szerokosc[rocznik1_ix]-array_szerokosc[rocznik2_ix];
            if (dis == 1){
                tex_szer_pl1.setText("+"+String.valueOf(pl1));
                tex_szer_pl2.setText("");
            } else {
                char[]digits = String.valueOf(pl1).toCharArray();
                if (digits.length == 1)
                    tex_szer_pl1.setText("+0,"+String.valueOf(pl1));
                else if (digits.length == 2)
                    tex_szer_pl1.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_szer_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_szer_pl1.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_szer_pl1.setText("+"+String.valueOf(pl1));
                tex_szer_pl2.setText("");
            }
        } else if (array_szerokosc[rocznik1_ix]<array_szerokosc[rocznik2_ix]){
            wid1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkred));
            wid2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.darkgreen));
            int pl2 = array_szerokosc[rocznik2_ix]-array_szerokosc[rocznik1_ix];
            // The mode is tested again inside each branch, so the stored display value controls
            // every difference label as well as the measurement cells.
            if (dis == 1){
                tex_szer_pl2.setText("+"+String.valueOf(pl2));
                tex_szer_pl1.setText("");
            } else {
                char[]digits = String.valueOf(pl2).toCharArray();
                if (digits.length == 1)
                    tex_szer_pl2.setText("+0,"+String.valueOf(pl2));
                else if (digits.length == 2)
                    tex_szer_pl2.setText("+"+String.valueOf(digits[0])+","+String.valueOf(digits[1]));
                else if (digits.length == 3)
                    tex_szer_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+","+String.valueOf(digits[2]));
                else if (digits.length == 4)
                    tex_szer_pl2.setText("+"+String.valueOf(digits[0])+String.valueOf(digits[1])+String.valueOf(digits[2])+","+String.valueOf(digits[3]));
                else
                    tex_szer_pl2.setText("+"+String.valueOf(pl2));
                tex_szer_pl1.setText("");
            }
        } else {
            // Equal values leave both cells neutral and both labels blank, matching the other two
            // measurements.
            wid1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            wid2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_przes));
            tex_szer_pl1.setText("");
            tex_szer_pl2.setText("");
        }


    }


}
