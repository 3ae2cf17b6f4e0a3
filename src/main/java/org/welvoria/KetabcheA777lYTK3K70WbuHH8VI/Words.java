/*
 * Holds the user-visible interface strings as public static fields, each starting with a built-in
 * default: English for the menu-style entries and Persian for most messages. Init overwrites them
 * from a binary asset. It reads a right-to-left flag into info first, then one string per field in
 * a fixed order. Until Init runs, readers of these fields see the defaults; afterwards they see
 * the asset's values. Fields are assigned one at a time, so a read failure partway through leaves
 * earlier fields replaced and later ones at their defaults, and the exception is swallowed.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import java.io.DataInputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.book.info;

/**
 * کلاس محتوی کلماتی که در متن ظاهر خواهند شد برای
 * انجام عملیات ترجمه و یکسان سازی تغییرات
 */
public class Words {

    /**
     * متغییر حاوی متن کلمه
     * مربوط به آن
     */
    public static String Contents   = "Contents";
    /**
     * Along with Contents above, these labels match the first fourteen strings Init reads after
     * the flag, in the same order.
     */
    public static String Help       = "Help";
    public static String About      = "About us";
    public static String Bookmarks  = "Bookmarks";
    public static String Exit       = "Exit";
    public static String GoPage     = "Go to page";
    public static String ImageGallery   = "Image Gallery";
    public static String VoiceGallery   = "Voice Gallery";
    public static String VideoGallery   = "Video Gallery";

    public static String Labels     = "Labels";
    public static String LastPage   = "Last page";
    public static String LastPages  = "Last pages";
    public static String Notes      = "Notes";
    public static String Search     = "Search";

    /**
     * Init reads these three right after Search and then ExitMessage and MessageTitle, so this
     * block keeps declaration order.
     */
    public static String SendBluetooth = "Bluetooth";
    public static String Sentences  = "Sentences";
    public static String Settings   = "Settings";

    public static String ExitMessage    = "Would like to exit?";
    public static String MessageTitle   = "Message";


    /**
     * Unlike the English entries above, these defaults are Persian; the asset read by Init
     * replaces them regardless of language.
     */
    public static String SendFileError      = "خطا در انتقال فایل";
    public static String NoItemToShare      = "گزینه ای برای اشتراک گذاری یافت نشد.";
    public static String NoEnoughMemeory    = "حافظه کافی برای انتقال فایل موجود نمی باشد.";
    public static String SendMessageToActive= "برای فعال سازی نرم افزار یک پیام کوتاه ارسال شد.";


    /**
     * HelpMainMenu defaults to English while the other help headings default to Persian; Init
     * reads all seven consecutively.
     */
    public static String HelpMainMenu   = "Main menu";
    public static String HelpContents 	= "فهرست";
    public static String HelpViewText 	= "نمایش متن";
    public static String HelpTools    	= "امکانات";
    public static String HelpSettings 	= "تنظیمات";
    public static String HelpSearch   	= "جستجو";
    public static String HelpAbout    	= "درباره";

    public static String Font               = "نوع قلم";
    public static String Save               = "ذخیره";
    public static String SelectOneFontMessage = "لطفا یک قلم را انتخاب نمایید.";

    public static String Yes                = "Yes";
    public static String No                 = "No";

    /**
     * These are declared between No and KeyTitle, but Init reads Searching and Stop much later,
     * after InternetError, so declaration order is not the asset order.
     */
    public static String Searching          = "در حال جستجو...";
    public static String Stop               = "توقف";

    public static String KeyTitle           = "عبارت جستجو";
    public static String SearchTitle        = "جستجو در عنوان";
    public static String SearchPavaraghi    = "جستجو در پاورقی";
    public static String SearchText         = "جستجو در متن";

    public static String SelectOneItemMessage = "لطفا یک گزینه را انتخاب نمایید.";
    public static String EnterKeyMessage    = "لطفا عبارت جستجو را وارد نمایید.";

    public static String SearchResult           = "نتایج جستجو";
    public static String SearchResultText       = "نتایج یافته شده در متن";
    public static String SearchResultTitle      = "نتایج یافته شده در عنوان";
    public static String SearchResultPavaraghi  = "نتایج یافته شده در پاورقی";

    public static String FileNotFound       = "فایل مورد نظر یافت نشد.";

    public static String Title              = "عنوان";
    public static String NoteText           = "متن یادداشت";
    public static String AddNote            = "درج یادداشت";
    public static String EditNote           = "ویرایش یادداشت";
    public static String EnterNoteTitle     = "عنوان یادداشت را وارد نمایید.";

    public static String PageNumber         = "شماره صفحه";
    public static String GoToPage           = "برو به صفحه";
    public static String GoToBookPage       = "برو به صفحه کتاب";

    /**
     * The default keeps a literal x; nothing in this class puts a number in its place.
     */
    public static String LimitPagesMessage  = "شماره صفحه باید بین 1 تا x باشد.";
    public static String PageWrongMessage   = "شماره صفحه را اشتباه وارد کرده اید.";
    public static String BookPageNotFound   = "شماره صفحه کتاب یافت نشد.";

    public static String OK                 = "تایید";

    public static String DeleteSelected     = "حذف انتخاب شده ها";
    public static String DeleteMessage      = "آیا مایل به حذف می باشید؟";

    public static String SendTextTitle      = "ارسال متن";
    /**
     * Shares its default text with SendTextTitle, yet Init reads a separate string for each, so
     * the asset may give them different values.
     */
    public static String TextType           = "ارسال متن";
    public static String HtmlType           = "ارسال اچ تی ام ال";
    public static String ImageType          = "ارسال عکس";

    public static String HtmlSendError      = "متاسفانه شما امکان ارسال اچ تی ام ال را ندارید.";
    public static String ImageSendError     = "متاسفانه موردی برای ارسال تصویر یافت نشد.";

    public static String Text = "متن";

    public static String Continue = "ادامه";
    public static String First = "ابتدا";
    public static String End = "انتها";
    public static String Next = "بعدی";
    public static String Prev = "قبلی";

    public static String Delete = "حذف";
    public static String Edit   = "ویرایش";

    public static String ViewPage       = "مشاهده صفحه";
    public static String SendAllText    = "ارسال تمام صفحه";
    public static String SendSomeText   = "ارسال قسمتی از متن";

    public static String Book   = "کتاب";
    public static String Page   = "صفحه";
    public static String Send   = "ارسال";

    /**
     * The seven activation strings are read consecutively in Init, between Send and Sync.
     */
    public static String ActivateTitle      = "فعال سازی";
    public static String Serial             = "سریال:";
    public static String ActiveButton       = "فعال سازی";
    public static String ActivateWaiting    = "لطفا صبر کنید...";
    public static String SerialWrong        = "سریال وارد شده نامعتبر می باشد.";
    public static String SerialNotEntered   = "لطفا سریال را وارد نمایید.";
    public static String ActiveWaiting      = "لطفا تا دریافت پاسخ صبر نمایید...";

    public static String Sync               = "به روزرسانی";
    public static String NoUpdate           = "شما نیازی به، به روزرسانی ندارید.";
    public static String YesUpdate          = "شما نیاز به، به روز رسانی دارید. ادامه می دهید؟";
    public static String InternetError      = "دسترسی به اینترنت امکانپذیر نمی باشد.";

    public static String Bookmark           = "صفحه منتخب";
    public static String Note               = "یادداشت گذاری";
    /**
     * Video is declared before Audio, but Init reads Audio first; the asset's order decides which
     * string lands in which field.
     */
    public static String Video              = "ویدیو";
    public static String Audio              = "صدا";
    public static String Pavaraghi          = "پاورقی";
    public static String Size               = "اندازه متن";

    /**
     * These ten are read in this same order right after Size, so the asset must hold them
     * contiguously.
     */
    public static String SendToNote         = "افزودن یادداشت";
    public static String CallRing           = "رینگتون زنگ";
    public static String MessageRing        = "رینگتون پیام";
    public static String SaveTo             = "ذخیره در";
    public static String Share              = "اشتراک گذاری";
    public static String ShareError         = "امکان اشتراک گذاری وجود ندارد.";
    public static String SaveError          = "ذخیره سازی با خطا متوقف شد.";
    public static String CallOK             = "رینگتون زنگ با موفقیت تنظیم شد.";
    public static String MesOK              = "رینگتون پیام با موفقیت تنظیم شد.";

    public static String RingError          = "تنظیم با خطا متوقف شد.";

    public static String SetBackground          = "تنظیم پس زمینه";
    public static String SetBackgroundSucces    = "تنظیم پس زمینه با موفقیت انجام شد.";
    public static String SetBackgroundError     = "تنظیم پس زمینه با خطا متوقف شد.";

    // متدی برای خواندن متن ها و کلمات
    // از یک فایل خارجی و تخصیص آنها به
    // متغییر های موجود
    public static void Init () {
        try {

            // The path is relative to the application's assets root. If the asset cannot be
            // opened, the exception reaches the empty handler and every field, including
            // info.isRTL, keeps its prior value.
            InputStream in          = Tools.res.getAssets().open("book/lan.dsn");
            DataInputStream din     = new DataInputStream(in);

            // readBoolean consumes exactly one byte and yields true for any nonzero value, so the
            // asset must begin with this flag before any string.
            info.isRTL            = din.readBoolean();

            // Each readUTF reads a two-byte big-endian length followed by that many bytes of
            // modified UTF-8; for example, Help is stored as 00 04 48 65 6C 70. The sequence of
            // calls below is the asset's layout, so adding a field means inserting its string at
            // the matching position in the file.
            Contents    = din.readUTF();
            Help        = din.readUTF();
            About       = din.readUTF();
            Bookmarks 	= din.readUTF();
            Exit        = din.readUTF();
            GoPage      = din.readUTF();
            ImageGallery= din.readUTF();
            VoiceGallery= din.readUTF();
            VideoGallery= din.readUTF();
            Labels      = din.readUTF();
            LastPage    = din.readUTF();
            LastPages   = din.readUTF();
            Notes       = din.readUTF();
            Search      = din.readUTF();

            // If the asset ends early, the next readUTF throws EOFException; fields assigned
            // before that point keep their new values.
            SendBluetooth = din.readUTF();
            Sentences = din.readUTF();
            Settings = din.readUTF();

            ExitMessage = din.readUTF();
            MessageTitle = din.readUTF();

            // These four messages follow MessageTitle directly in the asset, matching their
            // declaration order.
            SendFileError      = din.readUTF();
            NoItemToShare      = din.readUTF();
            NoEnoughMemeory    = din.readUTF();
            SendMessageToActive= din.readUTF();


            HelpMainMenu = din.readUTF();
            HelpContents = din.readUTF();
            HelpViewText = din.readUTF();
            HelpTools = din.readUTF();
            HelpSettings = din.readUTF();
            HelpSearch = din.readUTF();
            HelpAbout = din.readUTF();

            Font = din.readUTF();
            Save = din.readUTF();
            SelectOneFontMessage = din.readUTF();

            Yes = din.readUTF();
            No = din.readUTF();

            // The asset has no entries for Searching and Stop here; the string after No belongs to
            // KeyTitle.
            KeyTitle = din.readUTF();
            SearchTitle = din.readUTF();
            SearchPavaraghi = din.readUTF();
            SearchText = din.readUTF();

            SelectOneItemMessage = din.readUTF();
            EnterKeyMessage = din.readUTF();

            // FileNotFound is read right after the search result titles and before Title, matching
            // where it is declared.
            SearchResult = din.readUTF();
            SearchResultText = din.readUTF();
            SearchResultTitle = din.readUTF();
            SearchResultPavaraghi = din.readUTF();
            FileNotFound = din.readUTF();

            Title = din.readUTF();
            NoteText = din.readUTF();
            AddNote = din.readUTF();
            EditNote = din.readUTF();
            EnterNoteTitle = din.readUTF();

            PageNumber = din.readUTF();
            GoToPage = din.readUTF();
            GoToBookPage = din.readUTF();
            LimitPagesMessage = din.readUTF();
            PageWrongMessage = din.readUTF();
            BookPageNotFound = din.readUTF();

            OK = din.readUTF();

            DeleteSelected = din.readUTF();
            DeleteMessage = din.readUTF();

            SendTextTitle = din.readUTF();
            TextType = din.readUTF();
            HtmlType = din.readUTF();
            ImageType = din.readUTF();

            HtmlSendError = din.readUTF();
            ImageSendError = din.readUTF();

            Text = din.readUTF();

            Continue = din.readUTF();

            First = din.readUTF();
            End = din.readUTF();
            Next = din.readUTF();
            Prev = din.readUTF();

            Delete = din.readUTF();
            Edit = din.readUTF();

            ViewPage = din.readUTF();
            SendAllText = din.readUTF();
            SendSomeText = din.readUTF();

            Book = din.readUTF();
            Page = din.readUTF();
            Send = din.readUTF();

            ActivateTitle = din.readUTF();
            Serial = din.readUTF();
            ActiveButton = din.readUTF();
            ActivateWaiting = din.readUTF();
            SerialWrong = din.readUTF();
            SerialNotEntered = din.readUTF();
            ActiveWaiting = din.readUTF();

            Sync = din.readUTF();
            NoUpdate = din.readUTF();
            YesUpdate = din.readUTF();
            InternetError = din.readUTF();

            // Moving these two reads would shift every later field. If they were dropped, for
            // instance, the asset's Searching text would land in Bookmark.
            Searching = din.readUTF();
            Stop = din.readUTF();

            Bookmark = din.readUTF();
            Note = din.readUTF();
            Audio= din.readUTF();
            Video= din.readUTF();
            Pavaraghi= din.readUTF();
            Size = din.readUTF();
            // From here to RingError the reads follow declaration order, unlike Audio and Video
            // just above.
            SendToNote=din.readUTF();
            CallRing=din.readUTF();
            MessageRing=din.readUTF();
            SaveTo=din.readUTF();
            Share=din.readUTF();
            ShareError=din.readUTF();
            SaveError=din.readUTF();
            CallOK=din.readUTF();
            MesOK=din.readUTF();
            RingError=din.readUTF();

            // These are the last strings read; any bytes after them in the asset are ignored.
            SetBackground=din.readUTF();
            SetBackgroundSucces=din.readUTF();
            SetBackgroundError=din.readUTF();

            din.close();
            in.close();
        } catch (Exception e) {}
    }
}
