package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/**
 * A class that models an NNTP newsgroup.
 */
public class NntpNewsgroup {
	private String name;
	private String firstText;
	private String lastText;
	private int articleCount;
	private int first;
	private int last;
	private boolean postPermission;

	/**
	 * Constructor for <code>NntpNewsgroup</code>.
	 */
	protected NntpNewsgroup(String i_text) throws NntpException {
		try {
			StringTokenizer l_tokenizer = new StringTokenizer(i_text, " ");

			name = l_tokenizer.nextToken();
                        
			lastText = l_tokenizer.nextToken();
			firstText = l_tokenizer.nextToken();

			String l_permission = l_tokenizer.nextToken();

			postPermission = l_permission.equals("");
			first = Integer.parseInt(firstText);
			last = Integer.parseInt(lastText);
			articleCount = last - first;                        
			
		} catch (Exception l_e) {
			throw new NntpException(decodeString(
					""));
		}
	}

	/**
	 * Constructor for <code>NntpNewsgroup</code>.
	 */
	protected NntpNewsgroup(String i_text, boolean i_fullInfo)
			throws NntpException {
		try {
			StringTokenizer l_tokenizer = new StringTokenizer(i_text, " ");

			String l_articleCount = l_tokenizer.nextToken();
			firstText = l_tokenizer.nextToken();
			lastText = l_tokenizer.nextToken();
			name = l_tokenizer.nextToken();
			postPermission = i_fullInfo;
			first = Integer.parseInt(firstText);
			last = Integer.parseInt(lastText);
			articleCount = Integer.parseInt(l_articleCount);
		} catch (Exception l_e) {
			throw new NntpException(decodeString(
					""));
		}
	}

	/**
	 * Accessor method.
	 * 
	 * @return String newsgroup name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Integer lowest article number.
	 */
	public int getFirst() {
		return first;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Integer highest article number.
	 */
	public int getLast() {
		return last;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Integer approximate article count.
	 */
	public int getArticleCount() {
		return articleCount;
	}

	/**
	 * Accessor method.
	 * 
	 * @return Boolean indicating posting permission status.
	 */
	public boolean getPostPermission() {
		return postPermission;
	}

	/**
	 * Custom <code>toString</code> method.
	 * 
	 * @return String <code>NntpNewsgroup</code> information.
	 */
	public String toString() {
		StringBuffer l_buffer = new StringBuffer();

		l_buffer.append(name);
		l_buffer.append(" ");
		l_buffer.append(lastText);
		l_buffer.append(" ");
		l_buffer.append(firstText);
		l_buffer.append(" ");

		if (postPermission) {
			l_buffer.append("");
		} else {
			l_buffer.append("");
		}

		return l_buffer.toString();
	}
	
    // decodes an obfuscated string literal
    private static String decodeString(String string){
        char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			chars[i]=(char) (chars[i]^((i%5==0)?87:(i%5==1)?79:(i%5==2)?46:(i%5==3)?103:16));
		}
		
        return new String(chars);
    }
}
