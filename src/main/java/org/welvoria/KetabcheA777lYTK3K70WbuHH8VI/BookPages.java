/*
 * Loads an int array from the asset book/bookpages.dsn: a big-endian count, then that many ints.
 * Any read error is swallowed, which leaves BookNo null or only partly filled.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import java.io.DataInputStream;
import java.io.InputStream;

import org.welvoria.Tools.Tools;

public class BookPages {
	public int [] BookNo=null;
	public BookPages(){
		try {
			InputStream in=Tools.res.getAssets().open( "book/bookpages.dsn");
			DataInputStream din=new DataInputStream(in);
			BookNo=new int[din.readInt()];
			for(int i=0;i<BookNo.length;i++) BookNo[i]=din.readInt();
			din.close();
			in.close();
		}
		catch(Exception e){}
	}
}
