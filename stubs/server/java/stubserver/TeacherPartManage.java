/*
 * Stand-in of the app's remote backend. This part of the teacher side: the class's students (the
 * list with who has logged in, adding one by hand, changing and removing one), the make-up sign-in
 * (补签) of a course, and the training jobs of a class — completion figures and list, a student's
 * submissions, grading and deleting one. The students are in "common", the sign-ins in "course"
 * (CoursePartData), the jobs in "personal" (PersonalPartData, where the student's screens add
 * them). Registered by TeacherPart.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.PersonalPart.msg;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

final class TeacherPartManage implements Part {

    private static final Pattern PHONE = Pattern.compile("\\d{11}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    /** TrainJoblistModel.Score of a submission not graded yet. */
    static final int NOT_GRADED = 3;

    @Override
    public void register(Routes routes) {
        routes.post("/jTeacher/selectStudentList", this::studentList);
        routes.post("/jTeacher/insertStudentInfo", this::addStudent);
        routes.post("/jTeacher/updateStudentMessage", this::updateStudent);
        routes.post("/jTeacher/deleteStudent", this::deleteStudent);
        routes.post("/jTeacher/updateSignIn", this::makeUpSignIn);
        routes.get("/api/TeacherJob/GetTrainJobStatistics", this::jobFigures);
        routes.get("/api/TeacherJob/GetTrainJobComplateList", this::jobCompletion);
        routes.get("/api/TeacherJob/GetTrainJobList", this::studentJobs);
        routes.post("/api/TeacherJob/UpdateTrainJobScore", this::grade);
        routes.post("/jTeacher/deleteTrainJobId", this::deleteJob);
    }

    // ================================================================ the class's students

    /**
     * POST jTeacher/selectStudentList?teacherId&classId → ClassManagementModel {className,
     * hasLoginNumber, inviteLink, notLoginNumber, organizername, sStudentList [{id, idcard,
     * phonenumber, studentname, studentno (the head photo's URL, which the list shows),
     * workplace, isauthentication}], studentsNumber, teachername, termname}.
     */
    Object studentList(Req req) {
        CommonData.Teacher t = TeacherPartData.teacher(req);
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        Store store = req.store();
        CommonData c = req.common();
        CommonData.Term term = c.term(k.termId);
        CommonData.Organization org = term == null ? null : c.organization(term.organizerId);
        List<Object> list = new ArrayList<>();
        int loggedIn = 0;
        List<CommonData.Student> students = TeacherPartData.students(c, k.id);
        for (CommonData.Student s : students) {
            loggedIn += loggedIn(store, s) ? 1 : 0;
            list.add(map("id", s.id, "idcard", s.idCard, "phonenumber", s.phone, "studentname", s.name,
                    "studentno", store.fileUrl(s.headPhoto), "workplace", s.workplace,
                    "isauthentication", s.verified ? 1 : 0));
        }
        return map("className", k.name, "hasLoginNumber", loggedIn,
                "inviteLink", TeacherPartData.of(store).inviteLink, "notLoginNumber", students.size() - loggedIn,
                "organizername", org == null ? "" : org.name, "sStudentList", list, "studentsNumber", students.size(),
                "teachername", t.name, "termname", term == null ? "" : term.name);
    }

    private static boolean loggedIn(Store store, CommonData.Student s) {
        return s.hasLoggedIn || !store.sessions().of(s.id).isEmpty();
    }

    /**
     * POST jTeacher/insertStudentInfo?studentName&phoneNumber&workPlace&termId&classId&idCard →
     * MsgModel {b, msg}: a new student in the class (not logged in, identity not checked), or a
     * known one (same phone and name) joining it when in no other class of that term.
     */
    Object addStudent(Req req) {
        req.teacher();
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        if (!k.termId.equals(req.query("termId", "").trim())) {
            return msg(false, "期次与班级不符");
        }
        String name = req.query("studentName", "").trim();
        String phone = req.query("phoneNumber", "").trim();
        String idCard = req.query("idCard", "").trim().toUpperCase(java.util.Locale.ROOT);
        String problem = check(req.common(), null, name, phone, idCard);
        CommonData c = req.common();
        CommonData.Student known = c.studentByPhone(phone);
        if (problem == null && known != null) {
            if (!known.name.equals(name)) {
                problem = "该手机号已被学员" + known.name + "使用";
            } else if (known.classIds.contains(k.id)) {
                problem = "该学员已在本班";
            } else if (PersonalPart.classIn(c, known, k.termId) != null) {
                problem = "该学员已在本期其他班级";
            }
        }
        if (problem != null) {
            return msg(false, problem);
        }
        if (known != null) {
            known.classIds.add(k.id);
            req.store().log().info("student " + known.id + " added to class " + k.id);
            return msg(true, "添加成功");
        }
        CommonData.Student s = new CommonData.Student();
        s.id = "stu-" + Shared.newId();
        s.name = name;
        s.phone = phone;
        s.idCard = idCard;
        s.workplace = req.query("workPlace", "").trim();
        s.classIds.add(k.id);
        s.studentNo = nextStudentNo(c);
        s.headPhoto = "";
        s.duty = 4;
        c.students.add(s);
        req.store().log().info("new student " + s.id + " " + s.name + " in class " + k.id);
        return msg(true, "添加成功");
    }

    /**
     * POST jTeacher/updateStudentMessage?id&studentName&idCard&phoneNumber&workPlace → MsgModel:
     * a student of the teacher's classes gets the new name, ID card, phone and workplace.
     */
    Object updateStudent(Req req) {
        CommonData.Teacher t = req.teacher();
        CommonData c = req.common();
        CommonData.Student s = c.student(req.require("id"));
        if (s == null || !TeacherPartData.teaches(c, t.id, s)) {
            return msg(false, "学员不存在");
        }
        String name = req.query("studentName", "").trim();
        String phone = req.query("phoneNumber", "").trim();
        String idCard = req.query("idCard", "").trim().toUpperCase(java.util.Locale.ROOT);
        String problem = check(c, s, name, phone, idCard);
        if (problem != null) {
            return msg(false, problem);
        }
        s.name = name;
        s.phone = phone;
        s.idCard = idCard;
        s.workplace = req.query("workPlace", "").trim();
        req.store().log().info("student " + s.id + " changed by teacher " + t.id);
        return msg(true, "修改成功");
    }

    /** Why these details can't be kept (null: they can); {@code self} may keep its own phone. */
    private static String check(CommonData c, CommonData.Student self, String name, String phone, String idCard) {
        if (name.isEmpty()) {
            return "请输入学员姓名";
        }
        if (!PHONE.matcher(phone).matches()) {
            return "请输入正确的手机号";
        }
        if (!ID_CARD.matcher(idCard).matches()) {
            return "请输入正确的身份证号";
        }
        if (c.teacherByPhone(phone) != null) {
            return "该手机号已被老师使用";
        }
        CommonData.Student other = c.studentByPhone(phone);
        if (self != null && other != null && other != self) {
            return "该手机号已被学员" + other.name + "使用";
        }
        return null;
    }

    private static String nextStudentNo(CommonData c) {
        int max = 0;
        for (CommonData.Student s : c.students) {
            if (s.studentNo != null && s.studentNo.matches("S\\d+")) {
                max = Math.max(max, Integer.parseInt(s.studentNo.substring(1)));
            }
        }
        return "S" + (max + 1);
    }

    /** POST jTeacher/deleteStudent?termId&classId&studentId → MsgModel: the student leaves the class. */
    Object deleteStudent(Req req) {
        req.teacher();
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        CommonData.Student s = req.common().student(req.require("studentId"));
        if (!k.termId.equals(req.query("termId", "").trim()) || s == null || !s.classIds.remove(k.id)) {
            return msg(false, "学员不在本班");
        }
        req.store().log().info("student " + s.id + " removed from class " + k.id);
        return msg(true, "删除成功");
    }

    // ================================================================ make-up sign-in

    /**
     * POST jTeacher/updateSignIn?courseTableId&studentId → true: the teacher signs in a student of
     * one of their classes that takes the course, once the course has begun; false (with the
     * reason) when already signed in or not possible.
     */
    Object makeUpSignIn(Req req) {
        CommonData.Teacher t = req.teacher();
        Store store = req.store();
        CoursePartData.Course c = CoursePartData.of(store).course(req.require("courseTableId"));
        CommonData.Student s = req.common().student(req.require("studentId"));
        boolean mine = false;
        for (String classId : c == null || s == null ? new ArrayList<String>() : c.classIds) {
            CommonData.Clazz k = req.common().clazz(classId);
            mine |= k != null && k.teacherIds.contains(t.id) && s.classIds.contains(classId);
        }
        if (!mine) {
            return Reply.ok(false, "不是您班级学员的课程");
        }
        LocalDateTime now = store.now();
        if (now.isBefore(CoursePartData.start(store, c))) {
            return Reply.ok(false, "课程还没有开始");
        }
        if (!CoursePartData.signIn(c, s.id, now, "teacher")) {
            return Reply.ok(false, "已签到");
        }
        store.log().info("teacher " + t.id + " signed " + s.id + " in to course " + c.id);
        return true;
    }

    // ================================================================ training jobs

    /**
     * GET api/TeacherJob/GetTrainJobStatistics?organizerId&classId → {ComplatedRate (percent),
     * ComplatedCount, UnComplatedCount}: one count per student and job type of the class's term,
     * handed in or not.
     */
    Object jobFigures(Req req) {
        int done = 0;
        int all = 0;
        for (int[] row : jobRows(req).values()) {
            done += row[0];
            all += row[1];
        }
        return map("ComplatedRate", TeacherPartData.percent(done, all), "ComplatedCount", done,
                "UnComplatedCount", all - done);
    }

    /**
     * GET api/TeacherJob/GetTrainJobComplateList?organizerId&classId → [{StudentId, StudentName,
     * ComplatedCount (job types handed in), JobCount (job types of the term)}].
     */
    Object jobCompletion(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<CommonData.Student, int[]> e : jobRows(req).entrySet()) {
            out.add(map("StudentId", e.getKey().id, "StudentName", e.getKey().name,
                    "ComplatedCount", e.getValue()[0], "JobCount", e.getValue()[1]));
        }
        return out;
    }

    /** Per student of the class: {job types handed in, job types}. */
    private static Map<CommonData.Student, int[]> jobRows(Req req) {
        CommonData.Clazz k = TeacherPartData.taughtClass(req, req.require("classId"));
        checkOrganizer(req, k.termId);
        PersonalPartData d = PersonalPartData.of(req.store());
        List<PersonalPartData.JobType> types = d.jobTypesOf(k.termId);
        Map<CommonData.Student, int[]> rows = new java.util.LinkedHashMap<>();
        for (CommonData.Student s : TeacherPartData.students(req.common(), k.id)) {
            int done = 0;
            for (PersonalPartData.JobType type : types) {
                done += d.trainJobsOf(s.id, type.id).isEmpty() ? 0 : 1;
            }
            rows.put(s, new int[]{done, types.size()});
        }
        return rows;
    }

    /**
     * GET api/TeacherJob/GetTrainJobList?organizerId&termId&studentId → [TrainJoblistModel
     * {TrainJobId, CoverImg, JobTypeId, JobTypeName, PublishTime "yyyy-MM-dd HH:mm", Score (0
     * 优秀, 1 良好, 2 合格, 3 not graded), IsComplated 1, FileList [URL]}]: the student's
     * submissions of the term, newest first.
     */
    Object studentJobs(Req req) {
        CommonData.Teacher t = req.teacher();
        String termId = req.require("termId");
        checkOrganizer(req, termId);
        CommonData.Student s = req.common().student(req.require("studentId"));
        if (s == null || !TeacherPartData.teaches(req.common(), t.id, s)) {
            return Reply.fail(Shared.BAD_PARAM, "不是您的学员");
        }
        Store store = req.store();
        PersonalPartData d = PersonalPartData.of(store);
        List<PersonalPartData.Job> jobs = new ArrayList<>();
        for (PersonalPartData.Job j : d.trainJobs) {
            if (j.studentId.equals(s.id) && termId.equals(j.termId)) {
                jobs.add(j);
            }
        }
        jobs.sort(Comparator.comparing(PersonalPartData::time).reversed());
        List<Object> out = new ArrayList<>();
        for (PersonalPartData.Job j : jobs) {
            List<PersonalPartData.JobFile> files = new ArrayList<>(j.fileList);
            files.sort(Comparator.comparingInt(f -> f.orderNum));
            List<String> urls = new ArrayList<>();
            for (PersonalPartData.JobFile f : files) {
                urls.add(store.fileUrl(f.path));
            }
            PersonalPartData.JobType type = d.jobType(j.jobTypeId);
            out.add(map("TrainJobId", j.id, "CoverImg", urls.isEmpty() ? "" : urls.get(0), "JobTypeId", j.jobTypeId,
                    "JobTypeName", type == null ? "" : type.name,
                    "PublishTime", PersonalPartData.time(j).format(PersonalPart.MINUTES),
                    "Score", j.graded() ? j.score : NOT_GRADED, "IsComplated", 1, "FileList", urls));
        }
        return out;
    }

    /**
     * POST api/TeacherJob/UpdateTrainJobScore, body UpdateScoreModel {JobId, Score} → true: a
     * submission of the teacher's student is graded 0 优秀, 1 良好 or 2 合格; any other score, or
     * a job that is none of the teacher's, is refused (status 2).
     */
    Object grade(Req req) {
        CommonData.Teacher t = req.teacher();
        JsonObject body = req.jsonObject();
        PersonalPartData.Job j = PersonalPartData.of(req.store()).trainJob(CoursePart.trim(str(body, "JobId")));
        CommonData.Student s = j == null ? null : req.common().student(j.studentId);
        if (s == null || !TeacherPartData.teaches(req.common(), t.id, s)) {
            return Reply.fail(Shared.BAD_PARAM, "作业不存在");
        }
        int score = Shared.integer(body, "Score", -1);
        if (score < PersonalPartData.EXCELLENT || score > PersonalPartData.PASSED) {
            return Reply.fail(Shared.BAD_PARAM, "成绩只能是优秀、良好或合格");
        }
        j.score = score;
        req.store().log().info("teacher " + t.id + " graded job " + j.id + ": " + score);
        return true;
    }

    /**
     * POST jTeacher/deleteTrainJobId?distinguish&id → MsgModel: the submission (distinguish 0 a
     * training job, 1 a return job) of the teacher's student is gone.
     */
    Object deleteJob(Req req) {
        CommonData.Teacher t = req.teacher();
        PersonalPartData d = PersonalPartData.of(req.store());
        String id = req.require("id");
        boolean returnJob = "1".equals(req.query("distinguish", "0").trim());
        PersonalPartData.Job j = returnJob ? d.returnJob(id) : d.trainJob(id);
        CommonData.Student s = j == null ? null : req.common().student(j.studentId);
        if (s == null || !TeacherPartData.teaches(req.common(), t.id, s)) {
            return msg(false, "作业不存在");
        }
        (returnJob ? d.returnJobs : d.trainJobs).remove(j);
        req.store().log().info("teacher " + t.id + " deleted job " + j.id + " of " + s.id);
        return msg(true, "删除成功");
    }

    /** The organizerId a request names (if any) must be the term's organiser. */
    private static void checkOrganizer(Req req, String termId) {
        String org = req.query("organizerId", "").trim();
        CommonData.Term term = req.common().term(termId);
        if (term == null || (!org.isEmpty() && !org.equals(term.organizerId))) {
            throw Reply.failure(Shared.BAD_PARAM, "期次不存在");
        }
    }
}
