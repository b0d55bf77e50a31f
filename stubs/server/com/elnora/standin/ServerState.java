/*
 * Stand-in server state (not app code): the users, login tokens, SMS and image codes, failed logins,
 * upload signatures, stored files, push bindings, print settings and newest release that StandInServer answers from. Seeded from
 * stubs/server-data.properties (format described in that file); everything after that lives in memory.
 */
package com.elnora.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServerState {

    public static final class User {
        public final String name;
        public final String password;
        public final int dbid;
        public final String phone;
        public volatile String printFooter = "";

        User(String name, String password, int dbid, String phone) {
            this.name = name;
            this.password = password;
            this.dbid = dbid;
            this.phone = phone;
        }
    }

    /** A signature handed out for one upload key; used once. */
    public static final class Signature {
        public final String key, policy, callback, signature, accessId;
        public final User user;
        public final long expiresAt;

        Signature(String key, String policy, String callback, String signature, String accessId, User user, long expiresAt) {
            this.key = key;
            this.policy = policy;
            this.callback = callback;
            this.signature = signature;
            this.accessId = accessId;
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** jwtToken → user */
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** upload key → signature issued for it */
    public final Map<String, Signature> signatures = new ConcurrentHashMap<>();
    /** URL path → content: uploaded files and the release APK */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** push bindings: clientId → the fields sent with bindPush, plus "user" */
    public final Map<String, Map<String, String>> pushBindings = new ConcurrentHashMap<>();
    /** phone → login code sent to it and not used yet */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** captcha session (cookie) → the code its image shows; used once */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** user name (or the unknown name tried) → password logins failed in a row */
    public final Map<String, Integer> failedLogins = new ConcurrentHashMap<>();
    /** settings read by the handlers: upload.*, release.* */
    public final Properties settings = new Properties();

    public ServerState(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("user.")) {
                String[] fields = settings.getProperty(name).split(",", -1);
                String userName = name.substring(5);
                users.put(userName, new User(userName, fields[0].trim(), Integer.parseInt(fields[1].trim()), fields[2].trim()));
            }
        }
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("token.")) {
                tokens.put(name.substring(6), users.get(settings.getProperty(name).trim()));
            } else if (name.startsWith("printFooter.")) {
                users.get(name.substring(12)).printFooter = settings.getProperty(name);
            }
        }
        files.put(StandInServer.pathOf(setting("release.apkUrl")), buildReleaseApk());
    }

    public String setting(String name) {
        return settings.getProperty(name, "").trim();
    }

    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** The user of a login name or a phone, null for neither. */
    public User userByNameOrPhone(String nameOrPhone) {
        for (User user : users.values()) {
            if (user.name.equals(nameOrPhone) || user.phone.equals(nameOrPhone)) {
                return user;
            }
        }
        return null;
    }

    /** A new login token for the user (for the login calls). */
    public String issueToken(User user) {
        String token = "jwt-" + UUID.randomUUID();
        tokens.put(token, user);
        return token;
    }

    public List<Map<String, String>> bindingsOf(User user) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> binding : pushBindings.values()) {
            if (user.name.equals(binding.get("user"))) {
                result.add(binding);
            }
        }
        return result;
    }

    /** The release APK: a zip naming the version, as the upgrade path only downloads and hands it on. */
    private byte[] buildReleaseApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("versionCode=" + setting("release.versionCode") + "\nversionName=" + setting("release.versionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
