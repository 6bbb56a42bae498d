/*
 * Checks where the launch screen goes, which depends on the saved in-progress flag.
 */
package e.murak.setgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    private String launch() {
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Nothing starts at once; the next screen opens only after the main looper has run for
        // three seconds.
        assertNull(shadowOf(load).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(load).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchOpensHome() {
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void launchWithGameInProgressOpensGame() {
        // With a game marked in progress the launch screen opens the game instead of home.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gameInProgress", true).commit();
        assertEquals(GameActivity.class.getName(), launch());
    }
}
