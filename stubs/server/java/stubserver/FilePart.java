/*
 * Stand-in of the app's remote backend. This part: its file server — chunked uploads
 * (UploadCarveFile: each piece written at its offset, StartOffset = bytes held), whole uploads
 * (UploadFile, signed), video convert tasks, and plain GET of every stored file at FileUrl + its
 * relative path (images and videos are shown from there).
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Shared.map;
import static stubserver.Shared.str;

public final class FilePart implements Part {

    @Override
    public void register(Routes routes) {
        routes.post("/api/FileUpload/UploadCarveFile", this::uploadPiece).token();
        routes.post("/api/FileUpload/UploadFile", this::uploadFile).signed().token();
        routes.post("/api/VideoConvert/AddVideoConvertTask", this::addConvertTask).token();
        routes.get("/api/VideoConvert/GetVideoConvertStatus", this::convertStatus).token();
        routes.files(this::serve);
    }

    /**
     * POST api/FileUpload/UploadCarveFile?relativeServerName&offset&isLast&isRetainOrigianl,
     * multipart part "file" = one piece → {IsSuccess, StartOffset, Msg}.
     */
    Object uploadPiece(Req req) {
        FileStore files = req.store().files();
        String path = Shared.normalizePath(req.query("relativeServerName"));
        long offset;
        try {
            offset = Long.parseLong(req.query("offset", "0").trim());
        } catch (NumberFormatException e) {
            return Reply.fail(Shared.BAD_PARAM, "offset is not a number");
        }
        boolean last = "1".equals(req.query("isLast", "0").trim());
        boolean retain = "1".equals(req.query("isRetainOrigianl", req.query("isRetainOriginal", "0")).trim());
        Shared.FormPart part = req.file("file");
        long before = files.received(path);
        if (part == null) {
            return map("IsSuccess", false, "StartOffset", before, "Msg", "no file part");
        }
        long held = files.appendChunk(path, offset, part.data, last, req.userId(), retain);
        String msg;
        if (offset > before) {
            msg = "offset " + offset + " is beyond the " + before + " bytes held";
        } else if (last) {
            msg = "upload complete";
            req.store().log().info("file stored: " + path + " (" + held + " bytes, by " + req.userId() + ")");
        } else {
            msg = "piece received";
        }
        return map("IsSuccess", true, "StartOffset", held, "Msg", msg);
    }

    /**
     * POST api/FileUpload/UploadFile/{appId}/{sign}/{ts}?relativeServerName&isRetainOrigianl,
     * multipart part "file" = the whole file → {IsSuccess, StartOffset, Msg}.
     */
    Object uploadFile(Req req) {
        String path = Shared.normalizePath(req.query("relativeServerName"));
        Shared.FormPart part = req.file("file");
        if (part == null || part.data.length == 0) {
            return map("IsSuccess", false, "StartOffset", 0, "Msg", "no file part");
        }
        boolean retain = "1".equals(req.query("isRetainOrigianl", req.query("isRetainOriginal", "0")).trim());
        FileStore.StoredFile f = req.store().files().put(path, part.data, req.userId(), retain);
        req.store().log().info("file stored: " + path + " (" + f.length() + " bytes, by " + req.userId() + ")");
        return map("IsSuccess", true, "StartOffset", f.length(), "Msg", "upload complete");
    }

    /** POST api/VideoConvert/AddVideoConvertTask, body {videoId, videoName, videoPath} → true. */
    Object addConvertTask(Req req) {
        JsonObject m = req.jsonObject();
        String videoId = str(m, "videoId");
        String videoPath = str(m, "videoPath");
        if (videoId == null || videoId.isEmpty() || videoPath == null || videoPath.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "videoId and videoPath are needed");
        }
        FileStore files = req.store().files();
        if (!files.exists(videoPath)) {
            return Reply.ok(false, "video not uploaded: " + videoPath);
        }
        FileStore.ConvertTask t = files.addConvertTask(videoId, str(m, "videoName"), Shared.normalizePath(videoPath));
        req.store().log().info("convert task " + t.videoId + " for " + t.videoPath);
        return true;
    }

    /** GET api/VideoConvert/GetVideoConvertStatus?videoId → "0" converting, "1" done, "2" failed. */
    Object convertStatus(Req req) {
        FileStore files = req.store().files();
        FileStore.ConvertTask t = files.convertTask(req.require("videoId"));
        if (t == null) {
            return Reply.fail(Shared.BAD_PARAM, "no convert task for this videoId");
        }
        String before = t.state;
        String state = files.pollConvert(t);
        if (!state.equals(before)) {
            req.store().log().info("convert task " + t.videoId + ": " + ("1".equals(state) ? "done" : "failed"));
        }
        return state;
    }

    /** GET (or HEAD) of a stored file: its bytes with Content-Type and Content-Length. */
    Object serve(Req req) {
        FileStore.StoredFile f = req.store().files().get(req.path());
        if (f == null) {
            return Reply.text(404, "no file " + req.path());
        }
        return Reply.raw(200, f.contentType, f.data);
    }
}
