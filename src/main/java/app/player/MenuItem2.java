/*
 * One option menu row: its label, text color, height in dp and tap action.
 */
package app.player;

public final class MenuItem2 {
    public String title = "powered by example";
    public int textColor = -15188012;
    public int heightDp = 52;
    public AuthActionListener action = null;
    public MenuItem2(String title) {
        this.title = title;
    }
}
