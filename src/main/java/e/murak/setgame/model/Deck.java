/*
 * Builds the full shuffled deck with one card per combination of the four enums, 3·3·3·3 = 81
 * cards, and deals by taking cards off the front of that list.
 */
package e.murak.setgame.model;

import java.util.ArrayList;
import java.util.Collections;

public class Deck {
    public ArrayList<SetCard> createDeck() {
        ArrayList<SetCard> cards = new ArrayList<SetCard>();

        for (Fill fill : Fill.values()) {
            for (Color color : Color.values()) {
                for (Number number : Number.values()) {
                    for (Shape shape : Shape.values()) {
                        cards.add(new SetCard(color, fill, number, shape));
                    }
                }
            }
        }
        Collections.shuffle(cards);
        return cards;
    }

    /**
     * Removes the dealt cards from the passed list itself; asking for more cards than it holds
     * makes get(0) throw IndexOutOfBoundsException.
     */
    public ArrayList<SetCard> createCardsToPlay(ArrayList<SetCard> deck, int numberOfCards) {
        ArrayList<SetCard> cards = new ArrayList<SetCard>();
        for (int i = 0; i < numberOfCards; i++) {
            cards.add(deck.get(0));
            deck.remove(0);
        }
        return cards;
    }
}
