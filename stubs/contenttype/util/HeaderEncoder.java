/*
 * Stand-in for the content-type library the MIME and HTTP classes use, which
 * can't be had here: gives the content type of a file name from the JDK's
 * file-name map.
 */
package contenttype.util;

import java.net.URLConnection;

public class HeaderEncoder {
    /** @return the MIME type for the file name, or null when it is unknown */
    public String getContentType(String fileName) {
        return URLConnection.getFileNameMap().getContentTypeFor(fileName);
    }
}
