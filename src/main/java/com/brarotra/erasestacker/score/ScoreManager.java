/*
 * Holds the player's score storage as a singleton and persists it after every change. init must
 * run first: it loads storage from the SD card file, falls back to the app's private file, and
 * otherwise starts empty. Every accessor reads that storage directly. persist picks the SD card
 * file or the private file. uploadScores sends the totals when storage is marked modified, clears
 * the mark once the server answers with anything but a connection failure, and reports back to the
 * caller's handler.
 */
package com.brarotra.erasestacker.score;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarotra.erasestacker.server.serializable.ScoreStorage;
import com.brarotra.erasestacker.server.serializable.Scores;
import com.brarotra.framework.io.FileUtil;
import com.brarotra.framework.ui.ScreenHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class ScoreManager
{
    private static ScoreManager instance = new ScoreManager();
    public static ScoreManager getInstance()
    {
        return instance;
    }
    
    private ScoreManager()
    {
    }
    
    /**
     * Null until init has run, and every method below dereferences it.
     */
    private ScoreStorage storage;
    public int getScore(int level)
    {
        return storage.getScore(level);
    }
    
    public int getGradeCount()
    {
        return grades.length;
    }
    
    /**
     * Replaced on each uploadScores call, so notifyHandler sends to whichever handler was given
     * last.
     */
    private Handler handler;
    public ScoreClient uploadScores(Handler parentHandler)
    {
        handler = parentHandler;
        // Called for its side effect: a missing user id is generated and persisted before the
        // upload reads it.
        getUserId();
        // Without a user name nothing is sent. The caller is notified and gets no client.
        if (storage.getUserName() == null)
        {
            notifyHandler();
            return null;
        }

        if (storage.isModified())
        {
            Scores scores = new Scores();
            scores.userId = storage.getUserId();
            scores.userName = storage.getUserName();
            scores.comments = storage.getComments();
            scores.score = storage.getTotalScore();
            scores.levelFinished = storage.getFinishedCount();

            ScoreClient network = new ScoreClient(new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    String response = msg.getData().getString("response");
                    // On a connection failure the response bundle is forwarded to the caller's
                    // handler, and both the modified reset and the empty completion message are
                    // skipped. With a null parent handler, execution falls through to
                    // notifyHandler.
                    if ("NoConnection".equals(response) || "OutOfService".equals(response))
                    {
                        if (parentHandler != null)
                        {
                            Message message = parentHandler.obtainMessage();
                            message.setData(msg.getData());
                            parentHandler.sendMessage(message);
                            return;
                        }
                    }
                    else
                    {
                        storage.setModified(false);
                        persist();
                    }
                    notifyHandler();
                }
            });
            network.submitScore(scores);
            // A client is returned only when a request was actually sent. Every other path returns
            // null.
            return network;
        }
        notifyHandler();
        return null;
    }

    private void notifyHandler()
    {
        if (handler != null)
        {
            handler.sendEmptyMessage(0);
        }
    }

    private int lastScore;
    private boolean scoreUpdated;
    public void updateScore(int level, int score)
    {
        lastScore = score;
        // scoreUpdated reports whether storage accepted the score, and only accepted scores are
        // persisted.
        if (storage.updateScore(level, score))
        {
            scoreUpdated = true;
            persist();
        }
        else
            scoreUpdated = false;
    }
    
    private boolean loaded;
    public void init(Context context)
    {
        // Repeated calls are ignored, so an existing storage is never reloaded.
        if (!loaded)
        {
            storage = ScoreFile.load();
            if (storage == null)
            {
                storage = readStorage(context);
            }
            if (storage == null)
            {
                storage = new ScoreStorage();
            }
            loaded = true;
        }
    }

    public void setUserName(String name)
    {
        // An empty name is ignored. Null is not checked here and is passed on to storage.
        if ("".equals(name))
            return;

        storage.setUserName(name);
        persist();
    }

    /**
     * Thirteen entries with A+ listed twice, so the top two scores both map to A+.
     */
    private static String[] grades = new String[] { "A+", "A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-" };
    
    public String getGrade(int score)
    {
        if (score > 0)
        {
            // Higher scores move toward the front. Score 1 gives index 12 (D-), score 13 gives
            // index 0 (A+), and anything above 13 is clamped to 0. Scores of zero or below return
            // null.
            int index = grades.length - score;
            index = Math.max(index, 0);
            return grades[index];
        }
        return null;
    }

    public boolean isScoreUpdated()
    {
        return scoreUpdated;
    }

    public String getUserName()
    {
        return storage.getUserName();
    }

    public String getUserId()
    {
        if (storage.getUserId() == null)
        {
            // A random UUID is created once and persisted, so later uploads reuse the same id.
            storage.setUserId(UUID.randomUUID().toString());
            persist();
        }
        return storage.getUserId();
    }

    public int getTotalScore()
    {
        return storage.getTotalScore();
    }

    public int getFinishedCount()
    {
        return storage.getFinishedCount();
    }

    /**
     * Any read or cast failure is swallowed and yields null, which lets init fall back to a new
     * storage. Both streams are closed either way.
     */
    private static ScoreStorage readStorage(Context context)
    {
        ObjectInputStream fin = null;
        FileInputStream file = null;
        ScoreStorage scoreStorage = null;
        try
        {
            file = context.openFileInput("ScoreFile");
            fin = new ObjectInputStream(file);
            scoreStorage = (ScoreStorage) fin.readObject();

        }
        catch (ClassCastException e)
        {
        }
        catch (ClassNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                if (fin != null)
                    fin.close();
                if (file != null)
                    file.close();
            }
            catch (IOException e)
            {

            }
        }
        return scoreStorage;
    }

    private void persist()
    {
        // Storage goes to the SD card file when available. Otherwise it goes to the private
        // ScoreFile that readStorage reads back.
        if (FileUtil.isSdCardAvailable())
        {
            ScoreFile.save(storage);
        }
        else
        {
            writeFile();
        }
    }

    private void writeFile()
    {
        ObjectOutputStream fout = null;
        FileOutputStream file = null;
        try
        {
            // Needs a current activity from ScreenHelper, and write failures are silently dropped.
            file = ScreenHelper.getActivity().openFileOutput("ScoreFile", Context.MODE_PRIVATE);
            fout = new ObjectOutputStream(file);
            fout.writeObject(storage);
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                if (fout != null)
                    fout.close();
                if (file != null)
                    file.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
