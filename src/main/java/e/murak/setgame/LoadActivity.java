/*
 * Splash screen that waits three seconds, then opens the game if the "gameInProgress" preference
 * is true, or the home menu otherwise.
 */
package e.murak.setgame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class LoadActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Moves on after 3 seconds, leaving the main thread free to show the splash meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the timer fires, not at creation, so it reflects its value
                // three seconds after the splash appears.
                if(PreferenceManager.getDefaultSharedPreferences(LoadActivity.this).getBoolean("gameInProgress",false)){
                    startActivity(new Intent(LoadActivity.this,GameActivity.class));
                } else {
                    startActivity(new Intent(LoadActivity.this,HomeActivity.class));
                }
            }
        }, 3000);
    }

    @Override
    protected int getView() {
        return R.layout.activity_load;
    }
}
