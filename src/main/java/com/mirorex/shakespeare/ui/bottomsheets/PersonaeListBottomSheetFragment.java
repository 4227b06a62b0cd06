/*
 * Builds a bottom sheet listing the characters of the current play, one row each with name and
 * abbreviation, a colour swatch and a checkbox. The play is ShakespeareData.selectedPlay when set,
 * otherwise the entry at playIndex. Each character's colour and checked state are stored in
 * AppSettings under sectionIndex and the row number. Every row, with its swatch and checkbox,
 * carries that number as a string tag, and the click and check handlers are built around this
 * fragment.
 */
package com.mirorex.shakespeare.ui.bottomsheets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirorex.shakespeare.R;

import app.prefs.AppConstants;
import app.prefs.AppSettings;

import model.Play;
import model.ShakespeareData;

import solmetec.ClearSelectionListener;
import solmetec.ColorSwatchClickListener;
import solmetec.HighlightCheckListener;
import solmetec.PersonaeDismissListener;
import solmetec.SheetShowListener;

public class PersonaeListBottomSheetFragment extends BottomSheetDialogFragment {

    public static final int BASE_INDEX = 0;
    public ShakespeareData dataStore;
    public AppSettings prefsManager;
    public LinearLayout personaeContainer;
    public int personaeCount;
    public Play personaeGroup;
    public int sectionIndex;
    public View currentItemView;
    public LayoutInflater layoutInflater;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_personae_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        dataStore = ShakespeareData.getInstance(getActivity());
        prefsManager = AppSettings.getInstance(getActivity());
        
        sectionIndex = dataStore.playIndex;
        
        if(dataStore.selectedPlay != null){
            // a selected play keeps its settings under an offset index
            sectionIndex = sectionIndex + 9000;
            personaeGroup = dataStore.selectedPlay;
        }else{
            personaeGroup = dataStore.plays.get(sectionIndex);
        }
        
        // When sectionIndex is negative, personaeCount stays 0 and no rows are built.
        if (sectionIndex >= 0) {
            personaeCount = personaeGroup.personae.size();
        }

        TextView tvClearAll = view.findViewById(R.id.tvClearAll);
        tvClearAll.setTypeface(dataStore.typeface);
        personaeContainer = view.findViewById(R.id.llPerList);

        view.findViewById(R.id.tvSceneBack).setOnClickListener(new PersonaeDismissListener(this));
        view.findViewById(R.id.tvClearAll).setOnClickListener(new ClearSelectionListener(this));

        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows left from an earlier build are removed so each character appears only once.
        personaeContainer.removeAllViews();

        for (int i = 0; i < personaeCount; ++i) {
            // Inflating with a null parent means the item root's layout parameters are not
            // applied.
            currentItemView = layoutInflater.inflate(R.layout.item_personae_list, null);
            personaeContainer.addView(currentItemView);
            // The tag is the row number as a string, such as "0" or "1".
            currentItemView.setTag("" + i);
            
            TextView tvPersonaeName = currentItemView.findViewById(R.id.tvPersonaeName);
            tvPersonaeName.setTypeface(dataStore.typeface);

            String tName = personaeGroup.personae.get(i).name + " (" + personaeGroup.personae.get(i).abbreviation + ")";

            ((TextView) currentItemView.findViewById(R.id.tvPersonaeName)).setText(tName);

            ((LinearLayout) currentItemView.findViewById(R.id.llColor)).setTag("" + i);
            ((LinearLayout) currentItemView.findViewById(R.id.llColor))
                    .setBackgroundColor(AppConstants.HIGHLIGHT_COLORS[i % AppConstants.HIGHLIGHT_COLORS.length]);

            // get highlight color for this item
            prefsManager.getClass();
            // check if the color has been previously set
            if (AppSettings.getPersonae(sectionIndex, i) == 99999999) {
                // start with the default color for this position
                int dummyValue = AppConstants.HIGHLIGHT_COLORS[i % AppConstants.HIGHLIGHT_COLORS.length];
                // After this write, the later check finds a stored value and paints the swatch
                // from settings.
                AppSettings.setPersonae(sectionIndex, i, dummyValue);
            }

            // get previously set character selections
            ((CheckBox) currentItemView.findViewById(R.id.cbPerSel)).setTag("" + i);
            //set checkbox (are they selected or not?)
            ((CheckBox) currentItemView.findViewById(R.id.cbPerSel)).setChecked(AppSettings.isCharacterPlayed(sectionIndex, i));
            //set listeners for selecting a color and character
            ((LinearLayout) currentItemView.findViewById(R.id.llColor)).setOnClickListener(new ColorSwatchClickListener(this));
            ((CheckBox) currentItemView.findViewById(R.id.cbPerSel)).setOnCheckedChangeListener(new HighlightCheckListener(this));

            //if the color has been set
            prefsManager.getClass();
            if (AppSettings.getPersonae(sectionIndex, i) != 99999999) {
                //set the highlight color for that character
                ((LinearLayout) currentItemView.findViewById(R.id.llColor))
                        .setBackgroundColor(AppSettings.getPersonae(sectionIndex, i));
            }

            // A nameless row is still built and its default colour stored before it is removed.
            // Because i keeps counting, later rows keep tags that match their index in personae.
            if (personaeGroup.personae.get(i).name == null || TextUtils.isEmpty(personaeGroup.personae.get(i).name)) {
                // drop the row of a character without a name
                personaeContainer.removeView(currentItemView);
            }
        }

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The show listener gets this fragment and the value 0; the settings sheet passes 1.
        dialog.setOnShowListener(new SheetShowListener(this, 0));

        return dialog;
    }
}
