/*
 * Shows the signed-in user's passport: a barcode image built on the device from the stored user
 * id, and a barcode number read back from an image that the passport service returns. initViews
 * sets up the drawer layout, fonts and click listeners. Only when AppSettings yields a user id
 * does it start PassportLoadTask. That task fetches on a worker thread through PassportApiClient,
 * then on the UI thread stores the data, draws a Code 128 image with createBarcodeBitmap and
 * decodes the returned image with ZXing. A failed fetch ends in showOKAlertMsg.
 */
package com.mirorex.shakespeare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import app.drawer.DrawerActivity;

import listeners.InformationClickListener;
import app.listeners.LogoutClickListener;
import app.listeners.NoOpDialogClickListener;
import app.listeners.RequestPassportVenueClickListener;

import app.prefs.AppSettings;
import app.prefs.PassportApiClient;
import app.prefs.Result;

import model.ShakespeareData;

/**
 * Fields are filled by initViews and the load task. userId stays null when AppSettings holds the
 * string "null" for the id or the name, and then no request is made.
 */
public class ActivityRequestPassport extends DrawerActivity {


    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until the first load
     * starts.
     */
    public ProgressDialog progressDialog;

    public AppSettings prefs;
    public String userId;
    public static final int DEFAULT_FLAGS = 0;
    public String userName;
    public String passportData;
    public ShakespeareData repository;

    /**
     * Leading digits of every barcode built here; the check digit is computed over them too.
     */
    public final String passportPrefix = "9908";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    @Override
    public final void initViews() {
        setContentLayout(R.layout.activity_requestpassport);
        TextView heading = (TextView)findViewById(R.id.tvWorks);
        // Stretches the heading to fill its RelativeLayout parent, so centred gravity centres the
        // title both ways.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        heading.setLayoutParams(lp);
        heading.setGravity(Gravity.CENTER);

        repository = ShakespeareData.getInstance(getApplicationContext());

        prefs = AppSettings.getInstance(getApplicationContext());
        // A missing value comes back as the literal string "null", so both the id and the name
        // must be real before either is copied. Otherwise userName stays null and tvUserName is
        // shown empty.
        if (!prefs.getUserId().equals("null")
                && !prefs.getUserName().equals("null")) {
            userId = prefs.getUserId();
            userName = prefs.getUserName();
        }
        Log.d("TAG1", "get: " + userId);

        ((TextView)findViewById(R.id.tvWorks)).setText("Shakespeare Passport");
        TextView logOut = (TextView) findViewById(R.id.tvLogout);
        logOut.setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.tvPassportMsg)).setTypeface(repository.typeface);
        ((TextView)findViewById(R.id.tvBarcodeNo)).setTypeface(repository.typeface);
        ((TextView)findViewById(R.id.tvInformation)).setTypeface(repository.typeface);
        ((TextView)findViewById(R.id.tvParticipatingVenues)).setTypeface(repository.typeface);
        ((TextView)findViewById(R.id.tvUserName)).setText(userName);

        logOut.setOnClickListener(new LogoutClickListener(this));
        ((TextView)findViewById(R.id.tvInformation)).setOnClickListener(new InformationClickListener(this));
        ((TextView)findViewById(R.id.tvParticipatingVenues)).setOnClickListener(new RequestPassportVenueClickListener(this));

        // Without a user id nothing is fetched, and the barcode image and number keep their layout
        // defaults.
        if(userId != null) {
            new PassportLoadTask().execute("");
        }
    }

    @Override
    public final void initContent() {
        selectedItem = 5;
    }


    /**
     * Draws barcodeValue as a Code 128 matrix, requested at 600 by 300, with one black or white
     * pixel per cell. It returns null for a null value or when the encoder throws
     * IllegalArgumentException; a WriterException reaches the caller.
     */
    public static Bitmap createBarcodeBitmap(String barcodeValue) throws WriterException {
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

        if (barcodeValue == null){
            return null;
        }

        String code = barcodeValue;

        String valueFormat = null;
        // A character above 255 does not fit in one byte, so the encoder is given a UTF-8 hint.
        // Plain digits leave the hint map null and use the encoder's default.
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) > 255) {
                valueFormat = "UTF-8";
                break;
            }
        }

        Map<EncodeHintType,Object> hintsMap = null;
        if (valueFormat != null) {
            hintsMap = new EnumMap<>(EncodeHintType.class);
            hintsMap.put(EncodeHintType.CHARACTER_SET, valueFormat);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(code, barcodeFormat,  600, 300, hintsMap);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Row-major fill: cell (x, y) goes to index y * width + x, which matches the stride that
        // setPixels uses below.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. An exception there is carried in Result.error instead of being thrown.
     */
    public final class PassportLoadTask extends AsyncTask<String, String, Result<String>> {
        @Override
        public final void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityRequestPassport.this);
            progressDialog.setTitle("");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final Result<String> doInBackground(String... params) {

            Result<String> result;
            try {
                Log.v("SHAKESV", "Entered Data " + userId);
                PassportApiClient apiClient = new PassportApiClient();
                String apiResult = apiClient.getPassport(userId);
                result = new Result<>(apiResult);
            } catch (Exception e) {
                result = new Result<>(e);
            }
            return result;
        }

        @Override
        public final void onPostExecute(Result<String> result) {
            // A failure while dismissing is only logged, so the result is still handled.
            try{
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (result.error != null) {
                result.error.printStackTrace();
                String msg = getResources().getString(R.string.message_no_conn);
                showOKAlertMsg(msg);
            } else {

                passportData = result.value.toString();

                // Non-empty data is saved under "PASSPORT" before any decoding, so it is kept even
                // when it is not an image.
                if(passportData != null && passportData.length() > 0){
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    editor.putString("PASSPORT", result.value.toString());
                    editor.apply();

                    // Expects Base64 of an image; decodedByte is null when BitmapFactory cannot
                    // decode it.
                    byte[] decodedString = Base64.decode(passportData, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                    String barcode = null;
                    // An 11-character id drops its first 3 characters and any other length drops
                    // 4, so userId needs at least 4 characters. Example: "00012345678" gives
                    // "990812345678".
                    if(userId.length() == 11)
                        barcode = passportPrefix + userId.substring(3);
                    else
                        barcode = passportPrefix + userId.substring(4);
                    char[] barcodeChars = barcode.toCharArray();

                    // Append a check digit computed with alternating weights 1 and 3
                    int[] weight = new int[] { 1, 3 };
                    // Example: for "990812345678" the sum is 9+27+0+24+1+6+3+12+5+18+7+24 = 136,
                    // so the digit is 10 - 6 = 4 and the barcode becomes "9908123456784".
                    int sum = 0;
                    for (int i = 0; i < barcodeChars.length; i++){
                        int digit = Character.getNumericValue(barcodeChars[i]);
                        sum += digit * weight[i % weight.length];
                    }
                    // A sum that already ends in 0 would give 10, so it is mapped to 0 and exactly
                    // one digit is appended.
                    int nextHigherTen = 10 - (sum % 10);
                    if (nextHigherTen == 10) nextHigherTen = 0;

                    barcode = barcode + nextHigherTen;

                    // The image shown comes from userId, while the number text comes from the
                    // server image. A null bitmap clears the ImageView.
                    Bitmap bitmap = null;
                    try {
                        bitmap = createBarcodeBitmap(barcode);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    ((ImageView)findViewById(R.id.ivBarCode)).setImageBitmap(bitmap);
                    // Data that is no image leaves nothing to read back, so tvBarcodeNo keeps its text.
                    if (decodedByte == null) return;

                    int padding = 25;
                    // Widens the server image by 50 pixels on white and draws it 25 pixels in,
                    // which leaves equal blank margins on the left and right for the decoder.
                    Bitmap bMap = Bitmap.createBitmap(decodedByte.getWidth() + 50, decodedByte.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bMap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(decodedByte, padding, 0, null);

                    Log.v("SHAKESV", "bMap: " + bMap.getWidth() + " x " + bMap.getHeight());
                    int[] intArray = new int[bMap.getWidth()*bMap.getHeight()];
                    //copy pixel data from the Bitmap into the 'intArray' array
                    bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

                    Log.v("SHAKESV", "intArray: " + intArray.length);

                    RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
                    BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

                    MultiFormatReader reader = new MultiFormatReader();

                    try {
                        // TRY_HARDER searches more thoroughly, and PURE_BARCODE says the image
                        // holds only a barcode. Any decode failure is logged and leaves
                        // tvBarcodeNo unchanged.
                        Map<DecodeHintType,Object> hintMap = new Hashtable<>();
                        hintMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                        hintMap.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
                        com.google.zxing.Result re = reader.decode(bitmap1,hintMap);
                        // text is the Barcode
                        Log.v("SHAKESV", "Barcode: " + re.getText());
                        ((TextView)findViewById(R.id.tvBarcodeNo)).setText(re.getText());
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }



                }
            }
        }
    }

    /**
     * The button is looked up only after show(), because AlertDialog creates its buttons when it
     * is shown; calling getButton earlier would return null.
     */
    private void showOKAlertMsg(String msg) {
        Log.v("SHAKESV", "UiMain-showOKAlertMsg-called");

        AlertDialog.Builder alertSuccess =  new AlertDialog.Builder(ActivityRequestPassport.this) ;

        alertSuccess.setCancelable(true);
        alertSuccess.setTitle("Message");

        alertSuccess.setMessage(msg);
        alertSuccess.setPositiveButton("OK", new NoOpDialogClickListener());

        AlertDialog alertDialog = alertSuccess.create();
        alertDialog.show();

        Button btnPositive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnPositive.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        btnPositive.setLayoutParams(layoutParams);
    }
}
