/*
 * Shows an about text in a fragment, with a spinner that picks which text to show and a seek bar
 * that sets its font size. The language preference is read once in onCreateView and decides the
 * first text and its typeface. The spinner listener reuses that value and the two typefaces kept
 * in fields. The seek bar's range is built from the text view's pixel size at creation, and its
 * thumb starts at that size.
 */
package com.renrenix.bks;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class aboutBapa extends Fragment implements View.OnClickListener {
    TextView txtAboutBapa;
    Spinner spinnerAbout;
    SeekBar seekbarFontSize;
    CheckBox chkLanguage;
    Typeface tfGujrati, tfEnglish;
    SharedPreferences mysettings;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.about_bapa, container, false);
        mysettings = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        seekbarFontSize = (SeekBar) layout.findViewById(R.id.seekbarFontSize);

        txtAboutBapa = (TextView) layout.findViewById(R.id.txtAboutBapa);
        spinnerAbout = (Spinner) layout.findViewById(R.id.spinnerAbout);


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.arrayAboutHistory, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAbout.setAdapter(adapter);
        // A missing preference counts as true, so on a fresh install the Gujarati text and font
        // are shown. It is final because the spinner listener below reads it.
        final Boolean boolLanguage = mysettings.getBoolean("chkDefaultLanguage", true);

        // Saved before any change, so this is the layout's own typeface and switching back to
        // English restores it.
        tfEnglish = txtAboutBapa.getTypeface();
        tfGujrati = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "aakar-medium.ttf");

        if (boolLanguage) {
            txtAboutBapa.setTypeface(tfGujrati);
            txtAboutBapa.setText(Html.fromHtml(getActivity().getString(R.string.about_bapa)));

        } else {
            if (chkLanguage != null) {
                chkLanguage.setChecked(false);
            }
            txtAboutBapa.setTypeface(tfEnglish);
            txtAboutBapa.setText(Html.fromHtml(getActivity().getString(R.string.about_bapa_english)));
        }

        // The bar runs in pixels, as getTextSize gives them.
        seekbarFontSize.setMax((int) (txtAboutBapa.getTextSize() + 30));
        // For example, a 42 px text gives a range of 0 to 72 with the thumb at 42, so the user can
        // grow the text by up to 30 px or shrink it.
        seekbarFontSize.setProgress((int) txtAboutBapa.getTextSize());
        seekbarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied as raw pixels to match the units of the range set above.
                txtAboutBapa.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        spinnerAbout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner fires this once on first layout with position 0, which shows the same
            // text in the language chosen above.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 always uses the English typeface, whatever the language preference.
                // Any other position leaves the current text as it is.
                switch (position) {
                    case 0:
                        txtAboutBapa.setTypeface(boolLanguage ? tfGujrati : tfEnglish);
                        txtAboutBapa.setText(Html.fromHtml(getActivity().getString(boolLanguage ? R.string.about_bapa : R.string.about_bapa_english)));
                        break;
                    case 1:
                        txtAboutBapa.setTypeface(tfEnglish);
                        txtAboutBapa.setText(Html.fromHtml(getActivity().getString(R.string.about_Panditji)));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return layout;
    }

    @Override
    public void onClick(View v) {

    }

}
