/*
 * Lists finished games as a ranked table and lets the user erase them. Scores are read once
 * through Game.loadScores into scoreDatas and sorted in place by their natural order. Each entry
 * then becomes one row appended below the table's existing rows, numbered from 1. The clear button
 * asks for confirmation, then removes the appended rows, empties the list and deletes
 * "Scores.json".
 */
package e.murak.setgame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import e.murak.setgame.db.FinishedGameScoreData;
import e.murak.setgame.model.Game;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;

public class HighscoreActivity extends FullscreenActivity {

    private TableLayout scoreTable;
    private Button btnClear;
    /**
     * The same list object that refreshTable sorts. It is cleared together with the table rows, so
     * both are empty after a delete.
     */
    private List<FinishedGameScoreData> scoreDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        scoreTable = findViewById(R.id.scoreTable);
        btnClear = findViewById(R.id.btnClear);

        scoreDatas = Game.loadScores(this);

        refreshTable(scoreDatas);

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HighscoreActivity.this,R.style.ThemeDialog);
                builder.setMessage(R.string.delete_highscores_dialog_content);

                builder.setPositiveButton(R.string.btn_alert_pos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // keep the first two rows of the table
                        scoreTable.removeViews(2,scoreTable.getChildCount()-2);
                        // Example: with 7 children, removeViews(2, 5) has dropped the five score
                        // rows and left the two kept ones. The list and file are then cleared to
                        // match.
                        scoreDatas.clear();
                        deleteFile("Scores.json");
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
        });

    }

    private void refreshTable(List<FinishedGameScoreData> score){
        // Sorting mutates the passed list, so scoreDatas keeps this order, and the first element
        // in sort order gets placement 1.
        Collections.sort(score);
        for(int i=0;i<score.size();i++){
            FinishedGameScoreData data = score.get(i);
            createNewRow(data,i+1);
        }
    }

    /**
     * Builds one row of three centred columns with zero width and weights 1:2:2. The place column
     * takes a fifth of the row, and date and score take two fifths each.
     */
    private void createNewRow(FinishedGameScoreData score,int placement){
        // Short date-and-time format for the default locale, fetched again for each row.
        DateFormat dateFormat = DateFormat.getInstance();

        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

        TextView placeView = new TextView(this);
        TextView dateView = new TextView(this);
        TextView scoreView = new TextView(this);

        placeView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,1));
        placeView.setGravity(Gravity.CENTER);
        placeView.setTextColor(getResources().getColor(R.color.dark_grey));
        // Top padding of 32 spaces the rows apart; setPaddingRelative takes raw pixels, not dp.
        placeView.setPaddingRelative(0,32,0,0);

        dateView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,2));
        dateView.setGravity(Gravity.CENTER);
        dateView.setTextColor(getResources().getColor(R.color.dark_grey));
        dateView.setPaddingRelative(0,32,0,0);

        scoreView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT,2));
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setTextColor(getResources().getColor(R.color.dark_grey));
        scoreView.setPaddingRelative(0,32,0,0);

        // Concatenating with an empty string turns the ints into text. setText(int) would instead
        // treat the number as a string resource id.
        placeView.setText(placement+"");
        dateView.setText(dateFormat.format(score.getGameDate()));
        scoreView.setText(score.getScore()+"");

        tableRow.addView(placeView);
        tableRow.addView(dateView);
        tableRow.addView(scoreView);

        scoreTable.addView(tableRow);
    }

    @Override
    protected int getView() {
        return R.layout.activity_highscore;
    }
}
