/*
 * Performs one request and hands back the reply body, with send reading that body whole. Plain
 * http goes to openPlain, which writes an HTTP/1.0 request over a SocketChannel and parses the
 * status line and headers itself. Every other scheme goes through HttpURLConnection. Both paths
 * record the Date header, or else the current time in milliseconds, before they check the status.
 */
package boot;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.util.StringTokenizer;

/**
 * One HTTP exchange. serverTimeStamp stays "" until the server's reply arrives, which the
 * timeout tasks read as "no reply yet". A status other than 200 throws a CodedException with
 * that status.
 */
final class HttpConnectionHandler {
   String serverTimeStamp = "";

   /**
    * Posts the body and returns the whole reply.
    */
   final String send(String url, HttpHeaders headers, String body) throws IOException {
      InputStream in = this.open(url, headers, body);
      ByteArrayOutputStream reply = new ByteArrayOutputStream();

      // The stream is closed even when reading fails, and the bytes are decoded only once the
      // whole body is in.
      try {
         byte[] buffer = new byte[8192];
         int n;
         while ((n = in.read(buffer)) != -1) {
            reply.write(buffer, 0, n);
         }
      } finally {
         in.close();
      }

      return reply.toString("UTF-8");
   }

   /**
    * Sends a POST of body, or a GET when body is null, and returns the reply's body. The
    * simulator's plain http goes over a socket channel of its own, which works on JVMs where the
    * player's socket factory cannot make sockets; https uses the platform's HttpsURLConnection.
    */
   final InputStream open(String url, HttpHeaders headers, String body) throws IOException {
      URL u = new URL(url);
      // Only the exact scheme http takes the socket path. For a scheme whose connection is not an
      // HttpURLConnection, the cast below throws.
      if ("http".equals(u.getProtocol())) {
         return this.openPlain(u, headers, body);
      }

      HttpURLConnection connection = (HttpURLConnection) u.openConnection();
      if (headers != null) {
         for (int i = 0; i < headers.names.size(); ++i) {
            // Names and values are parallel lists read by index, and headers with a null value are
            // skipped.
            if (headers.values.get(i) != null) {
               connection.setRequestProperty((String) headers.names.get(i), (String) headers.values.get(i));
            }
         }
      }

      if (body != null) {
         connection.setDoOutput(true);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         OutputStream out = connection.getOutputStream();

         try {
            out.write(body.getBytes("UTF-8"));
         } finally {
            out.close();
         }
      }

      // getResponseCode sends the request and reads the status. The timestamp is set before the
      // status check, so a non-200 reply still marks a reply as received.
      int code = connection.getResponseCode();
      String date = connection.getHeaderField("Date");
      this.serverTimeStamp = date != null ? date : String.valueOf(System.currentTimeMillis());
      if (code != 200) {
         throw new CodedException(code, "HTTP status", "HTTP status " + code + " from " + url);
      }

      return connection.getInputStream();
   }

   private InputStream openPlain(URL u, HttpHeaders headers, String body) throws IOException {
      // A URL without a port connects to 80, and the Host header then leaves the port out.
      SocketChannel channel = SocketChannel.open(new InetSocketAddress(u.getHost(), u.getPort() == -1 ? 80 : u.getPort()));
      byte[] content = body == null ? null : body.getBytes("UTF-8");
      StringBuffer request = new StringBuffer();
      // An empty path becomes /, and getFile keeps any query string.
      request.append(content == null ? "GET " : "POST ").append(u.getFile().length() == 0 ? "/" : u.getFile()).append(" HTTP/1.0\r\n");
      request.append("Host: ").append(u.getHost()).append(u.getPort() == -1 ? "" : ":" + u.getPort()).append("\r\n");
      if (headers != null) {
         for (int i = 0; i < headers.names.size(); ++i) {
            if (headers.values.get(i) != null) {
               request.append(headers.names.get(i)).append(": ").append(headers.values.get(i)).append("\r\n");
            }
         }
      }

      if (content != null) {
         request.append("Content-Type: application/x-www-form-urlencoded\r\n");
         request.append("Content-Length: ").append(content.length).append("\r\n");
      }

      request.append("\r\n");
      OutputStream out = Channels.newOutputStream(channel);
      out.write(request.toString().getBytes("UTF-8"));
      if (content != null) {
         out.write(content);
      }

      out.flush();
      InputStream in = new BufferedInputStream(Channels.newInputStream(channel));
      // In a status line such as HTTP/1.0 404 Not Found, the second token gives 404.
      StringTokenizer status = new StringTokenizer(readLine(in), " ");
      status.nextToken();
      int code = Integer.parseInt(status.nextToken());
      this.serverTimeStamp = String.valueOf(System.currentTimeMillis());

      String line;
      // Reads header lines up to the blank line, and a Date header replaces the local-time
      // fallback.
      while ((line = readLine(in)).length() > 0) {
         if (line.toLowerCase().startsWith("date:")) {
            this.serverTimeStamp = line.substring(5).trim();
         }
      }

      // On an error status the stream is closed here. On success the caller owns the stream, and
      // closing it also closes the channel.
      if (code != 200) {
         in.close();
         throw new CodedException(code, "HTTP status", "HTTP status " + code + " from " + u);
      }

      return in;
   }

   private static String readLine(InputStream in) throws IOException {
      StringBuffer line = new StringBuffer();
      int c;
      // Lines end at LF and every CR is dropped, so both CRLF and a bare LF end a line.
      while ((c = in.read()) != -1 && c != '\n') {
         if (c != '\r') {
            line.append((char) c);
         }
      }

      // The stream ending before any character is read counts as an error, while a partial last
      // line is returned as it is.
      if (c == -1 && line.length() == 0) {
         throw new IOException("Connection closed before the reply");
      }

      return line.toString();
   }
}
