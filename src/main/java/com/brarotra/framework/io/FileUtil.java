/*
 * Saves and loads one serialized object per file, with a flag that chooses GZIP. createFile
 * prepares a path first, and getFile finds an existing file. readObject must get the same
 * compressed flag that writeObject used, because a mismatch either way leaves the stream header
 * unreadable and the read returns null.
 */
package com.brarotra.framework.io;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File helpers for the saved scores: Java serialization, optionally GZIP-compressed.
 */
public class FileUtil
{
    /**
     * Returns the file if it exists, else null.
     */
    public static File getFile(String path)
    {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * Creates the missing parent folders and the file. Returns null on failure.
     */
    public static File createFile(String path)
    {
        File file = new File(path);
        try
        {
            File parent = file.getParentFile();
            if (parent != null)
                parent.mkdirs();
            // createNewFile leaves an existing file alone, so the exists check below returns it
            // untouched rather than failing.
            file.createNewFile();
        }
        catch (IOException | SecurityException e)
        {
            return null;
        }
        return file.exists() ? file : null;
    }

    /**
     * Returns the object stored in the file, or null on any failure. Only objects made of the
     * given classes are read: any other class in the file is a failure.
     */
    public static Object readObject(File file, boolean compressed, Class<?>... classes)
    {
        // Classes are compared by full name, so the classes of nested field values and
        // serializable superclasses in the stream must be listed too.
        List<String> names = new ArrayList<String>();
        for (Class<?> type : classes)
            names.add(type.getName());
        try (FileInputStream fileIn = new FileInputStream(file);
             InputStream in = compressed ? new GZIPInputStream(fileIn) : fileIn)
        {
            return new ObjectInputStream(in)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass type) throws IOException, ClassNotFoundException
                {
                    if (!names.contains(type.getName()))
                        throw new InvalidClassException(type.getName(), "not expected in this file");
                    return super.resolveClass(type);
                }
            }.readObject();
        }
        catch (Exception e)
        {
            // A missing file, a bad GZIP header, a rejected class and corrupt data all end here
            // alike, so null cannot tell them apart, nor from a stored null.
            return null;
        }
    }

    public static void writeObject(File file, Object object, boolean compressed)
    {
        try (FileOutputStream fileOut = new FileOutputStream(file);
             OutputStream out = compressed ? new GZIPOutputStream(fileOut) : fileOut)
        {
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(object);
            // objectOut is never closed itself, so its buffered bytes must be flushed into out
            // before the try closes out, which for GZIP also writes the trailer.
            objectOut.flush();
        }
        catch (IOException e)
        {
        }
    }

    public static boolean isSdCardAvailable()
    {
        // A read-only mount reports a different state, so it yields false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
