/*
 * Two playback states: playing or paused, with no stopped value.
 */
package app.ui;

public enum PlayerState {
   PLAYING,
   PAUSED;
}
