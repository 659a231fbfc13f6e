/*
 * Each send starts its own worker thread, which calls post and hands the result to deliver.
 * deliver moves back to the handler's thread, where the cancelled flag decides whether the handler
 * sees the answer. One cancel drops the answers of every send on this client, pending or later,
 * because nothing clears the flag.
 */
package com.brarotra.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a Java-serialized request to a URL on a worker thread and answers the handler with a
 * message whose "response" is "NoConnection", "OutOfService" or the object the server answered.
 */
public class NetworkClient
{
    /**
     * An empty request, for calls whose parameters are all in the URL.
     */
    public static class RequestParams implements Serializable
    {
    }

    private final Handler handler;
    private volatile boolean cancelled;

    public NetworkClient(Handler handler)
    {
        this.handler = handler;
    }

    protected void send(final String url, final Serializable request)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bundle data = new Bundle();
                Object response = post(url, request);
                // A server answer that is itself a String lands under the same key as the status
                // strings, so it reads as one of them.
                if (response instanceof String)
                    data.putString("response", (String)response);
                else
                    data.putSerializable("response", (Serializable)response);
                deliver(data);
            }
        }).start();
    }

    /**
     * Returns the answered object, or the status string when there is none.
     */
    private static Object post(String url, Serializable request)
    {
        HttpURLConnection connection;
        try
        {
            // Any IOException from here to the status check, such as a refused connection or a
            // failed write, reports NoConnection.
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
            out.writeObject(request);
            // Closing the object stream finishes the request body before the response code is
            // asked for.
            out.close();
            // Any status other than 200 counts as OutOfService, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                connection.disconnect();
                return "OutOfService";
            }
        }
        catch (IOException e)
        {
            return "NoConnection";
        }

        try (InputStream in = connection.getInputStream())
        {
            return new ObjectInputStream(in).readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            // A reply that is not a readable serialized object also reports OutOfService; the
            // finally still disconnects.
            return "OutOfService";
        }
        finally
        {
            connection.disconnect();
        }
    }

    /**
     * The cancelled check runs on the handler's thread, where cancel is called, so a cancelled
     * answer never reaches the handler.
     */
    private void deliver(Bundle data)
    {
        // Message.obtain ties the message to handler, so dispatchMessage runs that handler's own
        // handling for it.
        final Message message = Message.obtain(handler);
        message.setData(data);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!cancelled)
                    handler.dispatchMessage(message);
            }
        });
    }

    public void cancel()
    {
        cancelled = true;
    }
}
