/*
 * Shows the poem index screen: a header whose cover image depends on the covers setting, then one
 * row per poem from the shared ShakespeareData store, with a "Last Viewed Page" row first when a
 * saved poem position exists. A tap writes poemIndex and entryIndex into the shared store and then
 * starts ActivityPoemScript. The intent carries no extras, so the choice reaches the reader only
 * through that store. onCreate sets up the views once, while onResume rebuilds the rows each time
 * so the last-viewed row follows the saved preference.
 */
package com.mirorex.shakespeare.ui.poem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;

import java.io.InputStream;

import app.prefs.AppSettings;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import util.StringUtils;

import model.Poem;
import model.ShakespeareData;

public class ActivityPoemList extends Activity {
    /**
     * Shared data singleton; taps on the list hand the chosen poem to the reader by changing its
     * poemIndex and entryIndex.
     */
    public ShakespeareData poemStore;
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout listLayout;
    public AppSettings settingsManager;


    public final void initViews() {
        final TextView tvWorks = findViewById(R.id.tvWorks);
        tvWorks.setTypeface(poemStore.typeface);
        listLayout = findViewById(R.id.llActList);
        TextView tvMainTitle = findViewById(R.id.tvActMainTitle);
        tvMainTitle.setText("Poems");
        // The cover path comes from the first poem. With an empty poem list, get(0) throws, and
        // the try in onCreate catches it.
        final String bgImagePath=poemStore.poems.get(DEFAULT_INDEX).imagePath,bgImageName;

        // The file name suffix is chosen by the modern-covers setting: "cover.png" when it is on,
        // "cover_classic.png" otherwise.
        if(settingsManager.isModernCoversEnabled())
             bgImageName=StringUtils.builderOf(bgImagePath)+ "cover.png";
        else
            bgImageName=StringUtils.builderOf(bgImagePath)+"cover_classic.png";

        Drawable Bgdrawable = null;
        // A missing or unreadable asset only prints the stack trace, and the logo view is left as
        // the layout set it.
        try {
            InputStream assetStream = getAssets().open(bgImageName);
            Bgdrawable = Drawable.createFromStream(assetStream, null);
            assetStream.close();
            ImageView bg_image = findViewById(R.id.ivActPlayLogo);
            bg_image.setImageDrawable(Bgdrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View prev = findViewById(R.id.ivPrev);
        View about = findViewById(R.id.ivActABout);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });

        tvWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Calling overridePendingTransition right after finish swaps the default exit animation for
     * the left slide.
     */
    public final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    public final void loadPoemList() {
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_listact, null);
        // Clearing first stops the repeated calls from onResume from stacking duplicate rows.
        listLayout.removeAllViews();
        View lastVisitedPageView=null;

        // -2 is the fallback when "poem_page" has never been saved, so this row appears only once
        // a position has been stored.
        if (settingsManager.prefs.getInt("poem_page", -2)!=-2){
            lastVisitedPageView = inflater.inflate(R.layout.item_listact, null);
            listLayout.addView(lastVisitedPageView);
            ((TextView) lastVisitedPageView.findViewById(R.id.tvActName)).setTypeface(poemStore.typeface);
            ((TextView) lastVisitedPageView.findViewById(R.id.tvActName)).setText("Last Viewed Page");
            ((TextView) lastVisitedPageView.findViewById(R.id.tvActName)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preference is read again when the row is tapped, not when the
                            // row was built.
                            poemStore.poemIndex = settingsManager.prefs.getInt("poem_page", -2);
                            // A stored index that is out of range still becomes poemIndex, but
                            // entryIndex is then left unchanged.
                            if (poemStore.poemIndex >= 0 && poemStore.poemIndex < poemStore.poems.size()) {
                                poemStore.entryIndex = poemStore.entryIndexForPoem(poemStore.poemIndex);
                            }
                            Log.v("SHAKESV","Navigation Started : "+System.currentTimeMillis());
                            Intent intent = new Intent(getApplication(), ActivityPoemScript.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                        }
                    });
        }


        int index=0;
        for (final Poem scene : poemStore.poems) {
            View scene_view = inflater.inflate(R.layout.item_listact, null);
            // The tag holds the row position as text, for example "3" for the fourth poem, and the
            // click handler parses it back into the poem index.
            scene_view.setTag(index+"");
            listLayout.addView(scene_view);
            Log.v("SHAKESV","Poem Size : "+poemStore.poems.get(index).title);
            ((TextView) scene_view.findViewById(R.id.tvActName)).setTypeface(poemStore.typeface);
            ((TextView) scene_view.findViewById(R.id.tvActName)).setText(scene.title);

            scene_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int scene_id = Integer.parseInt(v.getTag().toString());
                    poemStore.poemIndex = scene_id;
                    // the reader opens the poem of the current works entry: make it this poem's
                    poemStore.entryIndex = poemStore.entryIndexForPoem(scene_id);
                    Intent intent = new Intent(getApplication(), ActivityPoemScript.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                }
            });
            // index must advance with the for-each loop so that the tags and the logged title
            // match each row's list position.
            index++;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform accepts window features only
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_listact);

        // A failure here, such as an empty poem list, is printed and leaves the screen partly set
        // up; onResume still calls loadPoemList afterwards.
        try {
            poemStore = ShakespeareData.getInstance(getApplicationContext());
            settingsManager = AppSettings.getInstance(getApplicationContext());

            initViews();
            loadPoemList();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public final void onBackPressed() {
        closeWithAnimation();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the list is built twice on first launch. On
        // later resumes it picks up a poem_page saved while the reader was open.
        loadPoemList();
    }


    @Override
    public final void onStart() {
        super.onStart();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        // The "&cd" field labels the screen for the tracker before an empty event is sent; App
        // Center also gets a named event.
        tracker.set("&cd", "Poem List");
        tracker.send(AnalyticsEventBuilder.create().build());
        Analytics.trackEvent("Poem List");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the tracker use started in onStart.
        AnalyticsTracker.getInstance(this).stop();
    }



}
