/*
 * Robolectric tests that drive the game screen through its views and dialogs. Most tests first use
 * resume to write a saved game as a JSON file, set the in-progress flag, launch the screen and
 * answer "yes" to its resume prompt, so each test starts from a known deck, table and score. After
 * that they click cards or toolbar buttons and check the grid's child count, the score and
 * cards-left labels (shown with a trailing space), the preferences, the saved score list and the
 * next activity started. Card identity on screen is compared through the bitmaps of the grid's
 * image views.
 */
package e.murak.setgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import e.murak.setgame.db.GameData;
import e.murak.setgame.model.Color;
import e.murak.setgame.model.Fill;
import e.murak.setgame.model.Game;
import e.murak.setgame.model.Number;
import e.murak.setgame.model.SetCard;
import e.murak.setgame.model.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by start(); the helpers below read views from whichever screen was launched last.
     */
    private GameActivity activity;

    /** The card at the given index of Game.whereIs's order: fill*27 + color*9 + number*3 + shape. */
    static SetCard card(int index) {
        // Each attribute takes one base-3 digit of the index, e.g. 13 gives fill 13/27 = 0, color
        // 13/9%3 = 1, number 13/3%3 = 1, shape 13%3 = 1.
        return new SetCard(Color.values()[index / 9 % 3], Fill.values()[index / 27],
                Number.values()[index / 3 % 3], Shape.values()[index % 3]);
    }

    static ArrayList<SetCard> cards(int from, int to) {
        ArrayList<SetCard> cards = new ArrayList<>();
        for (int i = from; i < to; i++) cards.add(card(i));
        return cards;
    }

    /** Twelve cards of which no three make a set. */
    static ArrayList<SetCard> noSet() {
        ArrayList<SetCard> cards = new ArrayList<>();
        // Every index here has each base-3 digit at 0 or 1, so each attribute uses only two of its
        // three values; no three cards can then be all different in any attribute, and being all
        // alike in every one would take three identical cards.
        for (int index : new int[]{0, 1, 3, 4, 9, 10, 12, 13, 27, 28, 30, 31}) cards.add(card(index));
        return cards;
    }

    /** A game in progress as the app saves it; the screen reloads it and "yes" keeps it. */
    private void resume(ArrayList<SetCard> deck, ArrayList<SetCard> table, int score) throws IOException {
        // The file name and the GameData shape are what the screen reads back on launch, so the
        // saved deck, table and score must survive this Gson round trip.
        try (FileOutputStream out = app.openFileOutput("GameData.json", 0)) {
            out.write(new Gson().toJson(new GameData(deck, table, score)).getBytes());
        }
        // commit() writes at once, so the flag is already stored when start() launches the screen
        // and it offers to resume.
        prefs.edit().putBoolean("gameInProgress", true).commit();
        start();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private ActivityController<GameActivity> start() {
        // setup() runs the whole launch sequence up to a visible screen, so the grid and any
        // prompt exist on return.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        // Idling the main looper runs work posted by the click before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog tickDoNotShowAgain() {
        AlertDialog dialog = dialog();
        // Clicks the first row of the dialog's list, the "do not show again" option that the deal
        // and hint tests expect to clear a preference.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        return dialog;
    }

    private GridLayout grid() {
        return activity.findViewById(R.id.gridCards);
    }

    private ImageView cardAt(int position) {
        return (ImageView) grid().getChildAt(position);
    }

    private void click(int... positions) {
        for (int position : positions) cardAt(position).performClick();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String started(Activity from) {
        // Each call takes the next started intent off Robolectric's queue, so two calls in a row
        // check two different launches.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void newGameDealsTwelveCardsOfTheShuffledDeck() {
        start();
        // A new game deals 12 of the 81 cards, leaving 81 - 12 = 69; no two shown bitmaps may
        // match, so no card is dealt twice.
        assertEquals(12, grid().getChildCount());
        assertEquals("0 ", text(R.id.tvScore));
        assertEquals("69 ", text(R.id.tvCardsLeft));
        assertTrue(prefs.getBoolean("gameInProgress", false));
        for (int i = 0; i < 12; i++)
            for (int j = i + 1; j < 12; j++)
                assertFalse(bitmap(cardAt(i)).sameAs(bitmap(cardAt(j))));
    }

    @Test
    public void eachCardShowsItsCropOfTheSpriteSheet() throws IOException {
        ArrayList<SetCard> table = new ArrayList<>();
        // A three-card deck keeps the game going while the table holds the twelve cards to check.
        int[] indexes = {0, 13, 26, 37, 40, 53, 58, 64, 71, 75, 79, 80};
        for (int index : indexes) table.add(card(index));
        resume(cards(1, 4), table, 0);
        Bitmap sheet = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cards4);
        // The sheet is a 9 by 9 grid of card images: card index / 9 picks the column and index % 9
        // the row, e.g. 40 lands at column 4, row 4; comparing centre pixels checks that each crop
        // comes from the right cell.
        int width = sheet.getWidth() / 9, height = sheet.getHeight() / 9;
        for (int i = 0; i < indexes.length; i++) {
            Bitmap shown = bitmap(cardAt(i));
            int expected = sheet.getPixel(indexes[i] / 9 * width + width / 2, indexes[i] % 9 * height + height / 2);
            assertEquals(expected, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void pickingScoresASetAndPenalisesAWrongPick() throws IOException {
        // Table cards 0, 1, 2 differ only in shape, so they form a set; 3, 4, 6 have numbers 1, 1,
        // 2, so they do not.
        resume(cards(12, 81), cards(0, 12), 0);
        click(0);
        assertTrue(cardAt(0).isSelected());
        click(0);
        assertFalse(cardAt(0).isSelected());

        // A set scores 100 and takes three cards from the 69-card deck to refill the table: 69 - 3
        // = 66, still 12 on the grid.
        click(0, 1, 2);
        assertEquals("100 ", text(R.id.tvScore));
        assertEquals("66 ", text(R.id.tvCardsLeft));
        assertEquals(12, grid().getChildCount());

        // A wrong pick costs 50 (100 - 50 = 50) and leaves the table unchanged.
        click(3, 4, 6);
        assertEquals("50 ", text(R.id.tvScore));
        assertEquals(12, grid().getChildCount());
    }

    @Test
    public void dealAsksOnceTicked_costsWhileASetShows_andStopsAt21() throws IOException {
        // A set shows on the table, so dealing costs 50: 0 - 50 = -50, with three cards dealt from
        // 69 down to 66.
        resume(cards(12, 81), cards(0, 12), 0);
        tap(R.id.btnAddCard);
        AlertDialog deal = tickDoNotShowAgain();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("showDealDialog", true));
        assertEquals(15, grid().getChildCount());
        assertEquals("-50 ", text(R.id.tvScore));
        assertEquals("66 ", text(R.id.tvCardsLeft));

        // No new dialog follows once the option is ticked; three more taps reach 21 cards with 60
        // left, so only two dealt and the third dealt nothing.
        tap(R.id.btnAddCard);
        tap(R.id.btnAddCard);
        tap(R.id.btnAddCard);
        assertSame(deal, dialog());
        assertEquals(21, grid().getChildCount());
        assertEquals("60 ", text(R.id.tvCardsLeft));
    }

    @Test
    public void dealWithoutASetIsFree_andAnEmptyDeckDealsNothing() throws IOException {
        prefs.edit().putBoolean("showDealDialog", false).commit();
        // The table holds no set, so a deal is free; the three-card deck empties, and a second tap
        // deals nothing.
        resume(cards(78, 81), noSet(), 0);
        tap(R.id.btnAddCard);
        assertEquals(15, grid().getChildCount());
        assertEquals("0 ", text(R.id.tvScore));
        tap(R.id.btnAddCard);
        assertEquals(15, grid().getChildCount());
        assertEquals("0 ", text(R.id.tvCardsLeft));
    }

    @Test
    public void hintShowsASetForAHundred() throws IOException {
        // The hint costs 100 and marks the first three cards with a foreground without selecting
        // them.
        resume(cards(12, 81), cards(0, 12), 0);
        tap(R.id.btnHint);
        tickDoNotShowAgain();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("showHintDialog", true));
        assertEquals("-100 ", text(R.id.tvScore));
        for (int i = 0; i < 3; i++) {
            assertNotNull(cardAt(i).getForeground());
            assertFalse(cardAt(i).isSelected());
        }
        assertNull(cardAt(3).getForeground());
    }

    @Test
    public void hintWithoutASetDealsThreeFreeCards() throws IOException {
        prefs.edit().putBoolean("showHintDialog", false).commit();
        // With no set on the table the hint deals the last three cards instead of charging.
        resume(cards(78, 81), noSet(), 0);
        tap(R.id.btnHint);
        assertEquals(15, grid().getChildCount());
        assertEquals("0 ", text(R.id.tvScore));
    }

    @Test
    public void rearrangeShufflesTheTable() throws IOException {
        resume(cards(12, 81), cards(0, 12), 0);
        ArrayList<Bitmap> before = new ArrayList<>();
        for (int i = 0; i < 12; i++) before.add(bitmap(cardAt(i)));
        tap(R.id.btnRearrange);
        assertEquals(12, grid().getChildCount());
        boolean moved = false;
        // Passes if at least one position now shows a different card than before.
        for (int i = 0; i < 12; i++) moved |= !before.get(i).sameAs(bitmap(cardAt(i)));
        assertTrue(moved);
    }

    @Test
    public void leavingSavesTheGame_andALaunchResumesItOrEndsIt() {
        // A new game shows the deal prompt the first time; "yes" gives 15 cards and 66 left.
        ActivityController<GameActivity> first = start();
        tap(R.id.btnAddCard);
        answer(DialogInterface.BUTTON_POSITIVE);
        ArrayList<Bitmap> shown = new ArrayList<>();
        for (int i = 0; i < 15; i++) shown.add(bitmap(cardAt(i)));
        // Pausing and stopping the screen is enough for the saved game file to exist.
        first.pause().stop();
        assertTrue(new File(app.getFilesDir(), "GameData.json").exists());

        // The relaunch already shows the saved cards behind the resume prompt; "no" ends the game,
        // records one score and returns home.
        start();
        for (int i = 0; i < 15; i++) assertTrue(shown.get(i).sameAs(bitmap(cardAt(i))));
        assertEquals("66 ", text(R.id.tvCardsLeft));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("gameInProgress", true));
        assertEquals(1, Game.loadScores(app).size());
    }

    @Test
    public void backKeyAsksThenEndsTheGame() {
        start();
        // "Yes" on the back-key prompt ends the game, saves one score and clears the in-progress
        // flag.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("gameInProgress", true));
        assertEquals(1, Game.loadScores(app).size());
    }

    @Test
    public void toolbarBackAsksThenEndsTheGameAndGoesHome() {
        start();
        tap(R.id.btnBack);
        // "No" keeps the game open; a second tap and "yes" saves the score of 0 and goes home.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        tap(R.id.btnBack);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertEquals(0, Game.loadScores(app).get(0).getScore());
    }

    @Test
    public void lastSetWinsAndOpensHighscores() throws IOException {
        // Cards 0, 1, 2 form the last set; what remains, cards 3, 4, 6, holds none and the deck is
        // empty, so taking the set wins with 200 + 100 = 300.
        ArrayList<SetCard> table = cards(0, 5);
        table.add(card(6));
        resume(new ArrayList<SetCard>(), table, 200);
        click(0, 1, 2);
        AlertDialog won = dialog();
        assertTrue(won.isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HighscoreActivity.class.getName(), started(activity));
        assertEquals(300, Game.loadScores(app).get(0).getScore());
        assertFalse(prefs.getBoolean("gameInProgress", true));
    }

    @Test
    public void toolbarOpensHighscoresAndRules() {
        start();
        tap(R.id.btnHighscores);
        assertEquals(HighscoreActivity.class.getName(), started(activity));
        tap(R.id.btnHowto);
        assertEquals(HowtoActivity.class.getName(), started(activity));
    }
}
