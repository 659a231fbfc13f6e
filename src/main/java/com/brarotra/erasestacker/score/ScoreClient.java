/*
 * Sends score uploads and score queries through the NetworkClient base, passing the given handler
 * to the base constructor.
 */
package com.brarotra.erasestacker.score;

import android.os.Handler;

import com.brarotra.erasestacker.server.serializable.Scores;
import com.brarotra.framework.network.NetworkClient;

public final class ScoreClient extends NetworkClient
{
    private NetworkClient.RequestParams queryParams = new NetworkClient.RequestParams();
    
    public ScoreClient(Handler handler)
    {
        super(handler);
    }
    
    public void submitScore(Scores scores)
    {
        send("http://scores.example/api/setscore?", scores);
    }
    
    public void fetchScore(String uid)
    {
        // uid is appended to the query exactly as given. Every fetch reuses the same empty
        // RequestParams object.
        String url = "http://scores.example/api/getscore?userid=" + uid;
        send(url, queryParams);
    }
}
