package org.welvoria.Tools;

import java.io.ByteArrayOutputStream;

public class UTF8 
{
	 /**
	  * Decodes length bytes from offset. The lead byte's bit pattern sets how many continuation
	  * bytes follow, and i is advanced past them inside the loop. A byte matching no lead pattern
	  * (0x80–0xBF or 0xF8–0xFF), or a sequence cut off by the end of the slice, becomes '?'. A
	  * four-byte sequence becomes a surrogate pair.
	  */
	 public static String UTF8Decode( byte[] in ,int offset,int length)
	 {
	    
	  StringBuffer buff = new StringBuffer();
	  int trailing;
	  
	  int maxLen=offset+length;
	  for( int i=offset;i<maxLen; i++ ) 
	  {
	   char c=0;
	   if ( (in[i]&0x80) == 0 ) {
	    c = (char)(in[i] & 0xFF);
	   } else
	   if ( (in[i]&0xE0) == 0xC0 && i+1<maxLen ) {
	    trailing  = 1;
	    c = (char)((in[i]&0x1F)<<6*trailing);
	    // Example: C3 A9 gives (0x03<<6)|0x29 = 0xE9.
	    c = (char)(c | ((in[++i]&0x3F)<<6*(trailing-1)));
	   } else
	   if ( (in[i]&0xF0) == 0xE0 && i+2<maxLen ) {
	    trailing  = 2;
	    c = (char)((in[i]&0x0F)<<6*trailing);
	    c = (char)(c | ((in[++i]&0x3F)<<6*(trailing-1)));
	    c = (char)(c | ((in[++i]&0x3F)<<6*(trailing-2)));
	   } else
	   if ( (in[i]&0xF8) == 0xF0 && i+3<maxLen ) {
	    trailing  = 3;
	    // The code point is above 0xFFFF, so it is built in an int and added as a surrogate pair.
	    int cp = (in[i]&0x07)<<6*trailing;
	    cp = cp | ((in[++i]&0x3F)<<6*(trailing-1));
	    cp = cp | ((in[++i]&0x3F)<<6*(trailing-2));
	    cp = cp | ((in[++i]&0x3F)<<6*(trailing-3));
	    buff.appendCodePoint(cp);
	    continue;
	   } else
	    c = 0x003F;

	   buff.append(c);
	  }
	  return buff.toString();
	 }
	 
	 /**
	  * Each code point becomes one byte below 128, two below 2048, three below 65536, otherwise
	  * four. Example: 0xE9 gives C3 A9, 0x20AC gives E2 82 AC, and the surrogate pair of 0x1F600
	  * gives F0 9F 98 80.
	  */
	 public static byte[] UTF8Encode(String str)
	    {
	        ByteArrayOutputStream bos= new ByteArrayOutputStream();
	        try
	        {
	            int strlen=str.length();
	            for(int i=0;i<strlen;i++)
	            {
	                int codePoint;
	                codePoint=str.codePointAt(i);
	                if(codePoint>65535) i++;
	                if(codePoint>=0 && codePoint<128)
	                {
	                    byte b1=(byte)((codePoint)&0xFF);
	                   	                    bos.write(b1);
	                }
	                else if(codePoint>127 && codePoint<2048)
	                {
	                    byte b1=(byte)(((codePoint>>>6)&0x1F)|0xC0);
	                   	                    bos.write(b1);
	                   byte b2=(byte)(((codePoint>>>0)&0x3F)|(0x80));
	                   	                    bos.write(b2);
	                }
	                else if(codePoint>2047 && codePoint<65536)
	                {
	                    byte b1=(byte)(((codePoint>>>12)&0x0F)|(0xE0));
	                    byte b2=(byte)(((codePoint>>>6)&0x3F)|(0x80));
	                    byte b3=(byte)(((codePoint>>>0)&0x3F)|(0x80));
	                    bos.write(b1);
	                    bos.write(b2);
	                    bos.write(b3);
	                }
	                else if(codePoint>65535 && codePoint<=0x10FFFF)
	                {
	                    byte b1=(byte)(((codePoint>>>18)&0x07)|(0xF0));
	                    byte b2=(byte)(((codePoint>>>12)&0x3F)|(0x80));
	                    byte b3=(byte)(((codePoint>>>6)&0x3F)|(0x80));
	                    byte b4=(byte)(((codePoint>>>0)&0x3F)|(0x80));
	                    bos.write(b1);
	                    bos.write(b2);
	                    bos.write(b3);
	                    bos.write(b4);
	                }
	            }
	            bos.flush();
	        }
	        catch(Exception err)
	        {
	        	
	        }       
	        return bos.toByteArray();
	    }
}
