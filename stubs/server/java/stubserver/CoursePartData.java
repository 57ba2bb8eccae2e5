/*
 * Stand-in of the app's remote backend. This class: the data of the course tab (seed key
 * "course") — course table entries with their files, sign-ins and sign-in codes, class notices
 * with read marks, questionnaires and the answers given, when the term-wide questionnaires open,
 * follow-practice (跟岗) batches with their classes, quotas, sign-ups and sign records, and the
 * reminders a student ignored — plus the rules every part reads them by (times, status, codes).
 * Other parts (the teacher side, the discussion part) read and change this data only through
 * CoursePartData.of(store) and these methods, never through a copy.
 */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CoursePartData {

    /** How long before a course starts its sign-in opens (the today list shows the scan icon then). */
    public static final int SIGN_IN_OPENS_MINUTES_BEFORE = 60;
    /** A follow-practice sign-out is taken only this long after the day's sign-in (CoureseFollowAdpater). */
    public static final int FOLLOW_SIGN_OUT_AFTER_MINUTES = 30;

    /** AddSignIn answers (course and follow), as CourseFragment tells them apart. */
    public static final String SIGN_ALREADY = "0";
    public static final String SIGN_OK = "1";
    public static final String SIGN_FAILED = "2";
    public static final String SIGN_UNKNOWN_CODE = "3";
    public static final String SIGN_OTHER_CODE = "4";
    public static final String SIGN_EXPIRED = "5";

    /** Paper types (E_Paper_Type) and reminder types (E_Message_Type). */
    public static final int PAPER_TERM = 0;
    public static final int PAPER_COURSE = 1;
    public static final int PAPER_FOLLOW = 2;
    public static final int PAPER_RETURN = 3;
    public static final int MESSAGE_TERM = 0;
    public static final int MESSAGE_COURSE = 1;
    public static final int MESSAGE_NOTICE = 2;
    public static final int MESSAGE_FOLLOW = 3;
    public static final int MESSAGE_RETURN = 4;

    public List<Course> courses = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Paper> papers = new ArrayList<>();
    public List<TermPaper> termPapers = new ArrayList<>();
    public List<FollowBatch> followBatches = new ArrayList<>();
    /** questionnaires answered (seeded ones and those submitted through AnswerQuestion) */
    public List<Answer> answers = new ArrayList<>();
    /** reminders a student ignored (IgnoreMessage) */
    public List<Ignored> ignored = new ArrayList<>();

    /** The course tab's data of this store. */
    public static CoursePartData of(Store store) {
        return store.data("course", CoursePartData.class);
    }

    // ---------------------------------------------------------------- seed shapes

    /** A course table entry (课程安排): id = CourseTableId; on seed day {@code day}, {@code from}-{@code to}. */
    public static final class Course {
        public String id;
        public String courseId;
        public String termId;
        public List<String> classIds = new ArrayList<>();
        public String name;
        public String courseType;
        public String lecturerName;
        public String lecturerIntro;
        public String place;
        public String intro;
        public int period;
        public int day;
        /** "HH:mm" on that day, or "now-N"/"now+N" (minutes from the server's start) */
        public String from;
        public String to;
        /** the code its sign-in QR holds ("" or absent: the stand-in issues one, see qrCode) */
        public String qrCode;
        public boolean allowSignIn = true;
        /** it has a course questionnaire */
        public boolean canAnswer = true;
        public boolean isPublicFile = true;
        public String videoPath;
        public String videoThumbnail;
        public List<FileEntry> files = new ArrayList<>();
        public List<SignIn> signIns = new ArrayList<>();
        /** students on leave (请假) for this course */
        public List<String> leaves = new ArrayList<>();
    }

    /** A course file or a notice attachment. */
    public static final class FileEntry {
        public String id;
        public String name;
        /** 0 PPT, 1 image, 2 Word, 3 Excel, 4 video, 5 MP3, 6 other (the adapters' numbering) */
        public int type;
        /** relative path on the file server */
        public String path;
        /** 0 shown at any time, 1 only once the course has ended */
        public int visibleStatus;
    }

    /** Who signed in: a seed one at {@code time} ("HH:mm") of the course's day, a new one at {@code at}. */
    public static final class SignIn {
        public String studentId;
        public String time;
        /** "yyyy-MM-ddTHH:mm:ss" (sign-ins made while the stand-in runs) */
        public String at;
        /** "scan" (AddSignIn), "teacher" (signed in by the teacher), "seed" */
        public String by;
    }

    /** A class notice, published on seed day {@code day} at {@code time}. */
    public static final class Notice {
        public String id;
        public List<String> classIds = new ArrayList<>();
        public int day;
        public String time;
        public String content;
        public List<FileEntry> files = new ArrayList<>();
        public List<String> readBy = new ArrayList<>();
    }

    /** A questionnaire of one type (0 期次评价, 1 课程评价, 2 跟岗评价, 3 返岗问卷). */
    public static final class Paper {
        public String id;
        public int type;
        public String title;
        public List<Question> questions = new ArrayList<>();
    }

    public static final class Question {
        public String id;
        /** 0 single choice, 1 text, 2 multiple choice (the app picks one item) */
        public int type;
        public int order;
        public String content;
        public List<Item> items = new ArrayList<>();
    }

    public static final class Item {
        public String id;
        public String content;
        public int order;
        public int score;
    }

    /** A term-wide questionnaire (期次评价 or 返岗问卷) that opens on seed day {@code openDay}. */
    public static final class TermPaper {
        public String termId;
        public int paperType;
        public int openDay;
    }

    /** One student's answers to one questionnaire about one target. */
    public static final class Answer {
        public String studentId;
        public int paperType;
        /** course table id (1), term id (0, 3), batch class id (2) */
        public String targetId;
        public String paperId;
        /** "yyyy-MM-ddTHH:mm:ss"; seed answers may give {@code day} + {@code clock} instead */
        public String time;
        public Integer day;
        public String clock;
        /** by question id */
        public Map<String, AnswerItem> items = new LinkedHashMap<>();
    }

    public static final class AnswerItem {
        /** the chosen item's id, or the text */
        public String answer;
        /** the chosen item's id, "" for a text question */
        public String answerId;
        public int score;
    }

    public static final class Ignored {
        public String studentId;
        public String messageId;
    }

    /** A follow-practice batch: sign-up opens openDay/openTime, practice days fromDay..toDay. */
    public static final class FollowBatch {
        public String id;
        public String termId;
        public String name;
        public int openDay;
        public String openTime;
        public int fromDay;
        public int toDay;
        /** day its 跟岗评价 opens (absent: toDay) */
        public Integer evaluateDay;
        public String intro;
        public List<FollowClass> classes = new ArrayList<>();
    }

    /** A class of a batch (a kindergarten taking students), with its quota and sign-in code. */
    public static final class FollowClass {
        public String batchClassId;
        public String classId;
        public String name;
        public int limit;
        public String intro;
        public String qrCode;
        public String signInTime;
        public String signOutTime;
        /** students who joined, in joining order */
        public List<String> students = new ArrayList<>();
        public List<FollowSign> signs = new ArrayList<>();
    }

    /** One student's sign-in and sign-out of one practice day ("HH:mm" or "HH:mm:ss", null = none). */
    public static final class FollowSign {
        public String studentId;
        public int day;
        public String in;
        public String out;
    }

    // ---------------------------------------------------------------- look-ups

    public Course course(String id) {
        if (id == null) {
            return null;
        }
        for (Course c : courses) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The courses of a class, by start time. */
    public List<Course> coursesOfClass(Store store, String classId) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses) {
            if (c.classIds.contains(classId)) {
                l.add(c);
            }
        }
        l.sort(Comparator.comparing(c -> start(store, c)));
        return l;
    }

    /** The courses of a term, by start time. */
    public List<Course> coursesOfTerm(Store store, String termId) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses) {
            if (c.termId != null && c.termId.equals(termId)) {
                l.add(c);
            }
        }
        l.sort(Comparator.comparing(c -> start(store, c)));
        return l;
    }

    public Notice notice(String id) {
        for (Notice n : notices) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** The questionnaire of a type, or null. */
    public Paper paper(int type) {
        for (Paper p : papers) {
            if (p.type == type) {
                return p;
            }
        }
        return null;
    }

    public FollowBatch batch(String id) {
        for (FollowBatch b : followBatches) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** A batch class by its BatchClassId. */
    public FollowClass followClass(String batchClassId) {
        for (FollowBatch b : followBatches) {
            for (FollowClass fc : b.classes) {
                if (fc.batchClassId.equals(batchClassId)) {
                    return fc;
                }
            }
        }
        return null;
    }

    /** The batch a batch class belongs to. */
    public FollowBatch batchOf(FollowClass fc) {
        for (FollowBatch b : followBatches) {
            if (b.classes.contains(fc)) {
                return b;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- course times and status

    public static LocalDateTime start(Store store, Course c) {
        return store.at(c.day, c.from);
    }

    public static LocalDateTime end(Store store, Course c) {
        LocalDateTime s = start(store, c);
        LocalDateTime e = store.at(c.day, c.to);
        return e.isBefore(s) ? s : e;
    }

    /** The sign-in of this student, or null. */
    public static SignIn signInOf(Course c, String studentId) {
        for (SignIn s : c.signIns) {
            if (s.studentId.equals(studentId)) {
                return s;
            }
        }
        return null;
    }

    /** When a sign-in was made. */
    public static LocalDateTime signInTime(Store store, Course c, SignIn s) {
        if (s.at != null && !s.at.isEmpty()) {
            LocalDateTime t = Shared.parseTime(s.at);
            if (t != null) {
                return t;
            }
        }
        LocalTime t = clock(s.time);
        return t == null ? start(store, c) : LocalDateTime.of(start(store, c).toLocalDate(), t);
    }

    /** Signs a student in at {@code when} (AddSignIn, or the teacher's 补签); false if already signed in. */
    public static boolean signIn(Course c, String studentId, LocalDateTime when, String by) {
        if (signInOf(c, studentId) != null) {
            return false;
        }
        SignIn s = new SignIn();
        s.studentId = studentId;
        s.at = Shared.iso(when);
        s.by = by;
        c.signIns.add(s);
        return true;
    }

    /** 0 未开始, 1 上课中, 2 ended and not evaluated by this student, 3 ended and evaluated. */
    public int status(Store store, Course c, String studentId) {
        LocalDateTime now = store.now();
        if (now.isBefore(start(store, c))) {
            return 0;
        }
        if (!now.isAfter(end(store, c))) {
            return 1;
        }
        return answer(studentId, PAPER_COURSE, c.id) != null ? 3 : 2;
    }

    /** 0 not signed in (yet), 1 signed in, 2 on leave, 3 absent (ended without a sign-in). */
    public int signInStatus(Store store, Course c, String studentId) {
        if (signInOf(c, studentId) != null) {
            return 1;
        }
        if (c.leaves.contains(studentId)) {
            return 2;
        }
        return store.now().isAfter(end(store, c)) ? 3 : 0;
    }

    // ---------------------------------------------------------------- sign-in codes

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /**
     * The code the course's sign-in QR holds (what the teacher's course page shows and what
     * AddSignIn accepts). A course without one gets a new 6-character code, issued once and kept.
     */
    public String qrCode(Course c) {
        if (c.qrCode == null || c.qrCode.trim().isEmpty()) {
            c.qrCode = newCode();
        }
        return c.qrCode;
    }

    /** The sign-in code of a follow-practice class (issued the same way when it has none). */
    public String qrCode(FollowClass fc) {
        if (fc.qrCode == null || fc.qrCode.trim().isEmpty()) {
            fc.qrCode = newCode();
        }
        return fc.qrCode;
    }

    private String newCode() {
        java.security.SecureRandom r = new java.security.SecureRandom();
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(r.nextInt(CODE_CHARS.length())));
            }
            String code = sb.toString();
            if (courseByCode(code) == null && followClassByCode(code) == null) {
                return code;
            }
        }
    }

    /** The course whose code this is (any case), or null. */
    public Course courseByCode(String code) {
        String k = norm(code);
        for (Course c : courses) {
            if (!k.isEmpty() && c.qrCode != null && norm(c.qrCode).equals(k)) {
                return c;
            }
        }
        return null;
    }

    /** The follow class whose code this is (any case), or null. */
    public FollowClass followClassByCode(String code) {
        String k = norm(code);
        for (FollowBatch b : followBatches) {
            for (FollowClass fc : b.classes) {
                if (!k.isEmpty() && fc.qrCode != null && norm(fc.qrCode).equals(k)) {
                    return fc;
                }
            }
        }
        return null;
    }

    private static String norm(String code) {
        return code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- answers, reminders

    public Answer answer(String studentId, int paperType, String targetId) {
        for (Answer a : answers) {
            if (a.paperType == paperType && a.studentId.equals(studentId) && a.targetId.equals(targetId)) {
                return a;
            }
        }
        return null;
    }

    /** When an answer was given. */
    public static LocalDateTime answerTime(Store store, Answer a) {
        LocalDateTime t = Shared.parseTime(a.time);
        if (t == null && a.day != null) {
            t = store.at(a.day, a.clock == null ? "12:00" : a.clock);
        }
        return t;
    }

    public boolean isIgnored(String studentId, String messageId) {
        for (Ignored i : ignored) {
            if (i.studentId.equals(studentId) && i.messageId.equals(messageId)) {
                return true;
            }
        }
        return false;
    }

    public TermPaper termPaper(String termId, int paperType) {
        for (TermPaper t : termPapers) {
            if (t.paperType == paperType && t.termId.equals(termId)) {
                return t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- notices

    public static LocalDateTime published(Store store, Notice n) {
        return store.at(n.day, n.time == null ? "00:00" : n.time);
    }

    // ---------------------------------------------------------------- follow practice

    public static LocalDateTime openTime(Store store, FollowBatch b) {
        return store.at(b.openDay, b.openTime == null ? "00:00" : b.openTime);
    }

    public static LocalDate firstDay(Store store, FollowBatch b) {
        return store.day(b.fromDay);
    }

    public static LocalDate lastDay(Store store, FollowBatch b) {
        return store.day(b.toDay);
    }

    /** The seed day number of a date (0 = the day the server started). */
    public static int dayNumber(Store store, LocalDate d) {
        return (int) ChronoUnit.DAYS.between(store.startedAt().toLocalDate(), d);
    }

    /** This student's sign record of a practice day, or null. */
    public static FollowSign followSign(FollowClass fc, String studentId, int day) {
        for (FollowSign s : fc.signs) {
            if (s.day == day && s.studentId.equals(studentId)) {
                return s;
            }
        }
        return null;
    }

    /** The batch class a student joined in this batch, or null. */
    public static FollowClass joinedClass(FollowBatch b, String studentId) {
        for (FollowClass fc : b.classes) {
            if (fc.students.contains(studentId)) {
                return fc;
            }
        }
        return null;
    }

    /** A clock text "HH:mm" or "HH:mm:ss" as a time (null for null/"" or text that is none). */
    public static LocalTime clock(String hhmm) {
        if (hhmm == null || hhmm.trim().isEmpty()) {
            return null;
        }
        String s = hhmm.trim();
        try {
            return LocalTime.parse(s.length() == 5 ? s + ":00" : s);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
