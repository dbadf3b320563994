/*
 * Stand-in for the content-type library the MIME and HTTP classes use, which
 * can't be had here: parses a content type of the form
 * type/subtype[; parameters].
 */
package contenttype.util;

public class ContentTypeParser {
    private String primaryType;
    private String subType;

    public ContentTypeParser(String contentType) throws ContentTypeException {
        if (contentType == null) {
            throw new ContentTypeException("no content type");
        }
        int end = contentType.indexOf(';');
        String type = (end < 0 ? contentType : contentType.substring(0, end)).trim();
        int slash = type.indexOf('/');
        if (slash <= 0 || slash == type.length() - 1 || type.indexOf('/', slash + 1) >= 0
                || type.indexOf(' ') >= 0) {
            throw new ContentTypeException("not a content type: " + contentType);
        }
        primaryType = type.substring(0, slash);
        subType = type.substring(slash + 1);
    }

    /** @return type/subtype, without parameters */
    public String getType() {
        return primaryType + "/" + subType;
    }

    /** @return the type before the slash */
    public String getPrimaryType() {
        return primaryType;
    }
}
