/*
 * Checks the high-score board end to end. The game's HTTP traffic is routed to a local ScoreServer
 * that already holds one score, and the board is opened again and again from the main menu. The
 * helpers read the board's table through the activity held in game.scores. openScores must run
 * before any of them, because they need a board activity to exist. The visits must stay in order
 * because the name dialog depends on earlier answers: a blank name and cancel leave the name
 * unset, the first real name is saved, and later visits ask nothing. A server fault and a stopped
 * server each end in a titled alert whose OK closes the board.
 */
package com.brarotra.erasestacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.erasestacker.score.ScoreClient;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.erasestacker.server.ScoreServer;
import com.brarotra.erasestacker.server.serializable.Scores;
import com.brarotra.supertumble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The high-score board, reached from the main menu's high-score brick, against the score server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest
{
    private GameSession game;

    private void openScores() throws Exception
    {
        // A board left open by an earlier visit is closed first, so each call starts from the main
        // menu.
        if (game.scores != null)
            game.comeBack();
        // The wait ends when the menu is in place with its four bricks, giving up after 6 s.
        game.runUntil(() -> "InScreen".equals(game.phase()) && game.bricks().size() == 4, 6);
        game.tap(game.brick(CircleBrick.class, Brick.Character.Color));
        game.run(1.5f);
    }

    private Dialog dialog()
    {
        // A dialog that was dismissed still comes back as the latest, so only one that is still
        // showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private boolean asksName()
    {
        return dialog() != null && dialog().findViewById(R.id.username_edit) != null;
    }

    private void answer(String name, int button) throws Exception
    {
        ((EditText) dialog().findViewById(R.id.username_edit)).setText(name);
        ((AlertDialog) dialog()).getButton(button).performClick();
    }

    private boolean boardShown() throws Exception
    {
        return game.scores.get().findViewById(R.id.scoreTable).getVisibility() == View.VISIBLE;
    }

    private String row(int index)
    {
        // The row's cell texts are joined by single spaces and trimmed, which gives strings such
        // as "1. BOB 3 30".
        TableRow row = (TableRow) ((TableLayout) game.scores.get().findViewById(R.id.scoreContainer)).getChildAt(index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        return text.toString().trim();
    }

    private float textSize(int row, int column)
    {
        return ((TextView) ((TableRow) ((TableLayout) game.scores.get().findViewById(R.id.scoreContainer)).getChildAt(row)).getChildAt(column)).getTextSize();
    }

    private int rows()
    {
        return ((TableLayout) game.scores.get().findViewById(R.id.scoreContainer)).getChildCount();
    }

    private boolean marked(int index)
    {
        View row = ((TableLayout) game.scores.get().findViewById(R.id.scoreContainer)).getChildAt(index);
        // The highlight is red at alpha 51 of 255, about 20% opacity.
        return ((ColorDrawable) row.getBackground()).getColor() == Color.argb(51, 255, 0, 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theBoardAsksANameOnceUploadsAndShowsTheUserRow() throws Exception
    {
        ScoreServer server = ScoreServer.start(0);
        // Java's http.proxyHost and http.proxyPort properties send plain HTTP requests made
        // through URL connections to the local server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        game = GameSession.started();
        Scores bob = new Scores();
        bob.userId = "bob";
        bob.userName = "BOB";
        bob.score = 30;
        bob.levelFinished = 3;
        // BOB is uploaded before any visit, so the board has a first-ranked entry that the user
        // can fall below.
        new ScoreClient(new Handler()).submitScore(bob);

        // a blank name, and cancel, only fetch the board
        openScores();
        assertTrue(asksName());
        answer("  ", AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.runUntil(this::boardShown, 3));
        // The row reads rank, name, levels finished and score; only the first 11 characters are
        // compared.
        assertEquals("1. BOB 3 30", row(0).substring(0, 11));
        assertFalse(marked(0));
        // With no name yet the user has an unranked "YOU!" row with zero levels and zero score.
        assertEquals("YOU! 0 0", row(1));
        // on a dense screen the cells keep the medium text size, the rank a fifth larger
        TextView medium = new TextView(game.scores.get());
        medium.setTextAppearance(android.R.style.TextAppearance_Medium);
        assertEquals(medium.getTextSize(), textSize(0, 1), 0.5f);
        assertEquals(1.2f * medium.getTextSize(), textSize(0, 0), 0.5f);
        openScores();
        assertTrue("still no name", asksName());
        answer("ANN", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(game.runUntil(this::boardShown, 3));
        // Cancel saves nothing, so the board still has only BOB's row and the YOU! row.
        assertEquals(2, rows());

        // the first name is asked, uploaded and marked on the board
        openScores();
        // The spaces around the name are dropped: it shows as ANN and is saved as ANN.
        answer(" ANN ", AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.runUntil(this::boardShown, 3));
        assertEquals(3, rows());
        // ANN's 0 points are below BOB's 30, so ANN is second and the row is highlighted as the
        // user's.
        assertTrue(row(1).startsWith("2. ANN 0 0"));
        assertTrue(marked(1));

        // the second visit asks nothing
        openScores();
        assertFalse(asksName());
        assertTrue(game.runUntil(this::boardShown, 3));
        assertTrue(marked(1));

        // the name is kept in the score file that the next start reads
        assertEquals("ANN", game.savedScores().getUserName());
        assertEquals("ANN", ScoreManager.getInstance().getUserName());

        // a server fault shows out of service, and no server shows no network; OK closes the board
        server.setFault(true);
        openScores();
        assertTrue(game.runUntil(() -> dialog() != null, 3));
        assertEquals(game.scores.get().getString(R.string.out_of_service), shadowOf(dialog()).getTitle());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.run(0.1f);
        // OK on the alert finishes the board activity as well.
        assertTrue(game.scores.get().isFinishing());

        server.stop();
        openScores();
        assertTrue(game.runUntil(() -> dialog() != null, 3));
        assertEquals(game.scores.get().getString(R.string.no_network), shadowOf(dialog()).getTitle());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.run(0.1f);
        assertTrue(game.scores.get().isFinishing());
    }
}
