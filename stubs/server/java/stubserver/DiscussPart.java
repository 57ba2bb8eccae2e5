/*
 * Stand-in of the app's remote backend. This part: the discussion tab and what it opens — topic
 * types, the topic lists (per type and term, per course, mine / collected / joined / someone
 * else's), topics with pictures, photo albums with their templates, blogs with sections and
 * templates, comments and replies, praises and collects with the counts that follow them, the
 * likers, comment messages, and owner-only deletes. Files named in what the app posts must be on
 * the file server already (uploaded through FilePart). The pages shown in WebViews are written by
 * DiscussPartPages. Data: DiscussPartData (seed key "discuss").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Shared.integer;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

/**
 * Maps each discussion route to a handler that reads and changes the shared DiscussPartData held
 * by the request's store, with the viewer or author taken from the signed-in user through
 * self/viewer, which throw when the app names someone else. List handlers pick items (mine,
 * collected, involved, messagesTo or a per-term or per-course filter), cut them with page (0-based
 * page number) or rows (1-based inclusive range), and turn each into a TopicModel map with counts
 * drawn from the comment, praise and collect lists. Add and update handlers check ids, types,
 * terms and uploaded files, throwing Reply.failure before they change anything, then store the
 * item and have DiscussPartPages rewrite the album or blog page. The static count methods for
 * other parts run under store.lock().
 */
public final class DiscussPart implements Part {

    /** Page size when the app sends none. */
    static final int PAGE = 20;

    @Override
    public void register(Routes routes) {
        // topic types, lists, one topic
        routes.get("/api/Topic/GetTopicTypeList", this::topicTypes);
        routes.get("/api/Topic/GetTopicList", this::topicList);
        routes.get("/api/Topic/GetCourseTableTopicList", this::courseTopicList);
        routes.get("/api/Topic/GetCourseTableList", this::courseTableList);
        routes.get("/api/Topic/GetMyTopicList", this::myTopicList);
        routes.get("/api/Topic/GetCollectedTopicList", this::collectedTopicList);
        routes.get("/api/Topic/GetInvolvedTopicList", this::involvedTopicList);
        routes.get("/api/Topic/GetOthersTopicList", this::othersTopicList);
        routes.get("/api/Topic/GetOneTopic", this::oneTopic);
        routes.post("/api/Topic/AddTopic", this::addTopic);
        routes.delete("/api/Topic/DeleteTopic", req -> deleteItem(req, "topicId", DiscussPartData.TOPIC));
        // comment messages (comments on my items, replies to me)
        routes.get("/api/Topic/GetCommentMessageList", this::commentMessages);
        routes.get("/api/Topic/GetCommentMessageCount", this::commentMessageCount);
        routes.post("/api/Topic/UpdateCommentMessageStatus", this::readCommentMessages);
        // blogs
        routes.post("/api/Topic/AddBlog", this::addBlog);
        routes.post("/api/Topic/UpdateBlog", this::updateBlog);
        routes.get("/api/Topic/GetBlogDetail", this::blogDetail);
        routes.get("/api/Topic/GetBlogForUpdate", this::blogForUpdate);
        routes.get("/api/Topic/GetBlogTemplateList", this::blogTemplates);
        routes.post("/api/Topic/UpdateBlogTemplate", this::updateBlogTemplate);
        routes.delete("/api/Topic/DeleteBlog", req -> deleteItem(req, "blogId", DiscussPartData.BLOG));
        routes.get("/api/Blog/GetClassBlogList", this::classBlogList);
        routes.get("/api/Blog/GetMyBlogList", this::myBlogList);
        // photo albums
        routes.get("/api/Topic/GetDynamicAlbumTemplateList", this::albumTemplates);
        routes.post("/api/Topic/AddDynamicAlbum", this::addAlbum);
        routes.post("/api/Topic/UpdateDynamicAlbum", this::updateAlbum);
        routes.post("/api/Topic/UpdateDynamicAlbumTemplate", this::updateAlbumTemplate);
        routes.get("/api/Topic/GetDynamicAlbumInfo", this::albumInfo);
        routes.get("/api/Topic/GetDynamicAlbumInfoForUpdate", this::albumForUpdate);
        routes.post("/api/Topic/DelDynamicAlbum", req -> deleteItem(req, "albumId", DiscussPartData.ALBUM));
        // comments, praises, collects
        routes.get("/api/Comment/GetCommentList", this::commentList);
        routes.post("/api/Comment/AddComment", this::addComment);
        routes.delete("/api/Comment/DeleteComment", this::deleteComment);
        routes.post("/api/Comment/Praise", req -> mark(req, true, true));
        routes.post("/api/Comment/CancelPraise", req -> mark(req, true, false));
        routes.post("/api/Comment/Collect", req -> mark(req, false, true));
        routes.post("/api/Comment/CancelCollect", req -> mark(req, false, false));
        routes.get("/api/Comment/GetPartPraiseList", this::partPraiseList);
        routes.get("/api/Comment/GetPraiseList", this::praiseList);
    }

    // ================================================================ for other parts

    /** How many topics are linked to this course table (CourseTableDetailModel.TopicCount). */
    public static int courseTopicCount(Store store, String courseTableId) {
        synchronized (store.lock()) {
            int n = 0;
            for (DiscussPartData.Topic t : DiscussPartData.of(store).topics) {
                if (courseTableId != null && courseTableId.equals(t.courseTableId)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** How many topics, albums and blogs this student published. */
    public static int publishedCount(Store store, String studentId) {
        synchronized (store.lock()) {
            return mine(DiscussPartData.of(store), studentId).size();
        }
    }

    /** How many items this student collected. */
    public static int collectedCount(Store store, String studentId) {
        synchronized (store.lock()) {
            return collected(DiscussPartData.of(store), studentId).size();
        }
    }

    /** How many items of others this student commented on. */
    public static int involvedCount(Store store, String studentId) {
        synchronized (store.lock()) {
            return involved(DiscussPartData.of(store), studentId).size();
        }
    }

    // ================================================================ topic types, lists

    /** GET api/Topic/GetTopicTypeList?orginazerId → [DicModel {Id, DisplayName, Tag}]. */
    Object topicTypes(Req req) {
        DiscussPartData d = data(req);
        String org = param(req, "orginazerId");
        Set<String> orgs = new HashSet<>();
        if (!org.isEmpty()) {
            orgs.add(org);
        } else {
            // no organiser picked yet: the organisers of the signed-in student's terms
            for (String termId : termsOf(req, req.userId())) {
                CommonData.Term t = req.common().term(termId);
                if (t != null) {
                    orgs.add(t.organizerId);
                }
            }
        }
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.TopicType t : d.topicTypes) {
            if (orgs.contains(t.organizerId)) {
                l.add(map("Id", t.id, "DisplayName", t.name, "Tag", null));
            }
        }
        return l;
    }

    /**
     * GET api/Topic/GetTopicList?termId&typeId&studentId&pageIndex&onePageCount → [TopicModel]:
     * topics, albums and blogs of the type in the term ("" = every term of the student), newest
     * first, page pageIndex (0-based) of onePageCount.
     */
    Object topicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        String termId = param(req, "termId");
        String typeId = param(req, "typeId");
        Set<String> terms = termId.isEmpty() ? termsOf(req, viewer) : Collections.singleton(termId);
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Item i : d.items()) {
            boolean inTerm = terms.contains(i.termId) || (termId.isEmpty() && empty(i.termId));
            if (inTerm && (typeId.isEmpty() || typeId.equals(i.typeId))) {
                l.add(i);
            }
        }
        return topicModels(req, d, page(req, l), viewer);
    }

    /** GET api/Topic/GetCourseTableTopicList?courseTableId&studentId&pageIndex&onePageCount → [TopicModel]. */
    Object courseTopicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        String course = req.require("courseTableId");
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Item i : d.items()) {
            if (i instanceof DiscussPartData.Topic && course.equals(((DiscussPartData.Topic) i).courseTableId)) {
                l.add(i);
            }
        }
        return topicModels(req, d, page(req, l), viewer);
    }

    /**
     * GET api/Topic/GetCourseTableList?termId → [DicModel {Id = course table id, DisplayName =
     * course name, Tag = its start "yyyy-MM-ddTHH:mm:ss"}]: the term's courses of the signed-in
     * student's classes, in time order.
     */
    Object courseTableList(Req req) {
        String termId = req.require("termId");
        CommonData.Student s = req.common().student(req.userId());
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : courses(req.store())) {
            if (!termId.equals(str(c, "termId"))) {
                continue;
            }
            if (s != null && !attends(s, c)) {
                continue;
            }
            courses.add(c);
        }
        courses.sort(Comparator.comparing(c -> Shared.iso(courseStart(req.store(), c))));
        List<Object> l = new ArrayList<>();
        for (JsonObject c : courses) {
            l.add(map("Id", str(c, "id"), "DisplayName", str(c, "name"), "Tag", Shared.iso(courseStart(req.store(), c))));
        }
        return l;
    }

    /**
     * GET api/Topic/GetMyTopicList?studentId&pageIndex&onePageCount → [TopicModel]: what that student
     * published (a classmate's home page asks with the classmate's id); the signed-in user stays the
     * viewer for IsPraise/IsCollect. The collected and involved lists below go the same way.
     */
    Object myTopicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = req.userId();
        return topicModels(req, d, page(req, mine(d, whose(req))), viewer);
    }

    /** GET api/Topic/GetCollectedTopicList?studentId&pageIndex&onePageCount → [TopicModel], newest collect first. */
    Object collectedTopicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = req.userId();
        return topicModels(req, d, page(req, collected(d, whose(req))), viewer);
    }

    /** GET api/Topic/GetInvolvedTopicList?studentId&pageIndex&onePageCount → [TopicModel]: others' items I commented on. */
    Object involvedTopicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = req.userId();
        return topicModels(req, d, page(req, involved(d, whose(req))), viewer);
    }

    /** GET api/Topic/GetOthersTopicList?studentId(me)&othersId&pageIndex&onePageCount → [TopicModel]. */
    Object othersTopicList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        String other = req.require("othersId");
        return topicModels(req, d, page(req, mine(d, other)), viewer);
    }

    /** GET api/Topic/GetOneTopic?topicId&studentId → TopicModel (a topic, album or blog); counts a view. */
    Object oneTopic(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        DiscussPartData.Item i = d.item(req.require("topicId"));
        if (i == null) {
            return Reply.fail(Shared.BAD_PARAM, "该内容不存在或已删除");
        }
        i.views++;
        return topicModel(req, d, i, viewer);
    }

    // ================================================================ topics

    /**
     * POST api/Topic/AddTopic, body AddTopicModel {Id, CourseTableId, TermId, TopicContent,
     * StudentId, TopicPictures [{Id, FileUrl, OrderNum, ...}], TypeId} → true. The pictures must
     * have been uploaded; the same Id posted again (an upload resumed) is taken once.
     */
    Object addTopic(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        String id = requireField(m, "Id");
        DiscussPartData.Item existing = d.item(id);
        if (existing != null) {
            return sameItem(existing, DiscussPartData.TOPIC, user);
        }
        String typeId = checkType(d, str(m, "TypeId"));
        String content = trim(str(m, "TopicContent"));
        List<DiscussPartData.Picture> pictures = new ArrayList<>();
        JsonArray list = array(m, "TopicPictures");
        for (int k = 0; k < list.size(); k++) {
            JsonObject p = list.get(k).getAsJsonObject();
            DiscussPartData.Picture pic = new DiscussPartData.Picture();
            pic.id = orNew(str(p, "Id"));
            pic.path = storedFile(req, str(p, "FileUrl"), "图片");
            pic.orderNum = integer(p, "OrderNum", k);
            pictures.add(pic);
        }
        if (content.isEmpty() && pictures.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "请输入发布内容");
        }
        pictures.sort(Comparator.comparingInt(p -> p.orderNum));
        String courseId = trim(str(m, "CourseTableId"));
        JsonObject course = null;
        if (!courseId.isEmpty()) {
            course = course(req.store(), courseId);
            if (course == null) {
                return Reply.fail(Shared.BAD_PARAM, "关联的课程不存在");
            }
        }
        DiscussPartData.Topic t = new DiscussPartData.Topic();
        t.id = id;
        t.studentId = user;
        t.typeId = typeId;
        t.termId = termOrCurrent(req, str(m, "TermId"), course == null ? null : str(course, "termId"), user);
        t.courseTableId = courseId.isEmpty() ? null : courseId;
        t.content = content;
        t.pictures = pictures;
        t.addTime = Shared.iso(req.store().now());
        t.seq = d.nextSeq();
        d.topics.add(t);
        req.store().log().info("topic " + id + " added by " + user + " (" + pictures.size() + " pictures)");
        return true;
    }

    /**
     * DELETE api/Topic/DeleteTopic?topicId&operatorId, DELETE api/Topic/DeleteBlog?blogId&operatorId,
     * POST api/Topic/DelDynamicAlbum?albumId&operatorId → true once deleted; false when it is gone
     * or not the operator's own.
     */
    Object deleteItem(Req req, String idName, int kind) {
        DiscussPartData d = data(req);
        String operator = viewer(req, "operatorId");
        DiscussPartData.Item i = d.item(req.require(idName));
        if (i == null || i.kind() != kind) {
            return Reply.ok(false, "该内容不存在或已删除");
        }
        if (!i.studentId.equals(operator)) {
            return Reply.ok(false, "只能删除自己发布的内容");
        }
        d.removeItem(i);
        DiscussPartPages.remove(req.store(), i);
        req.store().log().info("item " + i.id + " (type " + kind + ") deleted by " + operator);
        return true;
    }

    // ================================================================ comment messages

    /**
     * GET api/Topic/GetCommentMessageList?studentId&pageIndex&onePageCount → [CommentMessageModel]:
     * others' comments on my items (IsReply 0) and replies to me (IsReply 1), newest first.
     */
    Object commentMessages(Req req) {
        DiscussPartData d = data(req);
        String me = viewer(req, "studentId");
        List<DiscussPartData.Comment> l = messagesTo(d, me);
        List<Object> out = new ArrayList<>();
        for (DiscussPartData.Comment c : page(req, l)) {
            DiscussPartData.Item i = d.item(c.objectId);
            CommonData.Student by = req.common().student(c.studentId);
            CommonData.Student publisher = i == null ? null : req.common().student(i.studentId);
            out.add(map("IsReply", c.isTopLevel() ? 0 : 1, "CommentId", c.id, "CommentContent", c.content,
                    "AddTime", c.addTime, "CommentStudentId", c.studentId,
                    "CommentStudentName", by == null ? "" : by.name,
                    "CommmentStudentHeadPhoto", by == null ? "" : req.store().fileUrl(by.headPhoto),
                    "ObjectId", c.objectId, "TopicType", i == null ? 0 : i.kind(),
                    "ObjectPublisher", publisher == null ? "" : publisher.name,
                    "ObjectTitle", i == null ? "" : i.title(),
                    "ObjectCoverImg", i == null ? "" : cover(req, d, i)));
        }
        return out;
    }

    /** GET api/Topic/GetCommentMessageCount?studentId → the number of unread comment messages. */
    Object commentMessageCount(Req req) {
        DiscussPartData d = data(req);
        int n = 0;
        for (DiscussPartData.Comment c : messagesTo(d, viewer(req, "studentId"))) {
            if (!c.read) {
                n++;
            }
        }
        return n;
    }

    /** POST api/Topic/UpdateCommentMessageStatus, body ["commentId", ...] → true: marks my messages read. */
    Object readCommentMessages(Req req) {
        DiscussPartData d = data(req);
        String me = req.userId();
        JsonElement body = req.json();
        if (body == null || !body.isJsonArray()) {
            return Reply.fail(Shared.BAD_PARAM, "body must be a JSON array of comment ids");
        }
        Set<String> ids = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray()) {
            ids.add(e.getAsString());
        }
        for (DiscussPartData.Comment c : messagesTo(d, me)) {
            if (ids.contains(c.id)) {
                c.read = true;
            }
        }
        return true;
    }

    // ================================================================ blogs

    /**
     * POST api/Topic/AddBlog, body AddBlogModel {Id, Title, TypeId, TemplateId, CoverImg,
     * StudentId, TermId, MusicPath, Sections [SectionModel]} → true. Files must be uploaded.
     */
    Object addBlog(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        String id = requireField(m, "Id");
        DiscussPartData.Item existing = d.item(id);
        if (existing != null) {
            return sameItem(existing, DiscussPartData.BLOG, user);
        }
        DiscussPartData.Blog b = new DiscussPartData.Blog();
        b.id = id;
        b.studentId = user;
        b.addTime = Shared.iso(req.store().now());
        b.seq = d.nextSeq();
        b.templateId = "";
        b.musicPath = "";
        fillBlog(req, d, b, m, user);
        d.blogs.add(b);
        DiscussPartPages.writeBlog(req.store(), d, b);
        req.store().log().info("blog " + id + " added by " + user + " (" + b.sections.size() + " sections)");
        return true;
    }

    /** POST api/Topic/UpdateBlog, body AddBlogModel → true; only the author's own blog. */
    Object updateBlog(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        DiscussPartData.Blog b = d.blog(requireField(m, "Id"));
        if (b == null) {
            return Reply.fail(Shared.BAD_PARAM, "该图文不存在或已删除");
        }
        if (!b.studentId.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "只能编辑自己的图文");
        }
        fillBlog(req, d, b, m, user);
        DiscussPartPages.writeBlog(req.store(), d, b);
        req.store().log().info("blog " + b.id + " updated by " + user);
        return true;
    }

    /** Title, type, term, cover, music, template and sections of a blog from an AddBlogModel. */
    private void fillBlog(Req req, DiscussPartData d, DiscussPartData.Blog b, JsonObject m, String user) {
        String title = trim(str(m, "Title"));
        if (title.isEmpty() && empty(b.title)) {
            throw Reply.failure(Shared.BAD_PARAM, "请输入标题");
        }
        String sentType = trim(str(m, "TypeId"));
        String typeId = checkType(d, sentType.isEmpty() && !empty(b.typeId) ? b.typeId : sentType);
        List<DiscussPartData.Section> sections = new ArrayList<>();
        JsonArray list = array(m, "Sections");
        for (int k = 0; k < list.size(); k++) {
            JsonObject s = list.get(k).getAsJsonObject();
            DiscussPartData.Section sec = new DiscussPartData.Section();
            sec.id = orNew(str(s, "Id"));
            sec.sectionType = integer(s, "SectionType", 0);
            sec.content = str(s, "Content") == null ? "" : str(s, "Content");
            if (sec.sectionType == 1 || sec.sectionType == 2) {
                sec.filePath = storedFile(req, str(s, "FilePath"), sec.sectionType == 1 ? "图片" : "视频");
                String thumb = trim(str(s, "Thumbnail"));
                sec.thumbnail = sec.sectionType == 1 ? sec.filePath : optionalStoredFile(req, thumb);
            } else {
                sec.filePath = "";
                sec.thumbnail = "";
            }
            sec.orderNum = integer(s, "OrderNum", k);
            String added = trim(str(s, "AddDate"));
            sec.addDate = Shared.parseTime(added) != null ? Shared.iso(Shared.parseTime(added)) : Shared.iso(req.store().now());
            sections.add(sec);
        }
        if (sections.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, "请添加内容");
        }
        sections.sort(Comparator.comparingInt(s -> s.orderNum));
        String cover = trim(str(m, "CoverImg"));
        String music = trim(str(m, "MusicPath"));
        String templateId = trim(str(m, "TemplateId"));
        if (!templateId.isEmpty() && d.blogTemplate(templateId) == null) {
            throw Reply.failure(Shared.BAD_PARAM, "模板不存在");
        }
        // all checked: apply
        if (!title.isEmpty()) {
            b.title = title;
        }
        b.typeId = typeId;
        b.termId = termOrCurrent(req, str(m, "TermId"), b.termId, user);
        b.sections = sections;
        b.coverImg = optionalStoredFile(req, cover);
        if (!music.isEmpty()) {
            b.musicPath = optionalStoredFile(req, music);
        }
        if (!templateId.isEmpty()) {
            b.templateId = templateId;
        }
    }

    /**
     * GET api/Topic/GetBlogDetail?blogId&studentId → BlogDetailModel {Id, Title, CoverImg,
     * TemplateId (null before one is chosen), ViewNum, IsPraised, PraiseNum, CommentNum, BlogUrl
     * (no query), IsSelf, IsCollected, CollectCount}; counts a view.
     */
    Object blogDetail(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        DiscussPartData.Blog b = d.blog(req.require("blogId"));
        if (b == null) {
            return Reply.fail(Shared.BAD_PARAM, "该图文不存在或已删除");
        }
        b.views++;
        return map("Id", b.id, "Title", b.title, "CoverImg", cover(req, d, b),
                "TemplateId", empty(b.templateId) ? null : b.templateId, "ViewNum", b.views,
                "IsPraised", d.mark(d.praises, b.id, viewer) != null, "PraiseNum", d.marks(d.praises, b.id).size(),
                "CommentNum", d.topLevelComments(b.id).size(),
                "BlogUrl", req.store().fileUrl(DiscussPartPages.blogPath(b.id)),
                "IsSelf", b.studentId.equals(viewer),
                "IsCollected", d.mark(d.collects, b.id, viewer) != null, "CollectCount", d.marks(d.collects, b.id).size());
    }

    /** GET api/Topic/GetBlogForUpdate?blogId → AddBlogModel with the files as URLs on FileUrl. */
    Object blogForUpdate(Req req) {
        DiscussPartData d = data(req);
        DiscussPartData.Blog b = d.blog(req.require("blogId"));
        if (b == null) {
            return Reply.fail(Shared.BAD_PARAM, "该图文不存在或已删除");
        }
        Store store = req.store();
        List<Object> sections = new ArrayList<>();
        for (DiscussPartData.Section s : b.sections) {
            sections.add(map("Id", s.id, "BlogId", b.id, "SectionType", s.sectionType, "Content", s.content,
                    "FilePath", store.fileUrl(s.filePath), "Thumbnail", store.fileUrl(s.thumbnail),
                    "OrderNum", s.orderNum, "AddDate", s.addDate));
        }
        return map("Id", b.id, "Title", b.title, "TypeId", b.typeId,
                "TemplateId", empty(b.templateId) ? null : b.templateId,
                "CoverImg", store.fileUrl(b.coverImg), "StudentId", b.studentId, "TermId", b.termId,
                "MusicPath", store.fileUrl(b.musicPath), "Sections", sections);
    }

    /** GET api/Topic/GetBlogTemplateList → [BlogTemplateModel] in their order. */
    Object blogTemplates(Req req) {
        DiscussPartData d = data(req);
        Store store = req.store();
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.BlogTemplate t : d.blogTemplatesInOrder()) {
            l.add(map("Id", t.id, "TemplateName", t.name, "MusicPath", store.fileUrl(t.music), "OrderNum", t.order,
                    "CoverImg", store.fileUrl(t.cover), "Thumbnail", store.fileUrl(t.thumbnail),
                    "TemplateStyleName", t.styleName));
        }
        return l;
    }

    /** POST api/Topic/UpdateBlogTemplate?blogId&templateId → true: the blog takes the template and its music. */
    Object updateBlogTemplate(Req req) {
        DiscussPartData d = data(req);
        String user = req.userId();
        DiscussPartData.Blog b = d.blog(req.require("blogId"));
        if (b == null) {
            return Reply.fail(Shared.BAD_PARAM, "该图文不存在或已删除");
        }
        if (!b.studentId.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "只能修改自己的图文");
        }
        DiscussPartData.BlogTemplate t = d.blogTemplate(req.require("templateId"));
        if (t == null) {
            return Reply.fail(Shared.BAD_PARAM, "模板不存在");
        }
        b.templateId = t.id;
        b.musicPath = t.music == null ? "" : t.music;
        DiscussPartPages.writeBlog(req.store(), d, b);
        return true;
    }

    /**
     * GET api/Blog/GetClassBlogList?classId&userId&startNum&endNum → [TopicModel]: blogs of the
     * class's students, newest first, rows startNum..endNum (1-based, inclusive; 0 = 1).
     */
    Object classBlogList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "userId");
        String classId = req.require("classId");
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Blog b : blogsNewestFirst(d)) {
            CommonData.Student s = req.common().student(b.studentId);
            if (s != null && s.classIds.contains(classId)) {
                l.add(b);
            }
        }
        return topicModels(req, d, rows(req, l), viewer);
    }

    /** GET api/Blog/GetMyBlogList?userId&studentId&startNum&endNum → [TopicModel]: the student's blogs. */
    Object myBlogList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "userId");
        String student = param(req, "studentId").isEmpty() ? viewer : param(req, "studentId");
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Blog b : blogsNewestFirst(d)) {
            if (b.studentId.equals(student)) {
                l.add(b);
            }
        }
        return topicModels(req, d, rows(req, l), viewer);
    }

    // ================================================================ photo albums

    /**
     * GET api/Topic/GetDynamicAlbumTemplateList?pageIndex&onePageCount → [DynamicAlbumTemplateModel
     * {Id, TemplateName, CoverImg, UseTime, LinkUrl (the preview page)}].
     */
    Object albumTemplates(Req req) {
        DiscussPartData d = data(req);
        Store store = req.store();
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.AlbumTemplate t : page(req, d.albumTemplates)) {
            l.add(map("Id", t.id, "TemplateName", t.name, "CoverImg", store.fileUrl(t.cover), "UseTime", t.useTime,
                    "LinkUrl", store.fileUrl(t.page)));
        }
        return l;
    }

    /**
     * POST api/Topic/AddDynamicAlbum, body AddDynamicAlbumModel {Id, Title, TemplateId, StudentId,
     * TermId, TypeId, PhotoList [{Id, PhotoPath, Thumbnail, OrderNum}]} → true. Photos must be
     * uploaded; the same Id posted again is taken once.
     */
    Object addAlbum(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        String id = requireField(m, "Id");
        DiscussPartData.Item existing = d.item(id);
        if (existing != null) {
            return sameItem(existing, DiscussPartData.ALBUM, user);
        }
        DiscussPartData.AlbumTemplate t = d.albumTemplate(trim(str(m, "TemplateId")));
        if (t == null) {
            return Reply.fail(Shared.BAD_PARAM, "模板不存在");
        }
        String typeId = checkType(d, str(m, "TypeId"));
        List<DiscussPartData.Photo> photos = photos(req, m);
        DiscussPartData.Album a = new DiscussPartData.Album();
        a.id = id;
        a.studentId = user;
        a.title = trim(str(m, "Title")).isEmpty() ? t.name : trim(str(m, "Title"));
        a.templateId = t.id;
        a.typeId = typeId;
        a.termId = termOrCurrent(req, str(m, "TermId"), null, user);
        a.photos = photos;
        a.addTime = Shared.iso(req.store().now());
        a.seq = d.nextSeq();
        d.albums.add(a);
        t.useTime++;
        DiscussPartPages.writeAlbum(req.store(), d, a);
        req.store().log().info("album " + id + " added by " + user + " (" + photos.size() + " photos)");
        return true;
    }

    /** POST api/Topic/UpdateDynamicAlbum, body AddDynamicAlbumModel → true; only the author's own album. */
    Object updateAlbum(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        DiscussPartData.Album a = d.album(requireField(m, "Id"));
        if (a == null) {
            return Reply.fail(Shared.BAD_PARAM, "该影集不存在或已删除");
        }
        if (!a.studentId.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "只能编辑自己的影集");
        }
        String templateId = trim(str(m, "TemplateId"));
        DiscussPartData.AlbumTemplate t = templateId.isEmpty() ? null : d.albumTemplate(templateId);
        if (!templateId.isEmpty() && t == null) {
            return Reply.fail(Shared.BAD_PARAM, "模板不存在");
        }
        String sentType = trim(str(m, "TypeId"));
        String typeId = checkType(d, sentType.isEmpty() ? a.typeId : sentType);
        List<DiscussPartData.Photo> photos = photos(req, m);
        String title = trim(str(m, "Title"));
        if (!title.isEmpty()) {
            a.title = title;
        }
        if (t != null && !t.id.equals(a.templateId)) {
            a.templateId = t.id;
            t.useTime++;
        }
        a.typeId = typeId;
        a.termId = termOrCurrent(req, str(m, "TermId"), a.termId, user);
        a.photos = photos;
        DiscussPartPages.writeAlbum(req.store(), d, a);
        req.store().log().info("album " + a.id + " updated by " + user);
        return true;
    }

    /** POST api/Topic/UpdateDynamicAlbumTemplate?albumId&templateId → true; only the author's own album. */
    Object updateAlbumTemplate(Req req) {
        DiscussPartData d = data(req);
        String user = req.userId();
        DiscussPartData.Album a = d.album(req.require("albumId"));
        if (a == null) {
            return Reply.fail(Shared.BAD_PARAM, "该影集不存在或已删除");
        }
        if (!a.studentId.equals(user)) {
            return Reply.fail(Shared.BAD_PARAM, "只能修改自己的影集");
        }
        DiscussPartData.AlbumTemplate t = d.albumTemplate(req.require("templateId"));
        if (t == null) {
            return Reply.fail(Shared.BAD_PARAM, "模板不存在");
        }
        if (!t.id.equals(a.templateId)) {
            a.templateId = t.id;
            t.useTime++;
        }
        DiscussPartPages.writeAlbum(req.store(), d, a);
        return true;
    }

    /**
     * GET api/Topic/GetDynamicAlbumInfo?albumId&studentId → DynamicAlbumModel {AlbumId, AlbumName,
     * CoverImg, PhotoNum, LinkUrl, PraiseNum, CommentNum, IsPraised, IsSelf, IsCollected,
     * CollectCount, TemplateId, AdderId, AddDate}; counts a view.
     */
    Object albumInfo(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        DiscussPartData.Album a = d.album(req.require("albumId"));
        if (a == null) {
            return Reply.fail(Shared.BAD_PARAM, "该影集不存在或已删除");
        }
        a.views++;
        return map("AlbumId", a.id, "AlbumName", a.title, "CoverImg", cover(req, d, a), "PhotoNum", a.photos.size(),
                "LinkUrl", req.store().fileUrl(DiscussPartPages.albumPath(a.id)),
                "PraiseNum", d.marks(d.praises, a.id).size(), "CommentNum", d.topLevelComments(a.id).size(),
                "IsPraised", d.mark(d.praises, a.id, viewer) != null, "IsSelf", a.studentId.equals(viewer),
                "IsCollected", d.mark(d.collects, a.id, viewer) != null,
                "CollectCount", d.marks(d.collects, a.id).size(), "TemplateId", a.templateId,
                "AdderId", a.studentId, "AddDate", a.addTime);
    }

    /** GET api/Topic/GetDynamicAlbumInfoForUpdate?albumId → AddDynamicAlbumModel, photos as URLs on FileUrl. */
    Object albumForUpdate(Req req) {
        DiscussPartData d = data(req);
        DiscussPartData.Album a = d.album(req.require("albumId"));
        if (a == null) {
            return Reply.fail(Shared.BAD_PARAM, "该影集不存在或已删除");
        }
        List<Object> photos = new ArrayList<>();
        for (DiscussPartData.Photo p : a.photos) {
            photos.add(map("Id", p.id, "PhotoPath", req.store().fileUrl(p.path),
                    "Thumbnail", req.store().fileUrl(empty(p.thumbnail) ? p.path : p.thumbnail), "OrderNum", p.orderNum));
        }
        return map("Id", a.id, "Title", a.title, "TemplateId", a.templateId, "StudentId", a.studentId,
                "TermId", a.termId, "TypeId", a.typeId, "PhotoList", photos);
    }

    private List<DiscussPartData.Photo> photos(Req req, JsonObject m) {
        List<DiscussPartData.Photo> photos = new ArrayList<>();
        JsonArray list = array(m, "PhotoList");
        for (int k = 0; k < list.size(); k++) {
            JsonObject p = list.get(k).getAsJsonObject();
            DiscussPartData.Photo ph = new DiscussPartData.Photo();
            ph.id = orNew(str(p, "Id"));
            ph.path = storedFile(req, str(p, "PhotoPath"), "照片");
            String thumb = trim(str(p, "Thumbnail"));
            ph.thumbnail = thumb.isEmpty() ? "" : optionalStoredFile(req, thumb);
            ph.orderNum = integer(p, "OrderNum", k);
            photos.add(ph);
        }
        if (photos.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, "请选择照片");
        }
        photos.sort(Comparator.comparingInt(p -> p.orderNum));
        return photos;
    }

    // ================================================================ comments

    /**
     * GET api/Comment/GetCommentList?objectId&studentId&pageIndex&onePageCount → [CommentModel
     * {Id, StudentId, StudentName, HeadPhoto, AddTime, CommentContent, PraiseCount, IsPraised,
     * ReplyList [ReplyModel]}]: top-level comments newest first, their replies oldest first.
     */
    Object commentList(Req req) {
        DiscussPartData d = data(req);
        String viewer = viewer(req, "studentId");
        String objectId = req.require("objectId");
        List<DiscussPartData.Comment> top = d.topLevelComments(objectId);
        top.sort(DiscussPartData.COMMENT_NEWEST_FIRST);
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.Comment c : page(req, top)) {
            CommonData.Student s = req.common().student(c.studentId);
            List<Object> replies = new ArrayList<>();
            for (DiscussPartData.Comment r : d.replies(c.id)) {
                CommonData.Student rs = req.common().student(r.studentId);
                CommonData.Student to = req.common().student(r.replyStudentId);
                replies.add(map("Id", r.id, "TopicId", r.objectId, "CommentContent", r.content, "AddTime", r.addTime,
                        "StudentId", r.studentId, "ReplyStudentId", r.replyStudentId,
                        "StudentName", rs == null ? "" : rs.name, "ReplyStudentName", to == null ? "" : to.name));
            }
            l.add(map("Id", c.id, "StudentId", c.studentId, "StudentName", s == null ? "" : s.name,
                    "HeadPhoto", s == null ? "" : req.store().fileUrl(s.headPhoto), "AddTime", c.addTime,
                    "CommentContent", c.content, "PraiseCount", d.marks(d.praises, c.id).size(),
                    "IsPraised", d.mark(d.praises, c.id, viewer) != null, "ReplyList", replies));
        }
        return l;
    }

    /**
     * POST api/Comment/AddComment, body AddCommentModel {Id, ObjectId, CommentContent, StudentId,
     * ParentId ("" = on the object), ReplyId (the comment or reply answered), ReplyStudentId} →
     * true. A reply hangs under the top-level comment of what it answers.
     */
    Object addComment(Req req) {
        DiscussPartData d = data(req);
        JsonObject m = req.jsonObject();
        String user = self(req, str(m, "StudentId"));
        String id = requireField(m, "Id");
        DiscussPartData.Comment existing = d.comment(id);
        if (existing != null) {
            return existing.studentId.equals(user) ? Reply.ok(true) : Reply.fail(Shared.BAD_PARAM, "Id " + id + " is taken");
        }
        DiscussPartData.Item item = d.item(trim(str(m, "ObjectId")));
        if (item == null) {
            return Reply.fail(Shared.BAD_PARAM, "该内容不存在或已删除");
        }
        String content = trim(str(m, "CommentContent"));
        if (content.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "请输入内容");
        }
        DiscussPartData.Comment c = new DiscussPartData.Comment();
        c.id = id;
        c.objectId = item.id;
        c.studentId = user;
        c.content = content;
        String replyId = trim(str(m, "ReplyId"));
        String parentId = trim(str(m, "ParentId"));
        if (!replyId.isEmpty() || !parentId.isEmpty()) {
            DiscussPartData.Comment target = d.comment(replyId.isEmpty() ? parentId : replyId);
            if (target == null || !target.objectId.equals(item.id)) {
                return Reply.fail(Shared.BAD_PARAM, "回复的评论不存在或已删除");
            }
            c.parentId = target.isTopLevel() ? target.id : target.parentId;
            c.replyId = target.id;
            String to = trim(str(m, "ReplyStudentId"));
            c.replyStudentId = to.isEmpty() ? target.studentId : to;
        }
        c.addTime = Shared.iso(req.store().now());
        c.seq = d.nextSeq();
        d.comments.add(c);
        return true;
    }

    /** DELETE api/Comment/DeleteComment?commentId → true; only my own comment (a comment takes its replies). */
    Object deleteComment(Req req) {
        DiscussPartData d = data(req);
        DiscussPartData.Comment c = d.comment(req.require("commentId"));
        if (c == null) {
            return Reply.ok(false, "该评论不存在或已删除");
        }
        if (!c.studentId.equals(req.userId())) {
            return Reply.ok(false, "只能删除自己的评论");
        }
        d.removeComment(c);
        return true;
    }

    /**
     * POST api/Comment/Praise | CancelPraise | Collect | CancelCollect ?studentId&objectId (no body)
     * → true when it changed; false when it was already so (the app counts only on true). Praise
     * takes a topic, album, blog or comment; collect one of the first three.
     */
    Object mark(Req req, boolean praise, boolean on) {
        DiscussPartData d = data(req);
        String user = viewer(req, "studentId");
        String objectId = req.require("objectId");
        boolean known = d.item(objectId) != null || (praise && d.comment(objectId) != null);
        if (!known) {
            return Reply.fail(Shared.BAD_PARAM, "该内容不存在或已删除");
        }
        List<DiscussPartData.Mark> list = praise ? d.praises : d.collects;
        DiscussPartData.Mark m = d.mark(list, objectId, user);
        if (on) {
            if (m != null) {
                return Reply.ok(false, praise ? "已经赞过了" : "已经收藏过了");
            }
            m = new DiscussPartData.Mark();
            m.id = Shared.newId();
            m.objectId = objectId;
            m.studentId = user;
            m.addTime = Shared.iso(req.store().now());
            m.seq = d.nextSeq();
            list.add(m);
            return true;
        }
        if (m == null) {
            return Reply.ok(false, praise ? "还没有赞过" : "还没有收藏");
        }
        list.remove(m);
        return true;
    }

    /** GET api/Comment/GetPartPraiseList?objectId&count → the newest count [PraiseModel]. */
    Object partPraiseList(Req req) {
        List<Object> all = praisers(req);
        int count = Math.max(0, req.intQuery("count", 3));
        return all.size() > count ? new ArrayList<>(all.subList(0, count)) : all;
    }

    /** GET api/Comment/GetPraiseList?objectId → every [PraiseModel], newest first. */
    Object praiseList(Req req) {
        return praisers(req);
    }

    /** PraiseModel {Id, StudentId, StudentName, HeadPhoto, WorkPlace, AddTime "yyyy-MM-ddTHH:mm:ss"}. */
    private List<Object> praisers(Req req) {
        DiscussPartData d = data(req);
        List<DiscussPartData.Mark> marks = d.marks(d.praises, req.require("objectId"));
        marks.sort(DiscussPartData.MARK_NEWEST_FIRST);
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.Mark m : marks) {
            CommonData.Student s = req.common().student(m.studentId);
            l.add(map("Id", m.id, "StudentId", m.studentId, "StudentName", s == null ? "" : s.name,
                    "HeadPhoto", s == null ? "" : req.store().fileUrl(s.headPhoto),
                    "WorkPlace", s == null ? "" : s.workplace, "AddTime", m.addTime));
        }
        return l;
    }

    // ================================================================ TopicModel

    private List<Object> topicModels(Req req, DiscussPartData d, List<DiscussPartData.Item> items, String viewer) {
        List<Object> l = new ArrayList<>();
        for (DiscussPartData.Item i : items) {
            l.add(topicModel(req, d, i, viewer));
        }
        return l;
    }

    /**
     * TopicModel {Id, StudentId, StudentName, HeadPhoto, Title, AddTime, CommentCount, IsPraised,
     * PraiseCount, PictureCount, IsCollected, CollectCount, ShareCount, ViewCount, TopicType,
     * CoverImage, PlayUrl, IsSelf, CouserTableId, CourseName, TermName, TopicPictures}.
     */
    private Map<String, Object> topicModel(Req req, DiscussPartData d, DiscussPartData.Item i, String viewer) {
        Store store = req.store();
        CommonData.Student s = req.common().student(i.studentId);
        CommonData.Term term = i.termId == null ? null : req.common().term(i.termId);
        List<Object> pictures = new ArrayList<>();
        int pictureCount = 0;
        String courseId = null;
        String courseName = null;
        String playUrl = null;
        if (i instanceof DiscussPartData.Topic) {
            DiscussPartData.Topic t = (DiscussPartData.Topic) i;
            for (DiscussPartData.Picture p : t.pictures) {
                String url = store.fileUrl(p.path);
                pictures.add(map("Id", p.id, "TopicId", t.id, "Thumbnail", url, "FileUrl", url,
                        "AddTime", t.addTime, "OrderNum", p.orderNum));
            }
            pictureCount = t.pictures.size();
            courseId = t.courseTableId;
            JsonObject course = courseId == null ? null : course(store, courseId);
            courseName = course == null ? null : str(course, "name");
        } else if (i instanceof DiscussPartData.Album) {
            pictureCount = ((DiscussPartData.Album) i).photos.size();
            playUrl = store.fileUrl(DiscussPartPages.albumPath(i.id));
        } else if (i instanceof DiscussPartData.Blog) {
            for (DiscussPartData.Section sec : ((DiscussPartData.Blog) i).sections) {
                if (sec.sectionType == 1 || sec.sectionType == 2) {
                    pictureCount++;
                }
            }
            playUrl = store.fileUrl(DiscussPartPages.blogPath(i.id));
        }
        return map("Id", i.id, "StudentId", i.studentId, "StudentName", s == null ? "" : s.name,
                "HeadPhoto", s == null ? "" : store.fileUrl(s.headPhoto), "Title", i.title(), "AddTime", i.addTime,
                "CommentCount", d.topLevelComments(i.id).size(),
                "IsPraised", d.mark(d.praises, i.id, viewer) != null, "PraiseCount", d.marks(d.praises, i.id).size(),
                "PictureCount", pictureCount,
                "IsCollected", d.mark(d.collects, i.id, viewer) != null, "CollectCount", d.marks(d.collects, i.id).size(),
                "ShareCount", 0, "ViewCount", i.views, "TopicType", i.kind(),
                "CoverImage", i instanceof DiscussPartData.Topic ? "" : cover(req, d, i), "PlayUrl", playUrl,
                "IsSelf", i.studentId.equals(viewer), "CouserTableId", courseId, "CourseName", courseName,
                "TermName", term == null ? null : term.name, "TopicPictures", pictures);
    }

    /**
     * The cover URL of an item: an album's first photo; a blog's cover, else its first image,
     * else its template's cover (else the first template's), so the lists can open it; a topic's
     * first picture.
     */
    private static String cover(Req req, DiscussPartData d, DiscussPartData.Item i) {
        Store store = req.store();
        if (i instanceof DiscussPartData.Album) {
            List<DiscussPartData.Photo> photos = ((DiscussPartData.Album) i).photos;
            return photos.isEmpty() ? "" : store.fileUrl(photos.get(0).path);
        }
        if (i instanceof DiscussPartData.Blog) {
            DiscussPartData.Blog b = (DiscussPartData.Blog) i;
            if (!empty(b.coverImg)) {
                return store.fileUrl(b.coverImg);
            }
            for (DiscussPartData.Section s : b.sections) {
                if (s.sectionType == 1 && !empty(s.filePath)) {
                    return store.fileUrl(s.filePath);
                }
            }
            DiscussPartData.BlogTemplate t = d.blogTemplate(b.templateId);
            if (t == null && !d.blogTemplatesInOrder().isEmpty()) {
                t = d.blogTemplatesInOrder().get(0);
            }
            return t == null ? "" : store.fileUrl(t.cover);
        }
        List<DiscussPartData.Picture> pics = ((DiscussPartData.Topic) i).pictures;
        return pics.isEmpty() ? "" : store.fileUrl(pics.get(0).path);
    }

    // ================================================================ selections

    private static List<DiscussPartData.Item> mine(DiscussPartData d, String studentId) {
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Item i : d.items()) {
            if (i.studentId.equals(studentId)) {
                l.add(i);
            }
        }
        return l;
    }

    private static List<DiscussPartData.Item> collected(DiscussPartData d, String studentId) {
        List<DiscussPartData.Mark> marks = new ArrayList<>();
        for (DiscussPartData.Mark m : d.collects) {
            if (m.studentId.equals(studentId)) {
                marks.add(m);
            }
        }
        marks.sort(DiscussPartData.MARK_NEWEST_FIRST);
        List<DiscussPartData.Item> l = new ArrayList<>();
        for (DiscussPartData.Mark m : marks) {
            DiscussPartData.Item i = d.item(m.objectId);
            if (i != null) {
                l.add(i);
            }
        }
        return l;
    }

    /** Others' items the student commented on or replied under, by the student's latest comment. */
    private static List<DiscussPartData.Item> involved(DiscussPartData d, String studentId) {
        List<DiscussPartData.Comment> mine = new ArrayList<>();
        for (DiscussPartData.Comment c : d.comments) {
            if (c.studentId.equals(studentId)) {
                mine.add(c);
            }
        }
        mine.sort(DiscussPartData.COMMENT_NEWEST_FIRST);
        Set<DiscussPartData.Item> l = new LinkedHashSet<>();
        for (DiscussPartData.Comment c : mine) {
            DiscussPartData.Item i = d.item(c.objectId);
            if (i != null && !i.studentId.equals(studentId)) {
                l.add(i);
            }
        }
        return new ArrayList<>(l);
    }

    /** Others' comments on the student's items and replies addressed to the student, newest first. */
    private static List<DiscussPartData.Comment> messagesTo(DiscussPartData d, String studentId) {
        List<DiscussPartData.Comment> l = new ArrayList<>();
        for (DiscussPartData.Comment c : d.comments) {
            if (c.studentId.equals(studentId)) {
                continue;
            }
            DiscussPartData.Item i = d.item(c.objectId);
            boolean toMe = c.isTopLevel() ? i != null && i.studentId.equals(studentId) : studentId.equals(c.replyStudentId);
            if (toMe) {
                l.add(c);
            }
        }
        l.sort(DiscussPartData.COMMENT_NEWEST_FIRST);
        return l;
    }

    private static List<DiscussPartData.Blog> blogsNewestFirst(DiscussPartData d) {
        List<DiscussPartData.Blog> l = new ArrayList<>(d.blogs);
        l.sort(DiscussPartData.NEWEST_FIRST);
        return l;
    }

    // ================================================================ paging

    /** Page pageIndex (0-based page number) of onePageCount (default 20). */
    private static <T> List<T> page(Req req, List<T> all) {
        int index = Math.max(0, req.intQuery("pageIndex", 0));
        int size = req.intQuery("onePageCount", PAGE);
        if (size <= 0) {
            size = PAGE;
        }
        long from = (long) index * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** Rows startNum..endNum, 1-based and inclusive (startNum 0 counts as 1). */
    private static <T> List<T> rows(Req req, List<T> all) {
        int start = Math.max(1, req.intQuery("startNum", 1));
        int end = req.intQuery("endNum", start + PAGE - 1);
        if (end < start || start > all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(start - 1, Math.min(all.size(), end)));
    }

    // ================================================================ terms, courses

    /** The terms of a student's classes (empty for someone else). */
    private static Set<String> termsOf(Req req, String studentId) {
        Set<String> terms = new LinkedHashSet<>();
        CommonData.Student s = req.common().student(studentId);
        if (s != null) {
            for (CommonData.Clazz c : req.common().classesOf(s)) {
                terms.add(c.termId);
            }
        }
        return terms;
    }

    /**
     * The term an item goes to: the one sent; else the linked course's; else the student's term
     * running today; else the student's first term.
     */
    private static String termOrCurrent(Req req, String given, String fallback, String studentId) {
        String t = trim(given);
        if (!t.isEmpty() && !t.equals("null")) {
            if (req.common().term(t) == null) {
                throw Reply.failure(Shared.BAD_PARAM, "期次不存在");
            }
            return t;
        }
        if (!empty(fallback)) {
            return fallback;
        }
        LocalDate today = req.store().today();
        String first = null;
        for (String termId : termsOf(req, studentId)) {
            CommonData.Term term = req.common().term(termId);
            if (term == null) {
                continue;
            }
            if (first == null) {
                first = termId;
            }
            if (!today.isBefore(req.store().day(term.fromDay)) && !today.isAfter(req.store().day(term.toDay))) {
                return termId;
            }
        }
        return first;
    }

    /** The course tables of the course part's seed (read only: id, name, termId, classIds, day, from). */
    private static List<JsonObject> courses(Store store) {
        // the course part's live data (CoursePartData, the same keys as the seed), not the raw seed
        List<JsonObject> l = new ArrayList<>();
        for (CoursePartData.Course c : CoursePartData.of(store).courses) {
            l.add(Shared.GSON.toJsonTree(c).getAsJsonObject());
        }
        return l;
    }

    private static JsonObject course(Store store, String id) {
        for (JsonObject c : courses(store)) {
            if (id.equals(str(c, "id"))) {
                return c;
            }
        }
        return null;
    }

    private static LocalDateTime courseStart(Store store, JsonObject c) {
        return store.at(integer(c, "day", 0), str(c, "from"));
    }

    private static boolean attends(CommonData.Student s, JsonObject course) {
        JsonElement ids = course.get("classIds");
        if (ids == null || !ids.isJsonArray()) {
            return true;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (s.classIds.contains(id.getAsString())) {
                return true;
            }
        }
        return false;
    }

    // ================================================================ helpers

    private static DiscussPartData data(Req req) {
        return DiscussPartData.of(req.store());
    }

    /** A query parameter, trimmed; "" when missing or "null". */
    private static String param(Req req, String name) {
        String v = trim(req.query(name));
        return v.equals("null") ? "" : v;
    }

    /** The signed-in user; a parameter naming someone else is refused (status 2). */
    private static String viewer(Req req, String name) {
        return self(req, req.query(name));
    }

    /** The student whose list is asked for: any known student, the signed-in user when none is given. */
    private static String whose(Req req) {
        String g = param(req, "studentId");
        if (g.isEmpty()) {
            return req.userId();
        }
        if (req.common().student(g) == null) {
            throw Reply.failure(Shared.BAD_PARAM, "student id " + g + " is unknown");
        }
        return g;
    }

    /** The signed-in user, checked against the id the app sent (if it sent one). */
    private static String self(Req req, String given) {
        String user = req.userId();
        String g = trim(given);
        if (!g.isEmpty() && !g.equals("null") && !g.equals(user)) {
            throw Reply.failure(Shared.BAD_PARAM, "student id " + g + " is not the signed-in user");
        }
        return user;
    }

    /** A repeated add of an existing item: fine when it is the same user's item of that kind. */
    private static Object sameItem(DiscussPartData.Item existing, int kind, String user) {
        if (existing.kind() == kind && existing.studentId.equals(user)) {
            return true;
        }
        return Reply.fail(Shared.BAD_PARAM, "Id " + existing.id + " is taken");
    }

    private static String checkType(DiscussPartData d, String typeId) {
        String t = trim(typeId);
        if (t.isEmpty() || d.topicType(t) == null) {
            throw Reply.failure(Shared.BAD_PARAM, "请选择内容类型");
        }
        return t;
    }

    /** The relative path of a file the app names (relative, or a URL on FileUrl); it must be stored. */
    private static String storedFile(Req req, String given, String what) {
        String g = trim(given);
        if (g.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, what + "路径为空");
        }
        String path;
        try {
            path = Shared.normalizePath(req.store().relativePath(g));
        } catch (Reply.Failure e) {
            throw Reply.failure(Shared.BAD_PARAM, what + "路径无效: " + g);
        }
        if (!req.store().files().exists(path)) {
            throw Reply.failure(Shared.BAD_PARAM, what + "未上传: " + path);
        }
        return path;
    }

    /** As storedFile, "" for an empty value. */
    private static String optionalStoredFile(Req req, String given) {
        return trim(given).isEmpty() ? "" : storedFile(req, given, "文件");
    }

    private static String requireField(JsonObject m, String key) {
        String v = trim(str(m, key));
        if (v.isEmpty()) {
            throw Reply.failure(Shared.BAD_PARAM, key + " is missing");
        }
        return v;
    }

    private static JsonArray array(JsonObject m, String key) {
        JsonElement e = Shared.member(m, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String orNew(String id) {
        String v = trim(id);
        return v.isEmpty() ? Shared.newId() : v;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
