/*
 * Runs the app's non-UI core under Robolectric: the application's start-up state, how reply
 * envelopes are read in two key spellings, how a URL is signed, and the SQLite queue of topic
 * drafts waiting to upload. Each test stands alone. The signing test stores a known soft-time
 * value before it signs. The queue test writes a task and its topic, then reads them back before
 * and after one file is marked done.
 */
package com.cyrolix.train;

import android.content.Context;
import android.net.Uri;

import com.cyrolix.train.common.base.ApiHttpSPUtils;
import com.cyrolix.train.common.base.BaseAppliaction;
import com.cyrolix.train.common.base.HttpResultInfo;
import com.cyrolix.train.common.base.HttpResultModel;
import com.cyrolix.train.common.base.HttpSign;
import com.cyrolix.train.db.SqliteIOUtils;
import com.cyrolix.train.lord.model.AddTopicModel;
import com.cyrolix.train.upload.model.WriteLocalNetTaskModel;
import com.cyrolix.train.upload.model.WriteNetLocalTopicFileModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's non-UI core: start, reply envelopes, URL signing, the local upload queue. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationStartsFromTheManifest() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseAppliaction);
        // The application started from the manifest must be the one kept in
        // BaseAppliaction.context, and the image loader must already be set up by then.
        assertSame(app, BaseAppliaction.context);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("YOUR_APP_ID", HttpSign.getAppId(app));
    }

    @Test
    public void replyEnvelopesAreReadAndAMissingKeyIsAFailure() {
        // strToHttpResultModel reads capitalised keys. A Data object comes back as its raw JSON
        // text, not as a parsed object.
        HttpResultModel net = HttpResultInfo.strToHttpResultModel(
                "{\"Data\":{\"Id\":\"7\"},\"ErrorMessage\":\"\",\"ResponseStatus\":1}");
        assertEquals(1, net.getResponseStatus());
        assertEquals("{\"Id\":\"7\"}", net.getData());
        // strJToHttpResultModel reads the camel-case spelling of the same three keys.
        HttpResultModel java = HttpResultInfo.strJToHttpResultModel(
                "{\"data\":\"tok\",\"errorMessage\":\"\",\"responseStatus\":4}");
        assertEquals(4, java.getResponseStatus());
        assertEquals("tok", java.getData());
        // This envelope has no ErrorMessage key, so reading it fails and the status comes back as
        // 0 even though the reply says 1.
        assertEquals(0, HttpResultInfo.strToHttpResultModel("{\"Data\":1,\"ResponseStatus\":1}").getResponseStatus());
        // The camel-case reader is given capitalised keys, finds none of its own, and so also
        // reports status 0.
        assertEquals(0, HttpResultInfo.strJToHttpResultModel("{\"Data\":1,\"ErrorMessage\":\"\",\"ResponseStatus\":1}").getResponseStatus());
    }

    @Test
    public void urlsAreSignedWithAppIdSignAndTimestamp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Puts "0" under the soft-time key in the API preferences, so signing starts from a known
        // stored value. The timestamp is then read back from the URL rather than predicted.
        ApiHttpSPUtils.put(app, app.getString(R.string.key_soft), app.getString(R.string.key_value_soft_time), "0");
        String signed = HttpSign.splicingNoSecretKeySignUrl("http://api.training.example/api/Login/RefreshToken?x=1", app);
        // The signed path is the original path, then the app id, then the sign, then the
        // timestamp. The query string is carried over unchanged.
        List<String> seg = Uri.parse(signed).getPathSegments();
        assertEquals("api/Login/RefreshToken/YOUR_APP_ID", String.join("/", seg.subList(0, 4)));
        String ts = seg.get(5);
        // The sign is the MD5 hex of the secret key, then the path and app id lower-cased with the
        // slashes dropped ("api/Login/RefreshToken" and "YOUR_APP_ID" give
        // "apiloginrefreshtokenyour_app_id"), then the timestamp, then the query with its "?".
        assertEquals(md5("your_secret_key" + "apiloginrefreshtokenyour_app_id" + ts + "?x=1"), seg.get(4));
        assertEquals("x=1", Uri.parse(signed).getQuery());
    }

    @Test
    public void aTopicDraftIsStoredWithItsFilesAndReadBack() {
        SqliteIOUtils db = new SqliteIOUtils(RuntimeEnvironment.getApplication());
        WriteLocalNetTaskModel<WriteNetLocalTopicFileModel> task = new WriteLocalNetTaskModel<>();
        task.setGroupId("g1");
        task.setUploadTaskType(0);
        for (String id : new String[]{"f1", "f2"}) {
            WriteNetLocalTopicFileModel file = new WriteNetLocalTopicFileModel();
            file.setGroupId("g1");
            file.setTopicId("t1");
            file.setFileId(id);
            file.setLocalpath("/sdcard/" + id + ".jpg");
            file.setServerName(id + ".jpg");
            file.setServerpath("/ChildPlat/guopei/topic/201901/");
            file.setUploadtype(0);
            // Files are keyed by file id, so the task holds two entries, f1 and f2, both in group
            // g1.
            task.getFileList().put(id, file);
        }
        db.writeLocalUplaodTask(task);
        AddTopicModel topic = new AddTopicModel();
        topic.setId("t1");
        topic.setTopicContent("第一次上课");
        topic.setTypeId("1");
        ArrayList<AddTopicModel> topics = new ArrayList<>();
        topics.add(topic);
        // The topic is stored under the same group id as the upload task, which is how
        // readAddTopicModel later joins it to that task's pictures.
        db.writeLocalTopicModel("g1", topics);

        // Reading with upload type "0" returns the one pending task together with both of its
        // files.
        ArrayList<WriteLocalNetTaskModel<WriteNetLocalTopicFileModel>> pending = db.readLocalTopicFileModel("0");
        assertEquals(1, pending.size());
        assertEquals(2, pending.get(0).getFileList().size());
        assertEquals("/sdcard/f2.jpg", pending.get(0).getFileList().get("f2").getLocalpath());

        // Once f1 is marked done, only f2 is still pending, and the topic read back carries one
        // picture instead of two.
        db.UpdateFileStatus("f1");
        assertEquals(1, db.readLocalTopicFileModel("0").get(0).getFileList().size());
        AddTopicModel read = db.readAddTopicModel("g1", "0").get(0);
        assertEquals("第一次上课", read.getTopicContent());
        assertEquals(1, read.getTopicPictures().size());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger with signum 1 keeps the digest non-negative, and %032x pads with zeros, so a
        // digest that starts with zero bytes still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, d));
    }
}
