package org.normenix.text.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.tartarus.Stemmer;

/**
 * 
 * used to calculating a MD5 digest for a text.
 * first, we should recognize the key word from the input text,
 * because we want to the md5 for a key word set instead one md5 per word
 */
public class WordUtil {
	/**
	 * Classpath resources, looked up first through the system class loader and then through the
	 * thread context loader.
	 */
	static String STOP_WORD_FILE = "org/normenix/text/util/stopword.txt";
	static String PUNCT_FILE = "org/normenix/text/util/pun.txt";
	
	static Log log = LogFactory.getLog(WordUtil.class);
	
	/**
	 * Filled once by the static block. If a resource is missing or fails to read, the map stays
	 * empty and only a warning is logged.
	 */
	static HashMap<String, Boolean> stopWordIndex = new HashMap<String, Boolean>();
	static HashMap<Character, Boolean> punctIndex = new HashMap<Character, Boolean>();
	static HashMap<Character, Boolean> stopCharIndex = new HashMap<Character, Boolean>();
	static{
		try {			
			ClassLoader loader =  Thread.currentThread().getContextClassLoader();
			InputStream in =  ClassLoader.getSystemResourceAsStream(STOP_WORD_FILE);
			if (in == null) {
				in = loader.getResourceAsStream(STOP_WORD_FILE) ;
			}

			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while((line = reader.readLine()) != null) {
					String w = line.trim().toLowerCase();
					if(w.length() > 0) {
						stopWordIndex.put(w, true);
					}
					// One-character stop words are also indexed as characters for toNormalMD5 and
					// toNormalMD5HexStr.
					if(w.length() == 1) {
						stopCharIndex.put(w.charAt(0), true);
					}
				}
				reader.close();
			}
		} catch (Throwable e) {
			log.warn("can not init stop word from " + STOP_WORD_FILE, e);
		} 
		
		try {			
			ClassLoader loader =  Thread.currentThread().getContextClassLoader();
			InputStream in =  ClassLoader.getSystemResourceAsStream(PUNCT_FILE);
			if (in == null) {
				in = loader.getResourceAsStream(PUNCT_FILE) ;
			}

			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while((line = reader.readLine()) != null) {
					String w = line.trim();
					if(w.length() > 0) {
						// Only the first character of each line counts. For example, the line ",;"
						// registers only ','.
						punctIndex.put(w.charAt(0), true);
					}
				}
				reader.close();
			}
		} catch (Throwable e) {
			log.warn("can not init punctuation from " + PUNCT_FILE, e);
		}	
	}
	
	/**
	 * \p{Punct} covers ASCII punctuation only.
	 */
	static Pattern englishPunct = Pattern.compile(
	        "(\\p{Punct})",
	        Pattern.UNICODE_CASE);
	
	/**
	 * Stems the characters as given; callers lower-case first.
	 */
	public static String stemming(String word) {
		Stemmer sm = new Stemmer();
		char[] chs = word.toCharArray();
		sm.add(chs, chs.length);
		sm.stem();
		return sm.toString();        
	}
	
	public static String getShortName(String sentense) {
		// Punctuation becomes a tab so it splits words. For example, "Java Virtual-Machine" gives
		// "JVM" if none of the words are stop words.
		String ptext = englishPunct.matcher(sentense).replaceAll("\t");
		String[] words = ptext.split("\\s+");
		StringBuffer rt = new StringBuffer();
		for (String w : words) {
			w = w.toLowerCase();
			// The length check drops the empty first token that leading whitespace produces.
			if(stopWordIndex.get(w) == null && w.length() > 0) {
				rt.append(w.substring(0, 1).toUpperCase());
			}
		}
		return rt.toString();
	}
	
	/**
	 * get the MD5 digest of the UTF-8 bytes of the text as a BigInteger
	 * @return if has problem return null
	 */
	public static BigInteger toMD5(String s) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			byte[] dg = md5.digest(s.getBytes("UTF-8"));
			// The digest is read as two's complement, so the result is negative whenever the first
			// byte's high bit is set.
			return new BigInteger(dg);
			
		} catch (Throwable e) {
			log.warn("md5 digest error", e);
		} 
		return null;
	}
	
	public static String toMD5HexStr(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(text.getBytes("UTF-8"));
			StringBuffer rt = new StringBuffer();
			byte[] bs = md5.digest();
			int i;

			for (int offset = 0; offset < bs.length; offset++) {
				i = bs[offset];
				// Maps a signed byte to 0..255, so -1 becomes 255 and prints as "ff".
				if(i < 0) i += 256;
				String s = Integer.toHexString(((i >> 0) & 0xff));
				// Pads values below 16, for example "0a", so the output is always 32 hex
				// characters.
				if(s.length() < 2) {
					rt.append('0');
				}
				rt.append(s);
			}
			return rt.toString();	
		} catch (NoSuchAlgorithmException e) {
			log.warn("md5 digest error", e);
		} catch (UnsupportedEncodingException e) {
			log.warn("md5 digest error", e);
		} 
		return null;
	}
	
	/**
	 * process the text and calculate its MD5 
	 * The string processing step:
	 * <pre>
	 * 1. eliminate stop word
	 * 2. english word stemming
	 * 3. sort word
	 * 4. calculate MD 5
	 * </pre>
	 * @return if has problem return null
	 */
	public static String toNormalMD5HexStr(String text) {
		// null input gives "0", which is distinct from the null returned on error.
		if(text == null) return "0";
		try {
			char[] chs = text.toCharArray();
			for (int i = 0; i < chs.length; i++) {
				char c = chs[i];
				if(stopCharIndex.get(c) != null) {
					// Only non-alphanumeric stop characters are blanked, so a one-letter stop word
					// such as "a" still leaves the letter inside words.
					if(!Character.isLetterOrDigit(c)) {
						chs[i] = ' '; 
					}
				}
			}
			String ptext = new String(chs);
			String[] words = ptext.split("\\s+");
			
			ArrayList<String> avlist = new ArrayList<String>(5);
			for (String w : words) {
				w = w.toLowerCase();
				// Leading whitespace leaves an empty token that is never a stop word. It is kept
				// but adds no bytes to the digest.
				if(stopWordIndex.get(w) == null) {
					avlist.add(stemming(w));
				}
			}
			// Sorting makes the digest independent of word order: "b a" and "a b" hash alike.
			Collections.sort(avlist);
			MessageDigest md5 = MessageDigest.getInstance("MD5"); 
			for (String s : avlist) {
				md5.update(s.getBytes("UTF-8"));				
			}
			StringBuffer rt = new StringBuffer();
			byte[] bs = md5.digest();
			int i;
			for (int offset = 0; offset < bs.length; offset++) {
				i = bs[offset];
				if(i < 0) i += 256;
				String s = Integer.toHexString(((i >> 0) & 0xff));
				if(s.length() < 2) {
					rt.append('0');
				}
				rt.append(s);
			}
			return rt.toString();
		} catch (Throwable e) {
			log.warn("md5 digest error", e);
		} 
		return null;
	}
	
	/**
	 * filter text by punctChar index in resource file pun.txt
	 */
	public static String filterByPunct(String text) {
		// null passes through unchanged.
		if(text == null) return null;
		char[] chs = text.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			char c = chs[i];
			if(punctIndex.get(c) != null) {
				chs[i] = ' '; 
			}
		}
		return new String(chs);
	}
	
	/**
	 * process the text and calculate its MD5 
	 * <br>The string processing step:
	 * <pre>
	 * 1. eliminate stop word
	 * 2. english word stemming
	 * 3. sort word
	 * 4. calculate MD 5
	 * </pre>
	 * @return if has problem return null
	 */
	public static BigInteger toNormalMD5(String text) {
		// null input gives zero, which is distinct from the null returned on error.
		if(text == null) return new BigInteger("0");
		try {
			char[] chs = text.toCharArray();
			for (int i = 0; i < chs.length; i++) {
				char c = chs[i];
				if(stopCharIndex.get(c) != null) {
					if(!Character.isLetterOrDigit(c)) {
						chs[i] = ' '; 
					}
				}
			}
			String ptext = new String(chs);
			String[] words = ptext.split("\\s+");
			
			ArrayList<String> avlist = new ArrayList<String>(5);
			for (String w : words) {
				w = w.toLowerCase();
				if(stopWordIndex.get(w) == null) {
					avlist.add(stemming(w));
				}
			}
			Collections.sort(avlist);
			MessageDigest md5 = MessageDigest.getInstance("MD5"); 
			for (String s : avlist) {
				// UTF-8, as in toNormalMD5HexStr, so every character counts in the digest.
				md5.update(s.getBytes("UTF-8"));				
			}
			// Signed, as in toMD5, so the result can be negative.
			return new BigInteger(md5.digest());
		} catch (Throwable e) {
			log.warn("md5 digest error", e);
		} 
		return null;
	}
}
