/*
 * Shows a three-step car picker: one spinner lists names, a second lists the distinct model names
 * among rows matching the first choice, and a third lists version and year ranges for rows
 * matching both. All car data comes from parallel resource arrays that share one row index. Each
 * step narrows a list of row indices kept in fields, and the next step filters that list further.
 * Each selection rewrites a summary TextView from the first matching row. The last step also fills
 * the dimension, note, image and segment views and saves the row index to shared preferences.
 */
package dim.car.appsinventor.cardim2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends Fragment {

    View rootView;
    Spinner s_pr1,s_mod1,s_rocz1;
    /**
     * The arrays below are parallel: the same index in each one describes one row of car data.
     */
    String[]array_producent;
    String[]array_model,array_uwagi;
    String[]array_producent_bez,array_wersja,array_segment;
    int[]array_rok_od,array_rok_do,array_dlugosc,array_wysokosc,array_szerokosc;
    /**
     * Obtained anew on every init call and recycled in onDestroyView, so it is only valid while
     * the view exists.
     */
    TypedArray array_image;
    /**
     * Row indices matching the current choice at each spinner level; each list is a subset of the
     * one before it.
     */
    List<Integer>list_producent_wybrany=new ArrayList<>();
    List<Integer>list_model_wybrany=new ArrayList<>();
    List<Integer>list_wer_rocz_wybrany=new ArrayList<>();
    SharedPreferences SP_dane;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);
        // Must run first, because every list builder and listener reads the arrays and SP_dane it
        // loads.
        init();
        wys_lista_producent();
        // When the index lists are empty, as on first creation, these two calls set no adapter and
        // no listener, leaving the model and version spinners blank until a selection fills the
        // lists.
        wys_lista_model();
        wys_lista_wers_rocz();






        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the obtainTypedArray call in init, so each created view releases its own
        // TypedArray.
        array_image.recycle();
    }

    private void init() {

        array_producent_bez=getResources().getStringArray(R.array.array_producent_bez);
        array_producent=getResources().getStringArray(R.array.array_producent);
        array_model=getResources().getStringArray(R.array.array_model);
        array_wersja=getResources().getStringArray(R.array.array_wersja);
        array_rok_od=getResources().getIntArray(R.array.array_prod_od);
        array_rok_do=getResources().getIntArray(R.array.array_prod_do);
        array_dlugosc=getResources().getIntArray(R.array.array_dlugosc);
        array_wysokosc=getResources().getIntArray(R.array.array_wysokosc);
        array_szerokosc=getResources().getIntArray(R.array.array_szerokosc);
        array_segment=getResources().getStringArray(R.array.array_segmentEN);
        array_uwagi=getResources().getStringArray(R.array.array_uwagi);
        array_image=getResources().obtainTypedArray(R.array.array_image);

        // Private preferences file whose name comes from a string resource; wys_parametry reads
        // the display unit from it and the version listener writes the chosen row to it.
        SP_dane=getActivity().getSharedPreferences(getResources().getString(R.string.SP_dane),Context.MODE_PRIVATE);

    }

    private void wys_lista_producent() {

        s_pr1=(Spinner)rootView.findViewById(R.id.spinner_pr1);

        ArrayList<String>producent=new ArrayList<>();
        // Copies the display names into a mutable list for the adapter.
        for(int i=0;i<array_producent_bez.length;i++){
            producent.add(array_producent_bez[i]);
        }

        // The overridden methods only return the superclass views, so items render as plain
        // spinnerlayout2 rows; the same holds for the other two adapters.
        ArrayAdapter<String>adapter=new ArrayAdapter<String>(getActivity(),R.layout.spinnerlayout2,producent){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                View v= super.getView(position, convertView, parent);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v= super.getDropDownView(position, convertView, parent);


                return v;
            }
        };

        s_pr1.setAdapter(adapter);

        nasluchiwanie_spinner_producent(s_pr1);
    }

    private void nasluchiwanie_spinner_producent(final Spinner s2) {

        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                // Cleared first so indices from the previous choice do not mix with the new ones.
                list_producent_wybrany.clear();

                    // Collects every row whose array_producent entry equals the chosen text, in
                    // ascending order. The spinner shows array_producent_bez texts, so a choice
                    // matches rows only where those texts equal array_producent entries.
                    for(int i=0;i<array_producent.length;i++){
                        if(s2.getSelectedItem().toString().equals(array_producent[i])){
                            list_producent_wybrany.add(i);
                        }
                    }

                // Rebuilds the model spinner from the new index list and attaches its listener.
                wys_lista_model();

                String dorok;

                // 2999 marks a model that is still in production
                if(String.valueOf(array_rok_do[list_producent_wybrany.get(0)]).equals("2999")){
                    dorok="present";
                } else {
                    dorok=String.valueOf(array_rok_do[list_producent_wybrany.get(0)]);
                }

                String wers=array_wersja[list_producent_wybrany.get(0)];

                // For example, a row with version "X,", start 2010 and end 2999 gives "X,   2010 -
                // present".
                String rocznik=wers+"   "+String.valueOf(array_rok_od[list_producent_wybrany.get(0)])+" - "+dorok;

                // Looked up through the activity, so the whole window is searched, not just
                // rootView.
                TextView textview=(TextView)getActivity().findViewById(R.id.txt_car1_main);
                textview.setText(array_producent[list_producent_wybrany.get(0)]+" "+array_model[list_producent_wybrany.get(0)]+"   "+rocznik);



            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void wys_lista_model() {
        s_mod1=(Spinner)rootView.findViewById(R.id.spinner_mod1);

        ArrayList<String>model=new ArrayList<>();

        // Everything below, including the adapter and listener setup, is skipped when no rows are
        // selected.
        if(!list_producent_wybrany.isEmpty()){
        for(int i=0;i<list_producent_wybrany.size();i++){
            // Removes duplicate names: rows 3, 4 and 7 with models A, A and B give the items A, B.
            if(!model.contains(array_model[list_producent_wybrany.get(i)])){
            model.add(array_model[list_producent_wybrany.get(i)]);}

        }


        ArrayAdapter<String>adapter=new ArrayAdapter<String>(getActivity(),R.layout.spinnerlayout2,model){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                View v= super.getView(position, convertView, parent);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v= super.getDropDownView(position, convertView, parent);


                return v;
            }
        };

        s_mod1.setAdapter(adapter);

        nasluchiwanie_spinner_model(s_mod1);

        }
    }

    private void wys_lista_wers_rocz() {
        s_rocz1=(Spinner)rootView.findViewById(R.id.spinner_rok1);

        ArrayList<String>wer_rocz=new ArrayList<>();

        // Adds one item per candidate row with no duplicate removal. Spinner position k therefore
        // maps to list_model_wybrany.get(k), which the version listener depends on.
        if(!list_model_wybrany.isEmpty()){
        for(int k=0;k<list_model_wybrany.size();k++){

            String dorok;
            if(String.valueOf(array_rok_do[list_model_wybrany.get(k)]).equals("2999")){
                dorok="present";
            } else {
                dorok=String.valueOf(array_rok_do[list_model_wybrany.get(k)]);
            }

            String wers=array_wersja[list_model_wybrany.get(k)];

            wer_rocz.add(wers+"     "+String.valueOf(array_rok_od[list_model_wybrany.get(k)] + " - " +dorok));

          }


        ArrayAdapter<String>adapter=new ArrayAdapter<String>(getActivity(),R.layout.spinnerlayout2,wer_rocz){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {


                View v= super.getView(position, convertView, parent);

                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v= super.getDropDownView(position, convertView, parent);


                return v;
            }
        };

        s_rocz1.setAdapter(adapter);

        nasluchiwanie_spinner_wer_rocz(s_rocz1);

        }
    }

    private void nasluchiwanie_spinner_model(final Spinner s2) {

        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {




                // Keeps rows whose model name equals the choice and that are also among the first
                // spinner's rows. Each index appears once in list_producent_wybrany, so each row
                // is added at most once, in ascending order.
                list_model_wybrany.clear();

                for(int i=0;i<array_model.length;i++){
                    if(s2.getSelectedItem().toString().equals(array_model[i])){
                      for (int k=0;k<list_producent_wybrany.size();k++){
                          // The Integer is unboxed here, so this compares values, not references.
                          if (list_producent_wybrany.get(k) == i) {
                              list_model_wybrany.add(i);
                          }
                      }
                    }
                }


                // Rebuilds the version spinner from the narrowed list.
                wys_lista_wers_rocz();

                String dorok;
                    if(String.valueOf(array_rok_do[list_model_wybrany.get(0)]).equals("2999")){
                        dorok="present";
                    } else {
                        dorok=String.valueOf(array_rok_do[list_model_wybrany.get(0)]);
                    }

                String wers=array_wersja[list_model_wybrany.get(0)];

                    String rocznik=wers+"   "+String.valueOf(array_rok_od[list_model_wybrany.get(0)])+" - "+dorok;

                    TextView textview=(TextView)getActivity().findViewById(R.id.txt_car1_main);
                    textview.setText(array_producent[list_model_wybrany.get(0)]+" "+array_model[list_model_wybrany.get(0)]+"   "+rocznik);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    private void nasluchiwanie_spinner_wer_rocz(final Spinner s2) {

        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {


                // Cleared first so only the row for the current choice remains.
                list_wer_rocz_wybrany.clear();

                for (int k = 0; k < list_model_wybrany.size(); k++) {


                    for (int i = 0; i < array_wersja.length; i++) {
                        // Only the candidate at the selected position arg2 is checked, relying on
                        // the spinner order built in wys_lista_wers_rocz.
                        if (list_model_wybrany.get(k) == i && k == arg2) {

                                // the version name in the spinner item ends at the first comma
                                int fs= s2.getSelectedItem().toString().indexOf(',');
                                // The prefix keeps the comma itself, so it equals only
                                // array_wersja entries that also end with that comma.
                                String sub=s2.getSelectedItem().toString().substring(0,fs+1);

                                if(sub.equals(array_wersja[i]))  {
                                    list_wer_rocz_wybrany.add(i);
                            }
                        }
                    }

                }

                    // Fills the detail views from the matched row; it does nothing when no row
                    // matched.
                    wys_parametry();


                String dorok;
                if(String.valueOf(array_rok_do[list_wer_rocz_wybrany.get(0)]).equals("2999")){
                    dorok="present";
                } else {
                    dorok=String.valueOf(array_rok_do[list_wer_rocz_wybrany.get(0)]);
                }

                String wers=array_wersja[list_wer_rocz_wybrany.get(0)];

                String rocznik=wers+"   "+String.valueOf(array_rok_od[list_wer_rocz_wybrany.get(0)])+" - "+dorok;

                TextView textview=(TextView)getActivity().findViewById(R.id.txt_car1_main);
                textview.setText(array_producent[list_wer_rocz_wybrany.get(0)]+" "+array_model[list_wer_rocz_wybrany.get(0)]+"   "+rocznik);



                // The same row index is stored under all three keys; commit writes to storage
                // synchronously before returning.
                SharedPreferences.Editor prefeditor=SP_dane.edit();
                prefeditor.putInt(getResources().getString(R.string.SP_producent1_ix),list_wer_rocz_wybrany.get(0));
                prefeditor.putInt(getResources().getString(R.string.SP_model1_ix),list_wer_rocz_wybrany.get(0));
                prefeditor.putInt(getResources().getString(R.string.SP_rocznik1_ix),list_wer_rocz_wybrany.get(0));
                prefeditor.commit();


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * Shows the details of the first row in list_wer_rocz_wybrany and reads the unit setting on
     * every call.
     */
    public void wys_parametry() {

        if(!list_wer_rocz_wybrany.isEmpty()){

            // A stored value of 1 selects millimetres; any other value, including the default 0
            // when the key is unset, selects centimetres.
            int dis=SP_dane.getInt(getResources().getString(R.string.SP_display),0);

            TextView uw1=(TextView)rootView.findViewById(R.id.txt_uw1);
            uw1.setText(array_uwagi[list_wer_rocz_wybrany.get(0)]);

            ImageView im=(ImageView)rootView.findViewById(R.id.imageView2);
            // getResourceId returns the fallback -1 when the entry at that index is not a resource
            // reference.
            im.setImageResource(array_image.getResourceId(list_wer_rocz_wybrany.get(0),-1));

            TextView dlu=(TextView)rootView.findViewById(R.id.txt_dl1);
            if(dis==1){
                dlu.setText(String.valueOf(array_dlugosc[list_wer_rocz_wybrany.get(0)])+" mm");}
            else
            {
                // Splits millimetres into centimetres and one decimal digit with a comma: 4528
                // gives cm 452 and resz 8, shown as "452,8 cm". The height and width below use the
                // same rule.
                int cm=array_dlugosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_dlugosc[list_wer_rocz_wybrany.get(0)]%10;
                dlu.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            }

            TextView wys=(TextView)rootView.findViewById(R.id.txt_wys1);
            if(dis==1){
                wys.setText(String.valueOf(array_wysokosc[list_wer_rocz_wybrany.get(0)])+" mm");}
            else
            {
                int cm=array_wysokosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_wysokosc[list_wer_rocz_wybrany.get(0)]%10;
                wys.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            }

            TextView szer=(TextView)rootView.findViewById(R.id.txt_szer1);
            if(dis==1){
                szer.setText(String.valueOf(array_szerokosc[list_wer_rocz_wybrany.get(0)])+" mm");}
            else
            {
                int cm=array_szerokosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_szerokosc[list_wer_rocz_wybrany.get(0)]%10;
                szer.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");

            }

            TextView seg=(TextView)rootView.findViewById(R.id.txt_seg1);
            // Taken from array_segmentEN, loaded into array_segment in init.
            seg.setText(array_segment[list_wer_rocz_wybrany.get(0)]);


        }

    }
}
