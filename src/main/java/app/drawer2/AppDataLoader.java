package app.drawer2;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.activity.l_2;

import base.BaseComponent;

import com.mirorex.shakespeare.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.AppData;
import model.Country;
import model.Poem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.prefs.PoemParser;

/**
 * kind selects the branch in both a and run; in a, kind 0 expects a k7.b_2 and every other kind a
 * Throwable.
 */
public final class AppDataLoader implements m7.b_2, m7.a_2 {
    public final int kind;
    public final DrawerPresenter presenter;

    public AppDataLoader(DrawerPresenter drawerPresenter, int kind){
        this.kind = kind;
        presenter = drawerPresenter;
    }

    @Override
    public final void a(Object obj) {
        int kind = this.kind;
        DrawerPresenter drawerPresenter = this.presenter;
        switch (kind) {
            case 0: {
                k7.b_2 disposable = (k7.b_2) obj;
                ((DrawerView) drawerPresenter.target).showProgress();
                break;
            }
            case 4: {
                String message = "Reload works from assets Error.";
                drawerPresenter.handleError(message, (Throwable) obj);
                break;
            }
            case 6: {
                drawerPresenter.handleError("Reload sonnets from assets Error.", (Throwable) obj);
                break;
            }
            default: {
                drawerPresenter.handleError("Reload tales from assets Error.", (Throwable) obj);
            }
        }
    }

    @Override
    public final void run() throws IOException, XmlPullParserException {
        DrawerPresenter presenter = this.presenter;
        switch (kind){
            case 1: {
                DrawerView drawerView = (DrawerView) presenter.target;
                drawerView.refreshView();
                drawerView.hideProgress();
                break;
            }
            case 2: {
                BaseComponent loader = presenter.loader;
                loader.getClass();
                Log.d("SHAKESV", "[load] AppDataLoader.loadWorksPoemsTalesCountryCodesFromAssets");
                // Fallback for when q8.b_2 is thrown below, so setWorks never receives null.
                q8.a_2 works = new q8.a_2();
                try {
                    works = new q8.a_2(l_2.F((Context) loader.context, "works.json"));
                } catch (q8.b_2 e) {
                    e.printStackTrace();
                }
                ((AppData) loader.target).setWorks(works);
                AssetManager assets = ((Context) loader.context).getAssets();
                // The poem and tale lists are emptied before refilling, so running this again
                // replaces rather than appends.
                String[] poemFiles = assets.list("poems");
                ((AppData) loader.target).poems.clear();
                ((AppData) loader.target).tales.clear();
                for (String fileName : poemFiles) {
                    Log.v("SHAKESV", fileName);
                    InputStream stream = assets.open("poems/" + fileName);
                    // Names are matched with contains, not equals, so any file name holding these
                    // substrings takes that branch; working.xsl files are skipped.
                    if (!fileName.contains("working.xsl")) {
                        if (!fileName.contains("funeral_elegy.xml") && !fileName.contains("shall_i_die.xml")) {
                            ArrayList list = new PoemParser().parse(stream);
                            // Image folder comes from the poem id with '-' turned into '_', e.g.
                            // id "a-b" gives "images/a_b/".
                            for (int i = 0; i < list.size(); i++) {
                                ((Poem) list.get(i)).fileName = fileName;
                                ((Poem) list.get(i)).imagePath = "images/" + ((Poem) list.get(i)).id.replace('-', '_')
                                        + "/";
                            }
                            ((AppData) loader.target).poems.addAll(list);
                        } else {
                            // single-poem files take their image folder from the file name
                            ArrayList list = new PoemParser().parse(stream);
                            // Drops the last four characters, the ".xml" extension:
                            // "shall_i_die.xml" gives "images/shall_i_die/".
                            for (int i = 0; i < list.size(); i++) {
                                ((Poem) list.get(i)).fileName = fileName;
                                ((Poem) list.get(i)).imagePath = "images/" + fileName.substring(0, fileName.length() - 4)
                                        + "/";
                            }
                            ((AppData) loader.target).poems.addAll(list);
                        }
                        stream.close();
                    }
                }
                String[] taleNames = ((Context) loader.context).getResources().getStringArray(R.array.list_tales);
                // Tales come in resource-array order, after the clear above.
                for (int i = 0; i < taleNames.length; i++) {
                    ((AppData) loader.target).tales.add(taleNames[i]);
                }
                Log.v("", "starting");
                InputStream countryStream = assets.open("country_codes.xml");
                AppData appData = (AppData) loader.target;
                ArrayList<Country> countries = new ArrayList<>();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new InputStreamReader(countryStream));
                int eventType = parser.getEventType();
                String tag = null;
                String key = null;
                Country country = null;
                // Each <dict> start creates a Country and adds it at once; later key and string
                // text fills in that latest object.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if (tag.equals("dict")) {
                            country = new Country();
                            countries.add(country);
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Reset so whitespace text between elements is not taken as a key or
                        // value.
                        tag = "";
                    } else if (eventType == XmlPullParser.TEXT) {
                        String text = parser.getText();
                        // key keeps the last <key> text, and each <string> is applied to that key.
                        if (tag.equals("key")) {
                            key = text;
                        } else if (tag.equals("string")) {
                            // Only title and iso2 are stored; null text leaves the field
                            // untouched.
                            if (key.equals("title")) {
                                if (text != null) {
                                    country.title = text;
                                }
                            } else if (key.equals("iso2")) {
                                if (text != null) {
                                    country.iso2 = text;
                                }
                            } else if ((key.equals("id") || key.equals("iso3") || key.equals("code")) && text != null) {
                                // these values are not stored
                                country.getClass();
                            }
                        }
                    }
                }
                // Replaces the list rather than merging, so earlier countries are dropped.
                appData.countries = countries;
                countryStream.close();
                Log.v("SHAKESV", "alCountry size:" + ((AppData) loader.target).countries.size());
                Log.d("SHAKESV",
                        "[load] AppDataLoader.loadWorksPoemsTalesCountryCodesFromAssets FINISH "
                        + ((AppData) loader.target).countries.size());
                break;
            }
            case 3: {
                // Kinds 3, 5, 7 and the default each delegate a single load to the component.
                presenter.loader.loadPoems();
                break;
            }
            case 5: {
                presenter.loader.loadSonnets();
                break;
            }
            case 7: {
                presenter.loader.loadTales();
                break;
            }
            default: {
                presenter.loader.loadPlays();
            }
        }
    }
}
