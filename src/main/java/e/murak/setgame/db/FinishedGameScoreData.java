/*
 * Holds one finished game's score and the time it was recorded, and orders such records best
 * first: higher scores come before lower ones, and equal scores fall back to the earlier game time
 * first.
 */
package e.murak.setgame.db;

import android.support.annotation.NonNull;

public class FinishedGameScoreData
        implements Comparable<FinishedGameScoreData> {
    private int score;
    //date in millis by Calendar class
    private long gameDate;

    public FinishedGameScoreData(long gameDate, int score) {
        this.gameDate = gameDate;
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public long getGameDate() {
        return gameDate;
    }

    @Override
    public int compareTo(@NonNull FinishedGameScoreData finishedGameScoreData) {

        // The argument is compared against this, reversed, so that 300 against 200 gives a
        // negative result and the 300 record sorts first.
        int scoreCompare = Integer.compare(finishedGameScoreData.score, this.score);

        if(scoreCompare == 0)
            return Long.compare(this.gameDate, finishedGameScoreData.gameDate);
        else
            return scoreCompare;
    }
}
