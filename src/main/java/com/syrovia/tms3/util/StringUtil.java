package com.syrovia.tms3.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 스트링 유틸 클래스
 */
public abstract class StringUtil {
	
	  /**
	   * Splits on one character without a regex. Empty parts between separators are kept if emptyStrings is true, but a
	   * trailing one is dropped: "a,,b," gives [a, "", b]. Null or empty text gives an empty list.
	   */
	  public static List<String> fastSplit( String text, char separator, boolean emptyStrings ) {
		    final List<String> result = new ArrayList<String>();
		    if ( ( text == null ) || ( text.length() <= 0 ) ) {
		      return result;
		    }
		    int i1 = 0;
		    int i2 = text.indexOf( separator );
		    while ( i2 >= 0 ) {
		      final String part = text.substring( i1, i2 );
		      if ( emptyStrings || ( part.length() > 0 ) ) {
		        result.add( part );
		      }
		      i1 = i2 + 1;
		      i2 = text.indexOf( separator, i1 );
		    }
		    if ( i1 < text.length() ) {
		      result.add( text.substring( i1 ) );
		    }

		    return result;		    
		  }
	
}
