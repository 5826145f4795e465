// Stand-in for the four manga web sites the parser library reads (www.nettruyen.com, mangakakalot.com,
// manganelo.com, loveheaven.net): home, list, search, story and chapter pages shaped after the selectors
// of the library's parsers, and small PNG page images, all made from one small data set. Served by StandIn.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

abstract class MangaSites {
    record Story(int id, String name, String author, String status, String genres, String summary) {
        String slug() { return name.toLowerCase().replace(' ', '-'); }
    }

    static final List<Story> STORIES = List.of(
            new Story(101, "Blue Moon", "Aki Sato", "Ongoing", "Action, Comedy", "A courier finds a moon in a box."),
            new Story(102, "Iron Flower", "Ben Park", "Completed", "Drama, Romance", "A smith forges a rose for a queen."),
            new Story(103, "Silent River", "Chen Wu", "Ongoing", "Action, Fantasy", "A river spirit loses its voice."));
    static final String[] GENRES = {"Action", "Adult", "Comedy", "Drama", "Romance", "Fantasy"};
    static final int CHAPTERS = 3, IMAGES = 2, PAGE_SIZE = 2;
    static final List<MangaSites> SITES = List.of(new NetTruyen(), new Kakalot("mangakakalot.com"), new Kakalot("manganelo.com"), new LoveHeaven());

    /** Chapter n of every story came out on May n, 2020. */
    static String date(int chapter) { return "2020-05-0" + chapter; }

    final String host;
    MangaSites(String host) { this.host = host; }

    abstract String link(String path);              // a link as the pages write it
    abstract String absolute(String link);          // the address the app makes of it
    abstract String home();
    abstract String list(String path, Map<String, String> q);   // list/search page, or null
    abstract String storyPage(Story s);
    abstract String chapterPage(Story s, int n);
    String story(Story s) { return link("manga/" + s.slug()); }
    String chapter(Story s, int n) { return link("chapter/" + s.slug() + "/chapter_" + n); }
    String cover(Story s) { return link("img/" + s.slug() + ".png"); }
    String image(Story s, int n, int p) { return link("img/" + s.slug() + "-" + n + "-" + p + ".png"); }
    String views(Story s) { return "1," + s.id(); }

    static MangaSites of(String host) {
        return SITES.stream().filter(s -> s.host.equals(host)).findFirst().orElse(null);
    }

    /** The page for path and query: [content type, body], or null when there is none. */
    Object[] get(String path, Map<String, String> q) throws Exception {
        // Any path under /img/ gets an image, even one that names no story, because the path is
        // not checked against the data set.
        if (path.startsWith("/img/")) return new Object[]{"image/png", png(path.hashCode())};
        for (Story s : STORIES) {
            if (path.equals(pathOf(story(s)))) return html(storyPage(s));
            for (int n = 1; n <= CHAPTERS; n++) if (path.equals(pathOf(chapter(s, n)))) return html(chapterPage(s, n));
        }
        if (path.equals("/") && q.isEmpty()) return html(home());
        String page = list(path, q);
        return page == null ? null : page.startsWith("{") ? new Object[]{"application/json", page.getBytes("UTF-8")} : html(page);
    }

    String pathOf(String link) { return java.net.URI.create(absolute(link)).getPath(); }

    static Object[] html(String body) throws Exception {
        return new Object[]{"text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes("UTF-8")};
    }

    /**
     * Each image and cover this gives is an 8x8 PNG of a single colour, the low 24 bits of the
     * path's hash code, so a path always yields the same picture; a real site serves the actual
     * page scans instead.
     */
    static byte[] png(int seed) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, seed & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Stories of a genre (null: all) whose name holds the keyword (null: any). */
    static List<Story> find(String genre, String keyword) {
        return STORIES.stream().filter(s -> genre == null || s.genres.toLowerCase().contains(genre.toLowerCase()))
                .filter(s -> keyword == null || s.name.toLowerCase().contains(keyword.replace('_', ' ').toLowerCase()))
                .collect(Collectors.toList());
    }

    static int page(Map<String, String> q) { return Integer.parseInt(q.getOrDefault("page", "1")); }

    static List<Story> slice(List<Story> all, int page) {
        return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
    }

    static int lastPage(List<Story> all) { return Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE); }

    /** The address of the next page of path?q (the query in its order, page last), or null on the last page. */
    String next(String path, Map<String, String> q, List<Story> all) {
        if (page(q) >= lastPage(all)) return null;
        StringBuilder b = new StringBuilder(link(path.substring(1))).append('?');
        q.forEach((k, v) -> { if (!k.equals("page")) b.append(k).append('=').append(v).append("&amp;"); });
        return b.append("page=").append(page(q) + 1).toString();
    }

    String images(Story s, int n, String format) {
        StringBuilder b = new StringBuilder();
        for (int p = 1; p <= IMAGES; p++) b.append(String.format(format, image(s, n, p)));
        return b.toString();
    }

    static final class NetTruyen extends MangaSites {
        NetTruyen() { super("www.nettruyen.com"); }
        String link(String path) { return "//www.nettruyen.com/" + path; }
        String absolute(String link) { return "https:" + link; }
        String story(Story s) { return link("truyen-tranh/" + s.slug() + "-" + s.id()); }
        String chapter(Story s, int n) { return link("truyen-tranh/" + s.slug() + "/chap-" + n); }

        String home() {
            StringBuilder b = new StringBuilder("<ul class=\"nav navbar-nav main-menu\"><li><a href=\"" + link("hot") + "\">Hot</a></li>"
                    + "<li class=\"dropdown\"><a href=\"#\">Thể loại</a><ul>");
            for (String g : GENRES) b.append("<li><a href=\"").append(link("tim-truyen/" + g.toLowerCase())).append("\">").append(g).append("</a></li>");
            b.append("</ul></li><li class=\"dropdown\"><a href=\"#\">Xếp hạng</a><div><a href=\"/tim-truyen?sort=10\">Top</a>"
                    + "<a href=\"/tim-truyen?sort=15\">New</a></div></li><li><a href=\"" + link("truyen-con-gai") + "\">Con gái</a></li></ul>"
                    + "<div id=\"ctl00_divAlt1\"><h2 class=\"page-title\">Truyện đề cử</h2><div class=\"items-slide\">");
            for (Story s : STORIES) b.append(String.format("<div class=\"item\"><a href=\"%s\"><img data-src=\"%s\"></a><a href=\"%1$s\">%s</a><a href=\"%s\">Chapter %d</a></div>",
                    story(s), cover(s), s.name, chapter(s, CHAPTERS), CHAPTERS));
            return b.append("</div></div>").append(items("Truyện mới cập nhật", STORIES.subList(0, PAGE_SIZE), link("?page=2"), 1)).toString();
        }

        String items(String title, List<Story> stories, String next, int pager) {
            StringBuilder b = new StringBuilder("<div class=\"row\"><div class=\"ModuleContent\"><div class=\"items\"><h1>" + title + "</h1><div class=\"row\">");
            for (Story s : stories) b.append(String.format("<div class=\"item\"><figure><div class=\"image\"><a href=\"%s\"><img data-original=\"%s\"></a>"
                    + "<div class=\"view clearfix\"><span>%s views</span></div></div><figcaption><h3><a href=\"%1$s\">%s</a></h3><ul><li><a href=\"%s\">Chapter %d</a></li></ul>"
                    + "</figcaption></figure><div class=\"box_tootip\" id=\"truyen-tranh-%d\"></div></div>", story(s), cover(s), views(s), s.name, chapter(s, CHAPTERS), CHAPTERS, s.id));
            b.append("</div></div></div><div id=\"ctl00_mainContent_ctl0").append(pager).append("_divPager\"><ul><li>");
            if (next != null) b.append("<a class=\"next-page\" href=\"").append(next).append("\">›</a>");
            return b.append("</li></ul></div></div>").toString();
        }

        String list(String path, Map<String, String> q) {
            boolean plain = path.equals("/") || path.equals("/hot") || path.startsWith("/truyen-con-");
            if (!plain && !path.startsWith("/tim-truyen")) return null;
            List<Story> all = find(path.startsWith("/tim-truyen/") ? path.substring(12) : null, q.get("keyword"));
            return items(path, slice(all, page(q)), next(path, q, all), plain ? 0 : 1);
        }

        String storyPage(Story s) {
            // Each story page here shows the same fixed rating of 4.5, whatever the story; the
            // other two site classes hard-code that value as well.
            StringBuilder b = new StringBuilder(String.format("<div id=\"item-detail\"><h1 class=\"title-detail\">%s</h1><div class=\"col-image\"><img src=\"%s\"></div>"
                    + "<ul><li class=\"author\"><p class=\"col-xs-8\">%s</p></li><li class=\"status\"><p class=\"col-xs-8\">%s</p></li><li class=\"kind\"><p class=\"col-xs-8\">%s</p></li></ul>"
                    + "<span itemprop=\"ratingValue\">4.5</span><div class=\"detail-content\"><p>%s</p></div><div class=\"list-chapter\"><nav><ul>"
                    + "<li class=\"row heading\"><div class=\"col-xs-5 no-wrap\">Số chương</div></li>", s.name, cover(s), s.author, s.status, s.genres.replace(",", " -"), s.summary));
            for (int n = CHAPTERS; n >= 1; n--) b.append(String.format("<li class=\"row\"><div class=\"col-xs-5 chapter\"><a href=\"%s\">Chapter %d</a></div>"
                    + "<div class=\"col-xs-4 text-center small\">%s</div></li>", chapter(s, n), n, date(n)));
            return b.append("</ul></nav></div></div>").toString();
        }

        String chapterPage(Story s, int n) { return images(s, n, "<div class=\"page-chapter\"><img src=\"%s\"></div>"); }
    }

    static final class Kakalot extends MangaSites {
        Kakalot(String host) { super(host); }
        String link(String path) { return "https://" + host + "/" + path; }
        String absolute(String link) { return link; }
        boolean nelo() { return host.equals("manganelo.com"); }
        String list(String category) { return link("manga_list?type=latest&amp;category=" + category + "&amp;state=all&amp;page=1"); }

        String home() {
            StringBuilder b = new StringBuilder("<ul id=\"menu-menu-top\"><li><a href=\"" + link("") + "\">Home</a></li><li><a href=\"" + list("all")
                    + "\">Latest</a></li><li><a href=\"" + link("manga_list?type=topview&amp;category=all&amp;state=all&amp;page=1") + "\">Hot</a></li></ul>"
                    + "<div class=\"slide\"><h3>POPULAR MANGA</h3><div id=\"owl-demo\">");
            for (Story s : STORIES) b.append(String.format("<div class=\"item\"><img src=\"%s\"><div class=\"slide-caption\"><h3><a href=\"%s\">%s</a></h3>"
                    + "<a href=\"%s\">Chapter %d</a></div></div>", cover(s), story(s), s.name, chapter(s, CHAPTERS), CHAPTERS));
            b.append("</div></div><div class=\"daily-update\"><h2>LATEST MANGA RELEASES</h2><div class=\"doreamon\">");
            for (Story s : STORIES) b.append(String.format("<div class=\"itemupdate\"><a href=\"%s\"><img src=\"%s\"></a><ul><li><h3><a href=\"%1$s\">%s</a></h3></li>"
                    + "<li><span><a href=\"%s\">Chapter %d</a></span></li></ul></div>", story(s), cover(s), s.name, chapter(s, CHAPTERS), CHAPTERS));
            b.append("</div><div id=\"loadpage\"><a href=\"").append(list("all")).append("\">More</a></div></div><div class=\"panel-category\"><h3>CATEGORY</h3><table><tr><td>");
            for (String sort : new String[]{"Latest", "Newest", "Top read", "Completed", "Ongoing", "All"}) b.append("<a href=\"").append(list("all")).append("\">").append(sort).append("</a>");
            for (String g : GENRES) b.append("<a href=\"").append(list(g.toLowerCase())).append("\">").append(g).append("</a>");
            return b.append("</td></tr></table></div>").toString();
        }

        String list(String path, Map<String, String> q) {
            StringBuilder b = new StringBuilder();
            if (path.startsWith("/search/story/")) {
                List<Story> all = find(null, path.substring(14));
                b.append("<div class=\"panel_story_list\">");
                for (Story s : all) b.append(String.format("<div class=\"story_item\"><a href=\"%s\"><img src=\"%s\"></a><h3><a href=\"%1$s\">%s</a></h3><em><a href=\"%s\">Chapter %d</a></em>"
                        + "<span>Author(s) : %s</span><span>Updated : %s</span><span>View : %s</span></div>", story(s), cover(s), s.name, chapter(s, CHAPTERS), CHAPTERS, s.author, date(CHAPTERS), views(s)));
                return b.append("</div><div class=\"group_page\"><a class=\"page_select\">1</a><a class=\"page_last\">Last(1)</a></div>").toString();
            }
            if (!path.equals("/manga_list")) return null;
            String category = q.getOrDefault("category", "all");
            List<Story> all = find(category.equals("all") ? null : category, null);
            b.append("<div class=\"truyen-list\">");
            for (Story s : slice(all, page(q))) b.append(String.format("<div class=\"list-truyen-item-wrap\"><a href=\"%s\" title=\"%s\"><img src=\"%s\"></a><h3><a href=\"%1$s\">%2$s</a></h3>"
                    + "<a href=\"%s\">Chapter %d</a><span>View : %s</span></div>", story(s), s.name, cover(s), chapter(s, CHAPTERS), CHAPTERS, views(s)));
            return b.append("</div><div class=\"group_page\"><a class=\"page_select\">").append(page(q)).append("</a><a class=\"page_last\">Last(").append(lastPage(all)).append(")</a></div>").toString();
        }

        String storyPage(Story s) {
            StringBuilder b = new StringBuilder(nelo()
                    ? String.format("<div class=\"story-info-left\"><span class=\"info-image\"><img src=\"%s\"></span></div><div class=\"story-info-right\"><h1>%s</h1>"
                    + "<table class=\"variations-tableInfo\"><tr><td>Author(s) :</td><td>%s</td></tr><tr><td>Status :</td><td>%s</td></tr><tr><td>Genres :</td><td>%s</td></tr></table>"
                    + "<em property=\"v:average\">4.5</em></div><div id=\"panel-story-info-description\">%s</div><div class=\"panel-story-chapter-list\"><ul>", cover(s), s.name, s.author, s.status, s.genres, s.summary)
                    : String.format("<div class=\"manga-info-top\"><div class=\"manga-info-pic\"><img src=\"%s\"></div><ul class=\"manga-info-text\"><li><h1>%s</h1></li>"
                    + "<li>Author(s) : %s</li><li>Status : %s</li><li>Genres : %s</li></ul><em id=\"rate_row_cmd\">4.5</em></div><div id=\"noidungm\">%s</div><div class=\"chapter-list\">",
                    cover(s), s.name, s.author, s.status, s.genres, s.summary));
            for (int n = CHAPTERS; n >= 1; n--) b.append(String.format(nelo() ? "<li><a href=\"%s\">Chapter %d</a><span class=\"chapter-time\">%s</span></li>"
                    : "<div class=\"row\"><span><a href=\"%s\">Chapter %d</a></span><span>1,000</span><span>%s</span></div>", chapter(s, n), n, date(n)));
            return b.append(nelo() ? "</ul></div>" : "</div>").toString();
        }

        String chapterPage(Story s, int n) {
            return (nelo() ? "<div class=\"container-chapter-reader\">" : "<div id=\"vungdoc\">") + images(s, n, "<img src=\"%s\">") + "</div>";
        }
    }

    static final class LoveHeaven extends MangaSites {
        LoveHeaven() { super("loveheaven.net"); }
        String link(String path) { return path; }
        String absolute(String link) { return link.startsWith("https:") ? link : "https://loveheaven.net/" + link; }
        String story(Story s) { return "manga-" + s.slug() + ".html"; }
        String chapter(Story s, int n) { return "read-" + s.slug() + "-chapter-" + n + ".html"; }
        String cover(Story s) { return absolute(super.cover(s)); }
        String image(Story s, int n, int p) { return absolute(super.image(s, n, p)); }

        String item(Story s) {
            return String.format("<a href=\"%s\"><img onmouseenter=\"show(%d)\" alt=\"%s\" data-src=\"%s\"></a>", story(s), s.id, s.name, cover(s));
        }

        String home() {
            StringBuilder b = new StringBuilder("<div class=\"moicapnhat\"><h3 class=\"centertext\">Latest Manga Releases <a href=\"/manga-list.html?listType=pagination&amp;page=1\">More</a></h3></div><div class=\"doreamon\">");
            for (Story s : STORIES) b.append(String.format("<div class=\"itemupdate\">%s<ul><li><a class=\"chapter\" href=\"%s\">Chapter %d</a></li><li class=\"view\">%s</li></ul></div>",
                    item(s), chapter(s, CHAPTERS), CHAPTERS, views(s)));
            b.append("</div><div class=\"panel-body\"><div class=\"pull-left\">");
            for (int i = 0; i < GENRES.length; i++) b.append(i == GENRES.length / 2 ? "</div><div class=\"pull-right\">" : "")
                    .append("<a href=\"/manga-list-genre-").append(GENRES[i].toLowerCase()).append(".html\">").append(GENRES[i]).append("</a>");
            return b.append("</div></div>").toString();
        }

        String list(String path, Map<String, String> q) {
            if (path.equals("/app/manga/controllers/search.single.php")) {
                StringBuilder b = new StringBuilder();
                for (Story s : find(null, q.get("q"))) b.append(b.length() == 0 ? "" : ",").append(String.format(
                        "{\"primary\":\"%s\",\"secondary\":\"%s\",\"image\":\"%s\",\"onclick\":\"/%s\"}", s.name, s.genres, cover(s), story(s)));
                return "{\"data\":[" + b + "]}";
            }
            if (!path.equals("/manga-list.html") && !path.startsWith("/manga-list-genre-")) return null;
            List<Story> all = find(path.startsWith("/manga-list-genre-") ? path.substring(18, path.length() - 5) : null, null);
            StringBuilder b = new StringBuilder("<div class=\"row\">");
            for (Story s : slice(all, page(q))) b.append(String.format("<div class=\"row-list\">%s<h3><a href=\"%s\">%s</a></h3><span>Total views: %s</span><a href=\"%s\">%d</a></div>",
                    item(s), story(s), s.name, views(s), chapter(s, CHAPTERS), CHAPTERS));
            String next = next(path, q, all);
            return b.append("</div><ul class=\"pagination\"><li><a href=\"").append(path.substring(1)).append("\">1</a></li><li>")
                    .append(next == null ? "<span>»</span>" : "<a href=\"" + next + "\">»</a>").append("</li></ul>").toString();
        }

        String storyPage(Story s) {
            StringBuilder b = new StringBuilder(String.format("<div class=\"info-cover\"><img class=\"thumbnail\" src=\"%s\"></div><div class=\"manga-info\"><h1>%s</h1><ul>"
                    + "<li>Author(s): %s</li><li>Genre(s): %s</li><li>Status: %s</li><li>Rating: 4.5</li></ul></div><div class=\"summary-content\">%s</div><div id=\"tab-chapper\"><table>",
                    cover(s), s.name, s.author, s.genres, s.status, s.summary));
            for (int n = CHAPTERS; n >= 1; n--) b.append(String.format("<tr><td><a title=\"%s Chapter %d\" href=\"%s\">Chapter %2$d</a></td><td><time>%s</time></td></tr>", s.name, n, chapter(s, n), date(n)));
            return b.append("</table></div>").toString();
        }

        String chapterPage(Story s, int n) { return "<div class=\"chapter-content\">" + images(s, n, "<img class=\"chapter-img\" data-src=\"%s\">") + "</div>"; }
    }
}
