/*
 * Parses a cookie header value into name, value, domain, path, comment, expiry and secure flag,
 * and builds a header value back from those fields. The constructor passes the raw text to
 * HttpHeader, then parseHeader splits it into attributes. The first attribute sets name and value,
 * and later ones are matched by case-insensitive name. Setters may change fields afterwards, and
 * getHeaderValue writes them out, formatting the expiry with the same per-instance
 * SimpleDateFormat that parsing uses.
 */
package com.elrorio.inet.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpCookie extends HttpHeader {
  private String name;
  private String value;
  private String domain;
  private String path;
  private String comment;
  private Date expires;
  private boolean secure;
  private SimpleDateFormat dateFormat =
    new SimpleDateFormat(decode(""));

  public HttpCookie(String header) {
    super(decode(""), header);
    parseHeader();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setExpires(Date expires) {
    this.expires = expires;
  }

  public Date getExpires() {
    return expires;
  }

  public String getHeaderValue() {
    StringBuffer sb = new StringBuffer();

    // Without both a non-blank name and value, an empty string is returned.
    if (!hasText(name)) {
      return sb.toString();
    }

    if (!hasText(value)) {
      return sb.toString();
    }

    sb.append(new StringBuffer().append(name).append("")
     .append(value).append("").toString());

    if (hasText(domain)) {
      sb.append(new StringBuffer().append(decode(""))
       .append(domain).append("").toString());
    }

    if (expires != null) {
      dateFormat.setTimeZone(TimeZone.getTimeZone(decode("")));
      sb.append(new StringBuffer().append(decode(""))
       .append(dateFormat.format(expires)).append("")
       .toString());
    }

    // The ending depends on path and secure: without a path only the secure marker is added, if
    // set; with a path, the path part is added and the secure marker follows it when set.
    if (!hasText(path)) {
      if (isSecure()) {
        sb.append(decode(""));
      }
      return sb.toString();
    }

    if (isSecure()) {
      sb.append(new StringBuffer().append(decode("")).append(path)
       .append("").append(decode("")).toString());
      return sb.toString();
    }

    sb.append(new StringBuffer().append(decode("")).append(path)
     .toString());

    return sb.toString();
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean isSecure() {
    return secure;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  private void parseHeader() {
    // Calls super because this class overrides getHeaderValue to build text from its fields, which
    // are still unset while parsing.
    StringTokenizer tok = new StringTokenizer(super.getHeaderValue(),
     "");
    boolean first = true;

    // the first attribute carries the cookie's name and value
    while (tok.hasMoreTokens()) {
      parseAttribute(tok.nextToken(),first);
      first = false;
    }
  }

  private void parseAttribute(String attr,boolean first) {
    StringTokenizer tok = new StringTokenizer(attr,"");

    // Only attributes that split into exactly two tokens are name-value pairs; a single token is
    // checked as a flag, and three or more are ignored.
    if (tok.countTokens() == 2) {
      String attrName = tok.nextToken();
      String attrValue = tok.nextToken();

      if (first) {
        setName(attrName);
        setValue(attrValue);
        return;
      }

      if (attrName.equalsIgnoreCase(decode(""))) {
        setPath(attrValue);
        return;
      }

      if (attrName.equalsIgnoreCase(decode(""))) {
        setDomain(attrValue);
        return;
      }

      if (attrName.equalsIgnoreCase(decode(""))) {
        setComment(attrValue);
        return;
      }

      // Any other two-token name except the expiry attribute is ignored.
      if (!attrName.equalsIgnoreCase(decode("")))
        return;

      try {
        dateFormat.setTimeZone(TimeZone.getTimeZone(decode("")));
        setExpires(dateFormat.parse(attrValue));
        return;
      }
      catch (Exception e) {
        // A date that fails to parse prints its stack trace to standard output and leaves expires
        // unchanged.
        e.printStackTrace(System.out);
        return;
      }
    }

    if (tok.countTokens() == 1) {
      attr = tok.nextToken();

      if (attr.equalsIgnoreCase(decode(""))) {
        setSecure(true);
      }
    }
  }

  /**
   * True only when name, value and domain all have non-blank text; path and expiry are not needed.
   */
  public boolean isValid() {
    boolean r = hasText(name);

    if (r) {
      r = hasText(value);

      if (r) {
        r = hasText(domain);

        if (r)
          return true;
      }
    }
    r = false;

    return r;
  }

  /**
   * Null and whitespace-only strings both count as having no text.
   */
  private boolean hasText(String s) {
    boolean r = true;

    if (s == null) {
      r = false;
    } else if (s.trim().length() == 0) {
      r = false;
    }

    return r;
  }

  private static String decode(String s) {
    char c[] = s.toCharArray();

    for (int i = 0, l = c.length; i < l; i++)
      c[i] ^= "f@=UP".charAt(i % 5);

    return new String(c);
  }
}
