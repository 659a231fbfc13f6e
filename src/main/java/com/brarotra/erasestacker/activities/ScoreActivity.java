/*
 * Shows the online leaderboard. On create it asks for a user name if none is stored, uploads the
 * local scores, and then fetches the board. The board fills a table with one row per entry, plus a
 * final row of local results. Network replies arrive on Handlers, and the pending request is kept
 * so onPause can cancel it. Failures open managed dialogs that close the activity: id 1 means no
 * connection and id 2 means out of service, while id 3 is the name prompt.
 */
package com.brarotra.erasestacker.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.erasestacker.score.ScoreClient;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.erasestacker.server.serializable.ScoreBoardInfo;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.supertumble.R;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class ScoreActivity extends Activity
{
    /**
     * Formats each entry's update time as day, month and two-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
    private LinkedList rows = new LinkedList();
    /**
     * Latest pending upload or fetch; fetchScores replaces the upload request, and onPause cancels
     * whichever one is held.
     */
    private ScoreClient request;

    private int sideMargin = (int)(ScreenHelper.getUnitWidth() * 0.1f);
    private Resources resources;

    private void addRowView(TableLayout tableLayout, View row)
    {
        tableLayout.addView(row);
        rows.add(row);
    }

    /**
     * getTextSize returns pixels, so scaling it by zoom and setting it back in pixels keeps the
     * units; a zoom of 1.2 makes a rank cell 20% larger than medium text.
     */
    private void addCell(TableRow row, String content, float zoom)
    {
        TextView cellText = new TextView(this);
        cellText.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        cellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellText.getTextSize() * zoom);
        cellText.setText(content);
        cellText.setPadding(0, 0, 10, 0);
        row.addView(cellText);
    }

    /**
     * The date cell is added only when updatedTime is set, so rows can differ in their number of
     * cells.
     */
    private void fillRow(ScoreBoardInfo.Item item, TableRow row)
    {
        addCell(row, item.userName, 1);
        addCell(row, "" + item.levelFinished, 1);
        addCell(row, "" + item.score, 1);

        if (item.updatedTime != null)
        {
            addCell(row, dateFormat.format(item.updatedTime), 1);
        }
    }

    private void showScores(ScoreBoardInfo scores)
{
        // An empty board throws here; the handler in fetchScores catches it and shows the
        // out-of-service dialog.
        if (scores.items == null || scores.items.length == 0)
        {
            throw new RuntimeException();
        }

        TableLayout tableLayout = (TableLayout)findViewById(R.id.scoreContainer);
        for (int i = 0; i < scores.items.length; i++)
        {
            ScoreBoardInfo.Item item = scores.items[i];
            TableRow row = new TableRow(this);
            // The current user's index is tinted red, other even indices grey, and odd ones stay
            // clear, all at alpha 51 of 255. With currentUserSequence 2, row 0 is grey, row 1
            // clear, row 2 red, row 3 clear and row 4 grey.
            if (i == scores.currentUserSequence)
            {
                row.setBackgroundColor(Color.argb(51, 255, 0, 0));
            }
            else if (i % 2 == 0)
            {
                row.setBackgroundColor(Color.argb(51, 153, 153, 153));
            }
            // Ranks are 1-based, so index 0 shows "1.".
            addCell(row, (i + 1) + ".", 1.2f);
            fillRow(item, row);
            addRowView(tableLayout, row);
        }

        // Trailing row for the local player, with an empty rank cell and ScoreManager's finished
        // count and total score.
        TableRow row = new TableRow(this);
        row.setBackgroundColor(Color.argb(51, 255, 0, 0));
        addCell(row, "", 1);

        ScoreBoardInfo.Item item = new ScoreBoardInfo.Item();
        item.userName = "YOU!";
        item.levelFinished = ScoreManager.getInstance().getFinishedCount();
        item.score = ScoreManager.getInstance().getTotalScore();
        fillRow(item, row);
        addRowView(tableLayout, row);

        // The progress indicator is swapped for the table only after every row has been added.
        findViewById(android.R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.scoreTable).setVisibility(View.VISIBLE);
    }

    private void submitScore()
    {
        // A what of 0 means the upload succeeded, so the board is fetched next; for any other
        // what, only the NoConnection and OutOfService responses open a dialog.
        request = ScoreManager.getInstance().uploadScores(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what != 0)
                {
                    String message = msg.getData().getString("response");
                    if ("NoConnection".equals(message))
                    {
                        showDialog(1);
                    }
                    else if ("OutOfService".equals(message))
                    {
                        showDialog(2);
                    }
                }
                else
                {
                    fetchScores();
                }
            }
        });
    }

    private Dialog createNameDialog()
    {
        // Managed dialogs are created once and reused by showDialog, so both buttons share this
        // inflated view and clear its EditText, leaving the prompt empty when it is shown again.
        final View view = LayoutInflater.from(this).inflate(R.layout.inputusername, null);

        return new AlertDialog.Builder(this)
               .setIcon(android.R.drawable.btn_star_big_off)
               .setView(view)
               .setPositiveButton(resources.getString(R.string.ranking_submit), new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface dialog, int whichButton)
                   {
                       String usernameString = ((EditText)view.findViewById(R.id.username_edit)).getText().toString();
                       usernameString = usernameString.trim();
                       // A name that is blank after trimming is not stored, and the board is then
                       // fetched without an upload.
                       if (!"".equals(usernameString))
                       {
                           ScoreManager.getInstance().setUserName(usernameString);
                           submitScore();
                       }
                       else
                       {
                           fetchScores();
                       }
                       ((EditText)view.findViewById(R.id.username_edit)).setText("");
                   }
               })
               .setNegativeButton(resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
               {
                   @Override
                   public void onClick(DialogInterface dialog, int whichButton)
                   {
                       fetchScores();
                       ((EditText)view.findViewById(R.id.username_edit)).setText("");
                   }
               })
               .create();

    }

    public void fetchScores()
    {
        request = new ScoreClient(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The response string is checked first; any other reply is read as a serialized
                // ScoreBoardInfo stored under the same key.
                String message = msg.getData().getString("response");
                if ("NoConnection".equals(message))
                {
                    showDialog(1);
                }
                else if ("OutOfService".equals(message))
                {
                    showDialog(2);
                }
                else
                {
                    // A failed cast, or an exception from showScores such as an empty board,
                    // reaches the catch and shows dialog 2; a null payload shows nothing.
                    try
                    {
                        ScoreBoardInfo scores = (ScoreBoardInfo)msg.getData().getSerializable("response");
                        if (scores != null)
                        {
                            showScores(scores);
                        }
                    }
                    catch (Exception e)
                    {
                        showDialog(2);
                    }
                }
            }
        });
        // The request is kept in the field so onPause can cancel it.
        request.fetchScore(ScoreManager.getInstance().getUserId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.scorelist_view);
        // Must be set before showDialog(3), because createNameDialog reads the button labels from
        // it.
        resources = getResources();
        if (ScoreManager.getInstance().getUserName() == null)
        {
            showDialog(3);
        }
        else
        {
            submitScore();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The Activity calls this once per id for managed dialogs; an unknown id returns null.
        if (id == 3)
        {
            return createNameDialog();
        }
        else if (id == 1)
        {
            // Both error dialogs finish the activity when their button is clicked.
            return ScreenHelper.createAlertDialog(this, R.string.no_network, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }

                    });
        }
        else if (id == 2)
        {
            return ScreenHelper.createAlertDialog(this, R.string.out_of_service, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }

                    });
        }
        return null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only the most recent request is held, so only that request is cancelled here.
        if (request != null)
        {
            request.cancel();
            request = null;
        }
    }
}
