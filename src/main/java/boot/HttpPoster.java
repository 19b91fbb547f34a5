package boot;

/**
 * A blocking HTTP(S) POST of a form body with the request's headers; the XML reply is parsed into
 * the given callback.
 */
public class HttpPoster {
   protected HttpHeaders headers;
   protected String requestBody;
   HttpConnectionHandler connection = new HttpConnectionHandler();

   /**
    * The marker only tags the kind of request; the callback that gets the reply is given to post.
    */
   public HttpPoster(Marker marker) {
   }

   protected void post(String body, String url, DataCallback callback) throws Exception {
      // headers may be null; the connection handler then sends only its own headers.
      String reply = this.connection.send(url, this.headers, body);
      // The third argument is true only at debug threshold 400.
      SpecParser.parseString(reply, callback, DebugTrace.getThreshold() == 400);
   }
}
