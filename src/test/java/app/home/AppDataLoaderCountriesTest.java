package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.MultiModeHolder;
import model.ShakespeareData;

/** Issue 2 job: the countries (with works, poems and tales) that the drawer presenter loads after the list shows. */
@RunWith(RobolectricTestRunner.class)
public class AppDataLoaderCountriesTest {

    @Test
    public void loadsTheCountriesAndReplacesTheLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShakespeareData.instance = null;
        ShakespeareData data = ShakespeareData.getInstance(context);
        AppDataLoader loader = new AppDataLoader(new DrawerPresenter(new MultiModeHolder(8, data, context)), 2);
        loader.run();
        loader.run();

        assertEquals(4, data.countries.size());
        assertEquals("United Kingdom", data.countries.get(0).name);
        assertEquals("GB", data.countries.get(0).iso2);
        assertEquals("FR", data.countries.get(3).iso2);
        // a second run replaces the lists instead of appending
        assertEquals(5, data.entries.size());
        assertEquals(1, data.poems.size());
        assertEquals("images/phoenix_and_turtle/", data.poems.get(0).imagePath);
        assertEquals(3, data.tales.size());
    }
}
