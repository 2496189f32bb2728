package app.player;

/**
 * The action of an option-window item (MenuItem2.action), run when the item is tapped.
 */
public interface AuthActionListener extends Runnable {
}
