/*
 * Writes each non-null parameter as one part between boundary lines, closes the request stream,
 * then reads the whole reply as UTF-8 text. It blocks the calling thread, so it must not run on
 * the main thread.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * multipart/form-data POST: File values become file parts, the others text parts; returns the
 * reply body.
 */
public class MultipartUploader {
    public static String upload(String url, HashMap<String, Object> params) throws IOException {
        String boundary = "----" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            // HashMap iteration decides the order of the parts.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                if (value == null) {
                    continue;
                }
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
                if (value instanceof File) {
                    out.write((head + "; filename=\"" + ((File) value).getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    try (InputStream in = new FileInputStream((File) value)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the file, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } else {
                    // Any other value is sent as its toString text, e.g. 5 as "5".
                    out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
                }
                // This CRLF ends the part's content before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary carries the trailing "--" that ends the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // For an HTTP error status getInputStream throws IOException, which reaches the caller.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // "\A" matches only the start of input, so the single token is the whole body; an
            // empty body gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }
}
