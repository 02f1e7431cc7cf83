/*
 * Stand-in for the app's backend ("portal": the paths of VelvaroRetroApiInterface under
 * Constants.Api.BASE_URL, the image files under /scriptcase/file/img/ and FileUploader's
 * *imageuploads/ paths), for the SMS sender of its OTPs and for the payment gateway
 * (Constants.Api.PAYMENT_ENDPOINT + "stk/push"), none of which can be had here.
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 for every host name (stubs/hosts sends the
 * app's names here). Its data starts from stubs/server/seed.json and lives in memory; OTP texts
 * go to an outbox (printed, and read by tests). The gateway is a billing stand-in: it answers
 * unpaid unless a test calls acceptPayments(true).
 */
package com.velvaro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String GATEWAY_KEY = "velvaro-finders-fee-shared-key-3";
    static final String IMAGES = "/scriptcase/file/img/";
    static final String IMAGE_URL = "http://portal.app-backend.example" + IMAGES;
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final List<String> NUMBERS = Arrays.asList("one", "two", "three", "four", "five", "six");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String[]> outbox = new CopyOnWriteArrayList<>();
    private JsonObject db;
    private boolean acceptPayments;
    private int uploads;
    private int failures;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server: http://127.0.0.1:80 and https://127.0.0.1:443 (data from stubs/server/seed.json);"
                + " each OTP text is printed as a line starting with [sms]");
    }

    /** Binds both ports and loads the seed; run from the project root after a build (target/stub/tls.p12). */
    public static StubServer start() throws Exception {
        final StubServer stub = new StubServer();
        stub.reset();
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/tls.p12")) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return stub;
    }

    /** Back to the seed: users, listings and images as seeded; no OTPs, sessions, enquiries, uploads, payments or texts. */
    public synchronized void reset() throws Exception {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)).getAsJsonObject();
        db.add("otps", new JsonObject());
        db.add("sessions", new JsonObject());
        db.add("enquiries", new JsonArray());
        db.add("payments", new JsonArray());
        files.clear();
        outbox.clear();
        acceptPayments = false;
        failures = 0;
        draw(db);
    }

    /** Only a test may make the gateway take payments. */
    public synchronized void acceptPayments(boolean accept) {
        acceptPayments = accept;
    }

    /** Tests: the next n backend calls get the plain error reply, as from a backend that is down. */
    public synchronized void failNext(int n) {
        failures = n;
    }

    /** Every text sent so far, as {phone, text}. */
    public List<String[]> outbox() {
        return new ArrayList<>(outbox);
    }

    public String lastSmsTo(String phone) {
        String text = null;
        for (String[] sms : outbox) {
            if (sms[0].equals(phone)) text = sms[1];
        }
        return text;
    }

    /** A copy of one of the server's tables (users, projects, lands, apartments, enquiries, payments). */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** Signs a seed user in as ver_otp does: the user's record with a new "session". */
    public synchronized JsonObject signIn(String phone) {
        JsonObject user = find(list("users"), "phone", phone).deepCopy();
        user.addProperty("session", newSession(user));
        return user;
    }

    private void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String type = "text/plain; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String name = path.startsWith(IMAGES) ? path.substring(IMAGES.length()) : "";
            if (files.containsKey(name)) {
                out = files.get(name);
                type = URLConnection.guessContentTypeFromName(name);
            } else if (path.startsWith("/backend/")) {
                out = backend(path.substring(9), form(body).get("s")).getBytes(UTF_8);
            } else if (path.matches("/app/\\w+imageuploads/")) {
                out = upload(path.substring(5), multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(UTF_8);
            } else if (path.equals("/gateway/payment/v1/stk/push")) {
                out = gateway(form(body).get("data")).getBytes(UTF_8);
            } else {
                code = 404;
                out = error("Not found: " + path).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = error("Server error: " + e).getBytes(UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(code, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.close();
    }

    // ---- the app's protocol: "<Base64 DESede of the JSON>:<Base64 of a random string>", key = its chars 17..40

    private synchronized String backend(String path, String s) throws Exception {
        if (failures > 0) {
            failures--;
            return error("The service is unavailable. Please try again.");
        }
        JsonObject request;
        try {
            String[] parts = s.split(":");
            String key = new String(Base64.getMimeDecoder().decode(parts[1]), UTF_8).substring(17, 41);
            request = JsonParser.parseString(new String(des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(parts[0])), UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return error("Unable to read your request. Please try again.");
        }
        return encrypt(answer(path + str(request, "apicall"), request).toString());
    }

    private String encrypt(String json) throws Exception {
        StringBuilder seed = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            seed.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        Base64.Encoder base64 = Base64.getEncoder();
        return base64.encodeToString(des(Cipher.ENCRYPT_MODE, seed.substring(17, 41), json.getBytes(UTF_8)))
                + ":" + base64.encodeToString(seed.toString().getBytes(UTF_8));
    }

    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 24), "DESede"));
        return cipher.doFinal(data);
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", 100000);
        error.addProperty("message", message);
        return error.toString();
    }

    // ---- the apicalls, by path and name

    private JsonObject answer(String call, JsonObject q) {
        switch (call) {
            case "applogin/req_otp":
                return requestOtp(q);
            case "applogin/resend_otp":
                return message(sendOtp(str(q, "phone")) ? "insert successful" : "insert failed");
            case "applogin/ver_otp":
                return verifyOtp(q);
        }
        JsonObject user = userOfSession(str(q, "session"));
        if (user == null) return message("relogin");
        if (call.contains("agents/") && !"YES".equals(str(user, "isadmin"))) return message("unauthorised");
        String userId = str(user, "userid");
        JsonArray out = new JsonArray();
        switch (call) {
            case "projects/maps_get_projects":
                for (JsonElement p : list("projects")) {
                    JsonObject row = row(p, userId);
                    row.addProperty("projectimage", IMAGE_URL + str(row, "projectimage"));
                    out.add(row);
                }
                return success("projects", out);
            case "projectsagents/get_projects":
                for (JsonElement p : list("projects")) out.add(row(p, userId));
                return success("projects", page(out, q));
            case "projects/get_project_images":
                return images(find(list("projects"), "projectid", str(q, "projectid")), "projectimage", "projectimages");
            case "lands/maps_get_main_lands":
            case "lands/maps_get_lands_filtered":
            case "lands/maps_lands_get_locations":
                for (JsonElement land : list("lands")) {
                    if (landMatches(call, land.getAsJsonObject(), q)) out.add(row(land, userId));
                }
                return success("lands", out);
            case "landsagents/get_main_lands":
                for (JsonElement land : list("lands")) out.add(row(land, userId));
                return success("lands", page(out, q));
            case "lands/maps_get_plots":
            case "landsagents/get_plots": {
                JsonObject land = find(list("lands"), "landid", str(q, "landid"));
                if (land == null) return message("land not found");
                for (JsonElement plot : land.getAsJsonArray("plots")) out.add(row(merge(land, plot), userId));
                return success("lands", page(out, q));
            }
            case "lands/get_plot_images": {
                JsonObject land = find(list("lands"), "landid", str(q, "landid"));
                JsonObject plot = land == null ? null : find(land.getAsJsonArray("plots"), "plotid", str(q, "plotid"));
                JsonObject reply = images(plot, "landimage", "landimages");
                if (plot != null) reply.add("haspaid", row(land, userId).get("haspaid"));
                return reply;
            }
            case "communication/submit_enquiry":
            case "communication/interested_land": {
                if (call.endsWith("enquiry") && str(q, "message").trim().isEmpty()) return message("message is required");
                JsonObject enquiry = q.deepCopy();
                enquiry.remove("session");
                enquiry.addProperty("userid", userId);
                list("enquiries").add(enquiry);
                return message("success");
            }
            case "apartmentsagents/get_apartments":
                for (JsonElement apartment : list("apartments")) out.add(row(apartment, userId));
                return success("apartments", page(out, q));
            case "apartmentsagents/get_occupancies": {
                JsonObject apartment = find(list("apartments"), "apartmentid", str(q, "apartmentid"));
                if (apartment == null) return message("apartment not found");
                for (JsonElement occupancy : apartment.getAsJsonArray("occupancies")) out.add(row(merge(apartment, occupancy), userId));
                return success("occupancies", out);
            }
            case "apartments/get_house_images": {
                JsonObject apartment = find(list("apartments"), "apartmentid", str(q, "apartmentid"));
                JsonObject house = apartment == null ? null : find(apartment.getAsJsonArray("occupancies"), "housenumber", str(q, "housenumber"));
                return images(house, "occupancyimage", "houseimages");
            }
            default:
                return message("invalid api call");
        }
    }

    private JsonObject requestOtp(JsonObject q) {
        String phone = str(q, "phone");
        boolean valid = phone.matches("\\d{9,15}");
        if (valid) {
            JsonObject user = find(list("users"), "phone", phone);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userid", String.valueOf(list("users").size() + 1));
                user.addProperty("phone", phone);
                user.addProperty("isadmin", "NO");
                list("users").add(user);
            }
            user.addProperty("name", str(q, "name"));
            user.addProperty("email", str(q, "email"));
            sendOtp(phone);
        }
        JsonObject reply = message(valid ? "An OTP has been sent to +" + phone : "Please enter a valid phone number.");
        reply.addProperty("next", valid);
        return reply;
    }

    private boolean sendOtp(String phone) {
        if (find(list("users"), "phone", phone) == null) return false;
        String code = String.format("%06d", random.nextInt(1000000));
        db.getAsJsonObject("otps").addProperty(phone, code);
        outbox.add(new String[]{phone, "Your Velvaro verification code is " + code});
        System.out.println("[sms] to +" + phone + ": Your Velvaro verification code is " + code);
        return true;
    }

    private JsonObject verifyOtp(JsonObject q) {
        String phone = str(q, "phone");
        JsonObject user = find(list("users"), "phone", phone);
        JsonElement code = db.getAsJsonObject("otps").get(phone);
        if (user == null || code == null) return message("verify.failure");
        if (!code.getAsString().equals(str(q, "otp").trim())) return message("failure.wrong.otp");
        db.getAsJsonObject("otps").remove(phone);
        JsonObject reply = user.deepCopy();
        reply.addProperty("session", newSession(user));
        reply.addProperty("message", "success.verified");
        return reply;
    }

    private String newSession(JsonObject user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        db.getAsJsonObject("sessions").addProperty(session, str(user, "userid"));
        return session;
    }

    private JsonObject userOfSession(String session) {
        JsonElement userId = db.getAsJsonObject("sessions").get(session);
        return userId == null ? null : find(list("users"), "userid", userId.getAsString());
    }

    private boolean landMatches(String call, JsonObject land, JsonObject q) {
        double lat = num(land, "latitude"), lng = num(land, "longitude");
        if (call.endsWith("locations")) {
            String place = str(q, "location").trim().toLowerCase();
            return (!place.isEmpty() && str(land, "landlocation").toLowerCase().contains(place))
                    || Math.abs(lat - num(q, "latitude")) < 0.05 && Math.abs(lng - num(q, "longitude")) < 0.05;
        }
        return between(lat, num(q, "minLat"), num(q, "maxLat")) && between(lng, num(q, "minLon"), num(q, "maxLon"))
                && (call.endsWith("main_lands") || str(land, "landsize").equals(str(q, "landsize")));
    }

    /** A listing row as the app reads it: no nested lists, and the user's paid flag for its account number. */
    private JsonObject row(JsonElement record, String userId) {
        JsonObject row = record.getAsJsonObject().deepCopy();
        row.remove("plots");
        row.remove("occupancies");
        boolean project = row.has("accountNumber");
        String account = str(row, project ? "accountNumber" : "accountnumber");
        boolean paid = false;
        for (JsonElement p : list("payments")) {
            paid |= str(p.getAsJsonObject(), "userid").equals(userId) && str(p.getAsJsonObject(), "accountNumber").equals(account);
        }
        row.addProperty(project ? "hasPaid" : "haspaid", paid ? 1 : 0);
        return row;
    }

    private static JsonObject merge(JsonObject parent, JsonElement child) {
        JsonObject merged = parent.deepCopy();
        for (Map.Entry<String, JsonElement> e : child.getAsJsonObject().entrySet()) merged.add(e.getKey(), e.getValue());
        return merged;
    }

    private static JsonObject images(JsonObject record, String prefix, String key) {
        if (record == null) return message("not found");
        JsonObject images = new JsonObject();
        for (int i = 1; i <= 6; i++) images.addProperty(prefix + i, str(record, prefix + i));
        JsonArray list = new JsonArray();
        list.add(images);
        return success(key, list);
    }

    private static JsonArray page(JsonArray rows, JsonObject q) {
        int offset = num(q, "offset") > 0 ? (int) num(q, "offset") : 0;
        int limit = num(q, "limit") > 0 ? (int) num(q, "limit") : rows.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) page.add(rows.get(i));
        return page;
    }

    // ---- FileUploader's multipart uploads: session, imagenumber ("one".."six"), the record's ids, file part "image"

    private synchronized String upload(String path, Map<String, String> parts) throws Exception {
        JsonObject user = userOfSession(str(parts, "session"));
        int number = NUMBERS.indexOf(str(parts, "imagenumber")) + 1;
        JsonObject target = null;
        String prefix = null;
        if (path.startsWith("projects")) {
            target = find(list("projects"), "projectid", str(parts, "projectid"));
            prefix = "projectimage";
        } else if (path.startsWith("lands")) {
            JsonObject land = find(list("lands"), "landid", str(parts, "landid"));
            target = land == null ? null : find(land.getAsJsonArray("plots"), "plotid", str(parts, "plotnumber"));
            prefix = "landimage";
        } else if (path.startsWith("apartments")) {
            JsonObject apartment = find(list("apartments"), "apartmentid", str(parts, "apartmentid"));
            target = apartment == null ? null : find(apartment.getAsJsonArray("occupancies"), "occupancyid", str(parts, "occupancyid"));
            prefix = "occupancyimage";
        }
        String reply = "update successful";
        if (user == null) {
            reply = "relogin";
        } else if (!"YES".equals(str(user, "isadmin"))) {
            reply = "unauthorised";
        } else if (target == null || number == 0 || !parts.containsKey("image")) {
            reply = "record, image number or image missing";
        } else {
            String name = "upload" + (++uploads) + "_" + str(parts, "filename").replaceAll("[^\\w.-]", "");
            files.put(name, parts.get("image").getBytes(ISO_8859_1));
            target.addProperty(prefix + number, name);
            if (number == 1 && target.has(prefix)) target.addProperty(prefix, name);
            target.addProperty(prefix + "uploadedby", str(user, "name"));
        }
        return encrypt(message(reply).toString());
    }

    /** Parts by name, each body as ISO-8859-1 text (bytes kept); a file part's name goes under "filename". */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            parts.put(name.group(1), part.substring(split + 4, part.length() - 2));
            if (name.group(3) != null) parts.put("filename", name.group(3));
        }
        return parts;
    }

    // ---- the payment gateway: form field "data" = compact JWE (dir, A256GCM) of the payment request

    private synchronized String gateway(String data) throws Exception {
        if (data == null || data.isEmpty()) return paymentReply(100006, "Transaction missing information");
        JsonObject q;
        try {
            JWEObject jwe = JWEObject.parse(data);
            jwe.decrypt(new DirectDecrypter(GATEWAY_KEY.getBytes(UTF_8)));
            q = JsonParser.parseString(jwe.getPayload().toString()).getAsJsonObject();
        } catch (Exception e) {
            return error("Malformed payment request");
        }
        int status = 1001;
        if (!(num(q, "amount") > 0)) status = 100001;
        else if (!str(q, "phone").matches("254\\d{9}")) status = 100002;
        else if (str(q, "transactionDesc").trim().isEmpty()) status = 100003;
        else if (find(list("users"), "userid", str(q, "userId")) == null) status = 100005;
        else if (str(q, "accountNumber").isEmpty()) status = 100006;
        else if (!acceptPayments) status = 100000;
        if (status != 1001) return paymentReply(status, status == 100000 ? "The payment was not completed." : "Payment request refused.");
        JsonObject payment = new JsonObject();
        payment.addProperty("userid", str(q, "userId"));
        payment.addProperty("accountNumber", str(q, "accountNumber"));
        payment.addProperty("amount", str(q, "amount"));
        payment.addProperty("phone", str(q, "phone"));
        list("payments").add(payment);
        return paymentReply(status, "Payment of Ksh. " + str(q, "amount") + " for account " + str(q, "accountNumber") + " received. Thank you.");
    }

    private static String paymentReply(int status, String message) throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A256GCM), new Payload(result.toString()));
        jwe.encrypt(new DirectEncrypter(GATEWAY_KEY.getBytes(UTF_8)));
        JsonObject reply = new JsonObject();
        reply.addProperty("data", jwe.serialize());
        return reply.toString();
    }

    // ---- small helpers

    /** A plain coloured PNG, its colour drawn from its name, for every *.png name the data holds. */
    private void draw(JsonElement e) throws Exception {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) draw(entry.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) draw(item);
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((e.getAsString().hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
            g.fillRect(0, 0, 96, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            files.put(e.getAsString(), png.toByteArray());
        }
    }

    private JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> parts, String key) {
        return parts.containsKey(key) ? parts.get(key) : "";
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean between(double x, double a, double b) {
        return x >= Math.min(a, b) && x <= Math.max(a, b);
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject success(String key, JsonArray rows) {
        JsonObject o = message("success");
        o.add(key, rows);
        return o;
    }

    private static Map<String, String> form(byte[] body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String field : new String(body, UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }
}
