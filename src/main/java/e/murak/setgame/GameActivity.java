/*
 * Runs the play screen by wiring the action buttons and the toolbar back button to a Game object
 * that fills a 3-by-4 card grid, with confirmation dialogs around those actions. All views are
 * looked up first, then the Game is built. If the "gameInProgress" preference is set, the game is
 * loaded and the player is asked whether to continue. Otherwise both dialog preferences are reset
 * to true and a new game starts. The game is saved on every onStop. Update refreshes the score and
 * deck labels and offers the win dialog once the deck is empty and no set remains.
 */
package e.murak.setgame;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import e.murak.setgame.model.Game;

public class GameActivity extends FullscreenActivity{

    /**
     * Created in onCreate. No click or dialog callback can fire before onCreate returns, so every
     * handler below may dereference it.
     */
    private Game game;
    private TextView tvScore, tvCardsLeft;
    private GridLayout gridCards;
    private ImageButton btnRearrange, btnHighscores, btnHowto, btnAddCards, btnHint;
    /**
     * Card artwork decoded once from the drawable resource and handed to the Game as its source
     * image.
     */
    private Bitmap sourceBitmap;
    private ViewGroup layoutSets;
    private ImageView ivSets;
    private RelativeLayout layoutGameRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sourceBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cards4);

        tvScore = findViewById(R.id.tvScore);
        tvCardsLeft = findViewById(R.id.tvCardsLeft);
        gridCards = findViewById(R.id.gridCards);
        btnRearrange = findViewById(R.id.btnRearrange);
        btnHighscores = findViewById(R.id.btnHighscores);
        btnHowto = findViewById(R.id.btnHowto);
        btnAddCards = findViewById(R.id.btnAddCard);
        btnHint = findViewById(R.id.btnHint);
        ivSets = findViewById(R.id.ivSets);
        layoutSets = findViewById(R.id.layoutSets);
        layoutGameRoot = findViewById(R.id.game_root);

        startActivityOnClick(btnHighscores,new Intent(this,HighscoreActivity.class));

        startActivityOnClick(btnHowto, new Intent(this,HowtoActivity.class));



        btnAddCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dealing is offered only while the deck still holds cards. With an empty deck the
                // tap does nothing.
                if(game.getAllCards().size()>0) {
                    // The dialog keeps appearing until its do-not-show-again box is ticked; after
                    // that, three cards are dealt straight away.
                    if(PreferenceManager.getDefaultSharedPreferences(GameActivity.this).getBoolean("showDealDialog",true)) showDealDialog();
                    else game.getRandomThreeCard();
                }
            }
        });

        btnHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as dealing, but with no deck check: the dialog guards the hint
                // until the player opts out.
                if(PreferenceManager.getDefaultSharedPreferences(GameActivity.this).getBoolean("showHintDialog",true)) showHintDialog();
                else game.selectHint();
            }
        });

        btnRearrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                game.rearrangeActualCards();
            }
        });

        // Three rows by four columns gives twelve cells, fixed before the Game is built around
        // this grid.
        gridCards.setRowCount(3);
        gridCards.setColumnCount(4);

        ImageView cardBackPlaceholder = findViewById(R.id.cardBackPlaceholder);

        // The source image and set-animation targets are supplied here, before load or
        // startNewGame runs.
        game = new Game(this,gridCards,cardBackPlaceholder);
        game.setSourceImage(sourceBitmap);
        game.setSetAnimationTargetView(layoutSets,layoutGameRoot,ivSets);

        // A restored game keeps the player's dialog choices. A fresh game resets both flags so the
        // deal and hint prompts show again.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("gameInProgress",false)) {
            game.load();
            showContinueWindow();
        }
        else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showHintDialog",true).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showDealDialog",true).apply();
            game.startNewGame();
        }

        //toolbar
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the game ends and Home is started with CLEAR_TOP, so any activities
                // above an existing Home instance are dropped instead of a second Home being
                // stacked.
                showBackDialog(new Runnable() {
                    @Override
                    public void run() {
                        game.endGame();

                        Intent intent = new Intent(GameActivity.this,HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        GameActivity.this.finish();
                    }
                });
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when highscores or help is opened over the game.
        game.save();
    }

    /**
     * Positive keeps the loaded game; negative clears "gameInProgress", ends the game, opens Home
     * and closes this screen.
     */
    private void showContinueWindow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);

        builder.setMessage(R.string.load_game_content);

        builder.setPositiveButton(R.string.btn_alert_pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.bnt_alert_neg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(GameActivity.this,HomeActivity.class));
                // Clearing the flag stops LoadActivity and the next GameActivity from restoring
                // this game.
                PreferenceManager.getDefaultSharedPreferences(GameActivity.this).edit().putBoolean("gameInProgress",false).apply();
                game.endGame();
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        alert.show();
    }

    /**
     * The runnable runs only from the positive button; the negative button just closes the dialog.
     */
    private void showBackDialog(final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.ThemeDialog);
        builder.setTitle(R.string.alert_dialog_content);

        builder.setPositiveButton(R.string.btn_alert_pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                runnable.run();
            }
        });

        builder.setNegativeButton(R.string.bnt_alert_neg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        alert.show();

    }

    private void showDealDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.ThemeDialog);
        builder.setTitle(R.string.deal_dialog_content);

        // A single checkbox, unchecked at start. Its state is stored inverted on each toggle:
        // ticking writes showDealDialog=false and unticking writes true again.
        builder.setMultiChoiceItems(R.array.do_not_show_again, new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(GameActivity.this).edit().putBoolean("showDealDialog", !isChecked).apply();
            }
        });

        builder.setPositiveButton(R.string.btn_alert_pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cards are dealt only from the positive button; toggling the checkbox alone
                // changes no cards.
                game.getRandomThreeCard();
            }
        });

        builder.setNegativeButton(R.string.bnt_alert_neg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        alert.show();
    }

    private void showHintDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        builder.setTitle(R.string.hint_dialog_content);


        // Mirrors the deal dialog but writes showHintDialog instead.
        builder.setMultiChoiceItems(R.array.do_not_show_again, new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(GameActivity.this).edit().putBoolean("showHintDialog", !isChecked).apply();
            }
        });

        builder.setPositiveButton(R.string.btn_alert_pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                game.selectHint();
            }
        });

        builder.setNegativeButton(R.string.bnt_alert_neg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        alert.show();
    }

    /**
     * Shows the remaining deck size and the score, each followed by a space, then checks whether
     * the game is over.
     */
    public void Update(){
        tvCardsLeft.setText(game.getAllCards().size()+" ");
        tvScore.setText(game.getScore()+" ");

        // Example: with 0 cards in the deck but a set still on the table, findSet returns non-null
        // and play goes on. Once it returns null, the win dialog appears.
        if(game.getAllCards().size()==0 && game.findSet()==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);

            builder.setMessage(R.string.msg_won);

            builder.setPositiveButton(R.string.btn_alert_won, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Finishing after opening highscores means Back from the highscore list does
                    // not return to this ended game.
                    startActivity(new Intent(GameActivity.this,HighscoreActivity.class));
                    dialog.dismiss();
                    game.endGame();
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
            alert.show();

        }

    }


    @Override
    protected int getView() {
        return R.layout.activity_game;
    }

    @Override
    public void onBackPressed() {
        // A confirmed back first lets the default handling finish this screen, then ends the game.
        showBackDialog(new Runnable() {
            @Override
            public void run() {
                GameActivity.super.onBackPressed();
                game.endGame();
            }
        });
    }

}
