/*
 * Runs one game of Set on a GridLayout: it deals from a shuffled deck, cuts each card's picture
 * out of a 9×9 sprite sheet, and rebuilds every grid view after each change. Card clicks feed one
 * shared Set evaluator, and when it reaches three cards the triple is scored, replaced from the
 * deck when valid, and the grid is redrawn. setSourceImage must be called before any drawing, and
 * setSetAnimationTargetView before a valid set is completed. Game state and finished scores go to
 * separate private JSON files through Gson.
 */
package e.murak.setgame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import e.murak.setgame.GameActivity;
import e.murak.setgame.R;
import e.murak.setgame.db.FinishedGameScoreData;
import e.murak.setgame.db.GameData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Game {

    /**
     * The sheet is 9×9 cells, and 9·9 = 81 = NUMBER_OF_CARDS, one cell per card.
     */
    private final int SPRITE_VERTICAL = 9;
    private final int SPRITE_HORIZONTAL = 9;
    private final int NUMBER_OF_CARDS = 81;
    /**
     * Pixel size of one sprite cell, set in setSourceImage and zero until then.
     */
    private int CARD_WIDTH, CARD_HEIGHT;

    /**
     * Undealt cards; index 0 is the next card dealt.
     */
    private ArrayList<SetCard> allCards;
    /**
     * Cards on the table in grid order; after each drawCards, index i matches cardViews index i.
     */
    private ArrayList<SetCard> actualCards;
    private GridLayout gridLayout;
    private Context context;
    private ArrayList<CardView> cardViews;
    private Set set; //set to evaluate if it is a set or not
    /**
     * Views the player has click-selected, kept in step with set so that a valid triple can be
     * animated away.
     */
    private ArrayList<CardView> clicked;
    private Bitmap sourceImage;
    private ViewGroup layoutSets;
    private RelativeLayout rootLayout;
    private ImageView ivSets, cardBackPlaceholder;
    private int[] rootCenter = new int[2];
    private int score;
    private SharedPreferences prefs;

    public Game(Context context, GridLayout grid, ImageView cardBackPlaceholder) {
        this.context = context;
        this.gridLayout = grid;
        this.allCards = new ArrayList<SetCard>();
        this.actualCards = new ArrayList<SetCard>();
        this.cardViews = new ArrayList<CardView>();
        this.set = new Set();
        this.clicked = new ArrayList<CardView>();
        this.cardBackPlaceholder = cardBackPlaceholder;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Deals as many cards as the grid's current rows times columns, for example 3 · 4 = 12, then
     * redraws; drawCards afterwards resets the column count to size / 3.
     */
    public void startNewGame() {
        score = 0;
        Deck d = new Deck();
        allCards = d.createDeck();
        actualCards = d.createCardsToPlay(allCards, (gridLayout.getColumnCount() * gridLayout.getRowCount()));
        drawCards(actualCards);

        //set in gameInProgress-preferences that we in a game
        prefs.edit().putBoolean("gameInProgress", true).apply();
    }

    /**
     * Cuts one sprite cell from the sheet and scales it, without filtering, to the card size taken
     * from the dimension resources.
     */
    private ImageView cropImage(Bitmap sourceImage, int x, int y, int width, int height) {
        Bitmap cropImage = Bitmap.createBitmap(sourceImage, x, y, width, height);
        ImageView cardView = new ImageView(context);
        cardView.setImageBitmap(Bitmap.createScaledBitmap(cropImage,
                (int) context.getResources().getDimension(R.dimen.card_width),
                (int) context.getResources().getDimension(R.dimen.card_height), false));
        return cardView;
    }

    public ArrayList<SetCard> getAllCards() {
        return this.allCards;
    }

    private void addToSet(SetCard c) {
        set.addToSet(c);
    }

    /**
     * Refills the slot only while fewer than 12 cards lie on the table and the deck is not empty,
     * so after extra cards were added a taken set shrinks the table back toward 12.
     */
    private void insertCardToIndex(int index) {
        if (actualCards.size() < 12) {
            if (allCards.size() > 0) {
                actualCards.add(index, allCards.get(0));
                allCards.remove(0);
            }
        }
    }

    /**
     * Adds three cards only while the table holds fewer than 21 and the deck is not empty; asking
     * for more while a set is visible costs 50 points.
     */
    public void getRandomThreeCard() {
        if (actualCards.size() < 21) {
            if (allCards.size() > 0) {
                if (findSet() != null)
                    decreaseScore(50);

                for (int i = 0; i < 3; i++) {
                    actualCards.add(allCards.get(0));
                    allCards.remove(0);
                }
                drawCards(actualCards);
            }
        }
    }

    /**
     * if three cards a legal set redraw this three card with next three cards, if not, just clear a set
     *
     * @return true if three cards was a set
     */
    private boolean threeClicked() {
        // s is the evaluator's live collection, so clearing it at the end also empties the click
        // selection.
        HashSet<SetCard> s = set.getSet();
        boolean threeWasASet = false;
        if (set.isSet()) {

            // Each removed card's slot is refilled at its old index, so the other cards keep their
            // positions.
            for (SetCard m : s) {
                int index = actualCards.indexOf(m);
                actualCards.remove(m);
                insertCardToIndex(index);
                threeWasASet = true;
            }
            // A valid set gains 100 points and a wrong triple loses 50.
            increaseScore(100);
        } else {
            decreaseScore(50);
        }

        s.clear();
        return threeWasASet;
    }

    /**
     * With no set on the table it deals three more cards, which costs nothing because findSet is
     * null; otherwise it costs 100 points and outlines the first set found.
     */
    public void selectHint() {
        ArrayList<CardView> hint = findSet();
        if (hint == null) {
            getRandomThreeCard();
        } else {
            decreaseScore(100);
            for (CardView cardView : hint) {
                cardView.select(SelectType.HINT);
            }
            ((GameActivity) context).Update();
        }
    }

    /**
     * The cell size is the sheet size divided by 9 each way, for example a 900×1350 sheet gives
     * 100×150 cells.
     */
    public void setSourceImage(Bitmap sourceImage) {
        this.sourceImage = sourceImage;
        CARD_WIDTH = sourceImage.getWidth() / SPRITE_VERTICAL;
        CARD_HEIGHT = sourceImage.getHeight() / SPRITE_HORIZONTAL;
    }

    /**
     * Rebuilds all views from scratch: it clears the grid and cardViews, sets cards.size() / 3
     * columns (12 cards give 4) with vertical fill, then creates one CardView per card in the same
     * order.
     */
    private void drawCards(ArrayList<SetCard> cards) {
        gridLayout.removeAllViews();
        cardViews.clear();
        gridLayout.setColumnCount(cards.size() / 3);
        gridLayout.setOrientation(GridLayout.VERTICAL);
        for (int j = 0; j < cards.size(); j++) {
            cardViews.add(new CardView(null, null, context));
        }

        for (int i = 0; i < cards.size(); i++) {

            int pos[] = whereIs(cards.get(i));

            final CardView cv = cardViews.get(i);

            ImageView iv = cropImage(sourceImage, pos[0], pos[1], CARD_WIDTH, CARD_HEIGHT);
            cv.setImage(iv);
            cv.setCard(cards.get(i));

            gridLayout.addView(cv.getImage());
            // Layout params exist only once the view has been added, so the size is set after
            // addView.
            iv.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.card_height);
            iv.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.card_width);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears hint outlines only when nothing is click-selected, so a hint
                    // disappears on the first click of a new selection.
                    removeSelectionsOnCards();
                    if (cv.isSelected()) {
                        cv.select(SelectType.NONE);
                        set.removeFromSet(cv.getCard());
                        clicked.remove(cv);
                    } else {
                        cv.select(SelectType.CLICK);
                        addToSet(cv.getCard());
                        clicked.add(cv);
                    }

                    // On the third card the triple is judged; a valid one turns the clicked cards
                    // face down and flies them to the sets area, and in every case the grid is
                    // rebuilt from actualCards, which drops all click selections.
                    if (set.getSize() == 3) {
                        //if it's a legal set, lets animate back selected cards, than show next cards
                        if (threeClicked()) {

                            for (CardView c : clicked) {
                                c.select(SelectType.NONE);
                                c.getImage().setImageDrawable(context.getResources().getDrawable(R.drawable.card_back));
                                translate(c.getImage(), ivSets, 1000);
                            }
                        }
                        clicked.clear();
                        drawCards(actualCards);
                    }

                }
            });
        }

        ((GameActivity) context).Update();
    }

    /**
     * Adding the image to the root overlay takes it out of the grid, so it stays drawn when the
     * grid is cleared; the end point centers it on layoutSets, for example width 300 with a
     * 100-wide image gives an offset of 100.
     */
    private void translate(final ImageView targetImage, View targetLocation, int durationMs) {
        int[] l = new int[2];
        targetLocation.getLocationOnScreen(l);

        rootLayout.getOverlay().add(targetImage);

        final int horizontalDiff = (layoutSets.getWidth() - targetImage.getWidth()) / 2;
        final int verticalDiff = (layoutSets.getHeight() - targetImage.getHeight()) / 2;

        targetImage.animate().x(layoutSets.getX() + horizontalDiff).y(layoutSets.getY() + verticalDiff)
                .setDuration(durationMs).start();
    }

    private void removeSelectionsOnCards() {
        if (set.getSize() == 0) {
            for (CardView c : cardViews) {
                c.select(SelectType.NONE);
            }
        }
    }

    /**
     * Tries every triple i < j < k of the shown views in order and returns the first valid one, or
     * null when none exists or fewer than three are shown; each fourth add clears the evaluator,
     * so it judges exactly the three cards just added. Twelve cards give 220 triples.
     */
    public ArrayList<CardView> findSet() {
        ArrayList<CardView> temp;
        Set evaluator = new Set();

        for (int i = 0; i < cardViews.size(); i++) {
            for (int j = i + 1; j < cardViews.size(); j++) {
                for (int k = j + 1; k < cardViews.size(); k++) {
                    evaluator.addToSet(cardViews.get(i).getCard());
                    evaluator.addToSet(cardViews.get(j).getCard());
                    evaluator.addToSet(cardViews.get(k).getCard());
                    if (evaluator.isSet()) {
                        temp = new ArrayList<CardView>();
                        temp.add(cardViews.get(i));
                        temp.add(cardViews.get(j));
                        temp.add(cardViews.get(k));

                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The sprite index packs the attributes in base 3, fill·27 + color·9 + number·3 + shape,
     * giving 0 to 80. DOTTED, RED, THREE, WAVE gives 54 + 18 + 6 + 2 = 80, so x is column 80 / 9 =
     * 8 and y is row 80 % 9 = 8; the sheet is read column by column.
     */
    private int[] whereIs(SetCard c) {
        int[] pos = new int[2];
        int index = c.fill.ordinal() * 27 + c.color.ordinal() * 9 + c.number.ordinal() * 3 + c.shape.ordinal();
        pos[0] = (index / SPRITE_HORIZONTAL) * CARD_WIDTH;
        pos[1] = (index % SPRITE_VERTICAL) * CARD_HEIGHT;
        return pos;
    }

    /**
     * Writes the undealt cards, table cards and score to GameData.json in app-private storage; an
     * IOException is only printed.
     */
    public void save() {
        Gson gson = new GsonBuilder().create();
        Writer w = null;

        try {
            // Overwrites the previous save.
            w = new OutputStreamWriter(context.openFileOutput("GameData.json", Context.MODE_PRIVATE));

            gson.toJson(new GameData(allCards, actualCards, score), w);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A missing file is only printed and leaves the current state, which is redrawn anyway; Gson's
     * own runtime exceptions are not caught here.
     */
    public void load() {
        Gson gson = new GsonBuilder().create();
        Reader r = null;
        GameData data = null;
        try {
            r = new InputStreamReader(context.openFileInput("GameData.json"));

           data = gson.fromJson(r, GameData.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(data != null) {
            allCards = data.getAllCards();
            actualCards = data.getActualCards();
            score = data.getScore();
            // A count other than NUMBER_OF_CARDS means cards have already been taken, so the deck
            // back placeholder is shown.
            if(allCards.size() + actualCards.size() != NUMBER_OF_CARDS)
                cardBackPlaceholder.setVisibility(View.VISIBLE);
        }

        drawCards(actualCards);
    }

    public int getScore() {
        return score;
    }

    //the user decided to stop the game
    public void endGame() {
        prefs.edit().putBoolean("gameInProgress", false).apply();
        saveScore();
    }

    /**
     * Reads the stored list, appends the current score stamped with the current time, and rewrites
     * the whole list to Scores.json unsorted.
     */
    public void saveScore() {
        List<FinishedGameScoreData> scores = Game.loadScores(context);

        scores.add(new FinishedGameScoreData(Calendar.getInstance().getTimeInMillis(), score));

        Gson gson = new GsonBuilder().create();

        Writer w = null;

        try {
            w = new OutputStreamWriter(context.openFileOutput("Scores.json", Context.MODE_PRIVATE));

            gson.toJson(scores, new TypeToken<ArrayList<FinishedGameScoreData>>() {
            }.getType(), w);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When Scores.json does not exist, the empty list created here is returned.
     */
    public static List<FinishedGameScoreData> loadScores(Context context) {
        Gson gson = new GsonBuilder().create();
        List<FinishedGameScoreData> scores = new ArrayList<>();
        Reader r = null;
        try {
            r = new InputStreamReader(context.openFileInput("Scores.json"));

            scores = gson.fromJson(r, new TypeToken<ArrayList<FinishedGameScoreData>>() {
            }.getType());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return scores;
    }

    /**
     * translate reads all three of these, so they must be set before a valid set is completed.
     */
    public void setSetAnimationTargetView(ViewGroup layoutSets, RelativeLayout rootLayout, ImageView ivSets) {
        this.layoutSets = layoutSets;
        this.rootLayout = rootLayout;
        this.ivSets = ivSets;
    }

    /**
     * There is no floor, so the score can go negative: a hint at 0 points leaves -100.
     */
    public void decreaseScore(int deductable) {
        score -= deductable;
        Log.d("SCORE", "-" + deductable);
    }

    public void increaseScore(int points) {
        score += points;
        Log.d("SCORE", "+" + points);
    }

    /**
     * Changes only the table order and redraws; the deck is untouched.
     */
    public void rearrangeActualCards() {
        Collections.shuffle(actualCards);
        drawCards(actualCards);
    }
}
