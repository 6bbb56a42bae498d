package e.murak.setgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of every screen: shows its layout fullscreen, with no title bar and no status bar.
 */
public abstract class FullscreenActivity extends Activity {

    // Only the game screen's toolbar holds it; null on the other screens.
    protected View btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getView());

        // This has to come after setContentView, which installs the layout searched here.
        btnBack = findViewById(R.id.btnBack);
    }

    /**
     * Every click on the view starts the same intent.
     */
    protected void startActivityOnClick(View view, final Intent intent) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    /**
     * The layout shown by the screen.
     */
    protected abstract int getView();
}
