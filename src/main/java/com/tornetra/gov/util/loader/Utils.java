/*
 * Two static helpers: one copies one stream into another in chunks, the other splits a delimited
 * string into a list.
 */
package com.tornetra.gov.util.loader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utils
    {
        /**
         * Copies until read returns -1, in chunks of at most 1024 bytes; neither stream is flushed
         * or closed, and any exception is rethrown wrapped in a RuntimeException.
         */
        public static void CopyStream(InputStream is, OutputStream os)
        {
    		try{
    			final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              int count=is.read(bytes, 0, buffer_size);
              if(count==-1)
                  break;
              os.write(bytes, 0, count);
            }
            }
            catch(Exception ex){ throw new RuntimeException(ex); }
        }
        
        /**
         * Returns null for null or empty input; tag is a regular expression and trailing empty
         * pieces are dropped, so "a,,b," split on "," gives [a, "", b].
         */
        public static ArrayList<String> string2List(String itemStrs, String tag){
      		ArrayList<String> items = null;
      		if (itemStrs != null && !itemStrs.equals("")) {
      			items = new ArrayList<String>();
      			String[] itemArray = itemStrs.split(tag);
      			if (itemArray != null) {
      				for (String item : itemArray) {
      					items.add(item);
      				}
      			}
      		}
      		return items;
      	}
    }
