/*
 * Stand-in of the app's remote backend. This class: all its data, in memory. Loaded at start
 * from the seed (class-path resource /seed.json): each part's data under its own top-level key,
 * read typed with data(key, Type.class) (parsed once, then the same object is kept and changed
 * in place); "files" lists the files the file server holds from the start. Endpoints run one at
 * a time under lock(), so parts need no locking of their own.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Store {

    private final JsonObject seed;
    private final Map<String, Object> typed = new HashMap<>();
    private final FileStore files = new FileStore();
    private final Sessions sessions = new Sessions();
    private final LogBook log;
    private final LocalDateTime startedAt = LocalDateTime.now().withNano(0);
    private final CommonData common;

    Store(JsonObject seed, LogBook log) {
        this.seed = seed;
        this.log = log;
        this.common = data("common", CommonData.class);
        loadFiles();
    }

    /** Reads a seed file (UTF-8 JSON object). */
    public static JsonObject readSeed(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("seed not found");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- data

    /** The shared data (seed key "common"). */
    public CommonData common() {
        return common;
    }

    /**
     * The data of one part, typed: the seed's top-level {@code key} parsed into {@code type}
     * (field names = seed keys) on the first call; later calls return the same object. A key the
     * seed lacks gives an empty instance.
     */
    public synchronized <T> T data(String key, Class<T> type) {
        Object o = typed.get(key);
        if (o == null) {
            JsonElement e = seed.get(key);
            o = Shared.GSON.fromJson(e == null ? new JsonObject() : e, type);
            typed.put(key, o);
        }
        if (!type.isInstance(o)) {
            throw new IllegalStateException("seed key " + key + " is read as " + o.getClass().getName());
        }
        return type.cast(o);
    }

    /** The seed's raw JSON under {@code key} (for parts that keep JSON rather than typed data). */
    public synchronized JsonObject section(String key) {
        JsonElement e = seed.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            seed.add(key, e);
        }
        return e.getAsJsonObject();
    }

    public FileStore files() {
        return files;
    }

    public Sessions sessions() {
        return sessions;
    }

    public LogBook log() {
        return log;
    }

    /** The lock every endpoint runs under. */
    public Object lock() {
        return this;
    }

    // ---------------------------------------------------------------- time

    /** When the server started; seed days count from this day. */
    public LocalDateTime startedAt() {
        return startedAt;
    }

    public LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    public LocalDate today() {
        return LocalDate.now();
    }

    /** A seed time: see {@link Shared#at}. */
    public LocalDateTime at(int day, String spec) {
        return Shared.at(startedAt, day, spec);
    }

    /** A seed day: {@code day} days after the day the server started. */
    public LocalDate day(int day) {
        return startedAt.toLocalDate().plusDays(day);
    }

    // ---------------------------------------------------------------- URLs

    /** ApiUrl as GetSoftInfoById hands it out (no trailing "/"). */
    public String apiUrl() {
        return common.soft.apiUrl;
    }

    /** FileUrl as GetSoftInfoById hands it out (no trailing "/"). */
    public String fileUrl() {
        return common.soft.fileUrl;
    }

    /**
     * The absolute URL of a stored file: FileUrl + its relative path ("" for null/"", an
     * absolute URL as it is). The app shows images and plays videos from these.
     */
    public String fileUrl(String relativePath) {
        if (relativePath == null || relativePath.trim().isEmpty()) {
            return "";
        }
        if (relativePath.startsWith("http://") || relativePath.startsWith("https://")) {
            return relativePath;
        }
        String path = Shared.normalizePath(relativePath);
        URI base = URI.create(common.soft.fileUrl);
        try {
            return new URI(base.getScheme(), base.getAuthority(), base.getPath() + path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            return common.soft.fileUrl + path;
        }
    }

    /** The relative path of one of this server's file URLs (or the text as given if it is none). */
    public String relativePath(String url) {
        if (url == null) {
            return null;
        }
        String base = common.soft.fileUrl;
        if (url.startsWith(base)) {
            return Shared.decode(url.substring(base.length()));
        }
        return url;
    }

    // ---------------------------------------------------------------- seed files

    private void loadFiles() {
        JsonElement list = seed.get("files");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : (JsonArray) list) {
            JsonObject f = e.getAsJsonObject();
            String path = f.get("path").getAsString();
            try {
                files.put(path, content(f));
            } catch (IOException | RuntimeException ex) {
                log.info("seed file " + path + " not made: " + ex);
            }
        }
    }

    /**
     * A seed file's bytes: "text" (UTF-8), "base64", "png" {w, h, color "RRGGBB"} (a plain
     * image of one colour), or "zip" {entry name: text}.
     */
    static byte[] content(JsonObject f) throws IOException {
        if (f.has("text")) {
            return f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        }
        if (f.has("base64")) {
            return Base64.getDecoder().decode(f.get("base64").getAsString());
        }
        if (f.has("png")) {
            JsonObject p = f.getAsJsonObject("png");
            int w = p.has("w") ? p.get("w").getAsInt() : 64;
            int h = p.has("h") ? p.get("h").getAsInt() : w;
            Color c = new Color(Integer.parseInt(p.get("color").getAsString(), 16));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = c.getRGB();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (f.has("zip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, JsonElement> en : f.getAsJsonObject("zip").entrySet()) {
                    zip.putNextEntry(new ZipEntry(en.getKey()));
                    zip.write(en.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        }
        return new byte[0];
    }
}
