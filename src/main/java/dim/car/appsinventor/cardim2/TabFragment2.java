/*
 * Lets the user narrow one car entry through three chained spinners (producer, then model, then
 * version with production years) and shows that entry's picture, notes, length, height, width and
 * segment. All car data sits in parallel resource arrays that share one entry index, so each stage
 * keeps a list of matching indices that the next stage filters further. A selection in one spinner
 * rebuilds the next spinner's adapter. The last stage fills the detail views and writes the chosen
 * index to shared preferences, and every stage rewrites a summary label that lives in the host
 * activity.
 */
package dim.car.appsinventor.cardim2;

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

import static android.content.Context.MODE_PRIVATE;

public class TabFragment2 extends Fragment {
    View rootView;
    Spinner s_pr2, s_mod2, s_rocz2;
    /**
     * Position i of every array except array_producent_bez describes the same car entry, so one
     * index picks its producer, model, version, years, sizes, segment and notes.
     */
    String[] array_producent_bez, array_producent, array_model, array_wersja, array_segment, array_uwagi;
    /**
     * Start and end years and sizes per entry; an end year of 2999 is shown as "present", and
     * sizes are treated as whole millimetres by wys_parametry.
     */
    int [] array_rok_od, array_rok_do, array_dlugosc, array_wysokosc, array_szerokosc;
    /**
     * Image resource ids per entry; init obtains a new one on every view creation and
     * onDestroyView recycles it.
     */
    TypedArray array_image;
    /**
     * Entry indices whose producer equals the chosen producer, ascending and each listed once.
     */
    List<Integer> list_producent_wybrany = new ArrayList<>();
    /**
     * Those indices from list_producent_wybrany whose model equals the chosen model; row k of the
     * version spinner is built from element k.
     */
    List<Integer> list_model_wybrany = new ArrayList<>();
    /**
     * Entry picked in the version spinner; only its first element is read.
     */
    List<Integer> list_wer_rocz_wybrany = new ArrayList<>();
    SharedPreferences SP_dane;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run first because the list builders read its arrays. While the selection lists
        // are empty, wys_lista_model and wys_lista_wers_rocz attach no adapter, so the lower
        // spinners fill only after the producer spinner reports a selection.
        rootView = inflater.inflate(R.layout.tab_fragment_2, container, false);
        init();
        wys_lista_producent();
        wys_lista_model();
        wys_lista_wers_rocz();
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hands the TypedArray from init back to the framework.
        array_image.recycle();
    }

    private void init()
    {
        array_producent_bez= getResources().getStringArray(R.array.array_producent_bez);
        array_producent=getResources().getStringArray(R.array.array_producent);
        array_model=getResources().getStringArray(R.array.array_model);
        array_wersja=getResources().getStringArray(R.array.array_wersja);
        array_rok_od=getResources().getIntArray(R.array.array_prod_od);
        array_rok_do=getResources().getIntArray(R.array.array_prod_do);
        array_dlugosc=getResources().getIntArray(R.array.array_dlugosc);
        array_wysokosc=getResources().getIntArray(R.array.array_wysokosc);
        array_szerokosc=getResources().getIntArray(R.array.array_szerokosc);
        array_segment=getResources().getStringArray(R.array.array_segmentEN);
        array_image=getResources().obtainTypedArray(R.array.array_image);
        array_uwagi=getResources().getStringArray(R.array.array_uwagi);
        // The same preferences supply the display unit in wys_parametry and receive the chosen
        // entry index.
        SP_dane=getActivity().getSharedPreferences(getResources().getString(R.string.SP_dane), MODE_PRIVATE);
    }

    private void wys_lista_producent()
    {
        s_pr2=(Spinner)rootView.findViewById(R.id.spinner_pr2);
        ArrayList<String> producent= new ArrayList<>();
        // Names come from array_producent_bez, but the listener compares the chosen text with
        // array_producent, so a name matches only entries whose producer string is identical.
        for (int i=0;i<array_producent_bez.length;i++)producent.add(array_producent_bez[i]);
        // Both overrides return the default row views from spinnerlayout2 unchanged.
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout2, producent)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v= super.getView(position,convertView, parent);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }
        };
        s_pr2.setAdapter(adapter);
        nasluchiwanie_spinner_producent(s_pr2);
    }

    private  void nasluchiwanie_spinner_producent(final Spinner s2)
    {
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first so a new choice replaces the old indices. Example: if entries 3, 4
                // and 7 carry the chosen producer, the list becomes [3, 4, 7].
                list_producent_wybrany.clear();
                for (int i=0;i<array_producent.length;i++)
                {
                    if (s2.getSelectedItem().toString().equals(array_producent[i])) list_producent_wybrany.add(i); //zwraca ix wybranego producent z all arrays
                }
                // Rebuilding the model spinner restarts the cascade from the first model of this
                // producer.
                wys_lista_model();

                String dorok, wers;
                // The label shows the first matching entry. Example: end year 2999 and start year
                // 2010 give "<version>   2010 - present".
                if (String.valueOf(array_rok_do[list_producent_wybrany.get(0)]).equals("2999")) dorok = "present";
                else dorok = String.valueOf(array_rok_do[list_producent_wybrany.get(0)]);

                wers =  array_wersja[list_producent_wybrany.get(0)];
                String rocznik = wers + "   " + String.valueOf(array_rok_od[list_producent_wybrany.get(0)]) + " - " + dorok;

                // Looked up in the activity, not in rootView, so the label sits outside this
                // fragment's layout.
                TextView textview = (TextView)getActivity().findViewById(R.id.txt_car2_main);
                textview.setText(array_producent[list_producent_wybrany.get(0)] + " " + array_model[list_producent_wybrany.get(0)] + "   " + rocznik);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void wys_lista_model()
    {
        s_mod2=(Spinner)rootView.findViewById(R.id.spinner_mod2);
        ArrayList<String> model=new ArrayList<>();
        // With no producer chosen, the spinner keeps whatever adapter it had.
        if (!list_producent_wybrany.isEmpty())
        {
            for (int i=0;i<list_producent_wybrany.size();i++)
            {
                // Several entries can share a model name; only its first occurrence is added.
                // Example: entries [3, 4, 7] with models [A, A, B] give the rows A, B.
                if (!model.contains(array_model[list_producent_wybrany.get(i)]))
                { //to wyeliminuje powtarzajace sie nazwy mdeli!!!
                    model.add(array_model[list_producent_wybrany.get(i)]);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout2, model)
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent)
                {
                    View v= super.getDropDownView(position,convertView, parent);
                    return v;
                }
            };
            s_mod2.setAdapter(adapter);
            nasluchiwanie_spinner_model(s_mod2);
        }
    }

    private void wys_lista_wers_rocz()  //w spinnerze podane w tabeli roczniki, ale najpierw zbieram w list tylko z danego producenta szukam
    {
        s_rocz2=(Spinner)rootView.findViewById(R.id.spinner_rok2);
        // Each row comes from one index of list_model_wybrany, in the same order, so a row
        // position maps straight back to its entry. The row text is the version, five spaces, the
        // start year, " - " and the end year or "present".
        final ArrayList<String> wer_rocz=new ArrayList<>();
        if (!list_model_wybrany.isEmpty())
        {
            for (int k=0;k<list_model_wybrany.size();k++)
            {
                String dorok, wers;
                if (String.valueOf(array_rok_do[list_model_wybrany.get(k)]).equals("2999")) dorok = "present";
                else  dorok = String.valueOf(array_rok_do[list_model_wybrany.get(k)]);
                wers = array_wersja[list_model_wybrany.get(k)];
                String rocznik = wers + "     " + String.valueOf(array_rok_od[list_model_wybrany.get(k)]) + " - " + dorok;
                wer_rocz.add(rocznik);
            }

            ArrayAdapter<String> adapter= new ArrayAdapter<String>(getActivity(), R.layout.spinnerlayout2, wer_rocz)
            {

                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View v= super.getView(position, convertView, parent);
                    return v;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent)
                {
                    View v=super.getDropDownView(position,convertView, parent);
                    return v;
                }
            };
            s_rocz2.setAdapter(adapter);
            nasluchiwanie_spinner_wer_rocz(s_rocz2);
        }
    }

    private  void nasluchiwanie_spinner_model(final Spinner s2)
    {
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilt on every model choice, so the version spinner never keeps rows from an
                // earlier model.
                list_model_wybrany.clear();
                for (int i=0;i<array_model.length;i++)
                {
                    if (s2.getSelectedItem().toString().equals(array_model[i]))  //celem poniższe for to dopasowanie rozmiaru stringa array producent do rozmiaru stringa array mdel
                    {
                        // The index is kept only if it also belongs to the chosen producer, so a
                        // model name shared with another producer's entries adds nothing from
                        // them.
                        for (int k=0;k<list_producent_wybrany.size();k++) //w tej liscie jest tez moze sie powtarzc index
                        {
                            if (list_producent_wybrany.get(k)==i) list_model_wybrany.add(i);
                        }
                    }
                }
                // The version spinner gets one row per kept index, in ascending index order.
                wys_lista_wers_rocz();

                String dorok, wers;
                if (String.valueOf(array_rok_do[list_model_wybrany.get(0)]).equals("2999")) dorok = "present";
                else dorok = String.valueOf(array_rok_do[list_model_wybrany.get(0)]);

                wers =  array_wersja[list_model_wybrany.get(0)];
                String rocznik = wers + "   " + String.valueOf(array_rok_od[list_model_wybrany.get(0)]) + " - " + dorok;

                TextView textview = (TextView)getActivity().findViewById(R.id.txt_car2_main);
                textview.setText(array_producent[list_model_wybrany.get(0)] + " " + array_model[list_model_wybrany.get(0)] + "   " + rocznik);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private  void nasluchiwanie_spinner_wer_rocz(final Spinner s2)
    {
        s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                list_wer_rocz_wybrany.clear();
                // Only row k equal to the chosen position can match, and only at i equal to its
                // stored index, so at most one index is added.
                for (int k=0;k<list_model_wybrany.size();k++)
                {
                    for (int i=0;i<array_wersja.length;i++)
                    {
                        if (list_model_wybrany.get(k)==i && k==position)
                        {
                            // The row text is cut just after its first comma and must equal that
                            // entry's version string, so a match needs the version text to end at
                            // its first comma.
                            int fs=s2.getSelectedItem().toString().indexOf(',');
                            String sub=s2.getSelectedItem().toString().substring(0,fs+1);
                            if (sub.equals(array_wersja[i]))  list_wer_rocz_wybrany.add(i);
                        }
                    }
                }
                // wys_parametry does nothing while list_wer_rocz_wybrany is empty.
                wys_parametry();

                String dorok, wers;
                // The label code below reads get(0), so it relies on the comma check above having
                // added an index.
                if (String.valueOf(array_rok_do[list_wer_rocz_wybrany.get(0)]).equals("2999")) dorok = "present";
                else dorok = String.valueOf(array_rok_do[list_wer_rocz_wybrany.get(0)]);

                wers =  array_wersja[list_wer_rocz_wybrany.get(0)];
                String rocznik = wers + "   " + String.valueOf(array_rok_od[list_wer_rocz_wybrany.get(0)]) + " - " + dorok;

                TextView textview = (TextView)getActivity().findViewById(R.id.txt_car2_main);
                textview.setText(array_producent[list_wer_rocz_wybrany.get(0)] + " " + array_model[list_wer_rocz_wybrany.get(0)] + "   " + rocznik);

                //zapamiętanie w sharedPreferances wyboru .....................
                SharedPreferences.Editor prefeditor= SP_dane.edit();
                // All three keys receive the same entry index, the one chosen in the version
                // spinner.
                prefeditor.putInt(getResources().getString(R.string.SP_producent2_ix), list_wer_rocz_wybrany.get(0));
                prefeditor.putInt(getResources().getString(R.string.SP_model2_ix), list_wer_rocz_wybrany.get(0));
                prefeditor.putInt(getResources().getString(R.string.SP_rocznik2_ix), list_wer_rocz_wybrany.get(0));
                // commit writes the values synchronously before the handler returns.
                prefeditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void wys_parametry()
    {
        if (!list_wer_rocz_wybrany.isEmpty())
        {
            // A stored 1 shows sizes in millimetres; any other value, including the default 0,
            // shows centimetres with one decimal.
            int dis=SP_dane.getInt(getResources().getString(R.string.SP_display),0);

            ImageView im= (ImageView) rootView.findViewById(R.id.imageView3);
            // getResourceId yields -1 when the image array has no resource at that index.
            im.setImageResource(array_image.getResourceId(list_wer_rocz_wybrany.get(0),-1));

            TextView uw2= (TextView) rootView.findViewById(R.id.txt_uw2);
            uw2.setText(array_uwagi[list_wer_rocz_wybrany.get(0)]);

            TextView dlu=(TextView)rootView.findViewById(R.id.txt_dl2);
            if (dis==1) dlu.setText(String.valueOf(array_dlugosc[list_wer_rocz_wybrany.get(0)])+" mm");
            else
            {
                // Integer division and remainder split millimetres into centimetres and one
                // decimal digit. Example: 4325 gives 432 and 5, shown as "432,5 cm".
                int cm=array_dlugosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_dlugosc[list_wer_rocz_wybrany.get(0)]%10;
                dlu.setText(String.valueOf(cm) + "," + String.valueOf(resz) + " cm");
            }

            TextView wys = (TextView) rootView.findViewById(R.id.txt_wys2);
            if (dis==1) wys.setText(String.valueOf(array_wysokosc[list_wer_rocz_wybrany.get(0)])+" mm");
            else
            {
                // Same split as for the length. Example: 1480 gives "148,0 cm".
                int cm=array_wysokosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_wysokosc[list_wer_rocz_wybrany.get(0)]%10;
                wys.setText(String.valueOf(cm) + "," + String.valueOf(resz) + " cm");
            }

            TextView szer = (TextView) rootView.findViewById(R.id.txt_szer2);
            if (dis==1) szer.setText(String.valueOf(array_szerokosc[list_wer_rocz_wybrany.get(0)])+" mm");
            else
            {
                // Same split again. Example: 1795 gives "179,5 cm".
                int cm=array_szerokosc[list_wer_rocz_wybrany.get(0)]/10;
                int resz=array_szerokosc[list_wer_rocz_wybrany.get(0)]%10;
                szer.setText(String.valueOf(cm)+","+String.valueOf(resz)+" cm");
            }

            TextView seg = (TextView) rootView.findViewById(R.id.txt_seg2);
            // Segment text comes from array_segmentEN, indexed like the other arrays.
            seg.setText(array_segment[list_wer_rocz_wybrany.get(0)]);
        }
    }
}
