/*
 * Tests ScoreStorage directly, with no Android runtime. A level's score is replaced only by a
 * better one, and only such a change, or a new name, sets the modified flag. Totals add the best
 * score of each finished level. Save and load go through ScoreFile, and load gives null when the
 * file holds another kind of object.
 */
package com.brarotra.erasestacker.server.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarotra.erasestacker.score.ScoreFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class ScoreStorageTest
{
    @Test
    public void onlyABetterScoreIsARecordAndMarksTheStorageChanged()
    {
        ScoreStorage storage = new ScoreStorage();
        // A level with no score reads 0.
        assertEquals(0, storage.getScore(3));
        assertTrue(storage.updateScore(3, 5));
        assertTrue(storage.isModified());
        storage.setModified(false);

        assertFalse("equal", storage.updateScore(3, 5));
        assertFalse("worse", storage.updateScore(3, 2));
        // Failed updates leave the cleared flag false.
        assertFalse(storage.isModified());
        assertEquals(5, storage.getScore(3));

        assertTrue(storage.updateScore(3, 9));
        assertEquals(9, storage.getScore(3));
    }

    @Test
    public void totalsCountTheBestScoreOfEachFinishedLevel()
    {
        ScoreStorage storage = new ScoreStorage();
        storage.updateScore(0, 4);
        storage.updateScore(0, 7);
        storage.updateScore(5, 3);
        // Only the best score of each level counts: 7 for level 0 (not 4 + 7) plus 3 for level 5
        // gives 10, over 2 finished levels.
        assertEquals(10, storage.getTotalScore());
        assertEquals(2, storage.getFinishedCount());
    }

    @Test
    public void aNewNameIsAChangeToUpload()
    {
        ScoreStorage storage = new ScoreStorage();
        storage.setUserName("ANN");
        assertTrue(storage.isModified());
        storage.setModified(false);
        // Setting the name it already has is not a change.
        storage.setUserName("ANN");
        assertFalse(storage.isModified());
    }

    @Test
    public void theSharedScoreFileReadsBackOnlyAStorage() throws Exception
    {
        File file = new File(ScoreFile.filePath);
        try
        {
            ScoreStorage storage = new ScoreStorage();
            storage.updateScore(2, 7);
            ScoreFile.save(storage);
            assertEquals(7, ScoreFile.load().getScore(2));

            // another app put something else in its place: no saved scores
            try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file))))
            {
                out.writeObject(new Date());
            }
            // Load gives null rather than throwing for an object that is not a ScoreStorage.
            assertNull(ScoreFile.load());
        }
        finally
        {
            // The file is removed so that later runs start with no saved scores.
            file.delete();
        }
    }
}
