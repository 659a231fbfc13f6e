// Stands in for the game's score server, which is not rebuilt: it keeps the posted scores in memory
// and answers the board from them.
package com.brarotra.erasestacker.server;

import com.brarotra.erasestacker.server.serializable.ScoreBoardInfo;
import com.brarotra.erasestacker.server.serializable.Scores;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 answering /api/setscore and /api/getscore with Java-serialized
 * objects. The game reaches it through the http.proxyHost/http.proxyPort settings, so it receives
 * the game's absolute URIs.
 */
public class ScoreServer
{
    private final HttpServer server;
    private final Map<String, ScoreBoardInfo.Item> items = new LinkedHashMap<String, ScoreBoardInfo.Item>();
    private volatile boolean fault;

    private ScoreServer(HttpServer server)
    {
        this.server = server;
    }

    /**
     * Starts a server on the port; 0 takes any free port (see getPort).
     */
    public static ScoreServer start(int port) throws IOException
    {
        final ScoreServer scoreServer = new ScoreServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        scoreServer.server.createContext("/api", scoreServer::handle);
        scoreServer.server.start();
        return scoreServer;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /**
     * While set, every request is answered with HTTP 500.
     */
    public void setFault(boolean fault)
    {
        this.fault = fault;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (fault)
        {
            answer(exchange, 500, null);
        }
        else if ("/api/setscore".equals(path))
        {
            Scores scores = readScores(body);
            if (scores == null)
            {
                answer(exchange, 400, null);
                return;
            }
            ScoreBoardInfo.Item item = new ScoreBoardInfo.Item();
            item.userName = scores.userName;
            item.score = scores.score;
            item.levelFinished = scores.levelFinished;
            item.updatedTime = new Date();
            synchronized (items)
            {
                items.put(scores.userId, item);
            }
            answer(exchange, 200, Boolean.TRUE);
        }
        else if ("/api/getscore".equals(path))
        {
            answer(exchange, 200, board(userId(exchange.getRequestURI().getRawQuery())));
        }
        else
        {
            answer(exchange, 404, null);
        }
    }

    /**
     * Returns the posted Scores, or null when the body is not one.
     */
    private static Scores readScores(byte[] body)
    {
        try
        {
            return (Scores)new ObjectInputStream(new ByteArrayInputStream(body)).readObject();
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            return null;
        }
    }

    private static String userId(String query)
    {
        if (query != null)
        {
            for (String pair : query.split("&"))
            {
                if (pair.startsWith("userid="))
                    return URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Items by score descending, ties by levels finished descending.
     */
    private ScoreBoardInfo board(String userId)
    {
        ScoreBoardInfo board = new ScoreBoardInfo();
        List<Map.Entry<String, ScoreBoardInfo.Item>> entries;
        synchronized (items)
        {
            entries = new ArrayList<Map.Entry<String, ScoreBoardInfo.Item>>(items.entrySet());
        }
        entries.sort((a, b) -> a.getValue().score != b.getValue().score
                ? Integer.compare(b.getValue().score, a.getValue().score)
                : Integer.compare(b.getValue().levelFinished, a.getValue().levelFinished));
        board.items = new ScoreBoardInfo.Item[entries.size()];
        for (int i = 0; i < entries.size(); i++)
        {
            board.items[i] = entries.get(i).getValue();
            if (userId != null && userId.equals(entries.get(i).getKey()))
                board.currentUserSequence = i;
        }
        return board;
    }

    private static void answer(HttpExchange exchange, int status, Serializable object) throws IOException
    {
        if (object == null)
        {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
        exchange.sendResponseHeaders(status, bytes.size());
        try (OutputStream body = exchange.getResponseBody())
        {
            body.write(bytes.toByteArray());
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        ScoreServer server = start(port);
        System.out.println("Score server listening on 127.0.0.1:" + server.getPort()
                + "; start the game with -Dscores=127.0.0.1:" + server.getPort());
    }
}
