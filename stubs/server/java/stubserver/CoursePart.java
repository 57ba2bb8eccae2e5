/*
 * Stand-in of the app's remote backend. This part: the student's course tab — the classes of a
 * student, today's courses and the courses by day (status from the time, the sign-ins and the
 * evaluations), one course with its lecturer, files and who signed in (per class), sign-in by
 * the course's code, the reminders (unread notices, evaluations due) that go away when read,
 * answered or ignored, the class notices (paged, with attachments, read marks) and the
 * questionnaires (a paper of each type, answers submitted and shown again). The follow-practice
 * endpoints are in CoursePartFollow; the data and its rules in CoursePartData (seed key "course").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.CoursePartData.Course;
import static stubserver.CoursePartData.FileEntry;
import static stubserver.CoursePartData.Notice;
import static stubserver.CoursePartData.Paper;
import static stubserver.CoursePartData.Question;
import static stubserver.CoursePartData.SignIn;
import static stubserver.Shared.integer;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

public final class CoursePart implements Part {

    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** the day keys of GetCourseListByClass: "yyyy-MM-ddT00:00:00" */
    static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00");

    /** The CheckInListActivity's "all classes" row: the adapter treats ClassName "班级" as all. */
    static final String ALL_CLASSES = "班级";

    @Override
    public void register(Routes routes) {
        routes.get("/api/CourseTable/GetClassListByStudent", this::classList);
        routes.get("/api/CourseTable/GetTodayCourseList", this::todayCourses);
        routes.get("/api/CourseTable/GetCourseListByClass", this::coursesByDay);
        routes.get("/api/CourseTable/GetOneCourseTable", this::oneCourse);
        routes.get("/api/CourseTable/GetCourseTableDetail", this::courseDetail);
        routes.get("/api/CourseTable/GetClassSignInList", this::signInClasses);
        routes.get("/api/CourseTable/GetSignInList", this::signInList);
        routes.post("/api/CourseTable/AddSignIn", this::addSignIn);
        routes.get("/api/CourseTable/GetUnReadMessageList", this::unreadMessages);
        routes.post("/api/CourseTable/IgnoreMessage", this::ignoreMessage);
        routes.post("/api/CourseTable/AddReadRecord", this::addReadRecord);
        routes.get("/api/Notice/GetNoticeList", this::noticeList);
        routes.get("/api/Notice/GetNoticeDetail", this::noticeDetail);
        routes.get("/api/Paper/GetStudentQuestionList", this::paper);
        routes.post("/api/Paper/AnswerQuestion", this::answer);
        new CoursePartFollow().register(routes);
    }

    // ---------------------------------------------------------------- classes and courses

    /** GET api/CourseTable/GetClassListByStudent?studentId → [ClassModel] (current term first). */
    Object classList(Req req) {
        CommonData.Student s = student(req);
        CommonData c = req.common();
        List<CommonData.Clazz> classes = c.classesOf(s);
        classes.sort(Comparator.comparing((CommonData.Clazz k) -> {
            CommonData.Term t = c.term(k.termId);
            return t == null ? Integer.MIN_VALUE : t.fromDay;
        }).reversed());
        List<Object> out = new ArrayList<>();
        for (CommonData.Clazz k : classes) {
            CommonData.Term t = c.term(k.termId);
            out.add(map("Id", k.id, "ClassName", k.name, "TermId", k.termId,
                    "TermName", t == null ? "" : t.name, "OrganizerId", t == null ? "" : t.organizerId));
        }
        return out;
    }

    /** GET api/CourseTable/GetTodayCourseList?classId&studentId → [CourseTableModel] of today, by start. */
    Object todayCourses(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        LocalDate today = store.today();
        List<Object> out = new ArrayList<>();
        for (Course c : d.coursesOfClass(store, req.query("classId", ""))) {
            if (CoursePartData.start(store, c).toLocalDate().equals(today)) {
                out.add(courseModel(store, d, c, s.id));
            }
        }
        return out;
    }

    /**
     * GET api/CourseTable/GetCourseListByClass?classId&studentId → {"yyyy-MM-ddT00:00:00":
     * [CourseTableModel], ...}: every course of the class, grouped by its day.
     */
    Object coursesByDay(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        Map<String, List<Object>> out = new LinkedHashMap<>();
        for (Course c : d.coursesOfClass(store, req.query("classId", ""))) {
            String key = DAY_KEY.format(CoursePartData.start(store, c));
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(courseModel(store, d, c, s.id));
        }
        return out;
    }

    /** GET api/CourseTable/GetOneCourseTable?courseTableId&studentId → CourseTableModel. */
    Object oneCourse(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        return courseModel(store, d, course(d, req.require("courseTableId")), s.id);
    }

    /**
     * GET api/CourseTable/GetCourseTableDetail?courseTableId&isEnd → CourseTableDetailModel.
     * isEnd=1 (the app's "ended") also shows the files kept back until the course is over.
     */
    Object courseDetail(Req req) {
        req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        Course c = course(d, req.require("courseTableId"));
        return courseDetail(store, c, "1".equals(req.query("isEnd", "").trim()), false);
    }

    /** GET api/CourseTable/GetClassSignInList?courseTableId → [ClassSignInModel]: "all", then each class. */
    Object signInClasses(Req req) {
        Store store = req.store();
        Course c = course(CoursePartData.of(store), req.require("courseTableId"));
        List<Object> out = new ArrayList<>();
        out.add(map("ClassId", "", "ClassName", ALL_CLASSES));
        for (String classId : c.classIds) {
            CommonData.Clazz k = req.common().clazz(classId);
            out.add(map("ClassId", classId, "ClassName", k == null ? classId : k.name));
        }
        return out;
    }

    /**
     * GET api/CourseTable/GetSignInList?courseTableId&classId → [SignInModel] of that class of
     * the course ("" = all its classes), by sign-in time.
     */
    Object signInList(Req req) {
        Store store = req.store();
        CommonData common = req.common();
        Course c = course(CoursePartData.of(store), req.require("courseTableId"));
        String classId = req.query("classId", "").trim();
        if (!classId.isEmpty() && !c.classIds.contains(classId)) {
            return Reply.fail(Shared.BAD_PARAM, "class " + classId + " does not take this course");
        }
        List<SignIn> signIns = new ArrayList<>(c.signIns);
        signIns.sort(Comparator.comparing(s -> CoursePartData.signInTime(store, c, s)));
        List<Object> out = new ArrayList<>();
        for (SignIn si : signIns) {
            CommonData.Student st = common.student(si.studentId);
            if (st == null) {
                continue;
            }
            String inClass = null;
            for (String k : c.classIds) {
                if (st.classIds.contains(k) && (classId.isEmpty() || k.equals(classId))) {
                    inClass = k;
                    break;
                }
            }
            if (inClass == null) {
                continue;
            }
            CommonData.Clazz k = common.clazz(inClass);
            out.add(map("StudentId", st.id, "StudentName", st.name, "HeadPhoto", store.fileUrl(st.headPhoto),
                    "WorkPlace", st.workplace, "ClassName", k == null ? "" : k.name,
                    "SignInTime", Shared.iso(CoursePartData.signInTime(store, c, si))));
        }
        return out;
    }

    /**
     * POST api/CourseTable/AddSignIn, body AddSignInModel {CourseTableId, QrCode, StudentId} →
     * "0" already signed in, "1" signed in, "2" failed (no such course, not the student's, not
     * open yet, sign-in not allowed), "3" a code of nothing, "4" the code of another course, "5"
     * the course is over.
     */
    Object addSignIn(Req req) {
        CommonData.Student s = req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        JsonObject m = req.jsonObject();
        String studentId = trim(str(m, "StudentId"));
        String code = trim(str(m, "QrCode"));
        Course c = d.course(trim(str(m, "CourseTableId")));
        String result;
        if (c == null || !studentId.equals(s.id) || !inAnyClass(s, c.classIds)) {
            result = CoursePartData.SIGN_FAILED;
        } else if (!code.equalsIgnoreCase(d.qrCode(c))) {
            result = d.courseByCode(code) != null || d.followClassByCode(code) != null
                    ? CoursePartData.SIGN_OTHER_CODE : CoursePartData.SIGN_UNKNOWN_CODE;
        } else if (CoursePartData.signInOf(c, s.id) != null) {
            result = CoursePartData.SIGN_ALREADY;
        } else if (store.now().isAfter(CoursePartData.end(store, c))) {
            result = CoursePartData.SIGN_EXPIRED;
        } else if (!c.allowSignIn || store.now().isBefore(CoursePartData.start(store, c)
                .minusMinutes(CoursePartData.SIGN_IN_OPENS_MINUTES_BEFORE))) {
            result = CoursePartData.SIGN_FAILED;
        } else {
            CoursePartData.signIn(c, s.id, store.now(), "scan");
            store.log().info("student " + s.id + " signed in to course " + c.id + " " + c.name);
            result = CoursePartData.SIGN_OK;
        }
        return result;
    }

    // ---------------------------------------------------------------- reminders

    /**
     * GET api/CourseTable/GetUnReadMessageList?classId&studentId → [MessageModel]: the class's
     * notices the student has not read, the evaluations due (courses signed in to and over,
     * the term's questionnaires once open, the joined follow class's), less those ignored; newest
     * first.
     */
    Object unreadMessages(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        List<Map<String, Object>> out = new ArrayList<>();
        CommonData.Clazz k = req.common().clazz(req.query("classId", ""));
        if (k != null && s.classIds.contains(k.id)) {
            for (Map<String, Object> msg : messages(store, d, req.common(), s, k)) {
                if (!d.isIgnored(s.id, (String) msg.get("MessageId"))) {
                    out.add(msg);
                }
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> msg) -> (String) msg.get("AddTime")).reversed());
        return out;
    }

    /** POST api/CourseTable/IgnoreMessage?studentId&messageId → true (gone from the list), false if it is none of the student's. */
    Object ignoreMessage(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        String id = req.require("messageId");
        for (CommonData.Clazz k : req.common().classesOf(s)) {
            for (Map<String, Object> msg : messages(store, d, req.common(), s, k)) {
                if (id.equals(msg.get("MessageId"))) {
                    if (!d.isIgnored(s.id, id)) {
                        CoursePartData.Ignored i = new CoursePartData.Ignored();
                        i.studentId = s.id;
                        i.messageId = id;
                        d.ignored.add(i);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** POST api/CourseTable/AddReadRecord?noticeId&studentId → true: the notice is read. */
    Object addReadRecord(Req req) {
        CommonData.Student s = student(req);
        Notice n = notice(req, s, req.require("noticeId"));
        if (!n.readBy.contains(s.id)) {
            n.readBy.add(s.id);
        }
        return true;
    }

    /** The reminders a student has in a class (before ignoring). */
    static List<Map<String, Object>> messages(Store store, CoursePartData d, CommonData common,
                                              CommonData.Student s, CommonData.Clazz k) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDateTime now = store.now();
        for (Notice n : d.notices) {
            LocalDateTime p = CoursePartData.published(store, n);
            if (n.classIds.contains(k.id) && !p.isAfter(now) && !n.readBy.contains(s.id)) {
                out.add(message(n.id, "通知公告", n.content, CoursePartData.MESSAGE_NOTICE, p));
            }
        }
        boolean coursePaper = d.paper(CoursePartData.PAPER_COURSE) != null;
        for (Course c : d.coursesOfClass(store, k.id)) {
            LocalDateTime end = CoursePartData.end(store, c);
            if (coursePaper && c.canAnswer && now.isAfter(end) && CoursePartData.signInOf(c, s.id) != null
                    && d.answer(s.id, CoursePartData.PAPER_COURSE, c.id) == null) {
                out.add(message(c.id, "课程评价", "《" + c.name + "》已结束，请对本次课程进行评价",
                        CoursePartData.MESSAGE_COURSE, end));
            }
        }
        CommonData.Term term = common.term(k.termId);
        if (term != null) {
            for (int type : new int[]{CoursePartData.PAPER_TERM, CoursePartData.PAPER_RETURN}) {
                CoursePartData.TermPaper tp = d.termPaper(term.id, type);
                if (tp == null || d.paper(type) == null || d.answer(s.id, type, term.id) != null) {
                    continue;
                }
                LocalDateTime open = store.at(tp.openDay, "00:00");
                if (open.isAfter(now)) {
                    continue;
                }
                if (type == CoursePartData.PAPER_TERM) {
                    out.add(message(termMessageId(type, term.id), "期次评价",
                            "「" + term.name + "」期次评价已开始，请对本期培训进行评价", CoursePartData.MESSAGE_TERM, open));
                } else {
                    out.add(message(termMessageId(type, term.id), "返岗问卷",
                            "「" + term.name + "」返岗问卷已发布，请填写", CoursePartData.MESSAGE_RETURN, open));
                }
            }
            if (d.paper(CoursePartData.PAPER_FOLLOW) != null) {
                for (CoursePartData.FollowBatch b : d.followBatches) {
                    CoursePartData.FollowClass fc = CoursePartData.joinedClass(b, s.id);
                    if (fc == null || !term.id.equals(b.termId)
                            || d.answer(s.id, CoursePartData.PAPER_FOLLOW, fc.batchClassId) != null) {
                        continue;
                    }
                    LocalDateTime open = store.at(b.evaluateDay != null ? b.evaluateDay : b.toDay, "00:00");
                    if (!open.isAfter(now)) {
                        out.add(message(fc.batchClassId, "跟岗评价",
                                "「" + b.name + " · " + fc.name + "」跟岗评价已开始，请对跟岗实践进行评价",
                                CoursePartData.MESSAGE_FOLLOW, open));
                    }
                }
            }
        }
        return out;
    }

    /** The MessageId of a term-wide questionnaire's reminder (the paper page reads the term from termId). */
    static String termMessageId(int paperType, String termId) {
        return (paperType == CoursePartData.PAPER_TERM ? "termeval-" : "return-") + termId;
    }

    private static Map<String, Object> message(String id, String title, String content, int type, LocalDateTime at) {
        return map("MessageId", id, "MessageTitle", title, "MessageContent", content, "MessageType", type,
                "AddTime", Shared.iso(at), "IsRead", false);
    }

    // ---------------------------------------------------------------- notices

    /**
     * GET api/Notice/GetNoticeList?classId&studentId&pageIndex(0-based page)&onePageCount →
     * [NoticelistModel] of the class, newest first, that page.
     */
    Object noticeList(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        String classId = req.query("classId", "");
        int page = Math.max(0, req.intQuery("pageIndex", 0));
        int size = req.intQuery("onePageCount", 20);
        if (size <= 0) {
            size = 20;
        }
        List<Notice> list = new ArrayList<>();
        LocalDateTime now = store.now();
        for (Notice n : d.notices) {
            if (n.classIds.contains(classId) && !CoursePartData.published(store, n).isAfter(now)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((Notice n) -> CoursePartData.published(store, n)).reversed());
        List<Object> out = new ArrayList<>();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            Notice n = list.get(i);
            LocalDateTime p = CoursePartData.published(store, n);
            out.add(map("Id", n.id, "NoticeContent", n.content, "PublishTime", Shared.iso(p),
                    "FormatPublishTime", DAY_HM.format(p), "IsRead", n.readBy.contains(s.id) ? 1 : 0));
        }
        return out;
    }

    /** GET api/Notice/GetNoticeDetail?noticeId&studentId → NoticeModel with its files; the notice is read from now on. */
    Object noticeDetail(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        Notice n = notice(req, s, req.require("noticeId"));
        if (!n.readBy.contains(s.id)) {
            n.readBy.add(s.id);
        }
        LocalDateTime p = CoursePartData.published(store, n);
        List<Object> files = new ArrayList<>();
        for (FileEntry f : n.files) {
            Map<String, Object> m = file(store, f, p);
            m.put("NoticeId", n.id);
            files.add(m);
        }
        return map("Id", n.id, "NoticeContent", n.content, "PublishTime", Shared.iso(p), "NoticeFiles", files);
    }

    private static Notice notice(Req req, CommonData.Student s, String id) {
        CoursePartData d = CoursePartData.of(req.store());
        Notice n = d.notice(id);
        if (n == null || !inAnyClass(s, n.classIds)
                || CoursePartData.published(req.store(), n).isAfter(req.store().now())) {
            throw Reply.failure(Shared.BAD_PARAM, "no such notice " + id);
        }
        return n;
    }

    // ---------------------------------------------------------------- questionnaires

    /**
     * GET api/Paper/GetStudentQuestionList?termId&studentId&courseTableId&paperType →
     * StudentPaperModel: the paper of that type about the course (1), the term (0, 3: termId) or
     * the follow class (2: courseTableId = BatchClassId), with the student's answers if given.
     */
    Object paper(Req req) {
        CommonData.Student s = student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        int type = req.intQuery("paperType", -1);
        Paper p = d.paper(type);
        if (p == null) {
            return Reply.fail(Shared.BAD_PARAM, "no questionnaire of type " + type);
        }
        Target t = target(req.common(), d, store, type, req.query("courseTableId", ""), req.query("termId", ""));
        if (t.error != null) {
            return Reply.fail(Shared.BAD_PARAM, t.error);
        }
        CoursePartData.Answer a = d.answer(s.id, type, t.id);
        List<Object> questions = new ArrayList<>();
        for (Question q : sorted(p)) {
            CoursePartData.AnswerItem ai = a == null ? null : a.items.get(q.id);
            List<Object> items = new ArrayList<>();
            for (CoursePartData.Item it : q.items) {
                items.add(map("Id", it.id, "ItemContent", it.content, "OrderNum", it.order, "Score", it.score));
            }
            questions.add(map("PaperId", paperQuestionId(p, q), "QuestionId", q.id, "QuestionContent", q.content,
                    "QuestionType", q.type, "OrderNum", q.order, "IsAnswer", ai != null,
                    "Answer", ai == null ? null : ai.answer,
                    "AnswerTime", ai == null ? null : Shared.iso(CoursePartData.answerTime(store, a)),
                    "QuestionItems", items));
        }
        return map("Title", t.title, "Timespan", t.timespan, "LecturerName", t.lecturer, "CoursePlace", t.place,
                "FollowClassName", t.followClassName, "StudentQuestionList", questions);
    }

    /**
     * POST api/Paper/AnswerQuestion, body [StudentAnswerModel] → true when every question of the
     * paper is answered (a choice by one of its items, a text by 2 characters or more) by a
     * student who may answer it and has not yet; false (with the reason) otherwise.
     */
    Object answer(Req req) {
        CommonData.Student s = req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        JsonElement body = req.json();
        if (body == null || !body.isJsonArray() || ((JsonArray) body).size() == 0) {
            return Reply.ok(false, "没有答案");
        }
        JsonArray list = (JsonArray) body;
        JsonObject first = list.get(0).getAsJsonObject();
        int type = integer(first, "PaperType", -1);
        Paper p = d.paper(type);
        if (p == null) {
            return Reply.ok(false, "没有这种问卷: " + type);
        }
        Target t = target(req.common(), d, store, type, trim(str(first, "CourseTableId")), trim(str(first, "TermId")));
        if (t.error != null) {
            return Reply.ok(false, t.error);
        }
        String why = mayAnswer(store, d, req.common(), s, type, t);
        if (why != null) {
            return Reply.ok(false, why);
        }
        Map<String, CoursePartData.AnswerItem> items = new LinkedHashMap<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (!s.id.equals(trim(str(o, "StudentId"))) || integer(o, "PaperType", -1) != type) {
                return Reply.ok(false, "答案不属于同一份问卷");
            }
            Question q = question(p, trim(str(o, "QuestionId")));
            if (q == null) {
                return Reply.ok(false, "没有这道题: " + str(o, "QuestionId"));
            }
            CoursePartData.AnswerItem ai = new CoursePartData.AnswerItem();
            if (q.type == 1) {
                ai.answer = trim(str(o, "Answer"));
                ai.answerId = "";
                if (ai.answer.length() < 2) {
                    return Reply.ok(false, "第" + q.order + "题回答不能少于2个字");
                }
            } else {
                CoursePartData.Item it = item(q, trim(str(o, "AnswerId")));
                if (it == null) {
                    return Reply.ok(false, "第" + q.order + "题没有选择");
                }
                ai.answer = it.id;
                ai.answerId = it.id;
                ai.score = it.score;
            }
            items.put(q.id, ai);
        }
        for (Question q : p.questions) {
            if (!items.containsKey(q.id)) {
                return Reply.ok(false, "第" + q.order + "题没有回答");
            }
        }
        CoursePartData.Answer a = new CoursePartData.Answer();
        a.studentId = s.id;
        a.paperType = type;
        a.targetId = t.id;
        a.paperId = p.id;
        a.time = Shared.iso(store.now());
        a.items = items;
        d.answers.add(a);
        store.log().info("student " + s.id + " answered questionnaire " + p.id + " about " + t.id);
        return true;
    }

    /** What a questionnaire is about. */
    static final class Target {
        String id;
        String error;
        String title;
        String timespan;
        String lecturer;
        String place;
        String followClassName;
        Course course;
        CoursePartData.FollowClass followClass;
        CommonData.Term term;
    }

    static Target target(CommonData common, CoursePartData d, Store store, int type, String courseTableId, String termId) {
        Target t = new Target();
        if (type == CoursePartData.PAPER_COURSE) {
            Course c = d.course(courseTableId);
            if (c == null) {
                t.error = "no such course " + courseTableId;
                return t;
            }
            t.course = c;
            t.id = c.id;
            t.title = c.name;
            t.timespan = timespan(store, c);
            t.lecturer = c.lecturerName;
            t.place = c.place;
        } else if (type == CoursePartData.PAPER_FOLLOW) {
            CoursePartData.FollowClass fc = d.followClass(courseTableId);
            CoursePartData.FollowBatch b = fc == null ? null : d.batchOf(fc);
            if (b == null) {
                t.error = "no such follow class " + courseTableId;
                return t;
            }
            t.followClass = fc;
            t.id = fc.batchClassId;
            t.title = b.name;
            t.followClassName = fc.name;
            t.timespan = CoursePartFollow.period(store, b);
            t.lecturer = "";
            t.place = fc.name;
        } else {
            CommonData.Term term = common.term(termId);
            if (term == null) {
                t.error = "no such term " + termId;
                return t;
            }
            t.term = term;
            t.id = term.id;
            Paper p = d.paper(type);
            t.title = p == null ? term.name : p.title;
            t.timespan = Shared.day(store.day(term.fromDay)) + "至" + Shared.day(store.day(term.toDay));
            t.lecturer = "";
            t.place = "";
        }
        return t;
    }

    /** Why this student may not answer (null: may). */
    private static String mayAnswer(Store store, CoursePartData d, CommonData common, CommonData.Student s, int type, Target t) {
        if (d.answer(s.id, type, t.id) != null) {
            return "已经评价过了";
        }
        LocalDateTime now = store.now();
        if (type == CoursePartData.PAPER_COURSE) {
            Course c = t.course;
            if (!inAnyClass(s, c.classIds) || !c.canAnswer) {
                return "不能评价这门课程";
            }
            if (!now.isAfter(CoursePartData.end(store, c))) {
                return "课程还没有结束";
            }
            if (CoursePartData.signInOf(c, s.id) == null) {
                return "没有签到的课程不能评价";
            }
        } else if (type == CoursePartData.PAPER_FOLLOW) {
            if (!t.followClass.students.contains(s.id)) {
                return "没有参加这个跟岗班级";
            }
        } else {
            boolean inTerm = false;
            for (CommonData.Clazz k : common.classesOf(s)) {
                inTerm |= t.term.id.equals(k.termId);
            }
            CoursePartData.TermPaper tp = d.termPaper(t.term.id, type);
            if (!inTerm || tp == null) {
                return "没有这份问卷";
            }
            if (store.at(tp.openDay, "00:00").isAfter(now)) {
                return "问卷还没有开放";
            }
        }
        return null;
    }

    /** The PaperId of a question in its paper: one per question (the app keys its answers by it). */
    static String paperQuestionId(Paper p, Question q) {
        return p.id + "_" + q.order;
    }

    private static List<Question> sorted(Paper p) {
        List<Question> l = new ArrayList<>(p.questions);
        l.sort(Comparator.comparingInt(q -> q.order));
        return l;
    }

    private static Question question(Paper p, String id) {
        for (Question q : p.questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    private static CoursePartData.Item item(Question q, String id) {
        for (CoursePartData.Item it : q.items) {
            if (it.id.equals(id)) {
                return it;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- shapes other parts reuse

    /** A course as CourseTableModel for this student (null: as the teacher sees it, TeacherCourseTableModel). */
    public static Map<String, Object> courseModel(Store store, CoursePartData d, Course c, String studentId) {
        SignIn si = studentId == null ? null : CoursePartData.signInOf(c, studentId);
        return map("Id", c.id, "Period", c.period,
                "StartTime", Shared.iso(CoursePartData.start(store, c)),
                "EndTime", Shared.iso(CoursePartData.end(store, c)),
                "CourseId", c.courseId, "CourseType", c.courseType, "CourseName", c.name,
                "LecturerName", c.lecturerName, "CoursePlace", c.place,
                "CanAnswer", c.canAnswer && d.paper(CoursePartData.PAPER_COURSE) != null,
                "IsPublicFile", c.isPublicFile,
                "Status", d.status(store, c, studentId),
                "SignInStatus", studentId == null ? 0 : d.signInStatus(store, c, studentId),
                "SignInTime", si == null ? null : Shared.iso(CoursePartData.signInTime(store, c, si)),
                "VideoThumbnail", store.fileUrl(c.videoThumbnail), "VideoUrl", store.fileUrl(c.videoPath),
                "IsContainFile", !c.files.isEmpty(), "AllowSignIn", c.allowSignIn);
    }

    /**
     * A course as CourseTableDetailModel: intro, lecturer, topic count, files (those kept back
     * until the end only when {@code ended}), who signed in (SignInStudents: Id = student id,
     * DisplayName = the head photo's URL, which the avatar strip loads, Tag = the name) and, for
     * the teacher ({@code withCode}), the sign-in code its QR shows.
     */
    public static Map<String, Object> courseDetail(Store store, Course c, boolean ended, boolean withCode) {
        CoursePartData d = CoursePartData.of(store);
        LocalDateTime start = CoursePartData.start(store, c);
        List<Object> files = new ArrayList<>();
        for (FileEntry f : c.files) {
            if (f.visibleStatus == 0 || ended) {
                Map<String, Object> m = file(store, f, start.minusDays(1));
                m.put("CourseId", c.courseId);
                m.put("VisibleStatus", f.visibleStatus);
                files.add(m);
            }
        }
        List<SignIn> signIns = new ArrayList<>(c.signIns);
        signIns.sort(Comparator.comparing(s -> CoursePartData.signInTime(store, c, s)));
        List<Object> students = new ArrayList<>();
        for (SignIn si : signIns) {
            CommonData.Student st = store.common().student(si.studentId);
            if (st != null) {
                students.add(map("Tag", st.name, "Id", st.id, "DisplayName", store.fileUrl(st.headPhoto)));
            }
        }
        return map("Intro", c.intro, "LectruerIntro", c.lecturerIntro, "TopicCount", topicCount(store, c.id),
                "CourseFiles", files, "SignInStudents", students, "QRcode", withCode ? d.qrCode(c) : null);
    }

    /** A file entry as CourseFiles / NoticeFileModel (the keys both have). */
    static Map<String, Object> file(Store store, FileEntry f, LocalDateTime added) {
        FileStore.StoredFile sf = f.path == null ? null : store.files().get(f.path);
        long length = sf == null ? 0 : sf.length();
        String url = store.fileUrl(f.path);
        Map<String, Object> m = map("Id", f.id, "FileName", f.name, "FileType", f.type,
                "ThumbnailUrl", f.type == 1 ? url : "", "FileSize", Shared.sizeText(length), "FileUrl", url,
                "AddTime", Shared.iso(added), "FileLength", (int) length);
        return m;
    }

    /** The discussion part's count of the topics linked to a course. */
    static int topicCount(Store store, String courseTableId) {
        return DiscussPart.courseTopicCount(store, courseTableId);
    }

    /** "yyyy-MM-dd HH:mm-HH:mm" */
    static String timespan(Store store, Course c) {
        return DAY_HM.format(CoursePartData.start(store, c)) + "-" + HM.format(CoursePartData.end(store, c));
    }

    // ---------------------------------------------------------------- helpers

    static Course course(CoursePartData d, String id) {
        Course c = d.course(id);
        if (c == null) {
            throw Reply.failure(Shared.BAD_PARAM, "no such course table entry " + id);
        }
        return c;
    }

    /** The signed-in student, who must be the studentId the request names (if it names one). */
    static CommonData.Student student(Req req) {
        CommonData.Student s = req.student();
        String id = req.query("studentId");
        if (id != null && !id.trim().isEmpty() && !id.trim().equals(s.id)) {
            throw Reply.failure(Shared.BAD_PARAM, "studentId is not the signed-in student");
        }
        return s;
    }

    static boolean inAnyClass(CommonData.Student s, List<String> classIds) {
        for (String k : classIds) {
            if (s.classIds.contains(k)) {
                return true;
            }
        }
        return false;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
