/*
 * Runs the Search screen on the sample book and reads SearchResult's expandable groups. find sets
 * the key and the three choices, then taps continue and follows to SearchResult. It waits for the
 * worker thread th and drains the main looper before anyone reads the adapter. groups flattens
 * each group to its caption and page numbers. One Search activity is kept across the calls of a
 * test, and the refusal checks act on it after the last find.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welvoria.book.info;

/** Search: a key in titles, text and footnotes; SearchResult's groups; a result opens its page highlighted. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Reading {

	/**
	 * Built on the first find call and then kept, so later calls only change the key and the
	 * choices.
	 */
	private Search search;

	/** Searches key with the given choices and waits for SearchResult to show its groups. */
	private SearchResult find(String key, boolean inTitle, boolean inText, boolean inPav) throws InterruptedException {
		if (search == null) {
			tile(startActivated(), Words.Search).performClick();
			search = next(main, Search.class);
		}
		search.edtKey.setText(key);
		search.chbInTitle.setChecked(inTitle);
		search.chbInText.setChecked(inText);
		search.chbInPav.setChecked(inPav);
		search.findViewById(R.id.rlContinue).performClick();
		SearchResult r = next(search, SearchResult.class);
		// The results are gathered on th. Joining it and then idling lets any updates it posts
		// reach the adapter before it is read.
		r.th.join();
		idle();
		return r;
	}

	/** Each group's caption and the pages under it. */
	private static List<String> groups(SearchResult r) {
		ExpandableListAdapter a = r.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			String pages = "";
			for (int c = 0; c < a.getChildrenCount(g); c++)
				pages += " " + ((SearchResult.find) a.getChild(g, c)).page;
			out.add(a.getGroup(g) + ":" + pages);
		}
		return out;
	}

	@Test
	public void aKeyIsFoundInTitlesTextAndFootnotesAndOpensHighlighted() throws Exception {
		// The key is in one title (page 2), the text of pages 1 and 2, and one footnote (page 1).
		// The number in each caption matches its page count.
		SearchResult r = find("آب", true, true, true);
		assertEquals(Arrays.asList(Words.SearchResultTitle + " - 1: 2", Words.SearchResultText + " - 2: 1 2",
				Words.SearchResultPavaraghi + " - 1: 1"), groups(r));
		// Group 1, child 1 is page 2 of the text group. It opens with the key as searchText, and
		// the highlight font is among its blocks.
		r.onChildClick(r.getExpandableListView(), null, 1, 1, 0);
		PageView p = next(r, PageView.class);
		assertEquals(2, p.page);
		assertEquals("آب", p.searchText);
		assertTrue(blocks(children(p).get(0)).contains(info.HighfontName));
	}

	/** A key typed with a leading space matches on the space; the page still opens, highlighted. */
	@Test
	public void aKeyWithALeadingSpaceOpensItsPageHighlighted() throws Exception {
		// Only the text is searched. The key with its leading space still matches on both pages.
		SearchResult r = find(" آب", false, true, false);
		assertEquals(Arrays.asList(Words.SearchResultText + " - 2: 1 2"), groups(r));
		r.onChildClick(r.getExpandableListView(), null, 0, 1, 0);
		PageView p = next(r, PageView.class);
		assertEquals(2, p.page);
		List<String> b = blocks(children(p).get(0));
		// Different first and last indexes show that the highlight font appears at least twice.
		assertTrue("a run and two list items: " + b, b.indexOf(info.HighfontName) != b.lastIndexOf(info.HighfontName));
		// Page 2's printed book number stays 8 when it is opened from a result.
		assertEquals("8", p.lblBookPageNo.getText().toString());
	}

	@Test
	public void theChoicesMakeTheGroupsAndAMissingKeyOrChoiceIsRefused() throws Exception {
		// An unchecked choice drops its group. Here the title group goes, and then the text group.
		assertEquals(Arrays.asList(Words.SearchResultTitle + " - 1: 2", Words.SearchResultPavaraghi + " - 1: 1"),
				groups(find("آب", true, false, true)));
		assertEquals(Arrays.asList(Words.SearchResultPavaraghi + " - 1: 1"), groups(find("آب", false, false, true)));

		// With every choice off, continue shows the select-one message instead of starting
		// SearchResult.
		search.chbInPav.setChecked(false);
		search.findViewById(R.id.rlContinue).performClick();
		assertEquals(Words.SelectOneItemMessage, message());
		search.chbInText.setChecked(true);
		// A key of spaces alone is refused with the enter-key message even with a choice on. The
		// null check shows that neither refused tap started an activity.
		search.edtKey.setText("  ");
		search.findViewById(R.id.rlContinue).performClick();
		assertEquals(Words.EnterKeyMessage, message());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
