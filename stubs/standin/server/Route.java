// Stand-in for the app's backend (no server ships with the app): one API handler.
package standin.server;

/** Handles one /api/&lt;path&gt;; the returned object becomes "data" of the reply envelope. */
public interface Route {
    Object handle(Call c) throws ApiError;
}
