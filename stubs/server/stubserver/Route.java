// Part of the stand-in for the app's backend server (stubs/server): see StubServer.
package stubserver;

/**
 * One endpoint of the stand-in server. A handler returns a JsonObject (sent as JSON) or a
 * String (sent as text/html, for the pages the app shows in WebViews).
 */
public interface Route {
    Object handle(Req r) throws Exception;
}
