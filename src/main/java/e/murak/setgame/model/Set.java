/*
 * Collects up to three cards and tests whether they form a valid set: for each of number, shape,
 * fill and color, the three cards must be all equal or all different. Adding a card when three are
 * held first empties the collection, so after a full triple it holds only the newest card. Game
 * keeps one instance for player clicks and makes a fresh one for each search.
 */
package e.murak.setgame.model;

import java.util.ArrayList;
import java.util.HashSet;

public class Set {
    private HashSet<SetCard> set = new HashSet<SetCard>();

    public HashSet<SetCard> getSet() {
        return set;
    }

    public void addToSet(SetCard c) {
        // The reset on a fourth card lets callers add triples one after another without clearing.
        if (set.size() == 3) {
            set.clear();
        }

        set.add(c);
    }

    public boolean isSet() {
        // Needs exactly three cards, since get(2) throws with fewer; HashSet order is arbitrary,
        // but each check is symmetric.
        ArrayList<SetCard> tmp = new ArrayList<>(set);
        if ((tmp.get(0).number == tmp.get(1).number && tmp.get(1).number == tmp.get(2).number) || tmp.get(0).number != tmp.get(1).number && tmp.get(0).number != tmp.get(2).number && tmp.get(1).number != tmp.get(2).number) {
            if ((tmp.get(0).shape == tmp.get(1).shape && tmp.get(1).shape == tmp.get(2).shape) || tmp.get(0).shape != tmp.get(1).shape && tmp.get(0).shape != tmp.get(2).shape && tmp.get(1).shape != tmp.get(2).shape) {
                if ((tmp.get(0).fill == tmp.get(1).fill && tmp.get(1).fill == tmp.get(2).fill) || tmp.get(0).fill != tmp.get(1).fill && tmp.get(0).fill != tmp.get(2).fill && tmp.get(1).fill != tmp.get(2).fill) {
                    if ((tmp.get(0).color == tmp.get(1).color && tmp.get(1).color == tmp.get(2).color) || tmp.get(0).color != tmp.get(1).color && tmp.get(0).color != tmp.get(2).color && tmp.get(1).color != tmp.get(2).color) {
                        // Rejects a triple whose four attributes all match, that is three
                        // identical cards.
                        return tmp.get(0).color != tmp.get(1).color
                                || tmp.get(1).color != tmp.get(2).color
                                || tmp.get(0).fill != tmp.get(1).fill
                                || tmp.get(1).fill != tmp.get(2).fill
                                || tmp.get(0).shape != tmp.get(1).shape
                                || tmp.get(1).shape != tmp.get(2).shape
                                || tmp.get(0).number != tmp.get(1).number
                                || tmp.get(1).number != tmp.get(2).number;
                    }
                }
            }
        }
        return false;
    }

    public void removeFromSet(SetCard c) {
        set.remove(c);
    }

    public int getSize() {
        return set.size();
    }
}
