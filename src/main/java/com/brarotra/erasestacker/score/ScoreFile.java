/*
 * Reads and writes the score storage object as a single file at a fixed path. load returns null
 * when getFile yields no file, and save writes only when createFile yields one.
 */
package com.brarotra.erasestacker.score;

import com.brarotra.erasestacker.server.serializable.ScoreStorage;
import com.brarotra.framework.io.FileUtil;

import java.io.File;
import java.util.HashMap;

public class ScoreFile
{
    public static String directory = "/sdcard/.studio/.erase/";
    /**
     * Built once at class initialization, so reassigning directory later does not change filePath.
     */
    public static final String filePath = directory + "score.dat";

    public static ScoreStorage load()
    {
        File file = FileUtil.getFile(filePath);
        if (file != null)
        {
            return (ScoreStorage) FileUtil.readObject(file, true, ScoreStorage.class, HashMap.class, Integer.class, Number.class);
        }
        return null;
    }

    public static void save(ScoreStorage storage)
    {
        File file = FileUtil.createFile(filePath);
        if (file != null)
        {
            FileUtil.writeObject(file, storage, true);
        }
    }
}
