/*
 * Serves fixed JSON bodies from a loopback HttpServer, and handle answers every request. POST
 * bodies to any path ending in /records are kept in order and answered with their count as the
 * sequence number, so the first gets "1". A GET is matched against the two fixed names and the two
 * patterns, and any %BASE% in the body is replaced with the live address so that links inside it
 * point back to this server. Other methods get 405 and unknown paths 404. start must run before
 * baseUrl, which reads the bound port, and logRecords is synchronized so that another thread can
 * copy it while the server thread adds to it.
 */
package com.selmemex.mobilesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the consent service that the privacy SDK fetches from (vendors.privacymanager.io and
 * the configuration address): it serves, from the data it holds, the global vendor list
 * (vendor-list.json), its translations (purposes-{language}.json), each app's configuration
 * (gdpr/{appId}/gdpr-mobile-selmemex.json) and the vendors' disclosures (disclosures/{vendorId}.json),
 * and it takes the audit and daily-user log records (.../records), keeping their bodies.
 * Start it with {@code new ConsentServiceStandIn().start()}: it listens on 127.0.0.1 on a free port;
 * {@link #baseUrl()} gives the address to hand the SDK.
 */
public final class ConsentServiceStandIn {

    /** The app id that the app's startup gives the SDK. */
    public static final String APP_ID = "YOUR_SELMEMEX_APP_ID";

    /**
     * Holds four purposes and three vendors, while the TCF v2 policy named by tcfPolicyVersion 2
     * defines ten purposes and the published global vendor list carries far more vendors.
     */
    private static final String VENDOR_LIST = "{"
            + "\"gvlSpecificationVersion\":2,\"vendorListVersion\":42,\"tcfPolicyVersion\":2,"
            + "\"lastUpdated\":\"2026-11-26T16:00:00Z\","
            + "\"purposes\":{"
            + "\"1\":{\"id\":1,\"name\":\"Store and/or access information on a device\",\"description\":\"Cookies, device identifiers or other information can be stored or accessed on your device.\",\"descriptionLegal\":\"Vendors can store and read information on the device.\"},"
            + "\"2\":{\"id\":2,\"name\":\"Select basic ads\",\"description\":\"Ads can be shown based on the content you are viewing.\",\"descriptionLegal\":\"Vendors can use real-time information about the context.\"},"
            + "\"3\":{\"id\":3,\"name\":\"Create a personalised ads profile\",\"description\":\"A profile can be built about you and your interests.\",\"descriptionLegal\":\"Vendors can collect information about a user.\"},"
            + "\"4\":{\"id\":4,\"name\":\"Select personalised ads\",\"description\":\"Personalised ads can be shown to you based on a profile about you.\",\"descriptionLegal\":\"Vendors can select personalised ads.\"}},"
            + "\"specialPurposes\":{"
            + "\"1\":{\"id\":1,\"name\":\"Ensure security, prevent fraud, and debug\",\"description\":\"Your data can be used to monitor for and prevent fraudulent activity.\",\"descriptionLegal\":\"Vendors can ensure security.\"}},"
            + "\"features\":{"
            + "\"1\":{\"id\":1,\"name\":\"Match and combine offline data sources\",\"description\":\"Data from offline data sources can be combined with your online activity.\",\"descriptionLegal\":\"Vendors can combine data.\"}},"
            + "\"specialFeatures\":{"
            + "\"1\":{\"id\":1,\"name\":\"Use precise geolocation data\",\"description\":\"Your precise geolocation data can be used.\",\"descriptionLegal\":\"Vendors can collect and process precise geolocation data.\"}},"
            + "\"stacks\":{"
            + "\"1\":{\"id\":1,\"purposes\":[3,4],\"specialFeatures\":[],\"name\":\"Personalised ads\",\"description\":\"Ads can be personalised based on a profile.\"}},"
            + "\"vendors\":{"
            + "\"1\":{\"id\":1,\"name\":\"Example Ad Exchange\",\"purposes\":[1,2,3,4],\"legIntPurposes\":[],\"flexiblePurposes\":[2],\"specialPurposes\":[1],\"features\":[1],\"specialFeatures\":[],\"policyUrl\":\"https://adexchange.example/privacy\",\"usesNonCookieAccess\":false,\"cookieMaxAgeSeconds\":31536000},"
            + "\"2\":{\"id\":2,\"name\":\"Example Measurement\",\"purposes\":[1],\"legIntPurposes\":[2],\"flexiblePurposes\":[],\"specialPurposes\":[1],\"features\":[],\"specialFeatures\":[1],\"policyUrl\":\"https://measurement.example/privacy\",\"deviceStorageDisclosureUrl\":\"%BASE%disclosures/2.json\",\"usesNonCookieAccess\":true,\"cookieMaxAgeSeconds\":86400},"
            + "\"8\":{\"id\":8,\"name\":\"Example Analytics\",\"purposes\":[],\"legIntPurposes\":[2],\"flexiblePurposes\":[],\"specialPurposes\":[],\"features\":[],\"specialFeatures\":[],\"policyUrl\":\"https://analytics.example/privacy\",\"usesNonCookieAccess\":false,\"cookieMaxAgeSeconds\":3600}}"
            + "}";

    private static final String PURPOSES_DE = "{"
            + "\"gvlSpecificationVersion\":2,\"vendorListVersion\":42,\"tcfPolicyVersion\":2,"
            + "\"purposes\":{"
            + "\"1\":{\"id\":1,\"name\":\"Informationen auf einem Gerät speichern und/oder abrufen\",\"description\":\"Cookies oder Gerätekennungen können gespeichert oder abgerufen werden.\",\"descriptionLegal\":\"\"},"
            + "\"2\":{\"id\":2,\"name\":\"Einfache Anzeigen auswählen\",\"description\":\"Anzeigen können nach dem angesehenen Inhalt gewählt werden.\",\"descriptionLegal\":\"\"},"
            + "\"3\":{\"id\":3,\"name\":\"Ein personalisiertes Anzeigen-Profil erstellen\",\"description\":\"Ein Profil über Sie und Ihre Interessen kann erstellt werden.\",\"descriptionLegal\":\"\"},"
            + "\"4\":{\"id\":4,\"name\":\"Personalisierte Anzeigen auswählen\",\"description\":\"Personalisierte Anzeigen können gezeigt werden.\",\"descriptionLegal\":\"\"}},"
            + "\"specialPurposes\":{\"1\":{\"id\":1,\"name\":\"Sicherheit gewährleisten\",\"description\":\"Betrug verhindern und Fehler beheben.\",\"descriptionLegal\":\"\"}},"
            + "\"features\":{\"1\":{\"id\":1,\"name\":\"Offline-Datenquellen zusammenführen\",\"description\":\"Offline-Daten können mit Ihrer Online-Aktivität verbunden werden.\",\"descriptionLegal\":\"\"}},"
            + "\"specialFeatures\":{\"1\":{\"id\":1,\"name\":\"Genaue Standortdaten verwenden\",\"description\":\"Ihre genauen Standortdaten können verwendet werden.\",\"descriptionLegal\":\"\"}},"
            + "\"stacks\":{\"1\":{\"id\":1,\"purposes\":[3,4],\"specialFeatures\":[],\"name\":\"Personalisierte Anzeigen\",\"description\":\"Anzeigen können anhand eines Profils personalisiert werden.\"}},"
            + "\"vendors\":{}"
            + "}";

    /** Keys left out take the defaults that the SDK's Configuration holds. */
    private static final String CONFIGURATION = "{"
            + "\"cmpId\":3,\"appId\":\"" + APP_ID + "\",\"cmpVersion\":1,\"configVersion\":2,"
            + "\"logging\":true,\"suppressUI\":false,\"displayNotice\":true,\"defaultLocale\":\"en\","
            + "\"supportedLocales\":[\"en\",\"de\"],"
            + "\"consentDataConfig\":{\"vendors\":[1,2,8],\"handleLegIntOnAcceptAndDenyAll\":true,"
            + "\"purposeOneTreatment\":false,\"publisherCC\":\"DE\","
            + "\"publisher\":{\"enabled\":true,\"purposes\":[1,2],\"legIntPurposes\":[],\"lockedPurposes\":[],"
            + "\"specialPurposes\":[],\"features\":[],\"name\":\"Early Retirement forum\",\"policyUrl\":\"%BASE%privacy\"}}"
            + "}";

    private static final String DISCLOSURES_2 = "{\"disclosures\":["
            + "{\"identifier\":\"_em_id\",\"type\":\"cookie\",\"maxAgeSeconds\":86400,\"domain\":\"measurement.example\",\"purposes\":[1]},"
            + "{\"identifier\":\"em_session\",\"type\":\"app\",\"maxAgeSeconds\":3600,\"purposes\":[1]}]}";

    private static final Pattern CONFIGURATION_PATH = Pattern.compile("/gdpr/([^/]+)/gdpr-mobile-selmemex\\.json");
    private static final Pattern PURPOSES_PATH = Pattern.compile("/purposes-([a-z]{2})\\.json");

    private final Map<String, String> configurations = new HashMap<>();
    private final Map<String, String> translations = new HashMap<>();
    private final List<String> logRecords = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public ConsentServiceStandIn() {
        configurations.put(APP_ID, CONFIGURATION);
        translations.put("de", PURPOSES_DE);
    }

    public ConsentServiceStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to hand the SDK, with a trailing slash as Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies of the log records posted so far, oldest first. */
    public List<String> logRecords() {
        return new ArrayList<>(logRecords);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.endsWith("/records")) {
            try (InputStream in = exchange.getRequestBody()) {
                logRecords.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            respond(exchange, 200, "{\"SequenceNumber\":\"" + logRecords.size() + "\",\"ShardId\":\"shardId-000000000000\"}");
            return;
        }
        if (!"GET".equals(method)) {
            respond(exchange, 405, "{}");
            return;
        }
        Matcher configuration = CONFIGURATION_PATH.matcher(path);
        Matcher purposes = PURPOSES_PATH.matcher(path);
        String body = null;
        if (path.equals("/vendor-list.json")) {
            body = VENDOR_LIST;
        } else if (path.equals("/disclosures/2.json")) {
            body = DISCLOSURES_2;
        } else if (configuration.matches()) {
            body = configurations.get(configuration.group(1));
        } else if (purposes.matches()) {
            body = translations.get(purposes.group(1));
        }
        if (body == null) {
            respond(exchange, 404, "{}");
        } else {
            respond(exchange, 200, body.replace("%BASE%", baseUrl()));
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
