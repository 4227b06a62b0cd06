/*
 * Builds a bottom sheet of app settings: line numbers and glossary, which are pro only, plus full
 * names, cover style, text size, background colour scheme and buying or restoring pro. onCreate
 * builds the billing client with BillingListener and starts its setup with a BillingSetupListener.
 * billingReady gates startProPurchase. onViewCreated finds the views, then calls bindSettings,
 * which reads AppSettings and attaches the handlers, and finally builds the colour swatches.
 * bindSettings has to come first because it assigns colorContainer and selectedColorIndex.
 */
package com.mirorex.shakespeare.ui.bottomsheets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirorex.shakespeare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.prefs.AppConstants;
import app.listeners.SettingsCheckedListener;
import app.prefs.AppSettings;

import purchases.PurchaseListener;

import model.ShakespeareData;

import solmetec.BillingListener;
import solmetec.BillingSetupListener;
import solmetec.ColourSchemeClickListener;
import solmetec.GlossaryCheckedListener;
import solmetec.LineNumbersCheckedListener;
import solmetec.OldCoversCheckListener;
import solmetec.PurchaseClickListener;
import solmetec.SettingsClickListener;
import solmetec.SettingsDismissListener;
import solmetec.SheetShowListener;
import solmetec.TextSizeSeekListener;

public class SettingsBottomSheetFragment extends BottomSheetDialogFragment {

    public static final int ZERO_VALUE = 0;
    public TextView glossaryButton, lineNumbersButton;
    public AppSettings prefsManager;
    public TextView proButton;
    public SeekBar textSizeSeekBar;
    public String savedTheme;
    public View rootView;
    public ShakespeareData dataStore;
    public LinearLayout colorContainer;
    public int selectedColorIndex;
    public ProgressBar loadingIndicator;
    public a_2 billingClient;
    /**
     * startProPurchase refuses while this is false, and no method in this class sets it to true.
     */
    public boolean billingReady = false;
    /**
     * The listener is created with the fragment, so it exists before onCreate hands it to the
     * billing client.
     */
    public final BillingListener purchaseListener = new BillingListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = requireContext();
        BillingListener listener = purchaseListener;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        // The client receives the context and the purchase listener, and A is then called with a
        // setup listener bound to this fragment.
        billingClient = (listener != null)
                ? new a_2(context, listener)
                : new a_2(context);

        billingClient.A(new BillingSetupListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_settings, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        loadingIndicator = view.findViewById(R.id.img_icon);
        lineNumbersButton = view.findViewById(R.id.btnBuyNowLineNumbersSettings);
        glossaryButton = view.findViewById(R.id.btnGlossarySettings);
        ScrollView scrollView = view.findViewById(R.id.svMenuActivity);
        textSizeSeekBar = view.findViewById(R.id.seekBar1);
        proButton = view.findViewById(R.id.btn_buy_pro);

        dataStore = ShakespeareData.getInstance(getActivity());
        prefsManager = AppSettings.getInstance(getActivity());

        savedTheme = AppSettings.getUserId();
        prefsManager.getClass();
        AppSettings.getUserName();
        savedTheme.equals("null");

        // This call must come before the swatch loop, because it assigns colorContainer and
        // selectedColorIndex.
        bindSettings();
        Log.v("SHAKESV", "ACTIVITYSETCOLOR -UPDATEUI");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String[] colourOptions = getResources().getStringArray(R.array.color_text);

        colorContainer.removeAllViews();
        // One swatch is built per BACKGROUND_COLORS entry. colourOptions and TEXT_COLORS are read
        // at the same index, so they need at least as many entries.
        for (int i = 0; i < AppConstants.BACKGROUND_COLORS.length; i++) {
            View colorView = inflater.inflate(R.layout.item_set_color, colorContainer, false);

            colorContainer.addView(colorView);
            colorView.setTag("" + i);

            // Each swatch is filled with its background colour and given a 2 px border.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(AppConstants.BACKGROUND_COLORS[i]));
            drawable.setStroke(2, getResources().getColor(R.color.act_color_background_5));
            colorView.findViewById(R.id.top_layout).setBackgroundDrawable(drawable);

            ((TextView) colorView.findViewById(R.id.tvSetColorText)).setTypeface(dataStore.typeface);
            ((TextView) colorView.findViewById(R.id.tvSetColorText)).setText(colourOptions[i]);
            ((TextView) colorView.findViewById(R.id.tvSetColorText)).setTextColor(getResources().getColor(AppConstants.TEXT_COLORS[i]));

            colorView.setOnClickListener(new ColourSchemeClickListener(this));

            // colorContainer was cleared, so getChildAt(i) is the swatch just added, and only the
            // saved choice shows its check mark.
            if(i == selectedColorIndex){
                ImageView colorImage = (ImageView) colorContainer.getChildAt(i).findViewById(R.id.ivSetColor);
                colorImage.setVisibility(View.VISIBLE);
            }
        }

        view.findViewById(R.id.tvSceneBack).setOnClickListener(new SettingsDismissListener(this));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new SheetShowListener(this, 1));

        return dialog;
    }

    public final void startProPurchase() {

        if (!billingReady) {
            Toast.makeText(requireContext(), "Billing not initialized.", Toast.LENGTH_LONG).show();
            return;
        }

        // Builds one product with id "shakes_pro" and type "inapp" through the builder's a and b
        // fields.
        e_2.b_2.a_2 productBuilder = new e_2.b_2.a_2();
        productBuilder.a = "shakes_pro";
        productBuilder.b = "inapp";
        Object[] products = {productBuilder.a()};

        // immutable single-element product list
        ArrayList productItems = new ArrayList<>(1);
        Object product = products[0];
        Objects.requireNonNull(product);
        productItems.add(product);
        List productList = Collections.unmodifiableList(productItems);

        e_2.a_2 paramsBuilder = new e_2.a_2();
        paramsBuilder.a(productList);
        e_2 flowParams = new e_2(paramsBuilder);

        // The launch goes to x with the built params and a PurchaseListener created with this
        // fragment and 5.
        billingClient.x(flowParams, new PurchaseListener(this, 5));
    }

    public final void bindSettings() {

        CheckBox lineNumbersCheckBox = rootView.findViewById(R.id.checkbox_line_numbers);

        prefsManager.getClass();
        // The flag is read straight from AppSettings.prefs and defaults to false when the key is
        // absent.
        boolean lineNumbersEnabled = AppSettings.prefs.getBoolean("LINE_NUMBERS_ENABLED", false);
        lineNumbersCheckBox.setChecked(lineNumbersEnabled);

        if (AppSettings.isPurchasedPro()) {

            lineNumbersCheckBox.setVisibility(View.VISIBLE);
            // Shown again after a purchase in the open sheet, where it had been disabled.
            lineNumbersCheckBox.setEnabled(true);
            lineNumbersButton.setVisibility(View.GONE);
            lineNumbersCheckBox.setOnCheckedChangeListener(new LineNumbersCheckedListener(this));

        } else {
            // Without pro, the checkbox is hidden, disabled and unchecked, and the buy button
            // replaces it. On a first bind no change listener is attached yet, so unchecking only
            // changes the display.
            lineNumbersCheckBox.setVisibility(View.GONE);
            lineNumbersButton.setVisibility(View.VISIBLE);
            lineNumbersCheckBox.setEnabled(false);
            lineNumbersCheckBox.setChecked(false);
            lineNumbersButton.setOnClickListener(new PurchaseClickListener(this, 1));
        }

        CheckBox glossaryCheckBox = rootView.findViewById(R.id.checkbox_glossary);
        prefsManager.getClass();
        glossaryCheckBox.setChecked(AppSettings.isGlossaryEnabled());
        if (AppSettings.isPurchasedPro()) {
            glossaryCheckBox.setVisibility(View.VISIBLE);
            glossaryCheckBox.setEnabled(true);
            glossaryButton.setVisibility(View.GONE);
            glossaryCheckBox.setOnCheckedChangeListener(new GlossaryCheckedListener(this));

        } else {
            // The glossary follows the same pro rule as line numbers, but its buy button uses a
            // SettingsClickListener.
            glossaryCheckBox.setVisibility(View.GONE);
            glossaryButton.setVisibility(View.VISIBLE);
            glossaryCheckBox.setEnabled(false);
            glossaryCheckBox.setChecked(false);
            glossaryButton.setOnClickListener(new SettingsClickListener(this, 1));
        }

        CheckBox fullNameCheckBox = rootView.findViewById(R.id.checkbox_full_name);

        prefsManager.getClass();
        fullNameCheckBox.setChecked(AppSettings.isFullNameEnabled());
        fullNameCheckBox.setOnCheckedChangeListener(new SettingsCheckedListener(this, 1));

        CheckBox modernIconsCheckBox = rootView.findViewById(R.id.checkbox_modern_icons);

        prefsManager.getClass();
        // The checkbox shows the inverse of the stored flag: it is checked when modern covers are
        // off.
        modernIconsCheckBox.setChecked(!AppSettings.isModernCoversEnabled());
        modernIconsCheckBox.setOnCheckedChangeListener(new OldCoversCheckListener(this));

        TextView textSizeLabel = rootView.findViewById(R.id.text_size_label);
        // A size of 18 is labelled "18px (Default)"; any other size gets only the px suffix.
        textSizeLabel.setText(AppSettings.getTextSize() + "px" +
                (AppSettings.getTextSize() == 18 ? " (Default)" : ""));

        // Progress 0 to 16 maps to text sizes 12 to 28, so a size of 18 sets progress 6.
        textSizeSeekBar.setMax(16);
        textSizeSeekBar.setProgress(AppSettings.getTextSize() - 12);
        textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this, textSizeLabel));


        colorContainer = (LinearLayout) rootView.findViewById(R.id.llSetColor);

        AppSettings.getInstance(getActivity()).getClass();
        selectedColorIndex = AppSettings.getSelectedColor();

        // Once pro is bought, the button shows the purchased label and colour and gets no click
        // handler here. Without pro, it opens the purchase and the restore button is shown.
        if (AppSettings.isPurchasedPro()) {
            proButton.setText(getString(R.string.purchased));
            int purchasedColor = ContextCompat.getColor(requireContext(), R.color.act_color_text_8);
            proButton.setBackgroundColor(purchasedColor);

        } else {
            proButton.setOnClickListener(new SettingsClickListener(this, 0));

            TextView restoreButton = rootView.findViewById(R.id.btnRestore);
            restoreButton.setVisibility(View.VISIBLE);
            restoreButton.setOnClickListener(new PurchaseClickListener(this, 0));
        }

        // The loading indicator is hidden once the settings are bound.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }

        TextView appVersionText = rootView.findViewById(R.id.tv_app_version);
        // The version string is placed into the app_version format resource.
        appVersionText.setText(String.format(getResources().getString(R.string.app_version), "3.3.9"));
    }
}
