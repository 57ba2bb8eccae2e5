/*
 * Stand-in of the app's remote backend. This part: the teacher's screens — the classes a teacher
 * teaches, course attendance of a class by day and of one student (computed from the sign-ins the
 * students made by code, the seed's and the teacher's make-up sign-ins), follow-practice attendance
 * by day and a student's batch with its sign records, the class timetable and a course's detail
 * with the sign-in code its QR shows (the code the course part's AddSignIn accepts), the teacher's
 * card, avatar and address book. Class management, make-up sign-in and the training jobs are in
 * TeacherPartManage (registered from here); the shared rules in TeacherPartData (seed key
 * "teacher"). The rankings and the address book's filters are the personal part's endpoints,
 * which answer a teacher's session with the classes they teach.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Shared.map;

public final class TeacherPart implements Part {

    @Override
    public void register(Routes routes) {
        routes.get("/api/HomePage/GetClassListByTeacher", this::classList);
        routes.get("/api/TeacherCourseTable/GetCourseAttendByDate", this::courseAttend);
        routes.get("/api/TeacherCourseTable/GetCourseAttendListByDate", this::courseAttendList);
        routes.get("/api/TeacherCourseTable/GetStuCourseAttendDetail", this::studentAttend);
        routes.get("/api/TeacherFollow/GetFollowAttendByDate", this::followAttend);
        routes.get("/api/TeacherFollow/GetFollowAttendListByDate", this::followAttendList);
        routes.get("/api/TeacherFollow/GetFollowBatchDetail", this::followBatchDetail);
        routes.get("/api/TeacherCourseTable/GetTodayCourseList", this::todayCourses);
        routes.get("/api/TeacherCourseTable/GetCourseListByClass", this::coursesByDay);
        routes.get("/api/TeacherCourseTable/GetCourseTableDetail", this::courseDetail);
        routes.get("/api/TeacherAddresslist/GetTeacherInfo", this::teacherInfo);
        routes.post("/api/TeacherAddresslist/UpdateHeadPhoto", this::updateHeadPhoto);
        routes.get("/api/TeacherAddresslist/GetContactList", this::contactList);
        routes.get("/api/TeacherAddresslist/GetTeacherList", this::teacherList);
        new TeacherPartManage().register(routes);
    }

    // ================================================================ home

    /**
     * GET api/HomePage/GetClassListByTeacher?teacherId → [ClassModel {Id, ClassName, TermId,
     * TermName, OrganizerId}]: the classes the teacher teaches, the latest term first.
     */
    Object classList(Req req) {
        CommonData.Teacher t = TeacherPartData.teacher(req);
        CommonData c = req.common();
        List<CommonData.Clazz> classes = c.classesOfTeacher(t.id);
        classes.sort(Comparator.comparing((CommonData.Clazz k) -> {
            CommonData.Term term = c.term(k.termId);
            return term == null ? Integer.MIN_VALUE : term.fromDay;
        }).reversed());
        List<Object> out = new ArrayList<>();
        for (CommonData.Clazz k : classes) {
            CommonData.Term term = c.term(k.termId);
            out.add(map("Id", k.id, "ClassName", k.name, "TermId", k.termId,
                    "TermName", term == null ? "" : term.name, "OrganizerId", term == null ? "" : term.organizerId));
        }
        return out;
    }

    // ================================================================ course attendance

    /**
     * GET api/TeacherCourseTable/GetCourseAttendByDate?classId&date ("yyyy-MM-dd", or with the
     * time) → {AttendRate, AttendCount, AbsenceCount}: over the class's courses of that day begun
     * by now, one count per student and course — signed in, or not.
     */
    Object courseAttend(Req req) {
        int[] n = new int[2];
        for (int[] row : courseRows(req).values()) {
            n[0] += row[0];
            n[1] += row[1];
        }
        return TeacherPartData.attendFigures(n[0], n[1]);
    }

    /**
     * GET api/TeacherCourseTable/GetCourseAttendListByDate?classId&date → [{StudentId,
     * StudentName, AbsenceCount, AttendCount}]: each student of the class, by student number.
     */
    Object courseAttendList(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<CommonData.Student, int[]> e : courseRows(req).entrySet()) {
            out.add(map("StudentId", e.getKey().id, "StudentName", e.getKey().name,
                    "AbsenceCount", e.getValue()[1], "AttendCount", e.getValue()[0]));
        }
        return out;
    }

    /** Per student of the class: {attended, absent} courses of the day. */
    private static Map<CommonData.Student, int[]> courseRows(Req req) {
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        LocalDate day = TeacherPartData.day(req, "date");
        Store store = req.store();
        List<CoursePartData.Course> courses = TeacherPartData.coursesBegun(store, k.id, null, null, day);
        Map<CommonData.Student, int[]> rows = new LinkedHashMap<>();
        for (CommonData.Student s : TeacherPartData.students(req.common(), k.id)) {
            int[] row = new int[2];
            for (CoursePartData.Course c : courses) {
                row[TeacherPartData.attended(c, s.id) ? 0 : 1]++;
            }
            rows.put(s, row);
        }
        return rows;
    }

    /**
     * GET api/TeacherCourseTable/GetStuCourseAttendDetail?termId&studentId&date →
     * {AttendCount, AbsenceCount, StudentCourseList [{CourseTableId, CourseName, CourseTimespan
     * "HH:mm-HH:mm", IsAttend 1/0, SigninTime "HH:mm"}]}: the student's courses of the term on
     * that day begun by now.
     */
    Object studentAttend(Req req) {
        CommonData.Teacher t = req.teacher();
        Store store = req.store();
        CommonData.Student s = req.common().student(req.require("studentId"));
        if (s == null || !TeacherPartData.teaches(req.common(), t.id, s)) {
            return Reply.fail(Shared.BAD_PARAM, "不是您的学员: " + req.query("studentId"));
        }
        LocalDate day = TeacherPartData.day(req, "date");
        int attend = 0;
        List<Object> list = new ArrayList<>();
        for (CoursePartData.Course c : TeacherPartData.coursesBegun(store, null, s, req.require("termId"), day)) {
            CoursePartData.SignIn si = CoursePartData.signInOf(c, s.id);
            attend += si == null ? 0 : 1;
            list.add(map("CourseTableId", c.id, "CourseName", c.name,
                    "CourseTimespan", CoursePart.HM.format(CoursePartData.start(store, c)) + "-"
                            + CoursePart.HM.format(CoursePartData.end(store, c)),
                    "IsAttend", si == null ? 0 : 1,
                    "SigninTime", si == null ? "" : CoursePart.HM.format(CoursePartData.signInTime(store, c, si))));
        }
        return map("AttendCount", attend, "AbsenceCount", list.size() - attend, "StudentCourseList", list);
    }

    // ================================================================ follow-practice attendance

    /**
     * GET api/TeacherFollow/GetFollowAttendByDate?classId&date → {AttendRate, AttendCount,
     * AbsenceCount}: the class's students practising that day, signed in or not.
     */
    Object followAttend(Req req) {
        int attend = 0;
        List<TeacherPartData.FollowDay> days = followDays(req);
        for (TeacherPartData.FollowDay f : days) {
            attend += f.attended ? 1 : 0;
        }
        return TeacherPartData.attendFigures(attend, days.size() - attend);
    }

    /**
     * GET api/TeacherFollow/GetFollowAttendListByDate?classId&date → [{StudentId, StudentName,
     * IsAttend 1/0, BatchId}]: one row per student practising that day.
     */
    Object followAttendList(Req req) {
        List<Object> out = new ArrayList<>();
        for (TeacherPartData.FollowDay f : followDays(req)) {
            out.add(map("StudentId", f.student.id, "StudentName", f.student.name, "IsAttend", f.attended ? 1 : 0,
                    "BatchId", f.batch.id));
        }
        return out;
    }

    private static List<TeacherPartData.FollowDay> followDays(Req req) {
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        return TeacherPartData.followDays(req.store(), k, TeacherPartData.day(req, "date"));
    }

    /**
     * GET api/TeacherFollow/GetFollowBatchDetail?batchId&studentId → FollowBatchDetailModel
     * {BatchName, ClassName, Intro, FollowTimespan, SignList}: the class the student joined in the
     * batch, one sign record per practice day up to today.
     */
    Object followBatchDetail(Req req) {
        CommonData.Teacher t = req.teacher();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        CommonData.Student s = req.common().student(req.require("studentId"));
        CoursePartData.FollowBatch b = d.batch(req.require("batchId"));
        CoursePartData.FollowClass fc = b == null || s == null ? null : CoursePartData.joinedClass(b, s.id);
        if (fc == null || !TeacherPartData.teaches(req.common(), t.id, s)) {
            return Reply.fail(Shared.BAD_PARAM, "学员没有参加这个批次");
        }
        return map("BatchName", b.name, "ClassName", fc.name, "Intro", fc.intro,
                "FollowTimespan", CoursePartFollow.period(store, b),
                "SignList", CoursePartFollow.signList(store, b, fc, s.id));
    }

    // ================================================================ timetable

    /** GET api/TeacherCourseTable/GetTodayCourseList?classId → [TeacherCourseTableModel] of today, by start. */
    Object todayCourses(Req req) {
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        List<Object> out = new ArrayList<>();
        for (CoursePartData.Course c : d.coursesOfClass(store, k.id)) {
            if (CoursePartData.start(store, c).toLocalDate().equals(store.today())) {
                out.add(CoursePart.courseModel(store, d, c, null));
            }
        }
        return out;
    }

    /**
     * GET api/TeacherCourseTable/GetCourseListByClass?classId → {"yyyy-MM-ddT00:00:00":
     * [TeacherCourseTableModel]}: every course of the class, grouped by its day.
     */
    Object coursesByDay(Req req) {
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        Map<String, List<Object>> out = new LinkedHashMap<>();
        for (CoursePartData.Course c : d.coursesOfClass(store, k.id)) {
            String key = CoursePart.DAY_KEY.format(CoursePartData.start(store, c));
            out.computeIfAbsent(key, x -> new ArrayList<>()).add(CoursePart.courseModel(store, d, c, null));
        }
        return out;
    }

    /**
     * GET api/TeacherCourseTable/GetCourseTableDetail?courseTableId&isEnd → CourseTableDetailModel
     * of a course of the teacher's classes, with QRcode = the code AddSignIn accepts for it.
     */
    Object courseDetail(Req req) {
        CommonData.Teacher t = req.teacher();
        Store store = req.store();
        CoursePartData.Course c = CoursePart.course(CoursePartData.of(store), req.require("courseTableId"));
        boolean mine = false;
        for (String classId : c.classIds) {
            CommonData.Clazz k = req.common().clazz(classId);
            mine |= k != null && k.teacherIds.contains(t.id);
        }
        if (!mine) {
            return Reply.fail(Shared.BAD_PARAM, "不是您班级的课程");
        }
        return CoursePart.courseDetail(store, c, "1".equals(req.query("isEnd", "").trim()), true);
    }

    // ================================================================ the teacher, contacts

    /** GET api/TeacherAddresslist/GetTeacherInfo?teacherId → TeacherlistModel of the signed-in teacher. */
    Object teacherInfo(Req req) {
        CommonData.Teacher t = TeacherPartData.teacher(req);
        return teacherModel(req.store(), t, req.common().classesOfTeacher(t.id));
    }

    /**
     * POST api/TeacherAddresslist/UpdateHeadPhoto?teacherId&headPhoto (a path the file server
     * holds) → true: the teacher's avatar.
     */
    Object updateHeadPhoto(Req req) {
        CommonData.Teacher t = TeacherPartData.teacher(req);
        String path = PersonalPart.uploadedHeadPhoto(req);
        t.headPhoto = path;
        req.store().log().info("head photo of teacher " + t.id + " is now " + path);
        return true;
    }

    /**
     * GET api/TeacherAddresslist/GetContactList?termId&cityId&classId&searchKey&pageIndex
     * &onePageCount → [ContactModel]: the term's students in the class ("" or "null": every class)
     * living in the city or province cityId ("" or "null": anywhere), whose name or phone holds
     * searchKey; by student number, page pageIndex (0-based) of onePageCount.
     */
    Object contactList(Req req) {
        req.teacher();
        String termId = req.require("termId");
        String classId = noNull(req.query("classId", ""));
        String cityId = noNull(req.query("cityId", ""));
        String key = noNull(req.query("searchKey", ""));
        CommonData c = req.common();
        if (!classId.isEmpty()) {
            CommonData.Clazz k = c.clazz(classId);
            if (k == null || !termId.equals(k.termId)) {
                return Reply.fail(Shared.BAD_PARAM, "班级不存在");
            }
        }
        List<CommonData.Student> found = new ArrayList<>();
        for (CommonData.Student s : PersonalPart.studentsOfTerm(c, termId)) {
            CommonData.Clazz k = PersonalPart.classIn(c, s, termId);
            if ((!classId.isEmpty() && !k.id.equals(classId))
                    || (!cityId.isEmpty() && !cityId.equals(s.cityId) && !cityId.equals(s.provinceId))
                    || (!key.isEmpty() && !s.name.contains(key) && !s.phone.contains(key))) {
                continue;
            }
            found.add(s);
        }
        found.sort(Comparator.comparing((CommonData.Student s) -> s.studentNo == null ? "" : s.studentNo)
                .thenComparing(s -> s.id));
        int size = Math.max(1, req.intQuery("onePageCount", 200));
        int from = Math.max(0, req.intQuery("pageIndex", 0)) * size;
        List<Object> l = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            CommonData.Student s = found.get(i);
            l.add(PersonalPart.contactModel(req.store(), s, PersonalPart.classIn(c, s, termId)));
        }
        return l;
    }

    /**
     * GET api/TeacherAddresslist/GetTeacherList?termId&teacherId → [TeacherlistModel]: every
     * teacher of the term's classes, with the classes they teach in it.
     */
    Object teacherList(Req req) {
        TeacherPartData.teacher(req);
        String termId = req.require("termId");
        CommonData c = req.common();
        Map<String, List<CommonData.Clazz>> taught = new LinkedHashMap<>();
        for (CommonData.Clazz k : PersonalPart.classesOfTerm(c, termId)) {
            for (String id : k.teacherIds) {
                taught.computeIfAbsent(id, x -> new ArrayList<>()).add(k);
            }
        }
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, List<CommonData.Clazz>> e : taught.entrySet()) {
            CommonData.Teacher t = c.teacher(e.getKey());
            if (t != null) {
                l.add(teacherModel(req.store(), t, e.getValue()));
            }
        }
        return l;
    }

    /** TeacherlistModel {TeacherId, TeacherName, HeadPhoto (URL), Workplace, PhoneNumber, ClassName}. */
    static Map<String, Object> teacherModel(Store store, CommonData.Teacher t, List<CommonData.Clazz> classes) {
        List<String> names = new ArrayList<>();
        for (CommonData.Clazz k : classes) {
            names.add(k.name);
        }
        return map("TeacherId", t.id, "TeacherName", t.name, "HeadPhoto", store.fileUrl(t.headPhoto),
                "Workplace", t.workplace, "PhoneNumber", t.phone, "ClassName", String.join("、", names));
    }

    /** The app sends the text "null" for a filter it has not loaded yet: no filter. */
    private static String noNull(String v) {
        String s = v == null ? "" : v.trim();
        return s.equals("null") ? "" : s;
    }
}
