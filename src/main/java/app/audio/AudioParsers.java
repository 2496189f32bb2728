/*
 * Holds one shared MediaHelper, built once with arguments 27 and 0.
 */
package app.audio;

import app.media2.MediaHelper;

public abstract class AudioParsers {
    public static final MediaHelper parser = new MediaHelper(27, 0);
}
