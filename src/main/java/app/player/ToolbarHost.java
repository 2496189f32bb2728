package app.player;

/**
 * Implemented by MainActivity: hands out the session token it builds.
 */
public interface ToolbarHost {
    String getSessionToken();
}
