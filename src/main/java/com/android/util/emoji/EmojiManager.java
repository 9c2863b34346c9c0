/*
 * A lazily created singleton that parses the `emoji.xml` asset into a map from a one- or
 * two-code-point sequence to its hex code, and a dictionary from each key to its codes.
 * `replaceEmojis` walks text by code points, tries a two-code-point match before a single one, and
 * wraps each matched code in `[e]…[/e]`. `toCodePoints` and `emojiMap` are also used by
 * EmojiSelectBox.
 */
package com.android.util.emoji;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class EmojiManager {
	private static EmojiManager instance;
	/**
	 * Keys are Integer lists; ArrayList equality and hashing go by element, so a freshly built
	 * list finds the matching entry.
	 */
	HashMap<List<Integer>, String> emojiMap = new HashMap<List<Integer>, String>();
	private HashMap<String, ArrayList<String>> dictionary = new HashMap<String, ArrayList<String>>();	

	private EmojiManager(Context context) {
		loadEmojis(context);
	}

	/**
	 * The context passed on the first call is the one the asset is read with; later contexts are
	 * ignored.
	 */
	public static EmojiManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiManager(context);
		}
		return instance;
	}

	/**
	 * 解析emoji.xml问件，读取中文映射字典和16进制编码
	 */
	private void loadEmojis(Context context) {
		// This skips reparsing only when the map already holds entries.
		if (emojiMap != null && emojiMap.size() > 0) { return; }
		emojiMap = new HashMap<List<Integer>, String>();
		InputStream stream = null;
        try {            
        	XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();    
        	XmlPullParser        pullParser   = factory.newPullParser();  
        	stream = context.getAssets().open("emoji.xml");        	
            pullParser.setInput(stream, "UTF-8");
            
            int event = pullParser.getEventType();
    		String key = null;
    		ArrayList<String> codes = null;
    		
    		while (event != XmlPullParser.END_DOCUMENT) {
    			switch (event) {
    			case XmlPullParser.START_DOCUMENT:
    				break;
    			case XmlPullParser.START_TAG:
    				// Each key tag starts a fresh code list, so the `e` tags after it, up to the
    				// closing `dict`, are grouped under that key.
    				if (pullParser.getName().equals("key")) {
    					codes = new ArrayList<String>();
    					key = pullParser.nextText(); // 获取当前Tag的文本值
    				}
    				if (pullParser.getName().equals("e")) {
    					String code = pullParser.nextText();
    					codes.add(code);
    					List<Integer> emoji = new ArrayList<Integer>();
    					// A code longer than six characters is read as hex values joined by
    					// underscores. For example, "2a_20e3" gives [0x2A, 0x20E3]; a shorter code
    					// gives one value.
    					if (code.length() > 6) {
    						String[] c_array = code.split("\\_");
    						for (String c : c_array) {														
								emoji.add( Integer.parseInt(c, 16));
							}
    					} else {
    						emoji.add( Integer.parseInt(code, 16) );
    					}
    					// If a sequence appears twice, the later code replaces the earlier one.
    					emojiMap.put(emoji,  code);
    				}
    				break;
    			case XmlPullParser.END_TAG:
    				// At the end of a `dict`, the key and the codes gathered since its key tag are
    				// stored.
    				if (pullParser.getName().equals("dict")) {
						dictionary.put(key, codes);
					}
    			}
    			
    			event = pullParser.next();
    		}
        } catch (Exception e) {
            // Any parse or I/O error ends loading, and the maps keep whatever was read before the
            // error.
            e.printStackTrace();
            return;
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) { }
            }
        }        
	}
	
	/**
     * 字符串文本中的emoji表情转换成统一的标识符，方便数据传输（如本类中的[e][/e]包围的表情编码）
	 */
	public final String replaceEmojis(String text) {
		if (text == null || text.length() <= 0) {
			return "";
		}
		String emojiRepl = "[e]%s[/e]";
		StringBuilder sb = new StringBuilder();
		int[] codePoints = toCodePoints(text);
		for(int i = 0; i < codePoints.length; i++) {
			// The pair is tried first so that a two-code-point emoji is not matched as two
			// singles. For code points [x, y, z] with [x, y] mapped, the output is one tag for x
			// and y, and then z is handled alone; `i++` skips y.
			List<Integer> key = new ArrayList<Integer>();
			if (i + 1 < codePoints.length) {
				key.add( codePoints[i] );
				key.add( codePoints[i+1] );
				if ( emojiMap.containsKey(key) ) {
					String value = emojiMap.get(key);
					if (value != null) {						
						sb.append( String.format(emojiRepl, value) );
					}
					i++;  //注意  占用2个码点
                    continue;							
				}
			}
			key.clear();
			key.add( codePoints[i] );
			if ( emojiMap.containsKey(key) ) {
				String value = emojiMap.get(key);
				if (value != null) {
					sb.append( String.format(emojiRepl, value) );
				}
				continue;
			} else {
				// A code point with no mapping is copied back as its one or two UTF-16 chars.
				sb.append( Character.toChars(codePoints[i]) );
			}
		}
		return sb.toString();
	}
	
	/** 
     * Converts a string to a 32bit Unicode code point 
     */  
    static int[] toCodePoints(String str)   
    {  

        char[] ach = str.toCharArray();  
        int len = ach.length;  
        // The array is sized by the code point count, and the loop advances past both chars of a
        // surrogate pair. For example, "a" followed by a supplementary character is 3 chars but
        // gives 2 entries.
        int[] acp = new int[Character.codePointCount(ach, 0, len)];  

        int j = 0;  
        for (int i = 0, cp; i < len; i += Character.charCount(cp))   
        {  
            cp = Character.codePointAt(ach, i);  
            acp[j++] = cp;  
        }  
        return acp;
    }
}
