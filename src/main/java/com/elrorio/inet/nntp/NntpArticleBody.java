package com.elrorio.inet.nntp;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * <p>
 * A class that models the body of a NNTP news article.
 * </p>
 */
public class NntpArticleBody implements Serializable {
	private String body;

	/**
	 * Constructor for <code>NntpArticleBody</code>.
	 */
	public NntpArticleBody(String i_body) {
		body = i_body;
	}

	/**
	 * Constructor for <code>NntpArticleBody</code>.
	 */
	public NntpArticleBody(BufferedReader i_in) throws NntpException {
		StringBuffer l_body = new StringBuffer();

		try {
			String l_line = i_in.readLine();

			while (!l_line.equals("")) {
				l_body.append(l_line + decodeString(""));

				l_line = i_in.readLine();
			}

		} catch (Exception l_e) {
			throw new NntpException(decodeString("")
					+ l_e.getMessage());
		}

		body = l_body.toString();
	}

	/**
	 * Accessor method.
	 * 
	 * @return String the body of the article.
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Method that returns article in posting format.
	 * 
	 * @return String article in posting format.
	 */
	protected String toPostString() {
		if (body == null) {
			return null;
		}

		StringBuffer l_body = new StringBuffer();
		StringTokenizer l_tokenizer = new StringTokenizer(body,
				decodeString(""));

		while (l_tokenizer.hasMoreElements()) {
			String l_token = l_tokenizer.nextToken();

			// lines starting with a dot are dot-stuffed
			if (l_token.charAt(0) == '.') {
				l_body.append('.');
			}

			l_body.append(l_token);

			l_body.append(decodeString(""));
		}

		return l_body.toString();
	}
	
    // decodes an obfuscated string literal
    private static String decodeString(String string){
        char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			chars[i]=(char) (chars[i]^((i%5==0)?13:(i%5==1)?1:(i%5==2)?27:(i%5==3)?52:112));
		}
		
        return new String(chars);
    }
}
