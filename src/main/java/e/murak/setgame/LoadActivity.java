package e.murak.setgame;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Splash screen that routes to the saved game or to Home.
 */
public class LoadActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Blocks the main thread for 3 seconds before moving on.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // Goes straight to the game when one is still in progress, otherwise to Home.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("gameInProgress",false)){
            startActivity(new Intent(this,GameActivity.class));
        } else {
            startActivity(new Intent(this,HomeActivity.class));
        }
    }

    @Override
    protected int getView() {
        return R.layout.activity_load;
    }
}
