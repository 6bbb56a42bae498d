/*
 * Checks that the home menu opens each screen in order and that the rules screen shows its text.
 */
package e.murak.setgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void menuButtonsOpenGameHighscoresAndRules() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.btnHomeStart, R.id.btnHomeHighscores, R.id.btnHomeHowto};
        Class<?>[] screens = {GameActivity.class, HighscoreActivity.class, HowtoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click's started activity is taken off the queue before the next button is
            // tested.
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rulesScreenShowsHowToPlay() {
        Activity howto = Robolectric.buildActivity(HowtoActivity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Matches views whose text contains the phrase; exactly one must show it.
        howto.getWindow().getDecorView().findViewsWithText(shown, "a set is three cards", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
