package com.mirorex.shakespeare.ui.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.ShakespeareData;

@RunWith(RobolectricTestRunner.class)
public class ScratchSearchTest {
    @Test
    public void explore() {
        TestPro.buyPro();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestPro.settle();
        ShakespeareData d = ShakespeareData.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("DATA plays=" + d.plays.size() + " poems=" + d.poems.size() + " sonnets=" + d.sonnets.size());
        ListView drawer = home.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 2, 0);
        TestPro.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + next);
        System.out.println("DATA plays=" + d.plays.size() + " poems=" + d.poems.size() + " sonnets=" + d.sonnets.size());
    }
}
