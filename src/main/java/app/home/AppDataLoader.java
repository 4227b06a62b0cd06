/*
 * Serves as both an RxJava Consumer and Action for the drawer presenter, and the kind field
 * chooses what each callback does. As a Consumer it either shows progress when a subscription
 * starts or reports a reload failure through the presenter's handleError. As an Action it does one
 * of three things: it refreshes the view, it hands a single load to the presenter's loader, or,
 * for kind 2, it reads works, poems, tales and country codes from app assets and resources into
 * the loader's ShakespeareData. The view and the loader are read from the presenter on every call,
 * so both must be set before the callback runs.
 */
package app.home;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import util.PageHelpers;

import billing.MultiModeHolder;

import com.mirorex.shakespeare.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.ShakespeareData;
import model.Country;
import model.Poem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.prefs.PoemParser;

/**
 * kind selects the branch in both accept and run; in accept, kind 0 expects a Disposable and every other kind a
 * Throwable.
 */
public final class AppDataLoader implements Consumer, Action {
    public final int kind;
    public final DrawerPresenter presenter;

    public AppDataLoader(DrawerPresenter drawerPresenter, int kind){
        this.kind = kind;
        presenter = drawerPresenter;
    }

    /**
     * Kind 0 ignores the Disposable itself and only calls showProgress. Kinds 4 and 6 name works
     * and sonnets in the error message. Every other kind, including kinds meant only for run,
     * falls through to the tales message.
     */
    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        DrawerPresenter drawerPresenter = this.presenter;
        switch (kind) {
            case 0: {
                Disposable disposable = (Disposable) value;
                ((DrawerView) drawerPresenter.view).showProgress();
                break;
            }
            case 4: {
                drawerPresenter.handleError("Reload works from assets Error.", (Throwable) value);
                break;
            }
            case 6: {
                drawerPresenter.handleError("Reload sonnets from assets Error.", (Throwable) value);
                break;
            }
            default: {
                drawerPresenter.handleError("Reload tales from assets Error.", (Throwable) value);
            }
        }
    }

    /**
     * Kind 1 refreshes the view, then hides progress. Kinds 3, 5 and 7 load poems, sonnets and
     * tales through the loader, and any kind not listed loads plays. An IOException or
     * XmlPullParserException from the asset reads in kind 2 passes straight to the caller.
     */
    @Override
    public final void run() throws IOException, XmlPullParserException {
        DrawerPresenter presenter = this.presenter;
        switch (kind){
            case 1: {
                DrawerView drawerView = (DrawerView) presenter.view;
                drawerView.refreshView();
                drawerView.hideProgress();
                break;
            }
            case 2: {
                MultiModeHolder loader = presenter.loader;
                // getClass() makes a null loader throw NullPointerException before any asset work
                // starts.
                loader.getClass();
                Log.d("SHAKESV", "[load] AppDataLoader.loadWorksPoemsTalesCountryCodesFromAssets");
                // Fallback for when JSONException is thrown below, so setWorks never receives null.
                JSONArray works = new JSONArray();
                try {
                    works = new JSONArray(PageHelpers.readAsset((Context) loader.secondary, "works.json"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((ShakespeareData) loader.elements).setWorks(works);
                AssetManager assets = ((Context) loader.secondary).getAssets();
                // Poems and tales are cleared before being refilled, so a repeated reload replaces
                // their entries instead of duplicating them; works were already replaced whole by
                // setWorks.
                String[] poemFiles = assets.list("poems");
                ((ShakespeareData) loader.elements).poems.clear();
                ((ShakespeareData) loader.elements).tales.clear();
                for (String fileName : poemFiles) {
                    Log.v("SHAKESV", fileName);
                    // Try-with-resources opens and closes every listed file, including the
                    // working.xsl entries that the next check skips without adding any poem.
                    try (InputStream stream = assets.open("poems/" + fileName)) {
                        if (!fileName.contains("working.xsl")) {
                            if (!fileName.contains("funeral_elegy.xml") && !fileName.contains("shall_i_die.xml")) {
                                // Files holding several poems take each image folder from the poem
                                // id, with hyphens turned into underscores: id a-b gives
                                // images/a_b/.
                                ArrayList list = new PoemParser().parse(stream);
                                for (int i = 0; i < list.size(); i++) {
                                    ((Poem) list.get(i)).fileName = fileName;
                                    ((Poem) list.get(i)).imagePath = "images/" + ((Poem) list.get(i)).id.replace('-', '_')
                                            + "/";
                                }
                                ((ShakespeareData) loader.elements).poems.addAll(list);
                            } else {
                                // single-poem files take their image folder from the file name
                                ArrayList list = new PoemParser().parse(stream);
                                // Dropping the last four characters removes the .xml extension, so
                                // shall_i_die.xml gives images/shall_i_die/.
                                for (int i = 0; i < list.size(); i++) {
                                    ((Poem) list.get(i)).fileName = fileName;
                                    ((Poem) list.get(i)).imagePath = "images/" + fileName.substring(0, fileName.length() - 4)
                                            + "/";
                                }
                                ((ShakespeareData) loader.elements).poems.addAll(list);
                            }
                        }
                    }
                }
                // Tales come from a string-array resource rather than from assets, and they are
                // appended in resource order.
                String[] taleNames = ((Context) loader.secondary).getResources().getStringArray(R.array.list_tales);
                for (int i = 0; i < taleNames.length; i++) {
                    ((ShakespeareData) loader.elements).tales.add(taleNames[i]);
                }
                Log.v("", "starting");
                // The country XML is read event by event: each dict element starts a Country, and
                // the key/string pairs inside it fill that Country's fields.
                InputStream countryStream = assets.open("country_codes.xml");
                ShakespeareData appData = (ShakespeareData) loader.elements;
                ArrayList<Country> countries = new ArrayList<>();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new InputStreamReader(countryStream));
                int eventType = parser.getEventType();
                String tag = null;
                String key = null;
                Country country = null;
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        // The Country joins the list as soon as its dict opens, so later text
                        // events fill an object that is already in the list.
                        if (tag.equals("dict")) {
                            country = new Country();
                            countries.add(country);
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Resetting tag at every end tag keeps whitespace text between elements
                        // from being read as a key or a value.
                        tag = "";
                    } else if (eventType == XmlPullParser.TEXT) {
                        String text = parser.getText();
                        if (tag.equals("key")) {
                            key = text;
                        } else if (tag.equals("string")) {
                            // Expects each string element to follow a key inside a dict; only
                            // title and iso2 are stored, as name and iso2.
                            if (key.equals("title")) {
                                if (text != null) {
                                    country.name = text;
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
                // The parsed list replaces countries as a whole instead of being merged into the
                // old list.
                appData.countries = countries;
                countryStream.close();
                Log.v("SHAKESV", "alCountry size:" + ((ShakespeareData) loader.elements).countries.size());
                Log.d("SHAKESV",
                        "[load] AppDataLoader.loadWorksPoemsTalesCountryCodesFromAssets FINISH "
                        + ((ShakespeareData) loader.elements).countries.size());
                break;
            }
            case 3: {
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
