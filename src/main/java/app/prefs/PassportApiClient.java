/*
 * Talks to a remote passport service by sending XML property-list bodies in HTTP POST requests and
 * reading plist replies. authenticate, createAccount and getPassport each set url and requestBody,
 * call sendRequest, then call parseResponse. parseResponse fills userId, firstName, lastName,
 * passport and errorMessage from the reply, and each caller decides from those fields whether to
 * throw. These fields and the parser state in currentTag and currentKey live on the instance, so
 * each instance can handle only one request at a time.
 */
package app.prefs;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PassportApiClient {

    public String firstName;
    public String lastName;
    public String passport;
    public String userId;
    public DefaultHttpClient httpClient;
    public String url;
    /**
     * Form fields sent only when non-empty; none of the shown calls adds to this list, so requests
     * carry requestBody.
     */
    public final ArrayList<NameValuePair> params;
    public HttpPost request;
    public String requestBody;
    public String errorMessage;

    public PassportApiClient() {
        super();
        httpClient = new DefaultHttpClient();
        params = new ArrayList<NameValuePair>();
    }

    // Escapes XML special characters; null stays null
    private static String escapeXml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Builds a new client with 60-second connect and read timeouts on every call. The URL's fixed
     * host prefix is replaced by the passport.api system property when that property is set.
     */
    public String sendRequest() throws Exception {
        request = null;
        final BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        final int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        final int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        httpClient = new DefaultHttpClient(httpParameters);
        String s;

        Log.v("SHAKESV", "URL : " + url);
        Log.v("SHAKESV", "LibHttp-getJSONResponse-Sending req to URL: " + url);
        // The system property "passport.api" points the calls at another server (e.g. a local one).
        request = new HttpPost(url.replace("https://api-host.example/", System.getProperty("passport.api", "https://api-host.example/")));
        if (params.size() > 0) {
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            request.setEntity(entity);
        }
        // setEntity replaces any form entity set just above, so a non-null requestBody always
        // wins.
        if (requestBody != null) {
            StringEntity e1 = new StringEntity(requestBody, "UTF-8");
            request.setEntity(e1);
        }

        HttpResponse response = httpClient.execute(request);
        Log.v("SHAKESV", "LibHttp-getJSONResponse-hc.executed");
        if (response.getStatusLine().getStatusCode() == 200) {
            Log.v("SHAKESV", "LibHttp-getJSONResponse-hc.executed-status-ok");
            final InputStreamReader is = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
            final StringBuilder sb = new StringBuilder();

            int i;

            // Reads one character at a time and drops NUL characters, so a reply padded with '\0'
            // still parses as XML.
            while ((i = is.read()) != -1) {
                final char c = (char) i;
                if (c != '\0') {
                    sb.append(c);
                }
            }
            is.close();

            s = sb.toString();
            Log.v("SHAKESV", "LibHttp-getJSONResponse-response-" + s + "-");

        } else {
            // The body is consumed before throwing so the connection is released; the exception
            // text carries the status code, for example "(500)".
            EntityUtils.consume(response.getEntity());
            throw new Exception("HTTP Response is NOT OK (" + response.getStatusLine().getStatusCode() + ")");
        }

        return s;

    }

    public String authenticate(String email, String password) throws Exception {
        Log.v("SHAKESV", "LibHttp-getCompanies-called-");
        String respString;

        url = "https://api-host.example/api/method/authenticateUser";
        // Every value is XML-escaped, so characters such as < or & in a password cannot break the
        // plist.
        requestBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" +
                "<plist version=\"1.0\">" +
                "<dict>" +
                "<key>email</key><string>" + escapeXml(email) + "</string>" +
                "<key>pass</key><string>" + escapeXml(password) + "</string>" +
                "<key>protocolVersion</key><string>1.1</string>" +
                "<key>deviceID</key><string>Android</string>" +
                "</dict>" +
                "</plist>";

        respString = sendRequest();

        parseResponse(respString);

        // Throws only when an error message came back and userId, firstName and lastName are all
        // missing or empty; a reply with any of them set counts as success even with a message.
        if (errorMessage != null && ((userId == null || userId.length() < 1) && (firstName == null || firstName.length() < 1) && (lastName == null || lastName.length() < 1))) {
            Log.v("SHAKESV", "errorMsg:" + errorMessage);
            throw new Exception(errorMessage);
        }

        // Returns the fields joined by colons, for example "42:Ann:Lee"; a missing field appears
        // as the text "null".
        return userId + ":" + firstName + ":" + lastName;

    }

    public void parseResponse(String xmlString) throws IOException, XmlPullParserException {
        Log.v("SHAKESV", "XML RESPONSE:: " + xmlString);
        // Clears every result field first, so values from an earlier reply cannot leak into this
        // one.
        errorMessage = userId = firstName = lastName = passport = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlString));
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlPullParser.getName();
                    Log.v("SHAKESV", "Start: " + currentTag);
                    if (currentTag.equals("dict")) {
                    }
                    break;
                // Clearing the tag on each end tag makes whitespace text between elements match
                // none of the branches below.
                case XmlPullParser.END_TAG:
                    Log.v("SHAKESV", "END: " + currentTag);
                    currentTag = "";
                    break;
                case XmlPullParser.TEXT:
                    String value = xmlPullParser.getText();
                    Log.d("SHAKESV", "TEXT: " + value);
                    // The text of a <key> element is remembered, and the next <string> or <data>
                    // text is stored according to that key.
                    if (currentTag.equals("key")) {
                        currentKey = value;
                        Log.v("SHAKESV", "KeyCurrent Set: " + currentKey);
                    } else if (currentTag.equals("string")) {
                        if (currentKey.equals("email")) {
                            Log.v("SHAKESV", "email: " + value);
                        } else if (currentKey.equals("userID")) {
                            Log.v("SHAKESV", "userID: " + value);
                            userId = value;
                        } else if (currentKey.equals("firstName")) {
                            Log.v("SHAKESV", "firstName: " + value);
                            firstName = value;
                        } else if (currentKey.equals("lastName")) {
                            Log.v("SHAKESV", "lastName: " + value);
                            lastName = value;
                        } else if (currentKey.equals("country")) {
                            Log.v("SHAKESV", "country: " + value);
                        } else if (currentKey.equals("protocolVersion")) {
                            Log.v("SHAKESV", "protocolVersion: " + value);
                        } else if (currentKey.equals("deviceID")) {
                            Log.v("SHAKESV", "deviceID: " + value);
                        } else if (currentKey.equalsIgnoreCase("error")) {
                            Log.d("SHAKESV", "error: " + value);
                        } else if (currentKey.equals("message")) {
                            Log.d("SHAKESV", "message: " + value);
                            // This server code is replaced by a readable message, and any other
                            // message is kept as sent.
                            if (value.equalsIgnoreCase("JLIB_DATABASE_ERROR_USERNAME_INUSE")) {
                                value = "Email already in use. Please log in.";
                            }
                            errorMessage = value;
                        }
                    } else if (currentTag.equals("data")) {
                        if (currentKey.equals("passport")) {
                            Log.v("SHAKESV", "passport: " + value);
                            passport = value;
                        }
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }


    }

    public void createAccount(String email, String pw, String firstname, String surname, String country, String userID) throws Exception {
        Log.v("SHAKESV", "LibHttp-getCompanies-called-");

        url = "https://api-host.example/api/method/createAccount";
        requestBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" +
                "<plist version=\"1.0\">" +
                "<dict>" +
                "<key>email</key><string>" + escapeXml(email) + "</string>" +
                "<key>pass</key><string>" + escapeXml(pw) + "</string>" +
                "<key>firstName</key><string>" + escapeXml(firstname) + "</string>" +
                "<key>lastName</key><string>" + escapeXml(surname) + "</string>" +
                "<key>country</key><string>" + escapeXml(country) + "</string>" +
                "<key>protocolVersion</key><string>1.1</string>" +
                "<key>userID</key><string>" + escapeXml(userID) + "</string>" +
                "<key>deviceID</key><string>Android</string>" +
                "</dict>" +
                "</plist>";

        parseResponse(sendRequest());

        // Unlike authenticate, any error message from the server makes account creation fail.
        if (errorMessage != null) {
            throw new Exception(errorMessage);
        }
    }

    /**
     * Parser state shared between TEXT and tag events in parseResponse: the open element's name
     * and the last key text seen.
     */
    public String currentTag;
    public String currentKey;

    public String getPassport(String userID) throws Exception {
        String respString;

        url = "https://api-host.example/api/method/getPassport";
        requestBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">" +
                "<plist version=\"1.0\">" +
                "<dict>" +
                "<key>deviceID</key><string>DeviceId</string>" +
                "<key>userID</key><string>" + escapeXml(userID) + "</string>" +
                "<key>protocolVersion</key><string>1.1</string>" +
                "</dict>" +
                "</plist>";

        respString = sendRequest();
        parseResponse(respString);

        // Throws only when there is an error message and no passport; a returned passport wins
        // over a message.
        if (errorMessage != null && (passport == null || passport.length() == 0)) {
            throw new Exception(errorMessage);
        }

        return passport;

    }
}
