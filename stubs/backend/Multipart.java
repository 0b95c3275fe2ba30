/*
 * Part of the mall backend replacement (see MallServer).
 */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** multipart/form-data: text fields as they are, files saved and given as their URLs. */
class Multipart {

    static void parse(byte[] body, String boundary, Map<String, String> p) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            p.put(name, file != null ? MallServer.saveUpload(file, bytes) : new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
