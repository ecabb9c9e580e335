// A small local stand-in for the app's servers, on 127.0.0.1 only, written for this project. It
// answers, routed by the paths the app's code uses: the common service's form posts under
// AppCommonService/ (its sign-in is a plain stand-in that keeps accounts in memory; its billing
// answers unpaid and grants nothing), the font list under FontData/, the files the app downloads
// (zips of placeholder images, one solid shape each, made here; fonts copied from this machine's
// DejaVu fonts, Debian package fonts-dejavu-core) and the web pages the app shows.
// The app reaches it when the system property paint.server holds url() (see ServerManager.url).
// Standalone: java server.LocalServer [port] (default 8765).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class LocalServer {
    private static final File FONT_DIR = new File("/usr/share/fonts/truetype/dejavu");
    private static final String[] FONTS = {"DejaVuSans", "DejaVuSerif", "DejaVuSansMono"};
    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0x6D4C41};

    private final HttpServer http;
    /** Accounts by accountId: the form each was registered with, password updated on reset. */
    private final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** Every form posted to AppCommonService/, by endpoint name (feedback, reports, pay uploads). */
    private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();

    private LocalServer(HttpServer http) {
        this.http = http;
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    public static LocalServer start(int port) {
        try {
            return new LocalServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The forms posted to AppCommonService/NAME so far, oldest first. */
    public List<Map<String, String>> received(String name) {
        return posts.getOrDefault(name, Collections.emptyList());
    }

    public static void main(String[] args) {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Local server at " + server.url() + " (set -Dpaint.server=" + server.url() + ")");
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/AppCommonService/")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            posts.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
            body = api(name, form);
        } else if (path.equals("/FontData/GetFontList")) {
            body = fontList();
        } else if (name.endsWith(".zip")) {
            body = zip(name.substring(0, name.length() - 4), path.hashCode());
            type = "application/zip";
        } else if (name.endsWith(".png")) {
            body = png(path.hashCode(), path.hashCode() % 2 == 0);
            type = "image/png";
        } else if (name.endsWith(".ttf") && new File(FONT_DIR, name).isFile()) {
            body = Files.readAllBytes(new File(FONT_DIR, name).toPath());
            type = "font/ttf";
        } else if (name.endsWith(".html") || name.endsWith("_pay")) {
            body = page(name).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** {errorCode, result}: errorCode 0 is success, 1 account exists, 3 wrong account or password, 6 wrong old password. */
    private byte[] api(String name, Map<String, String> form) {
        String account = form.getOrDefault("accountId", "");
        Map<String, String> user = accounts.get(account);
        int code = 0;
        String result = "null";
        switch (name) {
            case "FeedBack":
                code = form.getOrDefault("content", "").trim().isEmpty() ? 2 : 0;
                break;
            case "InstallAppServer":
            case "StartAppServer":
            case "PaintVIPService": // recorded; grants nothing
                break;
            case "RegisterService":
                code = account.isEmpty() ? 2 : accounts.putIfAbsent(account, new HashMap<>(form)) == null ? 0 : 1;
                break;
            case "LonginService":
                code = user != null && user.get("password").equals(form.get("password")) ? 0 : 3;
                if (code == 0) {
                    result = "{\"accountId\":" + json(account) + ",\"type\":0,\"uid\":" + json(user.get("uid"))
                            + ",\"userName\":" + json(account) + "}";
                }
                break;
            case "ResetPasswordService":
                code = user != null && user.get("password").equals(form.get("password")) ? 0 : 6;
                if (code == 0) {
                    user.put("password", form.get("newPassword"));
                }
                break;
            case "UserDeleteService":
                code = accounts.remove(account) != null ? 0 : 2;
                break;
            case "PayInfoService": // billing stand-in: no product is ever paid (4 would mean paid)
                result = "[]";
                break;
            case "UnlockService": // billing stand-in: never unlocks
                result = "{\"isUnlock\":false,\"pkgName\":" + json(form.get("pkgName")) + ",\"accountId\":" + json(account) + "}";
                break;
            default:
                return null;
        }
        return ("{\"errorCode\":" + code + ",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** {data: [{fontUrl, name, md5, imgUrl}]} for each font file this machine has. */
    private byte[] fontList() throws Exception {
        StringBuilder data = new StringBuilder();
        for (String font : FONTS) {
            File file = new File(FONT_DIR, font + ".ttf");
            if (file.isFile()) {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                    md5.append(String.format("%02x", b & 0xff));
                }
                data.append(data.length() == 0 ? "" : ",").append("{\"fontUrl\":").append(json(url() + "fonts/" + file.getName()))
                        .append(",\"name\":").append(json(font)).append(",\"md5\":").append(json(md5.toString()))
                        .append(",\"imgUrl\":").append(json(url() + "fonts/" + font + ".png")).append('}');
            }
        }
        return ("{\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    /** A zip holding the folder NAME/ with four placeholder images p1.png to p4.png. */
    private static byte[] zip(String name, int seed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= 4; i++) {
                out.putNextEntry(new ZipEntry(name + "/p" + i + ".png"));
                out.write(png(seed + i, i % 2 == 0));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A placeholder image: one solid rectangle or circle, its colour picked by seed. */
    private static byte[] png(int seed, boolean circle) throws IOException {
        BufferedImage image = new BufferedImage(96, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(COLOURS[Math.floorMod(seed, COLOURS.length)]));
        if (circle) {
            g.fillOval(8, 24, 80, 80);
        } else {
            g.fillRect(8, 8, 80, 112);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A plain page that says what it is; the pay page's script reports the payment as failed. */
    private static String page(String name) {
        String title = name.contains("privacy") ? "Privacy policy" : name.contains("agreement") ? "User agreement"
                : name.contains("question") ? "Common questions" : name.contains("pay") ? "Payment" : name;
        String script = !name.endsWith("_pay") ? "" : "<script>window.queryPayState = function () { app.payFailed(); };"
                + " window.onload = function () { document.body.innerHTML += '<p>Payment failed: this local server takes no payments.</p>';"
                + " if (window.app) app.payFailed(); };</script>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + script
                + "</head><body><h1>" + title + "</h1><p>A local stand-in page for the app's " + title.toLowerCase()
                + ".</p></body></html>";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
