/*
 * Selection kinds that CardView.select turns into the selected flag and the foreground overlay.
 */
package e.murak.setgame.model;

public enum SelectType {
    CLICK, HINT, NONE;
}
