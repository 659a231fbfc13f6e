/*
 * Builds the main menu's four brick buttons at once in the constructor, laid out relative to the
 * overlay's base height and the screen width. A Triggered event disables every button and selects
 * the one whose brick was hit; after 1.2 seconds update fires its action. Play dispatches Restart
 * and raises the overlay, and level select replaces this screen with LevelSelectScreen. High score
 * and more games finish the screen, start an Android activity, and dispatch MainMenu two seconds
 * later through a countdown timer.
 */
package com.brarotra.erasestacker.overlay;

import android.content.Intent;
import android.net.Uri;

import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.erasestacker.activities.ScoreActivity;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.framework.core.Screen;
import com.brarotra.framework.entity.CountdownTimer;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.util.Action;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class MainMenuScreen extends Screen
{
    /**
     * Static, so it is computed from the screen height when the class is initialized, and the
     * screen must be sized before then.
     */
    private static final float buttonSize = 0.24f * GraphicsContext.getScreenHeight();
    private static final float buttonWidth = buttonSize;

    private ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
    private MenuButton selectedButton;
    private float elapsed;

    public MainMenuScreen()
    {
        float y = OverlayManager.getInstance().getBaseY();
        // Play and high score share the row two button sizes below the base; level select and more
        // games sit one button size below it.
        Brick play = createPlayBrick(0.35f * GraphicsContext.getScreenWidth() - buttonWidth * 0.5f, y - buttonSize * 2.0f, buttonWidth * 1.5f);
        Action playAction = new Action()
        {
            @Override
            public void run()
            {
                EventDispatcher.getInstance().dispatch(EventType.Restart);
                OverlayManager.getInstance().startRising();
                finish();
            }
        };
        buttons.add(new MenuButton(play, playAction));

        // Level select's left edge is at 45% of the screen width, and the brick is one button wide
        // and one button tall.
        Brick levelSelect = createLevelSelectBrick(0.45f * GraphicsContext.getScreenWidth(), y - buttonSize, buttonWidth, buttonSize);
        Action levelSelectAction = new Action()
        {
            @Override
            public void run()
            {
                new LevelSelectScreen();
                // The level select screen is created before these buttons are highlighted and
                // removed from the list.
                clearButtons();
                finish();
            }
        };
        buttons.add(new MenuButton(levelSelect, levelSelectAction));

        Brick highScore = createHighScoreBrick(0.68f * GraphicsContext.getScreenWidth() - buttonWidth * 0.5f, y - buttonSize * 2.0f, buttonWidth);
        Action highScoreAction = new Action()
        {
            @Override
            public void run()
            {
                finish();
                Intent i = new Intent(ScreenHelper.getActivity(), ScoreActivity.class);
                ScreenHelper.getActivity().startActivity(i);
                // MainMenu is dispatched two seconds after the activity starts; finish() above has
                // already ended this screen.
                new CountdownTimer(2.0f, new Action()
                {
                    @Override
                    public void run()
                    {
                        EventDispatcher.getInstance().dispatch(EventType.MainMenu);
                    }
                });
            }
        };
        buttons.add(new MenuButton(highScore, highScoreAction));

        Brick moreGames = createMoreGamesBrick(0.7f * GraphicsContext.getScreenWidth() - buttonWidth, y - buttonSize, buttonWidth * 1.4f);
        Action moreGamesAction = new Action()
        {
            @Override
            public void run()
            {
                finish();
                // Opens the more_games_link string resource through an ACTION_VIEW intent, which
                // Android hands to an app able to view it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ScreenHelper.getResources().getString(R.string.more_games_link)));
                ScreenHelper.getActivity().startActivity(i);
                new CountdownTimer(2.0f, new Action()
                {
                    @Override
                    public void run()
                    {
                        EventDispatcher.getInstance().dispatch(EventType.MainMenu);
                    }
                });
            }
        };
        buttons.add(new MenuButton(moreGames, moreGamesAction));

        listen(EventType.Triggered);
        init();
    }

    private static Brick createPlayBrick(float left, float bottom, float size)
    {
        // One closed triangle pointing down, with its apex at the bottom middle and its base at
        // 90% of size; the first point repeats to close it.
        float[][] positions = new float[][] { { size * 0.5f + left, bottom + 0.0f, left + size, size * 0.9f + bottom, left + 0.0f, size * 0.9f + bottom, size * 0.5f + left, bottom + 0.0f } };
        Brick brick = new Brick(size, size);
        float centerPivot = 0.5f;
        brick.placeAt(centerPivot * size + left, centerPivot * size + bottom, 0.0f, positions);
        brick.setAtlas(Integer.valueOf(R.array.altas3_play));
        return brick;
    }

    private static Brick createLevelSelectBrick(float left, float bottom, float width, float height)
    {
        // A closed rectangle outline; the brick is created with the Normal character and then
        // switched to Level.
        float[][] positions = new float[][] { { left + 0.0f, bottom + 0.0f, left + width, bottom + 0.0f, left + width, bottom + height, left + 0.0f, bottom + height, left + 0.0f, bottom + 0.0f } };
        CharacterBrick brick = CharacterBrick.create(left, bottom, width, height, 0, positions, Brick.Character.Normal);
        brick.setAtlas(Integer.valueOf(R.array.altas3_levelselect));
        brick.setCharacter(Brick.Character.Level);
        return brick;
    }

    private static Brick createMoreGamesBrick(float left, float bottom, float size)
    {
        // The height follows the moregames region's aspect ratio. The two outlines form an L: a
        // block 0.7 of the size wide and 95% of the height tall, and a block on the right covering
        // 45% to 95% of the height.
        float height = TextureRegionCache.getInstance().getRegion(Integer.valueOf(R.array.altas3_moregames)).getAspectRatio() * size;
        float[][] positions = new float[][] {
                { left + 0.0f, bottom + 0.0f, size * 0.7f + left, bottom + 0.0f, size * 0.7f + left, height * 0.95f + bottom, left + 0.0f, height * 0.95f + bottom, left + 0.0f, bottom + 0.0f },
                { size * 0.7f + left, height * 0.45f + bottom, left + size, height * 0.45f + bottom, left + size, height * 0.95f + bottom, size * 0.7f + left, height * 0.95f + bottom, size * 0.7f + left,
                        height * 0.45f + bottom } };
        Brick brick = new Brick(size, height);
        float centerPivot = 0.5f;
        brick.placeAt(centerPivot * size + left, height * centerPivot + bottom, 0.0f, positions);
        brick.setAtlas(Integer.valueOf(R.array.altas3_moregames));
        brick.setCharacter(Brick.Character.Zoomin);
        return brick;
    }

    private static Brick createHighScoreBrick(float left, float bottom, float size)
    {
        CircleBrick brick = new CircleBrick(left, bottom, size);
        brick.setAtlas(Integer.valueOf(R.array.altas3_highscore));
        brick.setCharacter(Brick.Character.Color);
        return brick;
    }

    /**
     * Highlights the buttons that still hold a brick before emptying the list; this screen has no
     * label layers to remove.
     */
    private void clearButtons()
    {
        for (MenuButton button : buttons)
        {
            button.highlight();
        }

        buttons.clear();
    }

    @Override
    public void draw(GL10 gl, float timePassed)
    {
    }

    @Override
    public void update(float timePassed)
    {
        OverlayManager.getInstance().update(timePassed);

        // With 0.25-second updates, elapsed becomes 1.25 on the fifth update after a selection,
        // the first value above 1.2.
        if (selectedButton != null)
        {
            elapsed += timePassed;
            if (elapsed > 1.2f)
            {
                selectedButton.fire();
            }
        }
    }

    @Override
    public void onEvent(Event event)
    {
        switch (event.getType())
        {
        case Triggered:
            BrickTriggeredEvent triggeredEvent = (BrickTriggeredEvent) event;
            // A trigger disables every button whether or not its brick matches. Only the first
            // match becomes the selection, and the null check keeps later triggers from replacing
            // it.
            for (MenuButton button : buttons)
            {
                button.disable();
                if (selectedButton == null && button.detachBrick(triggeredEvent.getBrick()))
                {
                    selectedButton = button;
                }
            }

            break;
        default:
            break;
        }
    }
}
