/*
 * Stand-in of the app's remote backend. This part: the contacts tab and the personal centre —
 * the address book of a term (classmates filtered by class, by province/city and by a search
 * key; the classes' teachers; the filters themselves), a student's card, the profile and its
 * changes (avatar, workplace, area, the details of the Java API), the "我的" counts, points and
 * levels computed from what the student did, the rankings of a term, and feedback.
 * Points: the seed's records (earned before the server started) plus what the student does
 * while it runs, read from the other parts' data through the store: course sign-ins and
 * questionnaires (CoursePartData), topics, albums, blogs and comments (DiscussPartData),
 * training and return jobs (PersonalPartData), and one daily login per day a token was issued.
 * Region ids and names are the national division codes of common.regions, the same the city
 * picker of the app offers.
 */
package stubserver;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static stubserver.Shared.map;

public final class PersonalPart implements Part {

    /** RecordTime of ScoreRecordModel, addtime of the job models. */
    static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** DisplayName of the filter entry that stands for every class / every area. */
    static final String ALL = "全部";

    /** ScoreItem numbers (IntegralAdapter). */
    static final int DAILY_LOGIN = 0;
    static final int COURSE_SIGN_IN = 1;
    static final int COURSE_EVALUATION = 2;
    static final int PUBLISH = 4;
    static final int DISCUSS = 5;
    static final int TERM_EVALUATION = 7;
    static final int TRAIN_JOB = 8;
    static final int RETURN_JOB = 9;
    static final int RETURN_QUESTIONNAIRE = 10;

    @Override
    public void register(Routes routes) {
        routes.get("/api/Addresslist/GetProvinceCityList", this::provinceCityList);
        routes.get("/api/Addresslist/GetClassListByTerm", this::classList);
        routes.get("/api/Addresslist/GetContactList", this::contactList);
        routes.get("/api/Addresslist/GetTeacherList", this::teacherList);
        routes.get("/api/Addresslist/GetContact", this::contact);

        routes.get("/api/Personal/GetMyStatistics", this::statistics);
        routes.get("/api/Personal/GetStudentScoreDetail", this::scoreDetail);
        routes.post("/api/Personal/UpdateHeadPhoto", this::updateHeadPhoto);
        routes.post("/api/Personal/UpdateWorkplace", this::updateWorkplace);
        routes.post("/api/Personal/UpdateArea", this::updateArea);
        routes.post("/api/Personal/AddSuggest", this::addSuggest);
        routes.get("/api/HomePage/GetTopStudentList", req -> ranking(req, true));
        routes.get("/api/HomePage/GetStudentRankList", req -> ranking(req, false));

        routes.get("/jStudent/getStudentDetails", this::studentDetails);
        routes.post("/jStudent/updateStudentMessage", this::updateStudentMessage);
        routes.get("/jStudent/getStudentNation", this::nations);
    }

    // ================================================================ contacts

    /**
     * GET api/Addresslist/GetProvinceCityList?termId → [DicModel {Id, DisplayName, Tag}]: first
     * "全部" (Id "": no area filter), then each city where students of the term live, by code;
     * DisplayName = province and city ("北京市" once where both are the same).
     */
    Object provinceCityList(Req req) {
        String termId = req.require("termId");
        CommonData c = req.common();
        Map<String, String> cities = new java.util.TreeMap<>();
        for (CommonData.Student s : studentsOfTerm(c, termId)) {
            if (s.cityId == null || s.cityId.isEmpty()) {
                continue;
            }
            String province = c.regionName(s.provinceId);
            String city = c.regionName(s.cityId);
            cities.put(s.cityId, province.equals(city) ? city : province + city);
        }
        List<Object> l = new ArrayList<>();
        l.add(dic("", ALL));
        for (Map.Entry<String, String> e : cities.entrySet()) {
            l.add(dic(e.getKey(), e.getValue()));
        }
        return l;
    }

    /**
     * GET api/Addresslist/GetClassListByTerm?termId → [DicModel]: the classes of the term, the
     * viewer's own first (the contacts tab opens on the first), then "全部" (Id "": the term).
     */
    Object classList(Req req) {
        String termId = req.require("termId");
        List<Object> l = new ArrayList<>();
        for (CommonData.Clazz k : classesInOrder(req, termId)) {
            l.add(dic(k.id, k.name));
        }
        l.add(dic("", ALL));
        return l;
    }

    /**
     * GET api/Addresslist/GetContactList?termId&studentId&cityId&classId&searchKey&pageIndex
     * &onePageCount → [ContactModel]: the term's students, in the class (all classes for ""),
     * living in the city or province cityId ("" any), whose name or phone holds searchKey; by
     * student number, page pageIndex (0-based) of onePageCount.
     */
    Object contactList(Req req) {
        String termId = req.require("termId");
        String classId = req.query("classId", "").trim();
        String cityId = req.query("cityId", "").trim();
        String key = req.query("searchKey", "").trim();
        CommonData c = req.common();
        if (!classId.isEmpty()) {
            CommonData.Clazz k = c.clazz(classId);
            if (k == null || !termId.equals(k.termId)) {
                return Reply.fail(Shared.BAD_PARAM, "班级不存在");
            }
        }
        List<CommonData.Student> found = new ArrayList<>();
        for (CommonData.Student s : studentsOfTerm(c, termId)) {
            CommonData.Clazz k = classIn(c, s, termId);
            if (!classId.isEmpty() && !k.id.equals(classId)) {
                continue;
            }
            if (!cityId.isEmpty() && !cityId.equals(s.cityId) && !cityId.equals(s.provinceId)) {
                continue;
            }
            if (!key.isEmpty() && !s.name.contains(key) && !s.phone.contains(key)) {
                continue;
            }
            found.add(s);
        }
        found.sort(Comparator.comparing((CommonData.Student s) -> s.studentNo == null ? "" : s.studentNo).thenComparing(s -> s.id));
        int size = Math.max(1, req.intQuery("onePageCount", 200));
        int from = Math.max(0, req.intQuery("pageIndex", 0)) * size;
        List<Object> l = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            CommonData.Student s = found.get(i);
            l.add(contactModel(req.store(), s, classIn(c, s, termId)));
        }
        return l;
    }

    /**
     * GET api/Addresslist/GetTeacherList?termId → [TeacherlistModel {TeacherId, TeacherName,
     * HeadPhoto, Workplace, PhoneNumber, ClassName}]: the teachers of the viewer's classes of the
     * term (of all its classes when the viewer has none there), with the classes they teach.
     */
    Object teacherList(Req req) {
        String termId = req.require("termId");
        CommonData c = req.common();
        List<CommonData.Clazz> classes = viewerClasses(req, termId);
        if (classes.isEmpty()) {
            classes = classesOfTerm(c, termId);
        }
        Map<String, List<String>> taught = new LinkedHashMap<>();
        for (CommonData.Clazz k : classes) {
            for (String t : k.teacherIds) {
                taught.computeIfAbsent(t, x -> new ArrayList<>()).add(k.name);
            }
        }
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : taught.entrySet()) {
            CommonData.Teacher t = c.teacher(e.getKey());
            if (t == null) {
                continue;
            }
            l.add(map("TeacherId", t.id, "TeacherName", t.name, "HeadPhoto", req.store().fileUrl(t.headPhoto),
                    "Workplace", t.workplace, "PhoneNumber", t.phone, "ClassName", String.join("、", e.getValue())));
        }
        return l;
    }

    /** GET api/Addresslist/GetContact?studentId → ContactModel (class: the one of the running term). */
    Object contact(Req req) {
        CommonData.Student s = req.common().student(req.require("studentId"));
        if (s == null) {
            return Reply.fail(Shared.BAD_PARAM, "学员不存在");
        }
        return contactModel(req.store(), s, currentClass(req.store(), s));
    }

    // ================================================================ profile

    /** GET jStudent/getStudentDetails?id → StudentDetailsModel (lower-case keys). */
    Object studentDetails(Req req) {
        CommonData.Student s = req.common().student(req.require("id"));
        if (s == null) {
            return Reply.fail(Shared.BAD_PARAM, "学员不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("studentname", s.name);
        m.put("studentno", s.studentNo);
        m.put("sex", s.sex);
        m.put("age", s.age);
        m.put("idcard", s.idCard);
        m.put("phonenumber", s.phone);
        m.put("email", s.email);
        m.put("nation", s.nation);
        m.put("education", s.education);
        m.put("natureofunit", s.natureOfUnit);
        m.put("ofschoolage", s.ofSchoolAge);
        m.put("thetitle", s.theTitle);
        m.put("tenureperiod", s.tenurePeriod);
        m.put("subjectname", s.subjectName);
        m.put("studentduty", s.duty);
        m.put("otherduty", s.otherDuty);
        m.put("graduateinstitutions", s.graduateInstitutions);
        m.put("workplace", s.workplace);
        m.put("provinceid", s.provinceId);
        m.put("cityid", s.cityId);
        m.put("countyid", s.countyId);
        return m;
    }

    /**
     * POST jStudent/updateStudentMessage?id&natureOfUnit&nation&eMail&education
     * &graduateInstitutions&theTitle&ofSchoolAge&tenurePeriod&studentDuty&subjectName → MsgModel
     * {b, msg}: every field at once; b false (nothing kept) when one is out of its range.
     */
    Object updateStudentMessage(Req req) {
        CommonData.Student s = self(req, req.require("id"));
        PersonalPartData d = PersonalPartData.of(req.store());
        String problem = null;
        Integer nature = code(req, "natureOfUnit", 1);
        Integer education = code(req, "education", 6);
        Integer title = code(req, "theTitle", 7);
        Integer period = code(req, "tenurePeriod", 6);
        Integer duty = code(req, "studentDuty", 7);
        Integer subject = code(req, "subjectName", 6);
        Integer age = code(req, "ofSchoolAge", 60);
        String nation = req.query("nation", "").trim();
        String email = req.query("eMail", "").trim();
        String school = req.query("graduateInstitutions", "").trim();
        if (nature == null || education == null || title == null || period == null || duty == null || subject == null) {
            problem = "选项不存在";
        } else if (age == null) {
            problem = "教龄须为0到60之间的整数";
        } else if (!nation.isEmpty() && !d.nations.contains(nation)) {
            problem = "民族不存在";
        } else if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            problem = "邮箱格式不正确";
        }
        if (problem != null) {
            return msg(false, problem);
        }
        s.natureOfUnit = nature;
        s.education = education;
        s.theTitle = title;
        s.tenurePeriod = period;
        s.duty = duty;
        s.subjectName = subject;
        s.ofSchoolAge = age;
        s.nation = nation;
        s.email = email;
        s.graduateInstitutions = school;
        req.store().log().info("details of " + s.id + " changed");
        return msg(true, "修改成功");
    }

    /** GET jStudent/getStudentNation → [name]. */
    Object nations(Req req) {
        return new ArrayList<>(PersonalPartData.of(req.store()).nations);
    }

    /** POST api/Personal/UpdateHeadPhoto?studentId&headPhoto (a path the file server holds) → true. */
    Object updateHeadPhoto(Req req) {
        CommonData.Student s = self(req, req.require("studentId"));
        String path = uploadedHeadPhoto(req);
        s.headPhoto = path;
        req.store().log().info("head photo of " + s.id + " is now " + path);
        return true;
    }

    /** The headPhoto parameter as the path the file server holds; a failure when it was not uploaded. */
    static String uploadedHeadPhoto(Req req) {
        String path = Shared.normalizePath(req.store().relativePath(req.require("headPhoto")));
        if (!req.store().files().exists(path)) {
            throw Reply.failure(Shared.BAD_PARAM, "头像未上传: " + path);
        }
        return path;
    }

    /** POST api/Personal/UpdateWorkplace?studentId&workplace → true. */
    Object updateWorkplace(Req req) {
        CommonData.Student s = self(req, req.require("studentId"));
        String w = req.query("workplace", "").trim();
        if (w.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "请填写工作单位");
        }
        s.workplace = w;
        return true;
    }

    /** POST api/Personal/UpdateArea?studentId&provinceId&cityId&countyId → true (a county of that city of that province). */
    Object updateArea(Req req) {
        CommonData.Student s = self(req, req.require("studentId"));
        CommonData c = req.common();
        CommonData.Region p = c.region(req.require("provinceId"));
        CommonData.Region city = child(p, req.require("cityId"));
        CommonData.Region county = child(city, req.require("countyId"));
        if (p == null || !c.regions.contains(p) || city == null || county == null) {
            return Reply.fail(Shared.BAD_PARAM, "地区不存在");
        }
        s.provinceId = p.id;
        s.cityId = city.id;
        s.countyId = county.id;
        return true;
    }

    /** POST api/Personal/AddSuggest?studentId, body: the text as a JSON string → true. */
    Object addSuggest(Req req) {
        CommonData.Student s = self(req, req.require("studentId"));
        JsonElement e = req.json();
        String text = e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
        if (text.isEmpty()) {
            return Reply.fail(Shared.BAD_PARAM, "请输入您的反馈内容");
        }
        if (text.length() > 500) {
            return Reply.fail(Shared.BAD_PARAM, "反馈内容不能超过500字");
        }
        PersonalPartData.Suggestion g = new PersonalPartData.Suggestion();
        g.id = Shared.newId();
        g.studentId = s.id;
        g.content = text;
        g.addTime = Shared.iso(req.store().now());
        PersonalPartData.of(req.store()).suggestions.add(g);
        req.store().log().info("feedback from " + s.id + ": " + text);
        return true;
    }

    // ================================================================ counts, points, rankings

    /**
     * GET api/Personal/GetMyStatistics?termId&studentId → MyStatisticsModel: what the student
     * published, collected and commented on (the lists of the home page), and the return job of
     * the term (IsComplatedReturnJob 1 once handed in, its id).
     */
    Object statistics(Req req) {
        String studentId = req.require("studentId");
        if (req.common().student(studentId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "学员不存在");
        }
        Store store = req.store();
        PersonalPartData.Job rj = PersonalPartData.of(store).returnJobOf(studentId, req.query("termId", ""));
        return map("MyPublishCount", DiscussPart.publishedCount(store, studentId),
                "MyCollectCount", DiscussPart.collectedCount(store, studentId),
                "MyJoinCount", DiscussPart.involvedCount(store, studentId),
                "IsComplatedReturnJob", rj == null ? 0 : 1,
                "ReturnJobId", rj == null ? "" : rj.id);
    }

    /**
     * GET api/Personal/GetStudentScoreDetail?organizerId&termId&studentId → StudentScoreModel
     * {TotalScore, Level, NextLevel, ScoreGap, ScoreProgress 0..1, ScoreRecordList newest first}.
     */
    Object scoreDetail(Req req) {
        String termId = req.require("termId");
        CommonData.Term term = req.common().term(termId);
        String org = req.query("organizerId", "").trim();
        if (term == null || (!org.isEmpty() && !org.equals(term.organizerId))) {
            return Reply.fail(Shared.BAD_PARAM, "期次不存在");
        }
        String studentId = req.require("studentId");
        if (req.common().student(studentId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "学员不存在");
        }
        PersonalPartData d = PersonalPartData.of(req.store());
        List<Record> records = records(req.store(), studentId, termId);
        int total = 0;
        for (Record r : records) {
            total += r.score;
        }
        List<PersonalPartData.Level> levels = new ArrayList<>(d.levels);
        levels.sort(Comparator.comparingInt(l -> l.minScore));
        PersonalPartData.Level cur = null;
        PersonalPartData.Level next = null;
        for (PersonalPartData.Level l : levels) {
            if (l.minScore <= total) {
                cur = l;
            } else if (next == null) {
                next = l;
            }
        }
        int level = cur == null ? 0 : cur.level;
        int curMin = cur == null ? 0 : cur.minScore;
        double progress = next == null ? 1.0 : (double) (total - curMin) / (next.minScore - curMin);
        records.sort(Comparator.comparing((Record r) -> r.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Record r : records) {
            list.add(map("RecordTime", r.time.format(MINUTES), "Score", r.score, "ScoreItem", r.item));
        }
        return map("TotalScore", total, "Level", level, "NextLevel", next == null ? level : next.level,
                "ScoreGap", next == null ? 0 : next.minScore - total, "ScoreProgress", progress,
                "ScoreRecordList", list);
    }

    /**
     * GET api/HomePage/GetTopStudentList?termId (top three) and GetStudentRankList?termId (all)
     * → [StudentScoreModel {isTop, Score, Rank, Student ContactModel}], by points in the term,
     * equal points sharing a rank (1, 2, 2, 4). Whom: a student's classmates of that term (their
     * classes), a teacher's students of the classes they teach in it; else the whole term.
     */
    Object ranking(Req req, boolean topOnly) {
        String termId = req.require("termId");
        CommonData c = req.common();
        if (c.term(termId) == null) {
            return Reply.fail(Shared.BAD_PARAM, "期次不存在");
        }
        List<CommonData.Clazz> classes = viewerClasses(req, termId);
        if (classes.isEmpty()) {
            classes = classesOfTerm(c, termId);
        }
        Set<CommonData.Student> students = new LinkedHashSet<>();
        for (CommonData.Clazz k : classes) {
            students.addAll(c.studentsOf(k.id));
        }
        Map<CommonData.Student, Integer> scores = new LinkedHashMap<>();
        for (CommonData.Student s : students) {
            scores.put(s, total(req.store(), s.id, termId));
        }
        List<CommonData.Student> order = new ArrayList<>(students);
        order.sort(Comparator.comparing((CommonData.Student s) -> -scores.get(s))
                .thenComparing(s -> s.studentNo == null ? "" : s.studentNo));
        List<Object> l = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < order.size(); i++) {
            CommonData.Student s = order.get(i);
            if (i == 0 || !scores.get(s).equals(scores.get(order.get(i - 1)))) {
                rank = i + 1;
            }
            if (topOnly && i >= 3) {
                break;
            }
            l.add(map("isTop", rank <= 3, "Score", scores.get(s), "Rank", rank,
                    "Student", contactModel(req.store(), s, classIn(c, s, termId))));
        }
        return l;
    }

    /** A student's points in a term. */
    public static int total(Store store, String studentId, String termId) {
        synchronized (store.lock()) {
            int t = 0;
            for (Record r : records(store, studentId, termId)) {
                t += r.score;
            }
            return t;
        }
    }

    /** One deed that earned points. */
    static final class Record {
        final LocalDateTime time;
        final int item;
        final int score;

        Record(LocalDateTime time, int item, int score) {
            this.time = time;
            this.item = item;
            this.score = score;
        }
    }

    /**
     * Everything that earned this student points in this term: the seed's records, then what
     * was done while the server runs (ScoreItem: 0 a day with a login, 1 a course sign-in, 2 a
     * course questionnaire, 4 a topic, album or blog, 5 a comment, 7 the term questionnaire,
     * 8 a training job, 9 the return job, 10 the return questionnaire).
     */
    static List<Record> records(Store store, String studentId, String termId) {
        PersonalPartData d = PersonalPartData.of(store);
        CommonData.Term term = store.common().term(termId);
        List<Record> l = new ArrayList<>();
        Set<LocalDate> loginDays = new HashSet<>();
        for (PersonalPartData.ScoreRecord r : d.scoreRecords) {
            if (r.studentId.equals(studentId) && r.termId.equals(termId)) {
                LocalDateTime t = store.at(r.day, r.time == null ? "00:00" : r.time);
                l.add(new Record(t, r.item, r.score));
                if (r.item == DAILY_LOGIN) {
                    loginDays.add(t.toLocalDate());
                }
            }
        }
        LocalDateTime started = store.startedAt();
        CommonData.Student s = store.common().student(studentId);
        if (term == null || s == null || classIn(store.common(), s, termId) == null) {
            return l;
        }
        // a day with a login: a token issued to the student on a day of the term
        for (Sessions.Session session : store.sessions().of(studentId)) {
            if (session.isTeacher()) {
                continue;
            }
            LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(session.issuedAt), ZoneId.systemDefault()).withNano(0);
            long day = ChronoUnit.DAYS.between(started.toLocalDate(), t.toLocalDate());
            if (day >= term.fromDay && day <= term.toDay && loginDays.add(t.toLocalDate())) {
                l.add(new Record(t, DAILY_LOGIN, d.points(DAILY_LOGIN)));
            }
        }
        CoursePartData course = CoursePartData.of(store);
        for (CoursePartData.Course c : course.courses) {
            if (!termId.equals(c.termId)) {
                continue;
            }
            CoursePartData.SignIn in = CoursePartData.signInOf(c, studentId);
            if (in != null && in.at != null && !in.at.isEmpty()) {
                l.add(new Record(CoursePartData.signInTime(store, c, in), COURSE_SIGN_IN, d.points(COURSE_SIGN_IN)));
            }
        }
        for (CoursePartData.Answer a : course.answers) {
            LocalDateTime t = CoursePartData.answerTime(store, a);
            if (!a.studentId.equals(studentId) || t == null || t.isBefore(started)) {
                continue;
            }
            if (a.paperType == CoursePartData.PAPER_COURSE) {
                CoursePartData.Course c = course.course(a.targetId);
                if (c != null && termId.equals(c.termId)) {
                    l.add(new Record(t, COURSE_EVALUATION, d.points(COURSE_EVALUATION)));
                }
            } else if (a.paperType == CoursePartData.PAPER_TERM && termId.equals(a.targetId)) {
                l.add(new Record(t, TERM_EVALUATION, d.points(TERM_EVALUATION)));
            } else if (a.paperType == CoursePartData.PAPER_RETURN && termId.equals(a.targetId)) {
                l.add(new Record(t, RETURN_QUESTIONNAIRE, d.points(RETURN_QUESTIONNAIRE)));
            }
        }
        DiscussPartData discuss = DiscussPartData.of(store);
        for (DiscussPartData.Item i : discuss.items()) {
            if (i.seq > 0 && studentId.equals(i.studentId) && termId.equals(i.termId)) {
                l.add(new Record(Shared.parseTime(i.addTime), PUBLISH, d.points(PUBLISH)));
            }
        }
        for (DiscussPartData.Comment cm : discuss.comments) {
            if (cm.seq <= 0 || !studentId.equals(cm.studentId)) {
                continue;
            }
            DiscussPartData.Item on = discuss.item(cm.objectId);
            if (on == null) {
                DiscussPartData.Comment parent = discuss.comment(cm.objectId);
                on = parent == null ? null : discuss.item(parent.objectId);
            }
            if (on != null && termId.equals(on.termId)) {
                l.add(new Record(Shared.parseTime(cm.addTime), DISCUSS, d.points(DISCUSS)));
            }
        }
        for (PersonalPartData.Job j : d.trainJobs) {
            if (j.seq > 0 && j.studentId.equals(studentId) && j.termId.equals(termId)) {
                l.add(new Record(PersonalPartData.time(j), TRAIN_JOB, d.points(TRAIN_JOB)));
            }
        }
        for (PersonalPartData.Job j : d.returnJobs) {
            if (j.seq > 0 && j.studentId.equals(studentId) && j.termId.equals(termId)) {
                l.add(new Record(PersonalPartData.time(j), RETURN_JOB, d.points(RETURN_JOB)));
            }
        }
        return l;
    }

    // ================================================================ helpers

    /** ContactModel of a student, with the class given (may be null). */
    static Map<String, Object> contactModel(Store store, CommonData.Student s, CommonData.Clazz k) {
        CommonData c = store.common();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", s.id);
        m.put("StudentName", s.name);
        m.put("HeadPhoto", store.fileUrl(s.headPhoto));
        m.put("PhoneNumber", s.phone);
        m.put("WorkPlace", s.workplace);
        m.put("ClassId", k == null ? "" : k.id);
        m.put("ClassName", k == null ? "" : k.name);
        m.put("ProvinceId", number(s.provinceId));
        m.put("ProvinceName", c.regionName(s.provinceId));
        m.put("CityId", number(s.cityId));
        m.put("CityName", c.regionName(s.cityId));
        m.put("CountyId", number(s.countyId));
        m.put("CountyName", c.regionName(s.countyId));
        return m;
    }

    private static int number(String code) {
        try {
            return code == null ? 0 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> dic(String id, String name) {
        return map("Id", id, "DisplayName", name, "Tag", null);
    }

    static Map<String, Object> msg(boolean b, String msg) {
        return map("b", b, "msg", msg);
    }

    /** The signed-in student, who must be the one named (status 2 otherwise). */
    static CommonData.Student self(Req req, String studentId) {
        CommonData.Student s = req.student();
        if (!s.id.equals(studentId)) {
            throw Reply.failure(Shared.BAD_PARAM, "只能修改自己的资料");
        }
        return s;
    }

    /** A code parameter in 0..max, null when it is missing, not a number or out of range. */
    private static Integer code(Req req, String name, int max) {
        String v = req.query(name, "").trim();
        try {
            int i = Integer.parseInt(v);
            return i < 0 || i > max ? null : i;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static CommonData.Region child(CommonData.Region parent, String id) {
        if (parent == null) {
            return null;
        }
        for (CommonData.Region r : parent.children) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    static List<CommonData.Clazz> classesOfTerm(CommonData c, String termId) {
        List<CommonData.Clazz> l = new ArrayList<>();
        for (CommonData.Clazz k : c.classes) {
            if (k.termId.equals(termId)) {
                l.add(k);
            }
        }
        return l;
    }

    /** The students of the term's classes, each once. */
    static List<CommonData.Student> studentsOfTerm(CommonData c, String termId) {
        Set<CommonData.Student> l = new LinkedHashSet<>();
        for (CommonData.Clazz k : classesOfTerm(c, termId)) {
            l.addAll(c.studentsOf(k.id));
        }
        return new ArrayList<>(l);
    }

    /** The student's class in that term, or null. */
    static CommonData.Clazz classIn(CommonData c, CommonData.Student s, String termId) {
        for (CommonData.Clazz k : c.classesOf(s)) {
            if (k.termId.equals(termId)) {
                return k;
            }
        }
        return null;
    }

    /** The student's class of the term running today, else their last class. */
    static CommonData.Clazz currentClass(Store store, CommonData.Student s) {
        CommonData.Clazz last = null;
        for (CommonData.Clazz k : store.common().classesOf(s)) {
            CommonData.Term t = store.common().term(k.termId);
            if (t != null && t.fromDay <= 0 && t.toDay >= 0) {
                return k;
            }
            last = k;
        }
        return last;
    }

    /** The viewer's classes in the term: a student's own, a teacher's taught ones. */
    static List<CommonData.Clazz> viewerClasses(Req req, String termId) {
        List<CommonData.Clazz> l = new ArrayList<>();
        Sessions.Session session = req.session();
        if (session == null) {
            return l;
        }
        CommonData c = req.common();
        List<CommonData.Clazz> mine;
        if (session.isTeacher()) {
            mine = c.classesOfTeacher(session.userId);
        } else {
            CommonData.Student s = c.student(session.userId);
            mine = s == null ? new ArrayList<>() : c.classesOf(s);
        }
        for (CommonData.Clazz k : mine) {
            if (k.termId.equals(termId)) {
                l.add(k);
            }
        }
        return l;
    }

    /** The term's classes, the viewer's first. */
    private static List<CommonData.Clazz> classesInOrder(Req req, String termId) {
        List<CommonData.Clazz> l = new ArrayList<>(viewerClasses(req, termId));
        for (CommonData.Clazz k : classesOfTerm(req.common(), termId)) {
            if (!l.contains(k)) {
                l.add(k);
            }
        }
        return l;
    }

}
