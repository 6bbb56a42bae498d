/*
 * Main menu whose three buttons open the game, the highscore list and the how-to page through the
 * inherited startActivityOnClick helper. onCreate looks the buttons up by id, and getView names
 * the activity_home layout.
 */
package e.murak.setgame;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class HomeActivity extends FullscreenActivity {

    private Button btnHomeStart,btnHomeHighscores, btnHomeHowto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnHomeStart = findViewById(R.id.btnHomeStart);
        btnHomeHighscores = findViewById(R.id.btnHomeHighscores);
        btnHomeHowto = findViewById(R.id.btnHomeHowto);

        startActivityOnClick(btnHomeStart,new Intent(this,GameActivity.class));

        startActivityOnClick(btnHomeHighscores,new Intent(this,HighscoreActivity.class));

        startActivityOnClick(btnHomeHowto, new Intent(this,HowtoActivity.class));
    }

    @Override
    protected int getView() {
        return R.layout.activity_home;
    }

}
