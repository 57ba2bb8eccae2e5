/*
 * Stand-in of the app's remote backend. This class: the web pages of the discussion part that the
 * app shows in WebViews — a blog's page (BlogUrl; SelectTemplateActivity previews it with
 * "?tmpl=<TemplateStyleName>", which the page's script applies) and a photo album's page
 * (LinkUrl). Plain HTML made from the stored item, written to the file server (FileUrl + path)
 * whenever the item changes and removed with it. Each page defines audio.cutoff(stop), which the
 * screens call on pause and resume.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DiscussPartPages {

    private DiscussPartPages() {
    }

    static String blogPath(String blogId) {
        return "/ChildPlat/page/blog/" + blogId + ".html";
    }

    static String albumPath(String albumId) {
        return "/ChildPlat/page/album/" + albumId + ".html";
    }

    static void remove(Store store, DiscussPartData.Item item) {
        if (item instanceof DiscussPartData.Blog) {
            store.files().remove(blogPath(item.id));
        } else if (item instanceof DiscussPartData.Album) {
            store.files().remove(albumPath(item.id));
        }
    }

    /** Writes (or rewrites) the page of a blog. */
    static void writeBlog(Store store, DiscussPartData d, DiscussPartData.Blog b) {
        DiscussPartData.BlogTemplate current = d.blogTemplate(b.templateId);
        StringBuilder body = new StringBuilder();
        body.append("<div class=\"wrap\"><h1>").append(esc(b.title)).append("</h1>");
        body.append("<p class=\"meta\">").append(esc(author(store, b.studentId))).append(" · ")
                .append(esc(day(b.addTime))).append("</p>");
        String cover = store.fileUrl(b.coverImg);
        if (!cover.isEmpty()) {
            body.append("<img class=\"cover\" src=\"").append(esc(cover)).append("\">");
        }
        List<DiscussPartData.Section> sections = new ArrayList<>(b.sections);
        sections.sort(Comparator.comparingInt(s -> s.orderNum));
        for (DiscussPartData.Section s : sections) {
            String file = store.fileUrl(s.filePath);
            if (s.sectionType == 1 && !file.isEmpty()) {
                body.append("<img src=\"").append(esc(file)).append("\">");
            } else if (s.sectionType == 2 && !file.isEmpty()) {
                String poster = store.fileUrl(s.thumbnail);
                body.append("<video controls src=\"").append(esc(file)).append("\"")
                        .append(poster.isEmpty() ? "" : " poster=\"" + esc(poster) + "\"").append("></video>");
            }
            if (s.content != null && !s.content.isEmpty()) {
                body.append("<p>").append(esc(s.content)).append("</p>");
            }
        }
        body.append("</div>");
        Map<String, Object> styles = new LinkedHashMap<>();
        for (DiscussPartData.BlogTemplate t : d.blogTemplatesInOrder()) {
            styles.put(t.styleName, Shared.map("bg", "#" + color(t.background), "music", store.fileUrl(t.music)));
        }
        String script = "var styles=" + json(styles) + ";"
                + "var current=" + json(current == null ? "" : current.styleName) + ";"
                + "(function(){var m=/[?&]tmpl=([^&#]*)/.exec(location.search);"
                + "var s=m?decodeURIComponent(m[1]):current;var st=styles[s];"
                + "var a=document.getElementById('music');"
                + "if(st){document.body.style.background=st.bg;if(st.music){a.src=st.music;}}})();";
        write(store, blogPath(b.id), page(b.title, "#" + color(current == null ? null : current.background),
                body.toString(), script));
    }

    /** Writes (or rewrites) the page of a photo album. */
    static void writeAlbum(Store store, DiscussPartData d, DiscussPartData.Album a) {
        DiscussPartData.AlbumTemplate t = d.albumTemplate(a.templateId);
        StringBuilder body = new StringBuilder();
        body.append("<div class=\"wrap\"><h1>").append(esc(a.title)).append("</h1>");
        body.append("<p class=\"meta\">").append(esc(t == null ? "" : t.name)).append(" · ")
                .append(esc(author(store, a.studentId))).append(" · ").append(esc(day(a.addTime))).append("</p>");
        List<DiscussPartData.Photo> photos = new ArrayList<>(a.photos);
        photos.sort(Comparator.comparingInt(p -> p.orderNum));
        for (DiscussPartData.Photo p : photos) {
            body.append("<img src=\"").append(esc(store.fileUrl(p.path))).append("\">");
        }
        body.append("</div>");
        write(store, albumPath(a.id), page(a.title, "#" + color(t == null ? null : t.background), body.toString(), ""));
    }

    private static String page(String title, String background, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>"
                + "body{margin:0;font-family:sans-serif;color:#333;background:" + background + "}"
                + ".wrap{padding:16px}h1{font-size:22px;margin:8px 0}.meta{color:#666;font-size:13px}"
                + "img,video{display:block;width:100%;margin:10px 0;border-radius:6px}"
                + "p{white-space:pre-wrap;line-height:1.6}</style></head><body>"
                + body
                + "<audio id=\"music\" loop></audio><script>" + script
                + "var audio={cutoff:function(stop){var a=document.getElementById('music');"
                + "if(!a||!a.getAttribute('src')){return;}if(stop){a.pause();}else{var p=a.play();"
                + "if(p&&p.catch){p.catch(function(){});}}}};</script></body></html>";
    }

    private static void write(Store store, String path, String html) {
        store.files().put(path, html.getBytes(StandardCharsets.UTF_8));
    }

    private static String author(Store store, String studentId) {
        CommonData.Student s = store.common().student(studentId);
        return s == null ? "" : s.name;
    }

    private static String day(String isoTime) {
        return isoTime == null ? "" : isoTime.substring(0, Math.min(10, isoTime.length()));
    }

    private static String color(String rgb) {
        return rgb == null || rgb.isEmpty() ? "FFFFFF" : rgb;
    }

    private static String json(Object o) {
        return Shared.GSON.toJson(o).replace("</", "<\\/");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
