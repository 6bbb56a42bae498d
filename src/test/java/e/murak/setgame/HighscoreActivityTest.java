/*
 * Checks the highscore table against a saved score file and that clearing removes both the rows
 * and the file.
 */
package e.murak.setgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;

import e.murak.setgame.db.FinishedGameScoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HighscoreActivityTest {

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void scoresAreRankedUnderTheFixedRows_andClearDeletesThem() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = app.openFileOutput("Scores.json", 0)) {
            // Each entry takes the time first and the score second, so two games tie at 100 and
            // differ only in time.
            out.write(new Gson().toJson(Arrays.asList(new FinishedGameScoreData(2000, 100),
                    new FinishedGameScoreData(3000, 300), new FinishedGameScoreData(1000, 100))).getBytes());
        }
        Activity activity = Robolectric.buildActivity(HighscoreActivity.class).setup().get();
        TableLayout table = activity.findViewById(R.id.scoreTable);
        // Two header rows stay above the three score rows; rank 1 is the 300, and of the tied 100s
        // the older time-1000 entry ranks second.
        assertEquals(5, table.getChildCount());
        assertEquals("1", cell(table, 2, 0));
        assertEquals("300", cell(table, 2, 2));
        assertEquals(DateFormat.getInstance().format(1000L), cell(table, 3, 1));
        assertEquals("3", cell(table, 4, 0));

        // After "yes" on the clear prompt only the two header rows remain and the score file is
        // deleted.
        activity.findViewById(R.id.btnClear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.getChildCount());
        assertFalse(new File(app.getFilesDir(), "Scores.json").exists());
    }
}
