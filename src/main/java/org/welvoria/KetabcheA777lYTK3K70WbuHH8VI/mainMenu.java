/*
 * Gives each menu entry a distinct integer code from 1 to 19. As static final int constants they
 * are inlined into any code that uses them, so changing a value requires recompiling that code.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

/**
 * کلاس محتوی کد های گزینه های منو بندی
 */
public class mainMenu {

    /**
     * کدهای عددی یکتا برای هر منو
     */
    public static final int Contents   = 1;
    public static final int Labels      = 2;
    public static final int Abouts      = 3;
    public static final int Help        = 4;
    public static final int Exit        = 5;
    public static final int GoPage      = 6;
    public static final int LastPage    = 7;
    public static final int LastPages   = 8;
    public static final int Search      = 9;
    public static final int Bookmarks   = 10;
    public static final int Notes       = 11;
    public static final int Settings    = 12;
    public static final int ImageGallery    = 13;
    public static final int VoiceGallery    = 14;
    public static final int VideoGallery    = 15;
    public static final int SendBluetooth   = 16;
    public static final int Sentences       = 17;
    /**
     * Upgrade and Link have no same-named label field in Words.
     */
    public static final int Upgrade         = 18;
    public static final int Link            = 19;

}
