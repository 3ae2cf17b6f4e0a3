/*
 * A HorizontalScrollView subclass that adds no behaviour; each constructor passes its arguments to
 * the matching superclass constructor, so it works from code or XML.
 */
package org.welvoria.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomScrollBar extends HorizontalScrollView {

	public CustomScrollBar(Context con) {
        super(con);           
    }

    public CustomScrollBar(Context con, AttributeSet as)
    {
        super(con,  as);
    }
    public CustomScrollBar(Context con, AttributeSet as, int i)
    {
        super(con,  as, i);
    }	
}
