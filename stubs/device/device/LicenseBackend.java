// Stand-in for the licence backend (server): HTTPS on this machine's port 443 for api.example,
// staging.api.example and api-dev.example, which the hosts file in stubs/ points here. Its root is
// written to the trust store that javax.net.ssl.trustStore names. Challenge, key, token and model id
// do real work; the licence endpoint is a licence server and always refuses.
package device;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class LicenseBackend extends Dispatcher {
    /** Model names this backend knows, with their interface ids. */
    static final Map<String, String> MODELS = new HashMap<>();

    static {
        MODELS.put("robolectric", "wlg_if_0001");
        MODELS.put("SM-R960", "wlg_if_0960");
        MODELS.put("SM-R930", "wlg_if_0930");
    }

    private static MockWebServer server;
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Starts the backend once per JVM. */
    public static synchronized MockWebServer start() throws Exception {
        if (server != null) {
            return server;
        }
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stub root").build();
        HeldCertificate host = new HeldCertificate.Builder().signedBy(root).commonName("api.example")
                .addSubjectAlternativeName("api.example").addSubjectAlternativeName("staging.api.example")
                .addSubjectAlternativeName("api-dev.example").build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub-root", root.certificate());
        try (FileOutputStream out = new FileOutputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.store(out, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        MockWebServer started = new MockWebServer();
        started.useHttps(new HandshakeCertificates.Builder().heldCertificate(host, root.certificate()).build().sslSocketFactory(), false);
        started.setDispatcher(new LicenseBackend());
        started.start(InetAddress.getLoopbackAddress(), 443);
        server = started;
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body = request.getBody().readUtf8();
        System.out.println("[backend] " + request.getMethod() + " " + request.getRequestUrl());
        try {
            switch (path) {
                case "/api/security/getchallenge":
                    return challenge(body);
                case "/api/security/getkey":
                    return key(body);
                case "/oauth/token":
                    return token(body);
                case "/api/getModelId":
                    return modelId(request);
                case "/api/license_info":
                    return json("{\"result_code\":\"gz_4003\",\"result_msg\":\"licence refused\"}");
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e.getMessage()));
        }
    }

    private MockResponse challenge(String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        if (!in.has("deviceId")) {
            return new MockResponse().setResponseCode(400);
        }
        JsonObject out = new JsonObject();
        out.addProperty("challenge", Base64.getEncoder().encodeToString(randomText(24).getBytes(StandardCharsets.UTF_8)));
        return json(out.toString());
    }

    private MockResponse key(String body) throws Exception {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        JsonArray certificates = in.has("certificates") ? in.getAsJsonArray("certificates") : new JsonArray();
        if (certificates.isEmpty()) {
            return new MockResponse().setResponseCode(400);
        }
        byte[] der = Base64.getDecoder().decode(certificates.get(0).getAsString());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(der));
        BigInteger modulus = ((RSAPublicKey) cert.getPublicKey()).getModulus();
        // A leading zero keeps the block below the modulus; the secret fills its last 32 bytes.
        byte[] block = new byte[(modulus.bitLength() + 7) / 8];
        byte[] secret = randomText(32).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(secret, 0, block, block.length - 32, 32);
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        JsonObject out = new JsonObject();
        out.addProperty("aesKey", Base64.getEncoder().encodeToString(cipher.doFinal(block)));
        return json(out.toString());
    }

    private MockResponse token(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String clientId = form.get("client_id");
        // Only grant_type and a non-empty client_id are checked. No client secret or other client
        // authentication is asked for, which the OAuth 2.0 client-credentials grant requires.
        if (!"client_credentials".equals(form.get("grant_type")) || clientId == null || clientId.isEmpty()) {
            return new MockResponse().setResponseCode(400);
        }
        String token = randomText(32);
        // Tokens stay valid for the life of the JVM and never expire, though the reply below
        // announces expires_in of 3600 seconds.
        tokens.add(token);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", 3600);
        out.addProperty("scope", "license");
        out.addProperty("jti", randomText(12));
        return json(out.toString());
    }

    private MockResponse modelId(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        String[] parts = auth == null ? new String[0] : auth.split(" ", 2);
        // The scheme must be exactly lower-case "bearer". HTTP treats authentication scheme names
        // case-insensitively, so a client sending "Bearer" gets 401 here.
        if (parts.length != 2 || !"bearer".equals(parts[0]) || !tokens.contains(parts[1])) {
            return new MockResponse().setResponseCode(401);
        }
        String id = MODELS.get(request.getRequestUrl().queryParameter("model_name"));
        JsonObject out = new JsonObject();
        if (id == null) {
            out.addProperty("result_code", "gz_4004");
            out.addProperty("result_msg", "unknown model");
        } else {
            out.addProperty("result_code", "gz_0000");
            out.addProperty("result", id);
        }
        return json(out.toString());
    }

    private String randomText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
