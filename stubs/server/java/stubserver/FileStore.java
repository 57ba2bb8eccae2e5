/*
 * Stand-in of the app's remote backend. This class: its file server's storage — every file by
 * its relative server path ("/ChildPlat/..."), uploads in progress, and video convert tasks.
 * Files are served at FileUrl + path.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FileStore {

    /** A complete file. */
    public static final class StoredFile {
        public final String path;
        public final byte[] data;
        public final String contentType;
        public final long added;
        /** who uploaded it (user id), null for seeded files */
        public final String uploaderId;
        /** the upload's isRetainOrigianl flag (1 for videos) */
        public final boolean retainOriginal;

        StoredFile(String path, byte[] data, String uploaderId, boolean retainOriginal) {
            this.path = path;
            this.data = data;
            this.contentType = Shared.contentType(path);
            this.added = System.currentTimeMillis();
            this.uploaderId = uploaderId;
            this.retainOriginal = retainOriginal;
        }

        public int length() {
            return data.length;
        }
    }

    /** A video handed to AddVideoConvertTask. */
    public static final class ConvertTask {
        public final String videoId;
        public final String videoName;
        public final String videoPath;
        public final long added = System.currentTimeMillis();
        /** how often GetVideoConvertStatus asked */
        public int polls;
        /** "0" converting, "1" done, "2" failed */
        public String state = "0";

        ConvertTask(String videoId, String videoName, String videoPath) {
            this.videoId = videoId;
            this.videoName = videoName;
            this.videoPath = videoPath;
        }
    }

    /** An upload in progress. */
    private static final class Buffer {
        byte[] bytes = new byte[0];
        int length;

        void truncate(int n) {
            length = Math.min(length, n);
        }

        void append(byte[] b) {
            if (length + b.length > bytes.length) {
                bytes = Arrays.copyOf(bytes, Math.max(length + b.length, bytes.length * 2));
            }
            System.arraycopy(b, 0, bytes, length, b.length);
            length += b.length;
        }
    }

    /** Largest file accepted (bytes). */
    public static final long MAX_SIZE = 512L * 1024 * 1024;

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Buffer> partial = new HashMap<>();
    private final Map<String, ConvertTask> convertTasks = new LinkedHashMap<>();
    /** A convert task reports "1" from its second poll on once this long has passed since it was added. */
    public volatile long convertMillis = 1000;

    /** Stores (or replaces) a complete file. */
    public synchronized StoredFile put(String path, byte[] data) {
        return put(path, data, null, false);
    }

    public synchronized StoredFile put(String path, byte[] data, String uploaderId, boolean retainOriginal) {
        String p = Shared.normalizePath(path);
        StoredFile f = new StoredFile(p, data, uploaderId, retainOriginal);
        files.put(p, f);
        partial.remove(p);
        return f;
    }

    /** The complete file at this path (any form of it: with or without leading "/"), or null. */
    public synchronized StoredFile get(String path) {
        try {
            return files.get(Shared.normalizePath(path));
        } catch (Reply.Failure e) {
            return null;
        }
    }

    public synchronized boolean exists(String path) {
        return get(path) != null;
    }

    public synchronized boolean remove(String path) {
        try {
            return files.remove(Shared.normalizePath(path)) != null;
        } catch (Reply.Failure e) {
            return false;
        }
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(files.keySet());
    }

    /** Bytes received so far for this path: of the upload in progress, else of the complete file. */
    public synchronized long received(String path) {
        String p = Shared.normalizePath(path);
        Buffer b = partial.get(p);
        if (b != null) {
            return b.length;
        }
        StoredFile f = files.get(p);
        return f == null ? 0 : f.data.length;
    }

    /**
     * One piece of a chunked upload. A piece at an offset at or below the bytes held is written
     * there (what lies beyond is dropped: the client re-sends from there); a piece beyond them is
     * not taken. A last piece completes the file. A new upload of a complete file's path starts
     * from that file's bytes (a re-sent last piece), offset 0 replaces it.
     *
     * @return the bytes now held for the path: the StartOffset the client continues from
     */
    public synchronized long appendChunk(String path, long offset, byte[] chunk, boolean last,
                                         String uploaderId, boolean retainOriginal) {
        String p = Shared.normalizePath(path);
        Buffer b = partial.get(p);
        if (b == null) {
            b = new Buffer();
            StoredFile done = files.get(p);
            if (done != null && offset > 0) {
                b.append(done.data);
            }
            partial.put(p, b);
        }
        if (offset < 0 || offset > b.length) {
            return b.length;
        }
        if (offset + chunk.length > MAX_SIZE) {
            throw Reply.failure(Shared.BAD_PARAM, "file too large");
        }
        b.truncate((int) offset);
        b.append(chunk);
        if (last) {
            byte[] data = Arrays.copyOf(b.bytes, b.length);
            partial.remove(p);
            files.put(p, new StoredFile(p, data, uploaderId, retainOriginal));
            return data.length;
        }
        return b.length;
    }

    /** True while an upload of this path has begun but not completed. */
    public synchronized boolean uploading(String path) {
        return partial.containsKey(Shared.normalizePath(path));
    }

    // ---------------------------------------------------------------- video convert tasks

    /** Adds a convert task (an existing one for the same id is kept). */
    public synchronized ConvertTask addConvertTask(String videoId, String videoName, String videoPath) {
        ConvertTask t = convertTasks.get(videoId);
        if (t == null) {
            t = new ConvertTask(videoId, videoName, videoPath);
            convertTasks.put(videoId, t);
        }
        return t;
    }

    public synchronized ConvertTask convertTask(String videoId) {
        return convertTasks.get(videoId);
    }

    /**
     * One status poll: the first poll of a task answers "0" (converting); a later one "1" once
     * {@link #convertMillis} have passed since the task was added; "2" if its file is gone.
     */
    public synchronized String pollConvert(ConvertTask t) {
        t.polls++;
        if (!"0".equals(t.state)) {
            return t.state;
        }
        if (!exists(t.videoPath)) {
            t.state = "2";
        } else if (t.polls > 1 && System.currentTimeMillis() - t.added >= convertMillis) {
            t.state = "1";
        }
        return t.state;
    }

    public synchronized List<ConvertTask> convertTasks() {
        return new ArrayList<>(convertTasks.values());
    }
}
