/*
 * Runs the app's real upload path against a local backend server started once for the class. The
 * test writes a real JPEG and a random video file, and stores a blog task in the local database.
 * It then queues the task and copies the compressed photo from the upload listener while it still
 * exists. After the manager drops the batch, it checks the server's stored bytes, its request log,
 * the convert task and the local task table.
 */
package com.cyrolix.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.upload.HttpUploadManage;
import com.cyrolix.train.upload.HttpUploadNetDAL;
import com.cyrolix.train.upload.UploadFileServerPath;
import com.cyrolix.train.upload.UploadResourcesType;
import com.cyrolix.train.upload.model.WriteLocalNetFileModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.BackendServer;
import stubserver.FileStore;

import static com.cyrolix.train.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The backend stand-in as the app's own code meets it: chunked uploads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackendStandInTest {

    /**
     * Shared by every test in the class and started once, before any of them run.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.backend();
    }

    /**
     * A blog's photo and video, queued as the blog editor queues them, reach the file server
     * whole. The photo goes as LGImgCompressor's copy (a 2000x1500 picture shrunk to 1600x1200):
     * "whole" is that copy byte for byte, caught from the upload listener before the app deletes
     * it. The video goes as it is, in four 100 KiB pieces, and its batch ends only once its
     * convert task reports done.
     */
    @Test
    public void aPhotoAndAVideoArriveWholeAndTheVideoIsConverted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.signInStudent("stu-1");
        int[] pixels = new int[2000 * 1500];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 2000, y = i / 2000;
            // The shifts bind tighter than the ors. Red rises with x, green with y, and blue is
            // the low byte of x xor y; for x=1000, y=750 this gives red 127, green 127, blue 6.
            // The 0xff000000 keeps every pixel opaque.
            pixels[i] = 0xff000000 | (x * 255 / 2000) << 16 | (y * 255 / 1500) << 8 | ((x ^ y) & 0xff);
        }
        File photo = TestSupport.jpeg(new File(app.getFilesDir(), "photo.jpg"),
                Bitmap.createBitmap(pixels, 2000, 1500, Bitmap.Config.ARGB_8888), 95);
        // The fixed seed makes the bytes repeatable. 350,000 bytes in 102,400-byte pieces makes
        // three full pieces plus 42,800, which is why four requests are expected below.
        byte[] video = new byte[350_000];
        new Random(7).nextBytes(video);
        File videoFile = new File(app.getFilesDir(), "clip.mp4");
        Files.write(videoFile.toPath(), video);

        String groupId = "blog-task-1";
        WriteLocalNetTaskModel<WriteLocalNetFileModel> task = new WriteLocalNetTaskModel<>();
        task.setGroupId(groupId);
        task.setUploadTaskType(UploadResourcesType.美文.getCode());
        task.fileList.put("pic-1", file(groupId, "pic-1", photo, "jpg", 0));
        task.fileList.put("vid-1", file(groupId, "vid-1", videoFile, "mp4", 1));
        // The task is stored before it is queued; the last assertion reads the same table
        // afterwards.
        new SqliteIOUtils(app).writeTaskUplaodTask(task);
        HttpUploadNetDAL.addUploadMoodInfo(task, UploadResourcesType.美文, false);
        AtomicReference<byte[]> sentPhoto = new AtomicReference<>();
        HttpUploadManage manage = HttpUploadManage.getIntence(app);
        manage.setInterface((batchId, model) -> {
            File copy = new File(model.getCompressUrl());
            // The listener may fire many times. Only the first photo event whose copy is still on
            // disk is captured, and it is read at once.
            if (!model.isVideo() && sentPhoto.get() == null && copy.isFile()) {
                try {
                    sentPhoto.set(Files.readAllBytes(copy.toPath()));
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // Polls for up to 40,000 ms; the group id leaves uploadList once the batch has finished.
        assertTrue("the batch did not finish", idleUntil(40_000, () -> !manage.uploadList.containsKey(groupId)));
        String folder = UploadFileServerPath.blogCreateFilePath;
        // Server files are keyed by folder plus serverName, exactly as the file helper sets them.
        FileStore.StoredFile storedPhoto = backend.store().files().get(folder + "pic-1.jpg");
        assertNotNull(sentPhoto.get());
        assertArrayEquals(sentPhoto.get(), storedPhoto.data);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding reads the size without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(storedPhoto.data, 0, storedPhoto.data.length, bounds);
        assertEquals("1600x1200", bounds.outWidth + "x" + bounds.outHeight);
        assertArrayEquals(video, backend.store().files().get(folder + "vid-1.mp4").data);
        assertEquals(4, backend.log().requests("UploadCarveFile").stream()
                .filter(r -> r.query.contains("vid-1.mp4")).count());
        assertEquals("1", backend.store().files().convertTask("vid-1").state);
        assertTrue(new SqliteIOUtils(app).readLocalFileModel("1").get(0).getFileList().isEmpty());
    }

    /**
     * Builds one task file as the editor does. fileType is 0 for the picture and 1 for the video,
     * and the serverName built from id plus extension is the key the assertions look up.
     */
    private static WriteLocalNetFileModel file(String groupId, String id, File local, String ext, int fileType) {
        WriteLocalNetFileModel f = new WriteLocalNetFileModel();
        f.groupId = groupId;
        f.fileId = id;
        f.localpath = local.getAbsolutePath();
        f.fileName = local.getName();
        // The cast from long to int is exact for these sizes.
        f.fileSeize = (int) local.length();
        f.serverName = id + "." + ext;
        f.serverpath = UploadFileServerPath.blogCreateFilePath;
        f.uploadFileType = fileType;
        f.setUploadtype(UploadResourcesType.美文.getCode());
        return f;
    }
}
