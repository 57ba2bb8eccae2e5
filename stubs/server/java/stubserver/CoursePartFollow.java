/*
 * Stand-in of the app's remote backend. This part of the course tab: follow practice (跟岗) —
 * the batches not started yet, a batch's sign-up page (open time, classes with quota and joined
 * count), a class's detail with who joined, joining a class (got it, full, duplicate, missed,
 * failed), my joined batches, a batch's detail with my sign records, today's practice with its
 * sign state, and sign-in / sign-out by the class's code. Registered by CoursePart; data in
 * CoursePartData (seed key "course", followBatches).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import static stubserver.CoursePartData.FollowBatch;
import static stubserver.CoursePartData.FollowClass;
import static stubserver.CoursePartData.FollowSign;
import static stubserver.Shared.map;
import static stubserver.Shared.str;

final class CoursePartFollow implements Part {

    /** JoinFollowClass answers (FollowClassDetailActivity). */
    static final String JOIN_FAILED = "0";
    static final String JOIN_OK = "1";
    static final String JOIN_FULL = "2";
    static final String JOIN_DUPLICATE = "3";
    static final String JOIN_MISSED = "4";

    /** JoinBatchModel.BatchStatus: sign-up not open yet / open / closed (practice begun). */
    static final int BATCH_NOT_OPEN = 0;
    static final int BATCH_OPEN = 1;
    static final int BATCH_CLOSED = 2;

    @Override
    public void register(Routes routes) {
        routes.get("/api/Follow/GetNoStartFollowBatchList", this::notStarted);
        routes.get("/api/Follow/GetMyTodayBatchList", this::today);
        routes.get("/api/Follow/GetJoinBatchDetail", this::joinBatchDetail);
        routes.get("/api/Follow/GetFollowClassDetail", this::classDetail);
        routes.post("/api/Follow/JoinFollowClass", this::join);
        routes.get("/api/Follow/GetMyJoinFollowBatchList", this::myBatches);
        routes.get("/api/Follow/GetFollowBatchDetail", this::batchDetail);
        routes.post("/api/Follow/AddSignIn", this::signIn);
    }

    /** GET api/Follow/GetNoStartFollowBatchList?termId → [DicModel {Id = batch id, DisplayName, Tag = open time}]. */
    Object notStarted(Req req) {
        req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        String termId = req.query("termId", "");
        LocalDate today = store.today();
        List<Object> out = new ArrayList<>();
        for (FollowBatch b : d.followBatches) {
            if (termId.equals(b.termId) && CoursePartData.firstDay(store, b).isAfter(today)) {
                out.add(map("Id", b.id, "DisplayName", b.name, "Tag", Shared.iso(CoursePartData.openTime(store, b))));
            }
        }
        return out;
    }

    /**
     * GET api/Follow/GetMyTodayBatchList?termId&studentId → [TodayBatchlistModel]: the joined
     * classes practising today, SignStatus 0 not signed in, 1 signed in, 2 signed out.
     */
    Object today(Req req) {
        CommonData.Student s = CoursePart.student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        String termId = req.query("termId", "");
        int day = CoursePartData.dayNumber(store, store.today());
        List<Object> out = new ArrayList<>();
        for (FollowBatch b : d.followBatches) {
            FollowClass fc = CoursePartData.joinedClass(b, s.id);
            if (fc == null || !termId.equals(b.termId) || day < b.fromDay || day > b.toDay) {
                continue;
            }
            FollowSign sign = CoursePartData.followSign(fc, s.id, day);
            int status = sign == null || sign.in == null ? 0 : sign.out == null ? 1 : 2;
            LocalTime in = sign == null ? null : CoursePartData.clock(sign.in);
            out.add(map("SignStatus", status, "BatchClassId", fc.batchClassId, "BatchId", b.id, "BatchName", b.name,
                    "ClassId", fc.classId, "ClassName", fc.name,
                    "FollowTimespan", nz(fc.signInTime) + "-" + nz(fc.signOutTime),
                    "SigninTime", in == null ? null : Shared.plain(LocalDateTime.of(store.today(), in)),
                    "Intro", fc.intro));
        }
        return out;
    }

    /** GET api/Follow/GetJoinBatchDetail?batchId&studentId → JoinBatchModel with BatchClassList. */
    Object joinBatchDetail(Req req) {
        CommonData.Student s = CoursePart.student(req);
        Store store = req.store();
        FollowBatch b = batch(req, req.require("batchId"));
        int status = status(store, b);
        List<Object> classes = new ArrayList<>();
        for (FollowClass fc : b.classes) {
            classes.add(map("ClassId", fc.classId, "LimitCount", fc.limit, "Intro", fc.intro,
                    "JoinCount", fc.students.size(), "IsStart", status == BATCH_NOT_OPEN ? 0 : 1,
                    "IsJoin", fc.students.contains(s.id) ? 1 : 0, "BatchClassId", fc.batchClassId,
                    "BatchId", b.id, "BatchName", b.name, "ClassName", fc.name));
        }
        return map("BatchId", b.id, "BatchName", b.name, "BatchStatus", status, "FollowTimespan", period(store, b),
                "OpenTime", CoursePart.DAY_HM.format(CoursePartData.openTime(store, b)), "Intro", b.intro,
                "BatchClassList", classes);
    }

    /** GET api/Follow/GetFollowClassDetail?batchId&classId → FollowClassModel with who joined. */
    Object classDetail(Req req) {
        req.student();
        Store store = req.store();
        FollowBatch b = batch(req, req.require("batchId"));
        FollowClass fc = classOf(b, req.require("classId"));
        if (fc == null) {
            return Reply.fail(Shared.BAD_PARAM, "no class " + req.query("classId") + " in batch " + b.id);
        }
        List<Object> joined = new ArrayList<>();
        for (String id : fc.students) {
            CommonData.Student st = req.common().student(id);
            if (st != null) {
                joined.add(map("StudentName", st.name, "HeadPhoto", store.fileUrl(st.headPhoto), "Workplace", st.workplace));
            }
        }
        return map("ClassId", fc.classId, "ClassName", fc.name, "LimitCount", fc.limit, "Intro", fc.intro,
                "JoinCount", fc.students.size(), "RemainCount", Math.max(0, fc.limit - fc.students.size()),
                "JoinStudentList", joined);
    }

    /**
     * POST api/Follow/JoinFollowClass, body JoinFollowClassModel {JoinId, BatchId, ClassId,
     * StudentId} → "1" got a place, "2" the class is full, "3" already in a class of this batch,
     * "4" missed (the sign-up is over), "0" failed (no such batch/class, not open yet, not a
     * student of the batch's term).
     */
    Object join(Req req) {
        CommonData.Student s = req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        JsonObject m = req.jsonObject();
        FollowBatch b = d.batch(CoursePart.trim(str(m, "BatchId")));
        FollowClass fc = b == null ? null : classOf(b, CoursePart.trim(str(m, "ClassId")));
        if (fc == null || !s.id.equals(CoursePart.trim(str(m, "StudentId"))) || !inTerm(req.common(), s, b.termId)) {
            return JOIN_FAILED;
        }
        int status = status(store, b);
        if (status == BATCH_NOT_OPEN) {
            return JOIN_FAILED;
        }
        if (status == BATCH_CLOSED) {
            return JOIN_MISSED;
        }
        if (CoursePartData.joinedClass(b, s.id) != null) {
            return JOIN_DUPLICATE;
        }
        if (fc.students.size() >= fc.limit) {
            return JOIN_FULL;
        }
        fc.students.add(s.id);
        store.log().info("student " + s.id + " joined follow class " + fc.batchClassId + " " + fc.name
                + " (" + fc.students.size() + "/" + fc.limit + ")");
        return JOIN_OK;
    }

    /** GET api/Follow/GetMyJoinFollowBatchList?termId&studentId → [BatchClassModel] I joined ("" term: all). */
    Object myBatches(Req req) {
        CommonData.Student s = CoursePart.student(req);
        CoursePartData d = CoursePartData.of(req.store());
        String termId = req.query("termId", "").trim();
        List<Object> out = new ArrayList<>();
        for (FollowBatch b : d.followBatches) {
            FollowClass fc = CoursePartData.joinedClass(b, s.id);
            if (fc != null && (termId.isEmpty() || termId.equals(b.termId))) {
                out.add(map("BatchClassId", fc.batchClassId, "BatchId", b.id, "BatchName", b.name,
                        "ClassId", fc.classId, "ClassName", fc.name));
            }
        }
        return out;
    }

    /**
     * GET api/Follow/GetFollowBatchDetail?batchClassId&studentId → FollowBatchDetailModel: one
     * sign record per practice day so far (IsAttend 1 when signed in that day).
     */
    Object batchDetail(Req req) {
        CommonData.Student s = CoursePart.student(req);
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        FollowClass fc = d.followClass(req.require("batchClassId"));
        FollowBatch b = fc == null ? null : d.batchOf(fc);
        if (b == null) {
            return Reply.fail(Shared.BAD_PARAM, "no such follow class " + req.query("batchClassId"));
        }
        return map("BatchName", b.name, "ClassName", fc.name, "Intro", fc.intro, "FollowTimespan", period(store, b),
                "SignList", signList(store, b, fc, s.id));
    }

    /** The sign records of a student in a batch class, one per practice day up to today. */
    static List<Object> signList(Store store, FollowBatch b, FollowClass fc, String studentId) {
        List<Object> out = new ArrayList<>();
        int today = CoursePartData.dayNumber(store, store.today());
        for (int day = b.fromDay; day <= Math.min(b.toDay, today); day++) {
            FollowSign sign = CoursePartData.followSign(fc, studentId, day);
            LocalTime in = sign == null ? null : CoursePartData.clock(sign.in);
            LocalTime outT = sign == null ? null : CoursePartData.clock(sign.out);
            out.add(map("SignDate", Shared.day(store.day(day)),
                    "SignInTime", in == null ? "" : CoursePart.HM.format(in),
                    "SignOutTime", outT == null ? "" : CoursePart.HM.format(outT),
                    "IsAttend", in != null ? 1 : 0));
        }
        return out;
    }

    /**
     * POST api/Follow/AddSignIn, body AddFollowSignInModel {StudentId, BatchId, FollowClassId (=
     * BatchClassId), QrCode} → "1" signed in, or signed out when signed in 30 minutes ago or more;
     * "0" already (signed in less than 30 minutes ago, or signed out); "2" failed (not my class,
     * not a practice day yet); "3" a code of nothing; "4" another class's or a course's code; "5"
     * the practice is over.
     */
    Object signIn(Req req) {
        CommonData.Student s = req.student();
        Store store = req.store();
        CoursePartData d = CoursePartData.of(store);
        JsonObject m = req.jsonObject();
        FollowClass fc = d.followClass(CoursePart.trim(str(m, "FollowClassId")));
        FollowBatch b = fc == null ? null : d.batchOf(fc);
        String batchId = CoursePart.trim(str(m, "BatchId"));
        String code = CoursePart.trim(str(m, "QrCode"));
        if (b == null || (!batchId.isEmpty() && !batchId.equals(b.id))
                || !s.id.equals(CoursePart.trim(str(m, "StudentId"))) || !fc.students.contains(s.id)) {
            return CoursePartData.SIGN_FAILED;
        }
        if (!code.equalsIgnoreCase(d.qrCode(fc))) {
            return d.courseByCode(code) != null || d.followClassByCode(code) != null
                    ? CoursePartData.SIGN_OTHER_CODE : CoursePartData.SIGN_UNKNOWN_CODE;
        }
        LocalDate today = store.today();
        if (today.isAfter(CoursePartData.lastDay(store, b))) {
            return CoursePartData.SIGN_EXPIRED;
        }
        if (today.isBefore(CoursePartData.firstDay(store, b))) {
            return CoursePartData.SIGN_FAILED;
        }
        int day = CoursePartData.dayNumber(store, today);
        LocalDateTime now = store.now();
        String clock = now.toLocalTime().withNano(0).toString();
        if (clock.length() == 5) {
            clock += ":00";
        }
        FollowSign sign = CoursePartData.followSign(fc, s.id, day);
        if (sign == null || CoursePartData.clock(sign.in) == null) {
            if (sign == null) {
                sign = new FollowSign();
                sign.studentId = s.id;
                sign.day = day;
                fc.signs.add(sign);
            }
            sign.in = clock;
            store.log().info("student " + s.id + " signed in to follow class " + fc.batchClassId);
            return CoursePartData.SIGN_OK;
        }
        if (sign.out == null && !now.isBefore(LocalDateTime.of(today, CoursePartData.clock(sign.in))
                .plusMinutes(CoursePartData.FOLLOW_SIGN_OUT_AFTER_MINUTES))) {
            sign.out = clock;
            store.log().info("student " + s.id + " signed out of follow class " + fc.batchClassId);
            return CoursePartData.SIGN_OK;
        }
        return CoursePartData.SIGN_ALREADY;
    }

    // ---------------------------------------------------------------- helpers

    /** Sign-up state of a batch now. */
    static int status(Store store, FollowBatch b) {
        LocalDateTime now = store.now();
        if (now.isBefore(CoursePartData.openTime(store, b))) {
            return BATCH_NOT_OPEN;
        }
        return store.today().isBefore(CoursePartData.firstDay(store, b)) ? BATCH_OPEN : BATCH_CLOSED;
    }

    /** "yyyy-MM-dd至yyyy-MM-dd" */
    static String period(Store store, FollowBatch b) {
        return Shared.day(CoursePartData.firstDay(store, b)) + "至" + Shared.day(CoursePartData.lastDay(store, b));
    }

    private static FollowBatch batch(Req req, String id) {
        FollowBatch b = CoursePartData.of(req.store()).batch(id);
        if (b == null) {
            throw Reply.failure(Shared.BAD_PARAM, "no such follow batch " + id);
        }
        return b;
    }

    /** A class of the batch by its ClassId (its BatchClassId is taken too). */
    private static FollowClass classOf(FollowBatch b, String id) {
        for (FollowClass fc : b.classes) {
            if (fc.classId.equals(id) || fc.batchClassId.equals(id)) {
                return fc;
            }
        }
        return null;
    }

    private static boolean inTerm(CommonData common, CommonData.Student s, String termId) {
        for (CommonData.Clazz k : common.classesOf(s)) {
            if (k.termId.equals(termId)) {
                return true;
            }
        }
        return false;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
