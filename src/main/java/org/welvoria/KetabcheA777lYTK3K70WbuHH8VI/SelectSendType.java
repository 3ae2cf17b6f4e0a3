/*
 * Lets the user pass on text received in the Intent extras in one of four ways: share it as plain
 * text, share it as HTML, render it to a PNG and share the image, or hand it to SendToNote. The
 * extras are "Text", an optional "Attach" suffix and "Page", where 0 means only the given text is
 * used and any other value names a book page to convert. For a page, ConvertPageToHtml and
 * ConvertPageToImage walk the same binary page asset, element by element, and build either an
 * XHTML string or a font viewer ready to paint. The home button returns Tools.HomeCode, and
 * onActivityResult forwards that code, so a home press in a child activity closes this screen as
 * well.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import ObdeLix.MBJFontViewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class SelectSendType extends Activity
{

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.select_send_type);
        // Stores the current screen width in the shared info.totalWidth before any layout work
        // here.
        info.totalWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlMain);
        rl.setBackgroundDrawable(Tools.getBackground());
        iTextView itv = (iTextView) findViewById(R.id.lblTitle);
        // The title fills the row beside the home icon, so with a 720 px screen and HomeWidth 100
        // it gets 620 px.
        itv.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() - info.HomeWidth;
        itv.Font = "titr";
        itv.setTypeface(Tools.face);
        itv.setText(Words.SendTextTitle);

        ImageView img = (ImageView) findViewById(R.id.imgHome);
        img.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                setResult(Tools.HomeCode);
                finish();
            }
        });

        iTextView tv = (iTextView) findViewById(R.id.lblText);
        tv.Font = "whoma";
        tv.setTypeface(Tools.face);
        // Left gravity is set only for left-to-right books; in RTL mode the gravity from the
        // layout stays.
        if (!info.isRTL)
        {
            tv.setGravity(Gravity.LEFT);
        }
        tv.setText(Words.TextType);

        iTextView tv1 = (iTextView) findViewById(R.id.lblHtml);
        tv1.Font = "whoma";
        tv1.setTypeface(Tools.face);
        if (!info.isRTL)
        {
            tv1.setGravity(Gravity.LEFT);
        }
        tv1.setText(Words.HtmlType);

        iTextView tv2 = (iTextView) findViewById(R.id.lblImage);
        tv2.Font = "whoma";
        tv2.setTypeface(Tools.face);
        if (!info.isRTL)
        {
            tv2.setGravity(Gravity.LEFT);
        }
        tv2.setText(Words.ImageType);

        iTextView tv3 = (iTextView) findViewById(R.id.lblNote);
        tv3.Font = "whoma";
        tv3.setTypeface(Tools.face);
        if (!info.isRTL)
        {
            tv3.setGravity(Gravity.LEFT);
        }
        tv3.setText(Words.SendToNote);

        rl = (RelativeLayout) findViewById(R.id.rlText);
        rl.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                try
                {
                    // "Attach" is optional; when it is absent nothing is appended to the text.
                    String attach = getIntent().getStringExtra("Attach");
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Text");


                    // Attach is appended directly after Text with no separator. Any exception from
                    // building or starting the share is swallowed with no message, unlike the HTML
                    // and image options.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra("Text") + (attach == null ? "" : attach));
                    shareIntent.setType("text/plain");
                    startActivity(shareIntent);
                } catch (Exception e)
                {
                }
            }
        });

        rl = (RelativeLayout) findViewById(R.id.rlHtml);
        rl.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                // A missing "Page" extra reads as 0, which selects the given-text branch.
                int page = getIntent().getIntExtra("Page", 0);
                String html;
                // With page 0 the selected text is wrapped in a minimal XHTML document titled with
                // the book name; Attach is not added on this branch, while ConvertPageToHtml does
                // add it.
                if (page == 0)
                {
                    html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />  <title>" + info.BookName + "</title></head><body>";
                    html += "<p align=\"justify\">" + getIntent().getStringExtra("Text") + "</p></body></html>";
                } else
                {
                    // An out-of-range page comes back as an empty string from ConvertPageToHtml,
                    // and that empty string is still shared.
                    html = ConvertPageToHtml(page);
                }

                try
                {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Text");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, html);
                    shareIntent.setType("text/html");
                    startActivity(shareIntent);
                } catch (Exception e)
                {
                    // Only a failure to start the share shows the error dialog; HTML building
                    // above runs outside this try.
                    ErrorDialog.show(arg0.getContext(), Words.HtmlSendError);
                }
            }
        });

        rl = (RelativeLayout) findViewById(R.id.rlImage);
        rl.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                int page = getIntent().getIntExtra("Page", 0);
                try
                {
                    // Lines are laid out 310 px wide inside a 320 px bitmap and drawn from x = 5,
                    // leaving 5 px on each side.
                    MBJFontViewer fontViewer = new MBJFontViewer();
                    fontViewer.SetFirstLineWidth(310);
                    fontViewer.SetOtherLineWidth(310);
                    fontViewer.SetFont(info.fontName);
                    // With page 0 the given text is laid out right-aligned and right-to-left, and
                    // Attach is not added; for a page, ConvertPageToImage adds Attach itself and
                    // calls UpdateViewer on success.
                    if (page == 0)
                    {
                        fontViewer.SetText(getIntent().getStringExtra("Text"), MBJFontViewer.DIRECTION_RIGHT, MBJFontViewer.LAYOUT_RIGHT_TO_LEFT);
                        fontViewer.UpdateViewer();
                    } else
                    {
                        fontViewer = ConvertPageToImage(fontViewer, page);
                    }
                    // The height comes from the laid-out viewer plus 10 px, so a total height of
                    // 400 gives a 320 by 410 bitmap.
                    Bitmap bit = Bitmap.createBitmap(320, fontViewer.GetTotalHeight() + 10, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bit);
                    Paint p = new Paint();
                    // The whole bitmap is filled opaque white first, so the text is painted on
                    // white rather than on transparent pixels.
                    p.setARGB(255, 255, 255, 255);
                    p.setStyle(Paint.Style.FILL);
                    c.drawRect(0, 0, bit.getWidth(), bit.getHeight(), p);
                    fontViewer.SetViewStartPosition(5, 0);
                    fontViewer.Paint(c);


                    // The PNG goes to a fixed name in the app's private files directory and is
                    // overwritten on each share.
                    File imageFile = getApplicationContext().getFileStreamPath("text.png");
                    FileOutputStream fout = new FileOutputStream(imageFile);
                    
                    bit.compress(Bitmap.CompressFormat.PNG,100, fout);
                    fout.flush();
                    fout.close();

                    // The private file is inserted into the media store so other apps get a
                    // content URL they can read; that URL is passed as EXTRA_STREAM.
                    String url = MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(),imageFile.getName(), imageFile.getName());
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Text");

                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(url));

                    shareIntent.setType("image/png");
                    startActivity(shareIntent);

                } catch (Exception e)
                {
                    // Any exception in rendering, writing or sharing ends here and shows the image
                    // error dialog.
                    ErrorDialog.show(arg0.getContext(), Words.ImageSendError);
                }
            }
        });

        rl = (RelativeLayout) findViewById(R.id.rlNote);
        rl.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View arg0)
            {
                // SendToNote gets the same Text plus Attach string as the plain text share.
                Intent in = new Intent(arg0.getContext(), SendToNote.class);

                String attach = getIntent().getStringExtra("Attach");
                in.putExtra("Text", getIntent().getStringExtra("Text") + (attach == null ? "" : attach));

                // Started for a result so onActivityResult can react when SendToNote returns
                // HomeCode.
                startActivityForResult(in, 0);
            }
        });

        try
        {
            // The header and home icon are sized from shared info values; any Throwable while
            // doing so is ignored, leaving the layout sizes.
            rl = (RelativeLayout) findViewById(R.id.titleHeader);
            rl.getLayoutParams().height = info.TitrHeight;
            img = (ImageView) findViewById(R.id.imgHome);
            img.getLayoutParams().width = info.HomeWidth;
        }
        catch (Throwable e)
        {
        }

    }

    /**
     * Fills the given viewer with the content of book page asset "book/p" plus the page number
     * plus ".dsn", so page 12 reads "book/p12.dsn", and returns that same viewer. The file is a
     * header followed by tagged elements read with DataInputStream; every field of an element must
     * be read, used or not, or the next element tag is read from the wrong offset.
     */
    private MBJFontViewer ConvertPageToImage(MBJFontViewer fontViewer, int page)
    {
        boolean ended = false;
        InputStream in = null;
        try
        {
            AssetManager am = getResources().getAssets();
            in = am.open("book/p" + Integer.toString(page) + ".dsn");
            DataInputStream din = new DataInputStream(in);
            // Skip the page header
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readUTF();

            // The font is set again here although the caller has already set it.
            fontViewer.SetFont(info.fontName);

            // Element types are 0 = end, 1 = paragraph, 2 = image, 3 = list, 4 = link (its URL). The
            // loop exits only on type 0 or an exception.
            while (true)
            {
                // An element tag outside 0 to 4 matches no case and consumes no further bytes
                // before the next tag is read.
                int elementType=din.readInt();
                switch (elementType)
                {
                    case 0:
                        ended = true;
                        break;
                    case 1:
                        String te = din.readUTF();
                        short Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
                        // Layout code 1 means right-to-left; 2 or any other value keeps
                        // left-to-right.
                        switch (din.readInt())
                        {
                            case 1:
                                Layout = MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
                                break;
                            case 2:
                                Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
                                break;
                        }
                        short Direction = MBJFontViewer.DIRECTION_RIGHT;
                        // Alignment code 1 is right, 2 center, 3 left; any other value keeps
                        // right.
                        switch (din.readInt())
                        {
                            case 1:
                                Direction = MBJFontViewer.DIRECTION_RIGHT;
                                break;
                            case 2:
                                Direction = MBJFontViewer.DIRECTION_CENTER;
                                break;
                            case 3:
                                Direction = MBJFontViewer.DIRECTION_LEFT;
                                break;
                        }
                        // Bold
                        din.readBoolean();
                        // These three ints after the bold flag are not used for the image but must
                        // be read to reach the next element.
                        din.readInt();
                        din.readInt();
                        din.readInt();

                        fontViewer.SetText(te, Direction, Layout);

                        break;
                    case 2:
                        // An image element is an asset name followed by an alignment code.
                        String img = din.readUTF();
                        int al = din.readInt();
                        Bitmap bit;
                        try
                        {
                            // On a load failure the break leaves the switch case; the alignment
                            // has already been read, so the stream stays in step and the image is
                            // just omitted.
                            bit = Tools.LoadBitmapFromAssets(img);
                        } catch (Throwable e)
                        {
                            // Images that cannot be loaded are skipped
                            break;
                        }
                        // Wider images are reloaded at 270 px keeping the aspect ratio, so 540 by
                        // 300 becomes 270 by (270 / 540) * 300 = 150.
                        if (bit.getWidth() > 270)
                        {
                            int width = 270;
                            int height = (int) (((float) width / (float) bit.getWidth()) * bit.getHeight());
                            // The full-size bitmap is recycled and a collection requested before
                            // the scaled copy is loaded, to reduce peak memory.
                            bit.recycle();
                            System.gc();
                            bit = Tools.LoadBitmapFromAssets(img, width, height);
                        }
                        // Alignment 1 is right, 2 center, 3 left; any other code adds no image at
                        // all. Errors from SetImage are ignored.
                        switch (al)
                        {
                            case 1:
                                try
                                {
                                    fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_RIGHT);
                                } catch (Exception e)
                                {
                                }
                                break;
                            case 2:
                                try
                                {
                                    fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_CENTER);
                                } catch (Exception e)
                                {
                                }
                                break;
                            case 3:
                                try
                                {
                                    fontViewer.SetImage(bit, MBJFontViewer.DIRECTION_LEFT);
                                } catch (Exception e)
                                {
                                }
                                break;
                        }
                        break;
                    case 3:
                        // j numbers the items of a numbered list and starts at 1.
                        int i, j = 1;
                        // Marker 1 uses the circle bitmap, 2 the box bitmap, 3 numbers the items,
                        // and other values give items with no marker.
                        int marker = din.readInt();
                        Bitmap bitMarker = null;
                        if (marker == 1)
                        {
                            bitMarker = PageView.bitCircle;
                        } 
                        else if (marker == 2)
                        {
                            bitMarker = PageView.bitBox;
                        } 
                        // A line break separates the list from what precedes it.
                        fontViewer.SetText("\n");
                        // i is the item count; each item repeats the paragraph fields after one
                        // leading int that is read and dropped.
                        i = din.readInt();
                        for (int k = 0; k < i; k++)
                        {
                            din.readInt();
                            te = din.readUTF();
                            Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
                            switch (din.readInt())
                            {
                                case 1:
                                    Layout = MBJFontViewer.LAYOUT_RIGHT_TO_LEFT;
                                    break;
                                case 2:
                                    Layout = MBJFontViewer.LAYOUT_LEFT_TO_RIGHT;
                                    break;
                            }
                            Direction = MBJFontViewer.DIRECTION_RIGHT;
                            switch (din.readInt())
                            {
                                case 1:
                                    Direction = MBJFontViewer.DIRECTION_RIGHT;
                                    break;
                                case 2:
                                    Direction = MBJFontViewer.DIRECTION_CENTER;
                                    break;
                                case 3:
                                    Direction = MBJFontViewer.DIRECTION_LEFT;
                                    break;
                            }
                            // Bold
                            din.readBoolean();
                            din.readInt();
                            din.readInt();
                            din.readInt();

                            if (bitMarker != null)
                            {
                                // The bullet bitmap is placed with the item's own alignment before
                                // the item text.
                                fontViewer.SetImage(bitMarker,Direction);
                            }
                            else
                            {
                                if (marker == 3)
                                {
                                    // Numbered items get a four-space indent and their number, so
                                    // the third item starts with "    3. ".
                                    fontViewer.SetText("    " + Integer.toString(j) + ". ",Direction,Layout);
                                    j++;
                                }
                            }
                            // Each item ends with a line break so the next item or marker starts
                            // on a new line.
                            fontViewer.SetText(te + "\n",Direction,Layout);

                        }
                        break;
                    // A link element carries only its URL string, which is read and dropped.
                    case 4:
                        din.readUTF();
                        break;
                }
                // The break inside the switch leaves only the switch, so the end tag is carried
                // out through this flag.
                if (ended)
                {
                    break;
                }
            }
            // After the page body a line break is added, then Attach if present, laid out
            // right-aligned and right-to-left.
            fontViewer.SetText("\n");
            String attach = getIntent().getStringExtra("Attach");
            if (attach != null)
            {
                fontViewer.SetText(attach, MBJFontViewer.DIRECTION_RIGHT, MBJFontViewer.LAYOUT_RIGHT_TO_LEFT);
            }
            // Layout is computed once after all content is added; it is skipped when reading stops
            // on an exception.
            fontViewer.UpdateViewer();
            din.close();
            in.close();
        } catch (Exception ex)
        {
        } catch (OutOfMemoryError ex)
        {
        } finally
        {
            // The page file is closed after a failure too.
            try
            {
                // If the asset failed to open, in is null and the exception raised here is caught
                // below.
                in.close();
            } catch (Exception ex)
            {
            }
        }

        // The viewer passed in is returned, holding whatever content was added before any failure.
        return fontViewer;
    }

    /**
     * Builds an XHTML document for one book page by walking the same element format as
     * ConvertPageToImage, but maps each element to markup instead of viewer calls. Page numbers
     * outside 1 to info.pageCount yield an empty string.
     */
    private String ConvertPageToHtml(int page)
    {
        StringBuilder sb = new StringBuilder();
        if (page < 1 || page > info.pageCount)
        {
            return "";
        }
        // The document head carries a UTF-8 content type and the book name as title.
        sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"> <html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />  <title>");
        sb.append(info.BookName);
        sb.append("</title></head><body>");
        InputStream in = null;
        try
        {
            AssetManager am = getResources().getAssets();
            in = am.open("book/p" + Integer.toString(page) + ".dsn");
            DataInputStream din = new DataInputStream(in);
            // Skip the page header
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readInt();
            din.readUTF();

            boolean ended = false;
            while (true)
            {
                switch (din.readInt())
                {
                    case 0:
                        ended = true;
                        break;
                    case 1:
                        String te = din.readUTF();
                        // Unlike the image path, an unknown layout code falls back to rtl here.
                        String Layout = "rtl";
                        switch (din.readInt())
                        {
                            case 1:
                                Layout = "rtl";
                                break;
                            case 2:
                                Layout = "ltr";
                                break;
                        }
                        String Direction = "right";
                        switch (din.readInt())
                        {
                            case 1:
                                Direction = "right";
                                break;
                            case 2:
                                Direction = "center";
                                break;
                            case 3:
                                Direction = "left";
                                break;
                        }
                        // Bold
                        boolean bold = din.readBoolean();
                        // Three unused ints follow the bold flag and are read only to keep the
                        // stream in step.
                        din.readInt();
                        din.readInt();
                        din.readInt();
                        // For text with center alignment, ltr layout and bold set, this builds a
                        // paragraph with align center and style direction:ltr; font-weight: bold;
                        // followed by the text.
                        sb.append("<p align=\"");
                        sb.append(Direction);
                        sb.append("\" style=\"direction:");
                        sb.append(Layout);
                        if (bold)
                        {
                            sb.append("; font-weight: bold");
                        }
                        sb.append(";\">");
                        sb.append(te);
                        sb.append("</p>");
                        break;
                    case 2:
                        String img = din.readUTF();
                        int al = din.readInt();
                        // An image with an unknown alignment code is centered.
                        Direction = "center";
                        switch (al)
                        {
                            case 1:
                                try
                                {
                                    Direction = "right";
                                } catch (Exception e)
                                {
                                }
                                break;
                            case 2:
                                try
                                {
                                    Direction = "center";
                                } catch (Exception e)
                                {
                                }
                                break;
                            case 3:
                                try
                                {
                                    Direction = "left";
                                } catch (Exception e)
                                {
                                }
                                break;
                        }
                        sb.append("<p align=\"");
                        sb.append(Direction);
                        sb.append("\">");
                        // The image is embedded inline as a base64 PNG data URI at full size, with
                        // no 270 px cap as in the image path.
                        sb.append("<img src=\"data:image/png;base64,");
                        sb.append(Tools.encodeTobase64(Tools.LoadBitmapFromAssets(img)));
                        sb.append("\" alt=\"Image\" />");
                        sb.append("</p>");

                        break;
                    case 3:
                        int i;
                        int marker = din.readInt();
                        sb.append("<br />");
                        // Markers 1 and 2, the bullet kinds, give an unordered list; 3 and any
                        // other value give an ordered list.
                        if (marker == 1 || marker == 2)
                        {
                            sb.append("<ul>");
                        }
                        else
                        {
                            sb.append("<ol>");
                        }
                        i = din.readInt();
                        for (int k = 0; k < i; k++)
                        {
                            din.readInt();
                            te = din.readUTF();
                            Layout = "rtl";
                            switch (din.readInt())
                            {
                                case 1:
                                    Layout = "rtl";
                                    break;
                                case 2:
                                    Layout = "ltr";
                                    break;
                            }
                            Direction = "right";
                            switch (din.readInt())
                            {
                                case 1:
                                    Direction = "right";
                                    break;
                                case 2:
                                    Direction = "center";
                                    break;
                                case 3:
                                    Direction = "left";
                                    break;
                            }
                            // Bold
                            bold = din.readBoolean();
                            din.readInt();
                            din.readInt();
                            din.readInt();

                            // Each item becomes a list entry holding a paragraph with the same
                            // alignment, direction and bold styling as a plain paragraph.
                            sb.append("<li>");
                            sb.append("<p align=\"");
                            sb.append(Direction);
                            sb.append("\" style=\"direction:");
                            sb.append(Layout);
                            if (bold)
                            {
                                sb.append("; font-weight: bold");
                            }
                            sb.append(";\">");
                            sb.append(te);
                            sb.append("</p></li>");
                        }
                        if (marker == 1 || marker == 2)
                        {
                            sb.append("</ul>");
                        }
                        else
                        {
                            sb.append("</ol>");
                        }
                        break;
                    case 4:
                        din.readUTF();
                        break;
                }
                if (ended)
                {
                    break;
                }
            }
            // Attach is added as a final right-aligned rtl paragraph.
            String attach = getIntent().getStringExtra("Attach");
            if (attach != null)
            {
                sb.append("<p align=\"");
                sb.append("right");
                sb.append("\" style=\"direction:");
                sb.append("rtl");
                sb.append(";\">");
                sb.append(attach);
                sb.append("</p>");
            }
            din.close();
            in.close();
        } catch (Exception ex)
        {
        } catch (OutOfMemoryError ex)
        {
        } finally
        {
            // The page file is closed after a failure too.
            try
            {
                in.close();
            } catch (Exception ex)
            {
            }
        }
        // On any exception or out-of-memory error the markup built so far is returned.
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only HomeCode is passed up and closes this screen; any other result leaves it open so
        // another format can be chosen.
        if (resultCode == Tools.HomeCode)
        {
            setResult(resultCode);
            finish();
        }
    }
}
