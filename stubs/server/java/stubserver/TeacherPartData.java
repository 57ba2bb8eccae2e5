/*
 * Stand-in of the app's remote backend. This class: the teacher side's own data (seed key
 * "teacher") — the page a class invitation points to — plus the rules the teacher endpoints share:
 * which classes a teacher teaches, a class's students, a day's courses and follow-practice days,
 * and whether a student came. The classes, teachers and students themselves are in "common", the
 * courses, sign-ins and follow practice in "course" (CoursePartData), the training jobs in
 * "personal" (PersonalPartData). Read it only through {@link #of(Store)}.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class TeacherPartData {

    /** The invitation page (入班登记表): the QR code and the shared links add ?classId=&teacherId=. */
    public String inviteLink;

    public static TeacherPartData of(Store store) {
        return store.data("teacher", TeacherPartData.class);
    }

    // ---------------------------------------------------------------- who may see what

    /** The signed-in teacher, who must be the teacherId the request names (if it names one). */
    static CommonData.Teacher teacher(Req req) {
        CommonData.Teacher t = req.teacher();
        String id = req.query("teacherId");
        if (id != null && !id.trim().isEmpty() && !id.equals("null") && !id.trim().equals(t.id)) {
            throw Reply.failure(Shared.BAD_PARAM, "teacherId is not the signed-in teacher");
        }
        return t;
    }

    /** A class the signed-in teacher teaches (status 2 for another class or none). */
    static CommonData.Clazz taughtClass(Req req, String classId) {
        CommonData.Teacher t = req.teacher();
        CommonData.Clazz k = req.common().clazz(classId);
        if (k == null || !k.teacherIds.contains(t.id)) {
            throw Reply.failure(Shared.BAD_PARAM, "不是您的班级: " + classId);
        }
        return k;
    }

    /** Whether the teacher teaches one of this student's classes. */
    static boolean teaches(CommonData common, String teacherId, CommonData.Student s) {
        for (CommonData.Clazz k : common.classesOf(s)) {
            if (k.teacherIds.contains(teacherId)) {
                return true;
            }
        }
        return false;
    }

    /** The students of a class, by student number. */
    static List<CommonData.Student> students(CommonData common, String classId) {
        List<CommonData.Student> l = common.studentsOf(classId);
        l.sort(Comparator.comparing((CommonData.Student s) -> s.studentNo == null ? "" : s.studentNo)
                .thenComparing(s -> s.id));
        return l;
    }

    /** The day of a "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" parameter (status 2 when it is none). */
    static LocalDate day(Req req, String name) {
        LocalDateTime t = Shared.parseTime(req.require(name));
        if (t == null) {
            throw Reply.failure(Shared.BAD_PARAM, "parameter " + name + " is not a date: " + req.query(name));
        }
        return t.toLocalDate();
    }

    // ---------------------------------------------------------------- courses

    /**
     * The courses on that day that have begun by now, by start: those of the class, or (classId
     * null) those of the term taken by any of the student's classes. A course not begun yet is
     * neither attended nor missed.
     */
    static List<CoursePartData.Course> coursesBegun(Store store, String classId, CommonData.Student s,
                                                    String termId, LocalDate day) {
        CoursePartData d = CoursePartData.of(store);
        LocalDateTime now = store.now();
        List<CoursePartData.Course> l = new ArrayList<>();
        for (CoursePartData.Course c : d.courses) {
            boolean taken = classId != null ? c.classIds.contains(classId)
                    : termId.equals(c.termId) && CoursePart.inAnyClass(s, c.classIds);
            LocalDateTime start = CoursePartData.start(store, c);
            if (taken && start.toLocalDate().equals(day) && !start.isAfter(now)) {
                l.add(c);
            }
        }
        l.sort(Comparator.comparing(c -> CoursePartData.start(store, c)));
        return l;
    }

    static boolean attended(CoursePartData.Course c, String studentId) {
        return CoursePartData.signInOf(c, studentId) != null;
    }

    // ---------------------------------------------------------------- follow practice

    /** One student's follow-practice day: the batch, the class joined in it, the day's record. */
    static final class FollowDay {
        final CommonData.Student student;
        final CoursePartData.FollowBatch batch;
        final CoursePartData.FollowClass followClass;
        final boolean attended;

        FollowDay(CommonData.Student student, CoursePartData.FollowBatch batch, CoursePartData.FollowClass followClass,
                  boolean attended) {
            this.student = student;
            this.batch = batch;
            this.followClass = followClass;
            this.attended = attended;
        }
    }

    /**
     * The class's students practising on that day (a batch of the class's term they joined, the
     * day within it and not after today), with whether they signed in.
     */
    static List<FollowDay> followDays(Store store, CommonData.Clazz k, LocalDate date) {
        CoursePartData d = CoursePartData.of(store);
        int day = CoursePartData.dayNumber(store, date);
        List<FollowDay> l = new ArrayList<>();
        if (date.isAfter(store.today())) {
            return l;
        }
        for (CommonData.Student s : students(store.common(), k.id)) {
            for (CoursePartData.FollowBatch b : d.followBatches) {
                CoursePartData.FollowClass fc = CoursePartData.joinedClass(b, s.id);
                if (fc == null || !k.termId.equals(b.termId) || day < b.fromDay || day > b.toDay) {
                    continue;
                }
                CoursePartData.FollowSign sign = CoursePartData.followSign(fc, s.id, day);
                l.add(new FollowDay(s, b, fc, sign != null && CoursePartData.clock(sign.in) != null));
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- figures

    /** {AttendRate (percent, one decimal), AttendCount, AbsenceCount} */
    static java.util.Map<String, Object> attendFigures(int attend, int absence) {
        return Shared.map("AttendRate", percent(attend, attend + absence), "AttendCount", attend,
                "AbsenceCount", absence);
    }

    /** part of whole in percent with one decimal (0 when whole is 0). */
    static double percent(int part, int whole) {
        return whole == 0 ? 0.0 : Math.round(part * 1000.0 / whole) / 10.0;
    }
}
