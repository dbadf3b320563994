/*
 * Stand-in for the content-type library the MIME and HTTP classes use, which
 * can't be had here: thrown by ContentTypeParser for a value that is not a
 * content type.
 */
package contenttype.util;

public class ContentTypeException extends Exception {
    public ContentTypeException(String message) {
        super(message);
    }
}
