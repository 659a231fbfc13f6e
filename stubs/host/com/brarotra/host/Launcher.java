/*
 * Stand-in for the device: there is no phone or GPU here. It starts MainActivity under
 * Robolectric, gives the game's GL view an 800 x 480 surface with the stand-in GL, runs frames at a
 * steady 1/60 s, feeds the touches and keys of a small script, starts the activities the game asks
 * for, and prints what the game does: the events it dispatches, the text on screen and the bricks
 * on screen with their kind and screen position. It does nothing of the game's own work.
 *
 * Run: mvn -q test -Dtest=Launcher -Dscript=examples/play.txt
 * Script lines: wait SECONDS | tap X Y | drag X1 Y1 X2 Y2 | key menu | name TEXT | cancel | ok |
 * back | # comment. The score server stand-in runs in-process unless -Dscores=HOST:PORT names one.
 */
package com.brarotra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.activities.ScoreActivity;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.overlay.OverlayManager;
import com.brarotra.erasestacker.overlay.PauseMenu;
import com.brarotra.erasestacker.server.ScoreServer;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.physics.PhysicsManager;
import com.brarotra.framework.ui.Widget;
import com.brarotra.supertumble.MainActivity;
import com.brarotra.supertumble.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.contacts.Contact;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    private static final long FRAME_MS = 16;

    public ActivityController<MainActivity> game;
    public GLScreenView view;
    public ActivityController<ScoreActivity> scores;
    public Intent started;
    private GL10 gl;
    private boolean away;
    private long downTime;
    public final List<String> events = new ArrayList<String>();

    @Test
    public void run() throws Exception
    {
        String script = System.getProperty("script");
        if (script == null)
            throw new IllegalArgumentException("give the script with -Dscript=FILE");
        connectScores(System.getProperty("scores"));
        start();
        report("started");
        for (String line : Files.readAllLines(Paths.get(script)))
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            command(line.split("\\s+"));
            report(line);
        }
    }

    /**
     * Points the game's HTTP requests at the score server: the one named, else one started here.
     */
    public static void connectScores(String hostAndPort) throws Exception
    {
        if (hostAndPort == null)
            hostAndPort = "127.0.0.1:" + ScoreServer.start(0).getPort();
        String[] parts = hostAndPort.split(":");
        System.setProperty("http.proxyHost", parts[0]);
        System.setProperty("http.proxyPort", parts[1]);
    }

    /**
     * Starts the activity and does what the device does for a GL view: surface, size, first frame.
     */
    public void start()
    {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        view = (GLScreenView) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
        for (EventType type : EventType.values())
        {
            if (type != EventType.Collide)
                EventDispatcher.getInstance().addListener(type, event -> events.add(event.getType().name()));
        }
        gl = GlStandIn.create();
        // The config passed here is null, unlike a device's GLSurfaceView, which hands
        // onSurfaceCreated the EGLConfig it chose.
        view.onSurfaceCreated(gl, null);
        view.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frame();
    }

    public void command(String[] words) throws Exception
    {
        switch (words[0])
        {
        case "wait":
            run(Float.parseFloat(words[1]));
            break;
        case "tap":
            touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
            touch(MotionEvent.ACTION_UP, words[1], words[2]);
            input();
            break;
        case "drag":
            touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
            frame();
            for (int i = 1; i <= 10; i++)
            {
                // The drag goes out as ten evenly spaced moves, one per frame, where a device
                // reports the finger's moves at its own rate; from 100,100 to 200,100 the first
                // move lands at 110,100.
                float x = Float.parseFloat(words[1]) + (Float.parseFloat(words[3]) - Float.parseFloat(words[1])) * i / 10;
                float y = Float.parseFloat(words[2]) + (Float.parseFloat(words[4]) - Float.parseFloat(words[2])) * i / 10;
                touch(MotionEvent.ACTION_MOVE, "" + x, "" + y);
                frame();
            }
            touch(MotionEvent.ACTION_UP, words[3], words[4]);
            input();
            break;
        case "key":
            // Only the key down is sent and onKeyUp never follows, unlike a device, which delivers
            // an up after each down.
            game.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            input();
            break;
        case "name":
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.username_edit)).setText(words.length > 1 ? words[1] : "");
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run(1);
            break;
        case "cancel":
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            run(1);
            break;
        case "ok":
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            run(0.1f);
            break;
        case "back":
            comeBack();
            break;
        default:
            throw new IllegalArgumentException("unknown script line: " + String.join(" ", words));
        }
    }

    public void touch(int action, String x, String y)
    {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        // The event goes straight to onTouchEvent, unlike a device, which passes it through
        // dispatchTouchEvent so that a touch listener on the view sees it first.
        view.onTouchEvent(MotionEvent.obtain(downTime, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
    }

    /**
     * The frames that take input in: the game reads it one frame after the frame it arrived before.
     */
    public void input()
    {
        frame();
        frame();
    }

    /**
     * Runs frames for the given seconds; while another activity shows, the game's view is paused
     * and only that activity's messages run.
     */
    public void run(float seconds) throws Exception
    {
        for (long ms = 0; ms < seconds * 1000; ms += FRAME_MS)
        {
            if (away)
            {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            }
            else
                frame();
        }
    }

    public void frame()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        // Drawing runs on the main thread between looper turns, unlike a device's GLSurfaceView,
        // which calls onDrawFrame on its own render thread.
        view.onDrawFrame(gl);
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        if (intent == null)
            return;
        started = intent;
        away = true;
        game.pause();
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ScoreActivity.class.getName()))
            scores = Robolectric.buildActivity(ScoreActivity.class, intent).setup();
        else
            System.out.println("  the device opens " + intent.getAction() + " " + intent.getData());
    }

    /**
     * The back key of the device: leaves the other activity and resumes the game.
     */
    public void comeBack()
    {
        if (scores != null)
        {
            // The other activity is torn down directly, without the onBackPressed and finish calls
            // that a device's back key goes through.
            scores.pause().stop().destroy();
            scores = null;
        }
        away = false;
        // The game is paused and resumed without the stop and restart a device adds when the
        // opened activity covers the screen: onStop, then onRestart and onStart before onResume.
        game.resume();
        frame();
    }

    private void report(String step) throws Exception
    {
        System.out.println("> " + step);
        if (!events.isEmpty())
            System.out.println("  events: " + String.join(", ", events));
        events.clear();
        if (scores != null)
        {
            reportScores();
            return;
        }
        if (away)
            return;
        System.out.println("  screen: " + String.join(" | ", screenText()));
        StringBuilder line = new StringBuilder();
        GraphicsContext.Camera camera = GraphicsContext.getInstance().getCamera();
        for (Brick brick : (List<Brick>) field(TouchController.getInstance(), "bricks"))
        {
            int x = (int) camera.toScreenX(brick.getPositionX());
            int y = (int) camera.toScreenY(brick.getPositionY());
            if (System.getProperty("all") != null || brick.isWaiting() && x >= 0 && x <= WIDTH && y >= 0 && y <= HEIGHT)
                line.append(String.format(" %s/%s(%d,%d)", brick.getClass().getSimpleName(), brick.getCharacter(), x, y));
        }
        System.out.println("  bricks:" + line);
        if (System.getProperty("all") != null)
        {
            for (Body b = PhysicsManager.getInstance().getWorld().getBodyList(); b != null; b = b.getNext())
            {
                int fixtures = 0; String filter = "";
                for (Fixture fx = b.getFixtureList(); fx != null; fx = fx.getNext()) { fixtures++; filter = fx.getFilterData().categoryBits + "/" + fx.getFilterData().maskBits + "/" + fx.getFilterData().groupIndex; }
                if (b.isActive() && fixtures > 0) System.out.println("   body " + b.getType() + " " + b.getPosition() + " fixtures " + fixtures + " filter " + filter + " mass " + b.getMass());
            }
            int touching = 0; for (Contact ct = PhysicsManager.getInstance().getWorld().getContactList(); ct != null; ct = ct.getNext()) if (ct.isTouching()) touching++;
            System.out.println("   touching contacts " + touching);
        }
    }

    /**
     * The words drawn on screen: overlay labels, the pause menu's buttons and the HUD's texts.
     */
    public List<String> screenText() throws Exception
    {
        List<String> text = new ArrayList<String>();
        OverlayManager overlay = OverlayManager.getInstance();
        text.add("frame " + field(overlay, "phase"));
        for (Object item : (List<?>) field(overlay, "items"))
        {
            if (item instanceof OverlayManager.LabelLayer)
            {
                for (Object label : (List<?>) field(item, "labels"))
                    text.add(((TextLabel) label).getText());
            }
            else if (item instanceof OverlayManager.SpriteLayer)
                text.add("[record sprite]");
        }
        if (PauseMenu.getInstance().isActive())
        {
            for (Object button : (List<?>) field(PauseMenu.getInstance(), "buttons"))
            {
                if (((Widget) button).isEnabled())
                    text.add("[" + ((TextLabel) field(button, "label")).getText() + "]");
            }
        }
        List<String> hud = new ArrayList<String>();
        for (Object label : (List<?>) field(GLScreenView.textBuilder, "labels"))
            hud.add(((TextLabel) label).getText());
        text.add("hud " + hud);
        return text;
    }

    private void reportScores() throws Exception
    {
        Activity activity = scores.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            CharSequence title = shadowOf(dialog).getTitle();
            System.out.println("  dialog: " + (dialog.findViewById(R.id.username_edit) != null ? "asks a name" : title));
        }
        TableLayout table = (TableLayout) activity.findViewById(R.id.scoreContainer);
        System.out.println("  board " + (activity.findViewById(R.id.scoreTable).getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", finishing: " + activity.isFinishing());
        for (int i = 0; i < table.getChildCount(); i++)
        {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++)
                cells.append(" ").append(((TextView) row.getChildAt(j)).getText());
            System.out.println("   " + cells);
        }
    }

    public static Object field(Object owner, String name) throws Exception
    {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            }
            catch (NoSuchFieldException e)
            {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
