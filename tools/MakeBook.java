// Makes the sample book: src/main/assets/{book,font,Images}/** and src/main/res/raw/*.
// Run from the project root: java tools/MakeBook.java   (Java 17; needs fonts-farsiweb, fonts-dejavu, ffmpeg)
// File layouts: see the asset inventory (every .dsn is a DataInputStream stream of int/bool/UTF).
import java.awt.*;
import java.awt.font.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Builds a sample book's assets: binary data files written as DataOutputStream fields, bitmap font
 * files, placeholder PNG shapes, and short audio and video clips made by calling ffmpeg. main runs
 * book, fonts, images and media in turn, and each writes its files under the asset or raw-resource
 * roots, creating parent directories first. The nested W builder collects one file's fields in
 * memory through chained calls and writes them only on save, so the order of calls in each chain
 * is the file format. book also draws one menu icon through shape, so Images/ is written before
 * images() runs.
 */
public class MakeBook {
    static final String A = "src/main/assets/", RAW = "src/main/res/raw/";
    /**
     * fonts() and jf read from these absolute directories; a missing file makes Files.copy or
     * Font.createFont throw, which stops main before images() and media() run.
     */
    static final String FW = "/usr/share/fonts/truetype/farsiweb/", DV = "/usr/share/fonts/truetype/dejavu/";

    // ---- struct helpers: one stream per file ----
    static class W {
        /**
         * bo holds the whole file and d writes big-endian fields into it, so nothing reaches disk
         * until save is called.
         */
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        /**
         * Each writer wraps the checked IOException and returns this so calls chain: writeInt
         * emits four bytes, writeBoolean one, and writeUTF a two-byte length then modified UTF-8,
         * which throws when the encoding passes 65535 bytes.
         */
        W I(int v) { try { d.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W B(boolean v) { try { d.writeBoolean(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        W U(String s) { try { d.writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        // page/ViewText items: 1 text run (layout 1 = RTL, align 1 = right), 2 image, 3 list, 4/5 link
        W run(String t, boolean bold, int r, int g, int b) { return I(1).U(t).I(1).I(1).B(bold).I(r).I(g).I(b); }
        W text(String t) { return run(t, false, 0, 0, 0); }
        W img(String name, int al) { return I(2).U(name).I(al); }
        /**
         * Writes tag 3, the marker, the count, then each entry as tag 0 plus run fields with bold
         * false and black. Count and entries both come from items, so they always agree.
         */
        W list(int marker, String... items) {
            I(3).I(marker).I(items.length);
            for (String t : items) I(0).U(t).I(1).I(1).B(false).I(0).I(0).I(0);
            return this;
        }
        /**
         * save writes the bytes gathered so far and keeps the buffer, so a second call would
         * rewrite the same content.
         */
        void save(String path) throws IOException { write(path, bo.toByteArray()); }
    }
    static W w() { return new W(); }
    /**
     * Parent directories are created first so Files.write works on a fresh tree; an existing file
     * is overwritten.
     */
    static void write(String path, byte[] b) throws IOException {
        Path p = Paths.get(path); Files.createDirectories(p.getParent()); Files.write(p, b);
    }
    /**
     * Writes the title, one plain run per paragraph with a newline added, then int 0 to end the
     * item list.
     */
    static void viewText(String file, String title, String... paras) throws IOException {
        W x = w().U(title);
        for (String s : paras) x.text(s + "\n");
        x.I(0).save(A + "book/" + file);
    }
    /**
     * Page header: five zero ints, the printed-book page number, white as 255,255,255, then the
     * title. Callers append items, a 0 terminator and the page's trailing fields.
     */
    static W page(int pbook, String title) { return w().I(0).I(0).I(0).I(0).I(0).I(pbook).I(255).I(255).I(255).U(title); }

    public static void main(String[] args) throws Exception {
        // A throw in any step stops the later ones; only ff reports failure and carries on.
        book(); fonts(); images(); media();
        System.out.println("done");
    }

    // ------------------------------------------------------------------ book/
    static void book() throws IOException {
        String bk = A + "book/";
        w().I(3).U("باغ کوچک").B(false).I(0).U("باغ کوچک")
           .I(0).I(0).I(0).I(0).I(0).I(0)
           .B(true)                                   // field 12: needs activation
           .I(15).I(1).U("http://updates.example/tci")
           .I(3).I(3)                                 // left / right indent (% of width)
           .B(true).B(true).B(true).B(true).I(15)     // HaveMenuText, HaveBookPageNumber, ZoomInPage, RowWithDesc, ImageSize
           .B(true).B(false).B(true).B(true).B(false) // ShowTopDown, ContentsNoBottom, ContentsHaveBookmark, ContentsHaveNotes, BottomIconPageView
           .save(bk + "info.dsn");
        w().U("09000000000").save(bk + "tel.dsn");

        String[] words = {
            "فهرست", "راهنما", "درباره", "نشانه‌ها", "خروج", "رفتن به صفحه", "گالری تصویر", "گالری صدا", "گالری فیلم",
            "برچسب‌ها", "آخرین صفحه", "صفحه‌های اخیر", "یادداشت‌ها", "جستجو", "ارسال با بلوتوث", "جمله‌ها", "تنظیمات",
            "آیا می‌خواهید از برنامه خارج شوید؟", "پیام", "فرستادن فایل انجام نشد.", "موردی برای اشتراک نیست.",
            "حافظه‌ی کافی وجود ندارد.", "برای فعال‌سازی، پیامکی فرستاده شد.",
            "راهنمای صفحه‌ی اصلی", "راهنمای فهرست", "راهنمای خواندن متن", "راهنمای ابزارها", "راهنمای تنظیمات",
            "راهنمای جستجو", "راهنمای درباره", "قلم", "ذخیره", "یک قلم را انتخاب کنید.", "بله", "خیر",
            "کلید جستجو", "جستجو در کتاب", "جستجو در پاورقی", "جستجو در متن", "دست کم یک گزینه را انتخاب کنید.",
            "کلمه‌ی مورد نظر را بنویسید.", "نتیجه‌ی جستجو", "در متن", "در عنوان", "در پاورقی", "فایل پیدا نشد.",
            "عنوان", "متن یادداشت", "افزودن یادداشت", "ویرایش یادداشت", "عنوان یادداشت را بنویسید.", "شماره‌ی صفحه",
            "برو به صفحه", "برو به صفحه‌ی کتاب چاپی", "شماره‌ی صفحه باید بین ۱ و x باشد.", "شماره‌ی صفحه درست نیست.",
            "این صفحه در کتاب چاپی پیدا نشد.", "تأیید", "حذف موارد انتخاب‌شده", "آیا موارد انتخاب‌شده حذف شوند؟",
            "فرستادن متن", "متن ساده", "صفحه‌ی وب", "تصویر", "فرستادن صفحه‌ی وب انجام نشد.", "فرستادن تصویر انجام نشد.",
            "متن", "ادامه", "اول", "آخر", "بعدی", "قبلی", "حذف", "ویرایش", "دیدن صفحه", "فرستادن همه‌ی متن",
            "فرستادن بخشی از متن", "کتاب", "صفحه", "فرستادن", "فعال‌سازی", "شماره‌ی سریال", "فعال کن",
            "در انتظار فعال‌سازی...", "شماره‌ی سریال درست نیست.", "شماره‌ی سریال را وارد کنید.", "لطفا کمی صبر کنید...",
            "به‌روزرسانی", "نسخه‌ی تازه‌ای نیست.", "نسخه‌ی تازه آماده است. دریافت شود؟", "اتصال به اینترنت برقرار نشد.",
            "در حال جستجو...", "توقف", "نشانه", "یادداشت", "صدا", "فیلم", "پاورقی", "اندازه", "افزودن به یادداشت",
            "زنگ تماس", "زنگ پیام", "ذخیره در", "اشتراک", "اشتراک انجام نشد.", "ذخیره انجام نشد.",
            "زنگ تماس تنظیم شد.", "زنگ پیام تنظیم شد.", "تنظیم زنگ انجام نشد.", "تصویر زمینه",
            "تصویر زمینه تنظیم شد.", "تنظیم تصویر زمینه انجام نشد." };
        // The reader takes exactly 112 strings after the leading boolean, so one missing or extra
        // word stops here instead of shifting every later label.
        if (words.length != 112) throw new IllegalStateException("lan.dsn needs 112 words, has " + words.length);
        // Position in words is each label's only key, so insert new words only where the reader
        // expects them.
        W lan = w().B(true); for (String s : words) lan.U(s); lan.save(bk + "lan.dsn");

        // Menu ids in display order, with 5 moved to the end; only id 19 carries extra fields.
        int[] menu = {1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 5};
        W m = w().I(menu.length);
        for (int i = 0; i < menu.length; i++) {
            m.I(menu[i]);
            // For id 19 a caption and an address follow the id, and the icon name comes from the
            // loop index: 19 sits at index 17, so the file is mf17.png, a 96-pixel square.
            if (menu[i] == 19) { m.U("وبگاه کتاب").U("http://example.org/book"); shape("mf" + i + ".png", 96, 96, 0xFF8E24AA, 1); }
        }
        m.save(bk + "menu.dsn");

        // in.dsn: count 2, then for each image its name, an int and an ARGB colour; out.dsn has
        // the same layout with one entry. The names must match files drawn in images().
        w().I(2).U("splash1.png").I(1500).I(0xFF2E7D32).U("splash2.png").I(0).I(0xFF1565C0).save(bk + "in.dsn");
        w().I(1).U("splash3.png").I(1000).I(0xFF6D4C41).save(bk + "out.dsn");
        // Each boolean opens a group and is followed by that group's value fields; the final group
        // carries two strings.
        w().U("مهلت استفاده از این نسخه به پایان رسیده است.").B(true)
           .B(true).U("09000000000")
           .B(true).I(1000)
           .B(true).I(100000)
           .B(true).U("1400/01/01").U("1499/12/29")
           .save(bk + "l.dsn");

        // Title, entry count 3, then per entry a boolean. True entries hold a title, an int, a
        // second title, a boolean and an int. The false entry holds a title, a sub-folder name, a
        // title, a boolean and an int, and its folder name "ch1" is the directory of the next
        // file.
        w().U("فهرست باغ کوچک").I(3)
           .B(true).U("باغچه‌ی خانه").I(1).U("آشنایی با باغچه").B(true).I(0)
           .B(true).U("گیاهان و آب").I(2).U("آبیاری و نگهداری").B(true).I(1)
           .B(false).U("فصل یکم").U("ch1").U("فصل‌های سال").B(true).I(2)
           .save(bk + "c.dsn");
        // The sub-contents file uses the same layout with one true entry.
        w().U("فصل یکم").I(1).B(true).U("فصل‌ها").I(3).U("رنگ‌های سال").B(false).save(bk + "ch1/c.dsn");

        // p1: plain, bold, coloured runs, inline image, footnote, audio a1 + video v1
        page(7, "باغچه‌ی خانه")
            .text("پشت خانه‌ی ما باغچه‌ای کوچک هست. هر روز صبح به آن سر می‌زنم و برگ‌های تازه را می‌شمارم.\n")
            .run("باغچه به نور، آب و حوصله نیاز دارد.\n", true, 0, 0, 0)
            .run("رنگ سبز برگ‌ها نشانه‌ی سلامت گیاه است.\n", false, 0, 120, 0)
            .img("leaf.png", 2)
            .text("این برگ کوچک از درخت اناری است که در سال 1402 کاشتیم.\n")
            .I(0).B(true).B(true).U("1").B(true).U("1").I(1).U("آشنایی با باغچه").I(0)
            .save(bk + "p1.dsn");
        // pp1: plain, bold and coloured runs, then plain again; inline + wide image
        w().U("پاورقی صفحه‌ی ۱").text("انار درختی کم‌آب‌خواه است و در آفتاب خوب رشد می‌کند.\n")
            .run("میوه‌ی انار در پاییز می‌رسد.\n", true, 0, 0, 0).run("گل انار سرخ است.\n", false, 180, 0, 0)
            .text("برگ انار کوچک و براق است.\n").img("leaf.png", 2).img("garden.png", 2).text("باغچه در پاییز.\n")
            .I(0).save(bk + "pp1.dsn");
        // p2: lists with markers 1, 2, 3, wide image
        page(8, "گیاهان و آب")
            .text("هر گیاه اندازه‌ی آب خودش را می‌خواهد.\n")
            .list(1, "گل‌ها را صبح زود آب بدهید.", "خاک را پیش از آبیاری لمس کنید.", "آب ایستاده ریشه را می‌پوساند.")
            .text("ابزارهای ساده‌ی باغبانی:\n")
            .list(2, "آب‌پاش کوچک", "بیلچه‌ی دسته‌کوتاه")
            .text("ترتیب کار در یک صبح:\n")
            .list(3, "برگ‌های زرد را بچینید.", "خاک را نرم کنید.", "آرام آب بدهید.")
            .img("garden.png", 2)
            .run("باغچه پس از آبیاری.\n", false, 0, 0, 150)
            .I(0).B(false).B(false).B(false).I(1).U("آبیاری و نگهداری").I(1)
            .save(bk + "p2.dsn");
        // p3: bold coloured run, wide + inline image, an LTR run, a link
        page(9, "فصل‌ها")
            .text("باغ در هر فصل چهره‌ای دیگر دارد.\n")
            .run("بهار: شکوفه و باران.\n", true, 0, 0, 160)
            .text("تابستان: سایه و میوه. پاییز: برگ‌های نارنجی. زمستان: خواب درختان.\n")
            .img("pond.png", 2)
            .img("sun.png", 1)
            .text("خورشید زمستان کم‌رمق است.\n")
            .I(1).U("Four seasons\n").I(2).I(3).B(false).I(0).I(0).I(0)
            .I(4).U("http://example.org/book").run("نشانی کتاب در اینترنت\n", false, 0, 0, 0).I(5)
            .I(0).B(false).B(false).B(false).I(1).U("رنگ‌های سال").I(2)
            .save(bk + "p3.dsn");
        // Count 3, then the printed page numbers 7, 8 and 9, in the same order that p1, p2 and p3
        // pass them to page().
        w().I(3).I(7).I(8).I(9).save(bk + "bookpages.dsn");

        // Count, then a file name and caption for each image; both names are drawn in images().
        w().I(2).U("garden.png").U("نمای باغچه").U("pond.png").U("حوض باغ").save(bk + "images.dsn");
        // Captions only. The count of 2 equals the number of aN.mp3 clips that media() writes.
        w().I(2).U("صدای باران").U("آوای پرنده").save(bk + "audios.dsn");
        w().I(1).U("نمایی از باغ").save(bk + "videos.dsn");
        // Count 2, then a title and an int for each sentence; the sentence texts follow in s0.dsn
        // and s1.dsn, numbered from 0.
        w().I(2).U("آب، جان باغ").I(2).U("رنگ فصل‌ها").I(3).save(bk + "sen.dsn");
        w().U("آب جان باغ است؛ کم و به‌اندازه بدهید.").save(bk + "s0.dsn");
        w().U("هر فصل، باغ رنگی تازه به خود می‌گیرد.").save(bk + "s1.dsn");
        // Count 2 and the titles of about0.dsn and about1.dsn, which are written next with the
        // same titles.
        w().I(2).U("درباره‌ی کتاب").U("سازندگان").save(bk + "abouts.dsn");
        viewText("about0.dsn", "درباره‌ی کتاب", "باغ کوچک کتابی نمونه در سه صفحه است که برای آزمودن این برنامه نوشته شده است.");
        viewText("about1.dsn", "سازندگان", "متن، تصویرها و صداهای این کتاب همه ساختگی و ساده‌اند.");
        viewText("mhelp.dsn", "راهنمای صفحه‌ی اصلی", "در صفحه‌ی اصلی هر دکمه یکی از بخش‌های کتاب را باز می‌کند.", "برای خواندن، از فهرست شروع کنید.");
        viewText("chelp.dsn", "راهنمای فهرست", "با لمس هر سطر، صفحه‌ی آن باز می‌شود. سطر پوشه فهرستی تازه نشان می‌دهد.");
        viewText("nhelp.dsn", "راهنمای خواندن متن", "برای رفتن به صفحه‌ی بعد یا قبل، صفحه را به چپ یا راست بکشید.", "با دکمه‌های بزرگ‌نمایی اندازه‌ی متن عوض می‌شود.");
        viewText("thelp.dsn", "راهنمای ابزارها", "با ابزارها می‌توانید نشانه بگذارید، یادداشت بنویسید و متن را برای دیگران بفرستید.");
        viewText("shelp.dsn", "راهنمای جستجو", "کلمه‌ای را بنویسید و جای جستجو را انتخاب کنید: متن، عنوان یا پاورقی.");
        viewText("sthelp.dsn", "راهنمای تنظیمات", "در تنظیمات، قلم و اندازه‌ی متن صفحه‌ها را انتخاب و ذخیره کنید.");
        viewText("ahelp.dsn", "راهنمای درباره", "در بخش درباره، آگاهی‌هایی درباره‌ی کتاب و سازندگان آن آمده است.");
    }

    // ------------------------------------------------------------------ font/
    // Glyph index -> code point (the unicodekeys table of MBJFontViewer/MBFontViewer).
    static final int[] KEYS = {
        65165, 65166, 65153, 65154, 65155, 65156, 65159, 65160, 65167, 65168, 65169, 65170, 64342,
        64343, 64344, 64345, 65173, 65174, 65175, 65176, 65177, 65178, 65179, 65180, 65181, 65182, 65183, 65184,
        64378, 64379, 64380, 64381, 65185, 65186, 65187, 65188, 65189, 65190, 65191, 65192, 65193, 65194, 65195,
        65196, 65197, 65198, 65199, 65200, 64394, 64395, 65201, 65202, 65203, 65204, 65205, 65206, 65207, 65208,
        65209, 65210, 65211, 65212, 65213, 65214, 65215, 65216, 65217, 65218, 65219, 65220, 65221, 65222, 65223,
        65224, 65225, 65226, 65227, 65228, 65229, 65230, 65231, 65232, 65233, 65234, 65235, 65236, 65237, 65238,
        65239, 65240, 64398, 64399, 64400, 64401, 64402, 64403, 64404, 64405, 65245, 65246, 65247, 65248, 65249,
        65250, 65251, 65252, 65253, 65254, 65255, 65256, 65261, 65262, 65157, 65158, 65257, 65258, 65259, 65260,
        65171, 65172, 65265, 65266, 65267, 65268, 65161, 65162, 65163, 65164, 65275, 65276, 1569, 1600,
        97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
        65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90,
        48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
        1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785,
        32, 40, 123, 91, 171, 60, 1567, 63, 1548, 1563, 42, 43, 44, 45, 46, 47, 33, 58, 61, 64, 34,
        35, 36, 37, 38, 39, 59, 94, 95, 124, 126, 92, 62, 187, 93, 125, 41,
        59416, 64606, 64607, 64608, 64609, 64610,
        1611, 1612, 1613, 1614, 1615, 1616, 1617, 1618 };
    // shadda + haraka, drawn from its parts when no font has the ligature (U+E818 is private use)
    static final String[] SHADDA = {"\u0651\u064B", "\u0651\u064C", "\u0651\u064D", "\u0651\u064E", "\u0651\u064F", "\u0651\u0650"};

    /**
     * Reads the whole TrueType file and throws FontFormatException or IOException if it cannot.
     */
    static Font load(String path) throws Exception { return Font.createFont(Font.TRUETYPE_FONT, new File(path)); }

    /** .jf: u8 height, u8 R,G,B (0,0,0), 255 x (u8 realwidth, u8 advance), one PNG strip (transparent, black glyphs). */
    static void jf(String out, Font base, float size, boolean fakeBold, boolean underline) throws Exception {
        // The file layout has exactly 255 slices, so a KEYS edit that changes its length stops
        // here.
        if (KEYS.length != 255) throw new IllegalStateException();
        // f is the requested face at this size, and fb is the fallback face, loaded again on each
        // call.
        Font f = base.deriveFont(size), fb = load(DV + "DejaVuSans.ttf").deriveFont(size);
        // The same context, with null transform, antialiasing and fractional metrics, is used both
        // to measure and to draw, so the bounds match the ink.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        GlyphVector[] gv = new GlyphVector[255];
        int[] rw = new int[255], adv = new int[255], sh = new int[255];
        int top = 0, bot = 0;
        // First pass: pick a font per glyph, measure it, and widen the shared ink band from top to
        // bot.
        for (int i = 0; i < 255; i++) {
            String s = new String(Character.toChars(KEYS[i]));
            // Takes the base font if it has the code point, else the fallback, else keeps the base
            // font.
            Font use = f.canDisplay(KEYS[i]) ? f : fb.canDisplay(KEYS[i]) ? fb : f;
            // Indexes 241 to 246 pair with SHADDA 0 to 5. When no font has the single code point,
            // the two-character sequence is drawn instead.
            if (!use.canDisplay(KEYS[i]) && i >= 241 && i <= 246) s = SHADDA[i - 241];
            // canDisplayUpTo returns -1 only when every character displays; otherwise the whole
            // string switches to the fallback font.
            if (use.canDisplayUpTo(s) != -1) use = fb;
            gv[i] = use.createGlyphVector(frc, s);
            Rectangle r = gv[i].getPixelBounds(frc, 0, 0);
            // The advance is the x position after the last glyph, rounded to whole pixels.
            int a = (int) Math.round(gv[i].getGlyphPosition(gv[i].getNumGlyphs()).getX());
            // Marks with no advance draw left of the origin; shifting by -r.x moves their ink into
            // the slice, so r.x = -4 gives sh 4.
            if (a <= 0 && r.width > 0 && r.x < 0) sh[i] = -r.x;   // zero-advance marks: move into the slice
            int extra = fakeBold ? 1 : 0;
            // Advance stays within 0 to 127; fake bold adds 1 only to glyphs that already advance.
            adv[i] = Math.max(0, Math.min(127, a + (a > 0 ? extra : 0)));
            // Width is the larger of the advance and the ink's right edge, kept within 1 to 127.
            // With advance 8, r.x 1, width 9 and no bold, it is max(8, 10) = 10.
            rw[i] = Math.max(1, Math.min(127, Math.max(adv[i], r.width > 0 ? r.x + r.width + sh[i] + extra : 0)));
            // top and bot start at 0, so the baseline row always lies inside the band; only glyphs
            // with ink can move them.
            if (r.height > 0) { top = Math.min(top, r.y); bot = Math.max(bot, r.y + r.height); }
        }
        // The base font's ascent and descent, measured on one fixed character, cap the band, so
        // taller ink is clipped instead of raising the line height.
        LineMetrics lm = f.getLineMetrics("\uFE8D", frc);
        top = Math.max(top, -(int) Math.ceil(lm.getAscent()));
        bot = Math.min(bot, (int) Math.ceil(lm.getDescent()));
        // h counts rows from top to bot inclusive, and base0 is the baseline row: top -14 and bot
        // 4 give h 19 and base0 14.
        int h = bot - top + 1, base0 = -top, width = 0;
        // The height is stored in one byte.
        if (h > 255) throw new IllegalStateException("font too tall");
        // Strip width is the sum of the slice widths; 255 slices of 10 pixels give 2550.
        for (int v : rw) width += v;
        BufferedImage img = new BufferedImage(width, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        int x = 0;
        for (int i = 0; i < 255; i++) {
            // The child context is translated to the slice start and clipped to it, so ink past rw
            // cannot bleed into the next glyph.
            Graphics2D c = (Graphics2D) g.create(x, 0, rw[i], h);     // clip to the slice
            c.drawGlyphVector(gv[i], sh[i], base0);
            // The second draw one pixel to the right thickens strokes, matching the extra pixel
            // added to the widths.
            if (fakeBold) c.drawGlyphVector(gv[i], sh[i] + 1, base0);
            // The bar sits h/10 rows below the baseline (at least 1), is h/20 rows thick (at least
            // 1), and is kept inside the last row.
            if (underline) c.fillRect(0, Math.min(h - 1, base0 + Math.max(1, h / 10)), rw[i], Math.max(1, h / 20));
            c.dispose();
            x += rw[i];
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // write keeps only the low 8 bits, so height up to 255 and widths up to 127 fit; the three
        // zero bytes are the black colour.
        bo.write(h); bo.write(0); bo.write(0); bo.write(0);
        for (int i = 0; i < 255; i++) { bo.write(rw[i]); bo.write(adv[i]); }
        // The PNG follows the 510 width bytes directly, starting at byte 4 + 510 = 514.
        ImageIO.write(img, "png", bo);
        write(out, bo.toByteArray());
    }

    static void fonts() throws Exception {
        String fd = A + "font/";
        Files.createDirectories(Paths.get(fd));
        // Both copies replace existing files and take new file names in the asset folder.
        Files.copy(Paths.get(FW + "homa.ttf"), Paths.get(fd + "HOMA.TTF"), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get(DV + "DejaVuSerif.ttf"), Paths.get(fd + "georgia.ttf"), StandardCopyOption.REPLACE_EXISTING);
        // The four faces are loaded once and reused by every jf call below.
        Font homa = load(FW + "homa.ttf"), titr = load(FW + "titr.ttf");
        Font nazli = load(FW + "nazli.ttf"), nazlib = load(FW + "nazlib.ttf");
        // UI fonts by screen width: xsmall <300, small 300-399, normal 400-600, large >600 px
        jf(fd + "homaxsmall.jf", homa, 12, false, false);
        jf(fd + "homasmall.jf", homa, 15, false, false);
        jf(fd + "homa.jf", homa, 19, false, false);
        jf(fd + "homalarge.jf", homa, 28, false, false);
        jf(fd + "titrsmall.jf", titr, 16, false, false);
        jf(fd + "titr.jf", titr, 21, false, false);
        jf(fd + "titrlarge.jf", titr, 30, false, false);
        // Two font names, listed in the same order as the f1 and f2 folders built by the loop.
        w().I(2).U("هما").U("نازلی").save(fd + "fs.dsn");
        // For each font this writes f<n>/fs.dsn, then three files per size numbered from 1: plain
        // k.jf, bold bk.jf and underlined lk.jf.
        for (int n = 1; n <= 2; n++) {
            int[] sizes = n == 1 ? new int[]{16, 20, 26} : new int[]{16, 20, 26, 32};   // f2 has a size more than f1
            W fs = w().I(1).I(sizes.length);                       // default = size 2 (index 1)
            for (int s : sizes) fs.I(s);
            fs.save(fd + "f" + n + "/fs.dsn");
            for (int k = 1; k <= sizes.length; k++) {
                // Font 1 has no separate bold face, so its bold files use homa with fake bold;
                // font 2 uses nazlib and no fake bold.
                Font plain = n == 1 ? homa : nazli, bold = n == 1 ? homa : nazlib;
                jf(fd + "f" + n + "/" + k + ".jf", plain, sizes[k - 1], false, false);
                jf(fd + "f" + n + "/b" + k + ".jf", bold, sizes[k - 1], n == 1, false);
                jf(fd + "f" + n + "/l" + k + ".jf", plain, sizes[k - 1], false, true);
            }
        }
    }

    // ------------------------------------------------------------------ Images/
    /** A placeholder: transparent background, one solid shape (0 circle, 1 square, 2 triangle). */
    static void shape(String name, int w, int h, int argb, int kind) throws IOException {
        // A new ARGB image starts with every pixel fully transparent, so only the shape gets
        // colour.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The true flag keeps the alpha byte of argb instead of forcing it opaque.
        g.setColor(new Color(argb, true));
        // The circle is inset one pixel on each side; the triangle has its apex at the top centre
        // and its base on the bottom row.
        if (kind == 0) g.fillOval(1, 1, w - 2, h - 2);
        else if (kind == 1) g.fillRect(0, 0, w, h);
        else g.fillPolygon(new int[]{w / 2, w - 1, 0}, new int[]{0, h - 1, h - 1}, 3);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        write(A + "Images/" + name, bo.toByteArray());
    }

    static void images() throws IOException {
        shape("circle.png", 16, 16, 0xFF1B5E20, 0);
        shape("box.png", 16, 16, 0xFF0D47A1, 1);
        // The three splash names are the ones listed in in.dsn and out.dsn.
        shape("splash1.png", 200, 200, 0xFFFFC107, 0);
        shape("splash2.png", 200, 200, 0xFFE91E63, 2);
        shape("splash3.png", 200, 200, 0xFF00BCD4, 1);
        shape("ci0.png", 64, 64, 0xFF4CAF50, 0);
        shape("ci1.png", 64, 64, 0xFF2196F3, 1);
        shape("ci2.png", 64, 64, 0xFFFF9800, 2);
        shape("ca0.png", 128, 128, 0xFF3F51B5, 0);
        shape("ca1.png", 128, 128, 0xFF795548, 2);
        shape("leaf.png", 48, 48, 0xFF8BC34A, 2);     // inline (<= 100 px)
        shape("sun.png", 40, 40, 0xFFFFEB3B, 0);      // inline
        shape("garden.png", 240, 150, 0xFF009688, 1); // wide (> 100 px)
        shape("pond.png", 200, 120, 0xFF03A9F4, 0);   // wide
    }

    // ------------------------------------------------------------------ res/raw/
    static void media() throws Exception {
        // ffmpeg does not create the output directory, so it is made here first.
        Files.createDirectories(Paths.get(RAW));
        // Writes two one-second mono tones at 22050 Hz and 32 kbit/s: a0.mp3 at 440 Hz and a1.mp3
        // at 660 Hz.
        int[] tones = {440, 660};
        for (int k = 0; k < 2; k++)
            ff("-f", "lavfi", "-i", "sine=frequency=" + tones[k] + ":duration=1", "-ac", "1", "-ar", "22050", "-b:a", "32k", RAW + "a" + k + ".mp3");
        // Writes two one-second 176x144 solid-colour clips at 10 frames per second, H.263 in 3GP,
        // with no audio track.
        String[] cols = {"blue", "green"};
        for (int k = 0; k < 2; k++)
            ff("-f", "lavfi", "-i", "color=c=" + cols[k] + ":s=176x144:d=1:r=10", "-c:v", "h263", "-b:v", "20k", "-an", RAW + "v" + k + ".3gp");
    }
    static void ff(String... a) throws Exception {
        // -y lets ffmpeg overwrite old outputs without asking, and the error log level keeps the
        // console quiet on success.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(List.of(a));
        try {
            // inheritIO sends ffmpeg's messages to this console, and waitFor blocks until the clip
            // is finished.
            int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
            // A nonzero exit is reported with the output path, the last argument, and generation
            // continues.
            if (rc != 0) System.err.println("ffmpeg failed (" + rc + "): " + a[a.length - 1]);
        } catch (IOException e) { System.err.println("ffmpeg not found; skipped " + a[a.length - 1]); }
    }
}
