/*
 * Drives the Help, About and Sentences screens from the main menu's tiles and checks that tapping
 * their list rows opens the right documents. Each test starts from an activated MainActivity,
 * clicks a tile and takes the started screen with next. The helpers list and label read the shared
 * R.id.list and a row's R.id.label. opens ties a row to its asset under book/, whose first string
 * must match the viewer's title.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.Tools.iTextView;
import org.welvoria.Tools.jTextView;

/** Help, About and Sentences: lists whose rows open the book's documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest extends Reader {

	@Test
	public void helpTopicsAndAboutEntriesOpenTheirDocuments() throws Exception {
		MainActivity m = startActivated();
		tile(m, Words.Help).performClick();
		Help h = next(m, Help.class);
		// The topic names are in adapter order, so row i must open topics[i] + ".dsn". The count
		// check first catches an extra or missing row.
		String[] topics = { "mhelp", "chelp", "nhelp", "thelp", "shelp", "sthelp", "ahelp" };
		assertEquals(topics.length, list(h).getAdapter().getCount());
		for (int i = 0; i < topics.length; i++)
			opens(h, i, topics[i] + ".dsn");

		tile(m, Words.About).performClick();
		AboutUs a = next(m, AboutUs.class);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("سازندگان", label(list(a), 1));
		opens(a, 0, "about0.dsn");
		opens(a, 1, "about1.dsn");
	}

	@Test
	public void aSentenceShowsItsTextAndOpensItsPage() {
		MainActivity m = startActivated();
		tile(m, Words.Sentences).performClick();
		Sentences s = next(m, Sentences.class);
		assertEquals(2, list(s).getAdapter().getCount());
		assertEquals("رنگ فصل‌ها", label(list(s), 1));
		LabelsTest.click(list(s), 1);
		ViewSentence v = next(s, ViewSentence.class);
		// The title and the body use different view classes, iTextView and jTextView, so each is
		// cast to its own type.
		assertEquals("رنگ فصل‌ها", ((iTextView) v.findViewById(R.id.lblTitle)).getText());
		assertEquals("هر فصل، باغ رنگی تازه به خود می‌گیرد.", ((jTextView) v.findViewById(R.id.lblText)).getText());
		v.findViewById(R.id.rlGoPage).performClick();
		PageView p = next(v, PageView.class);
		// The sentence's page link lands on page 3, shown as the string "3" in the page number
		// label.
		assertEquals("3", ((TextView) p.findViewById(R.id.lblPageNo)).getText().toString());
	}

	/** Row i of the list opens ViewText on book/path, which shows that document's title. */
	void opens(Activity list, int i, String path) throws Exception {
		LabelsTest.click(list(list), i);
		ViewText t = next(list, ViewText.class);
		assertEquals(path, t.getIntent().getStringExtra("Path"));
		// readUTF reads the document's leading length-prefixed string, and ViewText must show that
		// string as its title.
		DataInputStream in = new DataInputStream(t.getAssets().open("book/" + path));
		assertEquals(in.readUTF(), ((iTextView) t.findViewById(R.id.lblTitle)).getText());
		in.close();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	static String label(ListView lv, int i) {
		return ((iTextView) LabelsTest.row(lv, i).findViewById(R.id.label)).getText();
	}
}
