package util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.webkit.WebViewFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Helpers of the reader pages: asset text, the XSLT render, the reading settings style and the
 * dark-mode guard.
 */
public final class PageHelpers {

    /** The whole asset as UTF-8 text, or "" when it cannot be read. */
    public static String readAsset(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                return StreamUtils.readString(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("SHAKESV", "asset " + assetPath + ": " + e.getMessage());
            return "";
        }
    }

    /** Transforms the XML with the XSL (XSLT 1.0) and returns the output, or "" on failure. */
    public static String transform(String xsl, String xml) {
        try {
            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer(new StreamSource(new StringReader(xsl)));
            StringWriter out = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            Log.e("SHAKESV", "transform: " + e.getMessage());
            return "";
        }
    }

    /**
     * The style that stands where the page links css/plays-settings.css: the reader's text size.
     * Line numbers and glossary words are switched by the body's data attributes.
     */
    public static String readerStyle(Context context, boolean lineNumbers, boolean glossary, boolean folio, boolean sonnets) {
        int size = PreferenceManager.getDefaultSharedPreferences(context).getInt("TEXT_SIZE", 18);
        return "<style>body{font-size:" + size + "px;}</style>";
    }

    /** Whether the WebView can darken pages for the dark colour scheme. */
    public static boolean canDarkenPages() {
        return WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING);
    }

    /** The billing library's log event; none is made here. */
    public static Object billingLogEvent(int code) {
        return null;
    }
}
