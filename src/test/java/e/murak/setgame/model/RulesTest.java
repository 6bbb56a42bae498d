/*
 * Unit tests of the model rules without Android: which three cards form a set, how finished scores
 * sort, and how the deck is built and dealt.
 */
package e.murak.setgame.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import e.murak.setgame.db.FinishedGameScoreData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RulesTest {

    /**
     * Builds a Set from three cards in this order and asks it whether they qualify.
     */
    private static boolean isSet(SetCard a, SetCard b, SetCard c) {
        Set set = new Set();
        set.addToSet(a);
        set.addToSet(b);
        set.addToSet(c);
        return set.isSet();
    }

    @Test
    public void setNeedsEachAttributeAllAlikeOrAllDifferent() {
        SetCard one = new SetCard(Color.RED, Fill.FULL, Number.ONE, Shape.OVAL);
        assertTrue(isSet(one, new SetCard(Color.RED, Fill.FULL, Number.TWO, Shape.OVAL),
                new SetCard(Color.RED, Fill.FULL, Number.THREE, Shape.OVAL)));
        assertTrue(isSet(one, new SetCard(Color.GREEN, Fill.EMPTY, Number.TWO, Shape.WAVE),
                new SetCard(Color.PURPLE, Fill.DOTTED, Number.THREE, Shape.RECTANGLE)));
        assertFalse(isSet(one, new SetCard(Color.RED, Fill.FULL, Number.TWO, Shape.OVAL),
                new SetCard(Color.GREEN, Fill.FULL, Number.THREE, Shape.OVAL)));
        assertFalse(isSet(one, new SetCard(Color.GREEN, Fill.EMPTY, Number.TWO, Shape.WAVE),
                new SetCard(Color.PURPLE, Fill.DOTTED, Number.TWO, Shape.RECTANGLE)));
        // Three identical cards are expected not to count as a set, even though every attribute is
        // alike.
        assertFalse(isSet(one, new SetCard(Color.RED, Fill.FULL, Number.ONE, Shape.OVAL),
                new SetCard(Color.RED, Fill.FULL, Number.ONE, Shape.OVAL)));
    }

    @Test
    public void scoresRankHighestFirstThenOldestFirst() {
        FinishedGameScoreData late = new FinishedGameScoreData(2000, 100);
        FinishedGameScoreData early = new FinishedGameScoreData(1000, 100);
        FinishedGameScoreData best = new FinishedGameScoreData(3000, 300);
        List<FinishedGameScoreData> scores = new ArrayList<>(Arrays.asList(late, early, best));
        // Higher score ranks first, and among equal scores the earlier time comes first.
        Collections.sort(scores);
        assertEquals(Arrays.asList(best, early, late), scores);
    }

    @Test
    public void deckHas81DifferentCardsAndDealsFromTheTop() {
        Deck deck = new Deck();
        ArrayList<SetCard> cards = deck.createDeck();
        HashSet<String> kinds = new HashSet<>();
        // Fields are read directly since the test shares the model package; a string of all four
        // attributes tells cards apart.
        for (SetCard c : cards) kinds.add(c.color + " " + c.fill + " " + c.number + " " + c.shape);
        assertEquals(81, kinds.size());

        List<SetCard> top = new ArrayList<>(cards.subList(0, 12));
        // Dealing returns the first 12 cards and removes them from the list: 81 - 12 = 69.
        assertEquals(top, deck.createCardsToPlay(cards, 12));
        assertEquals(69, cards.size());
        // SetCard has no equals, so contains checks identity and proves the dealt card object left
        // the deck.
        assertFalse(cards.contains(top.get(0)));
    }
}
