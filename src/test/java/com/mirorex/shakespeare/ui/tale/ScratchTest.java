package com.mirorex.shakespeare.ui.tale;

import static com.mirorex.shakespeare.ui.ReaderTests.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() {
        com.mirorex.shakespeare.ui.ReaderTests.reset();
        ActivityTalesList list = start(ActivityTalesList.class, fromHome(4));
        list.listContainer.getChildAt(1).performClick();
        ActivityTales tale = start(ActivityTales.class, nextStarted(list));
        tallPage(tale.webView);
        System.out.println("DBG wv h " + tale.webView.getHeight() + " sv h " + tale.scrollView.getHeight() + " child0 " + tale.scrollView.getChildAt(0) + " count " + tale.scrollView.getChildCount());
        tale.scrollView.scrollTo(0, 300);
        System.out.println("DBG scroll " + tale.scrollView.getScrollY() + " " + tale.scrollView.getClass());
    }
}
