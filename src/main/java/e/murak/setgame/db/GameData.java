/*
 * Bundles the undealt deck, the cards on the table and the score into one object that Game writes
 * with Gson to GameData.json and reads back on load.
 */
package e.murak.setgame.db;

import e.murak.setgame.model.SetCard;

import java.util.ArrayList;

public class GameData {
    /**
     * Undealt cards in draw order; index 0 is dealt next.
     */
    private ArrayList<SetCard> allCards;
    private ArrayList<SetCard> actualCards;
    private int score;

    public GameData(ArrayList<SetCard> allCards, ArrayList<SetCard> actualCards, int score) {
        this.allCards = allCards;
        this.actualCards = actualCards;
        this.score = score;
    }

    public ArrayList<SetCard> getAllCards() {
        return allCards;
    }

    public ArrayList<SetCard> getActualCards() {
        return actualCards;
    }

    public int getScore() {
        return score;
    }
}
