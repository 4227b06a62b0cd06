/*
 * Stand-in for the two servers the passport screens talk to, which can't be had here: the passport
 * API (authenticateUser, createAccount, getPassport; plist XML over HTTP POST) and the venue feed
 * (RSS with media:/mtree: fields, plus the venue images). A small local HTTP server on 127.0.0.1:
 * it keeps the accounts it creates, checks the password on login, answers errors under "message",
 * draws the barcode of the user's passport number (from the id) with ZXing, and serves the venues
 * of the data file stubs/server/venues.txt. start() points the app's settings ("passport.api",
 * "venue.feed") at it.
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PassportServer {
    private static final Pattern PAIR = Pattern.compile("<key>(.*?)</key>\\s*<string>(.*?)</string>");
    /** email -> {password, first name, last name, country, user id} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final List<String[]> venues = new ArrayList<>();
    private final HttpServer http;

    private PassportServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/venues.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                venues.add(line.split("\\|", -1));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/method/", this::api);
        http.createContext("/VenueFeed", this::feed);
        http.createContext("/img/", this::image);
        http.start();
    }

    /** Starts a server on a free port of this machine and points the app's settings at it. */
    public static PassportServer start() throws IOException {
        PassportServer server = new PassportServer();
        System.setProperty("passport.api", server.url());
        System.setProperty("venue.feed", server.url() + "VenueFeed");
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        Matcher m = PAIR.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            request.put(m.group(1), unescape(m.group(2)));
        }
        String method = exchange.getRequestURI().getPath().substring("/api/method/".length());
        String email = request.getOrDefault("email", "");
        String[] account = accounts.get(email);
        StringBuilder answer = new StringBuilder();
        if (method.equals("authenticateUser")) {
            if (account == null || !account[0].equals(request.get("pass"))) {
                entry(answer, "string", "message", "Invalid user name or password");
            } else {
                entry(answer, "string", "userID", account[4]);
                entry(answer, "string", "firstName", account[1]);
                entry(answer, "string", "lastName", account[2]);
                entry(answer, "string", "email", email);
            }
        } else if (method.equals("createAccount")) {
            if (account != null) {
                entry(answer, "string", "message", "JLIB_DATABASE_ERROR_USERNAME_INUSE");
            } else {
                String id = String.valueOf(10000000001L + accounts.size());
                accounts.put(email, new String[]{request.get("pass"), request.get("firstName"),
                        request.get("lastName"), request.get("country"), id});
                entry(answer, "string", "userID", id);
            }
        } else if (method.equals("getPassport")) {
            String id = request.get("userID");
            if (accounts.values().stream().noneMatch(a -> a[4].equals(id))) {
                entry(answer, "string", "message", "Unknown user");
            } else {
                entry(answer, "data", "passport", Base64.getEncoder().encodeToString(barcode(passportNumber(id))));
            }
        } else {
            entry(answer, "string", "message", "Unknown method");
        }
        send(exchange, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + answer + "</dict></plist>").getBytes(StandardCharsets.UTF_8));
    }

    private void feed(HttpExchange exchange) throws IOException {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:mtree=\"urn:mtree\"><channel><title>Venues</title>");
        String[] tags = {"cust_31", "cust_34", "address", "city", "postcode", "state", "email", "telephone",
                "website", "lat", "lng", "cust_29"};
        for (int i = 0; i < venues.size(); i++) {
            String[] v = venues.get(i);
            rss.append("<item><title>").append(escape(v[0])).append("</title>")
                    .append("<media:content url=\"").append(url()).append("img/").append(i).append(".png\"/>");
            for (int t = 0; t < tags.length; t++) {
                rss.append("<mtree:").append(tags[t]).append('>').append(escape(v[t + 1]))
                        .append("</mtree:").append(tags[t]).append('>');
            }
            rss.append("</item>");
        }
        send(exchange, "application/rss+xml", rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A venue's picture: a plain block in the colour its line of the data file gives. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length()).replace(".png", "");
        String[] venue = venues.get(Integer.parseInt(name));
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(venue[venue.length - 1]));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        send(exchange, "image/png", png(image));
    }

    /** The account's passport number: 9908, the id less its first 3 digits (4 unless it has 11), a check digit. */
    private static String passportNumber(String id) {
        String number = "9908" + id.substring(id.length() == 11 ? 3 : 4);
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            sum += (number.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return number + (10 - sum % 10) % 10;
    }

    /** The passport number as a CODE_128 barcode, black on white with a quiet zone. */
    private static byte[] barcode(String number) throws IOException {
        BitMatrix bits;
        try {
            bits = new MultiFormatWriter().encode(number, BarcodeFormat.CODE_128, 400, 120);
        } catch (Exception e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void entry(StringBuilder sb, String type, String key, String value) {
        sb.append("<key>").append(key).append("</key><").append(type).append('>').append(escape(value))
                .append("</").append(type).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
