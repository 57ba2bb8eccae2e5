/*
 * Stand-in of the app's remote backend. This class: the data of the discussion part, read from
 * the "discuss" key of seed.json and changed in place as the app posts — topic types, album and
 * blog templates, and what students create: topics (text + pictures), photo albums, blogs with
 * sections, comments and replies, praises and collects. Field names = seed keys. Seeded items give
 * their time as {day, at} (see Store.at); items the app adds keep "yyyy-MM-ddTHH:mm:ss".
 * Read it only through {@link #of(Store)}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class DiscussPartData {

    public List<TopicType> topicTypes = new ArrayList<>();
    public List<AlbumTemplate> albumTemplates = new ArrayList<>();
    public List<BlogTemplate> blogTemplates = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Album> albums = new ArrayList<>();
    public List<Blog> blogs = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Mark> praises = new ArrayList<>();
    public List<Mark> collects = new ArrayList<>();

    /** seed times resolved and pages written */
    private transient boolean ready;
    private transient long lastSeq;

    /** TopicModel.TopicType of each kind of item. */
    public static final int TOPIC = 0;
    public static final int ALBUM = 1;
    public static final int BLOG = 2;

    /** A topic type (话题类型) of an organisation: DicModel {Id, DisplayName}. */
    public static final class TopicType {
        public String id;
        public String organizerId;
        public String name;
    }

    /** A photo-album template: cover and preview page on FileUrl. */
    public static final class AlbumTemplate {
        public String id;
        public String name;
        public String cover;
        public String page;
        /** how often it was chosen (seed value, raised by each album made or switched to it) */
        public int useTime;
        /** "RRGGBB": the page colour of albums in this template */
        public String background;
    }

    /** A blog template: styleName is the ?tmpl= value of the blog page. */
    public static final class BlogTemplate {
        public String id;
        public String name;
        public String styleName;
        public int order;
        public String cover;
        public String thumbnail;
        public String music;
        /** "RRGGBB": the page colour of blogs in this template */
        public String background;
    }

    /** What topics, albums and blogs share: the rows of the topic lists. */
    public abstract static class Item {
        public String id;
        public String studentId;
        public String termId;
        public String typeId;
        /** "yyyy-MM-ddTHH:mm:ss"; seed items give day + at instead */
        public String addTime;
        public Integer day;
        public String at;
        public int views;
        /** order of creation at run time (0 for seed items): breaks ties of equal times */
        public long seq;

        public abstract int kind();

        /** The text shown as TopicModel.Title. */
        public abstract String title();
    }

    /** A discussion topic (话题): text and pictures, maybe linked to a course. */
    public static final class Topic extends Item {
        public String content;
        public String courseTableId;
        public List<Picture> pictures = new ArrayList<>();

        @Override
        public int kind() {
            return TOPIC;
        }

        @Override
        public String title() {
            return content;
        }
    }

    public static final class Picture {
        public String id;
        /** relative path on the file server */
        public String path;
        public int orderNum;
    }

    /** A photo album (动感影集). */
    public static final class Album extends Item {
        public String title;
        public String templateId;
        public List<Photo> photos = new ArrayList<>();

        @Override
        public int kind() {
            return ALBUM;
        }

        @Override
        public String title() {
            return title;
        }
    }

    public static final class Photo {
        public String id;
        /** relative path on the file server */
        public String path;
        /** relative path, "" = the photo itself */
        public String thumbnail;
        public int orderNum;
    }

    /** A blog (图文 / 美文) made of sections. */
    public static final class Blog extends Item {
        public String title;
        /** "" until a template is chosen */
        public String templateId;
        /** relative path, "" for none */
        public String coverImg;
        /** relative path, "" for none */
        public String musicPath;
        public List<Section> sections = new ArrayList<>();

        @Override
        public int kind() {
            return BLOG;
        }

        @Override
        public String title() {
            return title;
        }
    }

    public static final class Section {
        public String id;
        /** 0 text, 1 image, 2 video */
        public int sectionType;
        public String content;
        /** relative path, "" for text */
        public String filePath;
        public String thumbnail;
        public int orderNum;
        public String addDate;
    }

    /** A comment on an item, or a reply (parentId = the top-level comment it hangs under). */
    public static final class Comment {
        public String id;
        public String objectId;
        public String studentId;
        public String content;
        /** "" for a top-level comment */
        public String parentId = "";
        /** the comment or reply answered, "" for a top-level comment */
        public String replyId = "";
        /** whom a reply answers, "" for a top-level comment */
        public String replyStudentId = "";
        public String addTime;
        public Integer day;
        public String at;
        /** read by the one it is addressed to (comment messages) */
        public boolean read;
        public long seq;

        public boolean isTopLevel() {
            return parentId == null || parentId.isEmpty();
        }
    }

    /** A praise or a collect of one student on one object. */
    public static final class Mark {
        public String id;
        public String objectId;
        public String studentId;
        public String addTime;
        public Integer day;
        public String at;
        public long seq;
    }

    // ---------------------------------------------------------------- access

    /** The part's data in this store (seed times resolved, the pages of seeded items written). */
    public static DiscussPartData of(Store store) {
        DiscussPartData d = store.data("discuss", DiscussPartData.class);
        synchronized (d) {
            if (!d.ready) {
                d.ready = true;
                d.resolve(store);
            }
        }
        return d;
    }

    private void resolve(Store store) {
        for (Item i : items()) {
            i.addTime = time(store, i.addTime, i.day, i.at);
        }
        for (Blog b : blogs) {
            for (Section s : b.sections) {
                if (s.addDate == null) {
                    s.addDate = b.addTime;
                }
            }
        }
        for (Comment c : comments) {
            c.addTime = time(store, c.addTime, c.day, c.at);
        }
        for (Mark m : praises) {
            m.addTime = time(store, m.addTime, m.day, m.at);
        }
        for (Mark m : collects) {
            m.addTime = time(store, m.addTime, m.day, m.at);
        }
        for (Album a : albums) {
            DiscussPartPages.writeAlbum(store, this, a);
        }
        for (Blog b : blogs) {
            DiscussPartPages.writeBlog(store, this, b);
        }
    }

    private static String time(Store store, String given, Integer day, String at) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        return Shared.iso(store.at(day == null ? 0 : day, at == null ? "09:00" : at));
    }

    /** Topics, albums and blogs, newest first. */
    public List<Item> items() {
        List<Item> l = new ArrayList<>();
        l.addAll(topics);
        l.addAll(albums);
        l.addAll(blogs);
        l.sort(NEWEST_FIRST);
        return l;
    }

    public static final Comparator<Item> NEWEST_FIRST =
            Comparator.comparing((Item i) -> i.addTime == null ? "" : i.addTime).thenComparingLong(i -> i.seq).reversed();
    public static final Comparator<Comment> COMMENT_NEWEST_FIRST =
            Comparator.comparing((Comment c) -> c.addTime).thenComparingLong(c -> c.seq).reversed();
    public static final Comparator<Mark> MARK_NEWEST_FIRST =
            Comparator.comparing((Mark m) -> m.addTime).thenComparingLong(m -> m.seq).reversed();

    /** The next creation number (for the seq of what the app adds). */
    public long nextSeq() {
        return ++lastSeq;
    }

    public Item item(String id) {
        if (id == null) {
            return null;
        }
        for (Item i : topics) {
            if (id.equals(i.id)) {
                return i;
            }
        }
        for (Item i : albums) {
            if (id.equals(i.id)) {
                return i;
            }
        }
        for (Item i : blogs) {
            if (id.equals(i.id)) {
                return i;
            }
        }
        return null;
    }

    public Topic topic(String id) {
        Item i = item(id);
        return i instanceof Topic ? (Topic) i : null;
    }

    public Album album(String id) {
        Item i = item(id);
        return i instanceof Album ? (Album) i : null;
    }

    public Blog blog(String id) {
        Item i = item(id);
        return i instanceof Blog ? (Blog) i : null;
    }

    public Comment comment(String id) {
        if (id == null) {
            return null;
        }
        for (Comment c : comments) {
            if (id.equals(c.id)) {
                return c;
            }
        }
        return null;
    }

    public TopicType topicType(String id) {
        for (TopicType t : topicTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public AlbumTemplate albumTemplate(String id) {
        for (AlbumTemplate t : albumTemplates) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    public BlogTemplate blogTemplate(String id) {
        for (BlogTemplate t : blogTemplates) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** The blog templates in their order. */
    public List<BlogTemplate> blogTemplatesInOrder() {
        List<BlogTemplate> l = new ArrayList<>(blogTemplates);
        l.sort(Comparator.comparingInt(t -> t.order));
        return l;
    }

    /** The top-level comments on an object. */
    public List<Comment> topLevelComments(String objectId) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) {
            if (c.objectId.equals(objectId) && c.isTopLevel()) {
                l.add(c);
            }
        }
        return l;
    }

    /** The replies under a top-level comment, oldest first. */
    public List<Comment> replies(String commentId) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments) {
            if (commentId.equals(c.parentId)) {
                l.add(c);
            }
        }
        l.sort(COMMENT_NEWEST_FIRST.reversed());
        return l;
    }

    public List<Mark> marks(List<Mark> list, String objectId) {
        List<Mark> l = new ArrayList<>();
        for (Mark m : list) {
            if (m.objectId.equals(objectId)) {
                l.add(m);
            }
        }
        return l;
    }

    public Mark mark(List<Mark> list, String objectId, String studentId) {
        for (Mark m : list) {
            if (m.objectId.equals(objectId) && m.studentId.equals(studentId)) {
                return m;
            }
        }
        return null;
    }

    /** Removes an item with its comments, praises and collects (and theirs). */
    public void removeItem(Item item) {
        topics.remove(item);
        albums.remove(item);
        blogs.remove(item);
        List<String> gone = new ArrayList<>();
        gone.add(item.id);
        for (Comment c : comments) {
            if (c.objectId.equals(item.id)) {
                gone.add(c.id);
            }
        }
        comments.removeIf(c -> c.objectId.equals(item.id));
        praises.removeIf(m -> gone.contains(m.objectId));
        collects.removeIf(m -> gone.contains(m.objectId));
    }

    /** Removes a comment; a top-level one takes its replies along. */
    public void removeComment(Comment c) {
        List<String> gone = new ArrayList<>();
        gone.add(c.id);
        if (c.isTopLevel()) {
            for (Comment r : replies(c.id)) {
                gone.add(r.id);
            }
        }
        comments.removeIf(x -> gone.contains(x.id));
        praises.removeIf(m -> gone.contains(m.objectId));
    }
}
