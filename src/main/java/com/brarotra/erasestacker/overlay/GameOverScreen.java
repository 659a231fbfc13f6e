/*
 * Shows the end-of-level menu: it starts the overlay's fall and waits until the overlay is on
 * screen. It then adds a score label, an optional new-record banner with falling gears, and three
 * brick buttons. A Triggered event from the game disables every button and selects the one whose
 * brick was hit; update runs that button's action once more than 1.2 seconds have passed. Play
 * again and next level dispatch Restart or LevelUp and raise the overlay, while back opens the
 * main menu and removes this screen's buttons and layers. All positions derive from the screen
 * size and the overlay's base height.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.erasestacker.entities.EffectPool;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CircleBrick;
import com.brarotra.framework.core.Screen;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.util.Action;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameOverScreen extends Screen
{
    /**
     * Static, so it is computed from the screen height when the class is first initialized, and
     * the screen must already be sized by then; a 720-pixel-high screen gives 172.8.
     */
    private static final float buttonSize = 0.24f * GraphicsContext.getScreenHeight();
    private static final float buttonWidth = buttonSize;

    private ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
    private MenuButton selectedButton;
    private float elapsed;
    private OverlayManager.LabelLayer scoreLayer;
    private OverlayManager.SpriteLayer recordLayer;

    public GameOverScreen()
    {
        // Buttons are not built here; update adds them only once the falling overlay reports it is
        // in the screen.
        OverlayManager.getInstance().startFalling();
        listen(EventType.Triggered);
        init();
    }

    private static Brick createPlayAgainBrick(float left, float bottom, float size)
    {
        // One closed outline, with the first point repeated last, forming a downward-pointing
        // triangle: apex at the bottom middle, base across the top at 90% of size. With left 0,
        // bottom 0 and size 100 the points are (50,0), (100,90), (0,90), (50,0).
        float[][] positions = new float[][] { { size * 0.5f + left, bottom + 0.0f, left + size, size * 0.9f + bottom, left + 0.0f, size * 0.9f + bottom, size * 0.5f + left, bottom + 0.0f } };
        Brick brick = new Brick(size, size);
        float centerPivot = 0.5f;
        // Pivot at the middle of the size-by-size square, with rotation 0.
        brick.placeAt(centerPivot * size + left, centerPivot * size + bottom, 0.0f, positions);
        brick.setAtlas(Integer.valueOf(R.array.altas4_playagain));
        return brick;
    }

    private static Brick createBackBrick(float left, float bottom, float size)
    {
        // The height follows the moregames region's aspect ratio, so the brick keeps that
        // texture's proportions.
        float height = TextureRegionCache.getInstance().getRegion(Integer.valueOf(R.array.altas3_moregames)).getAspectRatio() * size;
        // Two closed outlines make an L shape: a full-height block 0.7 of the width wide, plus a
        // narrower block on its right covering the upper half. With size 100 and a region aspect
        // of 1.2 the height is 120, so the blocks span x 0..70, y 0..114 and x 70..100, y 54..114.
        float[][] positions = new float[][] {
                { left + 0.0f, bottom + 0.0f, size * 0.7f + left, bottom + 0.0f, size * 0.7f + left, height * 0.95f + bottom, left + 0.0f, height * 0.95f + bottom, left + 0.0f, bottom + 0.0f },
                { size * 0.7f + left, height * 0.45f + bottom, left + size, height * 0.45f + bottom, left + size, height * 0.95f + bottom, size * 0.7f + left, height * 0.95f + bottom, size * 0.7f + left,
                        height * 0.45f + bottom } };
        Brick brick = new Brick(size, height);
        float centerPivot = 0.5f;
        brick.placeAt(centerPivot * size + left, height * centerPivot + bottom, 0.0f, positions);
        brick.setAtlas(Integer.valueOf(R.array.altas4_back));
        brick.setCharacter(Brick.Character.Zoomin);
        return brick;
    }

    private static Brick createNextLevelBrick(float left, float bottom, float size)
    {
        CircleBrick brick = new CircleBrick(left, bottom, size);
        brick.setAtlas(Integer.valueOf(R.array.altas4_nextlevel));
        brick.setCharacter(Brick.Character.Color);
        return brick;
    }

    private void addButtons()
    {
        scoreLayer = new OverlayManager.LabelLayer();
        TextLabel label = new TextLabel();
        label.setCharSize(ScreenHelper.getScaledHeight(0.18f));
        label.setScale(0.4f);
        label.setColor(0.8509804f, 0.6784314f, 0.50980395f);
        // The text comes from the level manager's progress text and is placed just right of screen
        // center, at 45% of the height.
        label.setText("SCORE: " + LevelManager.getInstance().getProgressText());
        label.setCenter((int) (GraphicsContext.getScreenWidth() * 0.52f), (int) (0.45f * GraphicsContext.getScreenHeight()));
        scoreLayer.addLabel(label);

        // The banner and gears appear only when the score manager reports an updated score;
        // otherwise recordLayer stays null.
        if (ScoreManager.getInstance().isScoreUpdated())
        {
            recordLayer = new OverlayManager.SpriteLayer();
            Sprite sprite = Sprite.create(ScreenHelper.getScaledWidth(0.4f), Integer.valueOf(R.array.altas4_record));
            sprite.centerAt((int) (GraphicsContext.getScreenWidth() * 0.52f), (int) (0.3f * GraphicsContext.getScreenHeight()));
            recordLayer.addSprite(sprite);

            int width = ScreenHelper.getScaledWidth(0.1f);
            float y = GraphicsContext.getInstance().getCamera().getTop();
            // Drop a row of gears from the top of the screen to celebrate a new record
            for (int i = 0; i < 5; ++i)
            {
                // Spreads the five gears evenly at x = (i + 0.5) / 5 of the screen width, which is
                // 10%, 30%, 50%, 70% and 90%. All start at the camera's top edge with a negative
                // vertical value.
                EffectPool.getInstance().obtainConfetti().spawn((i + 0.5f) / 5.0f * GraphicsContext.getScreenWidth(), y, width, -ScreenHelper.getUnitHeight() * 0.8f, Integer.valueOf(R.array.altas2_gear));
            }
        }

        // Play again and next level share a row two button sizes below the base. Back sits
        // one button size below it.
        float y = OverlayManager.getInstance().getBaseY();
        // Play again is 1.5 button widths wide, placed near 35% of the screen width; next level is
        // one width wide, near 68%.
        Brick playAgain = createPlayAgainBrick(0.35f * GraphicsContext.getScreenWidth() - buttonWidth * 0.5f, y - buttonSize * 2.0f, buttonWidth * 1.5f);
        Action playAgainAction = new Action()
        {
            @Override
            public void run()
            {
                EventDispatcher.getInstance().dispatch(EventType.Restart);
                OverlayManager.getInstance().startRising();
                finish();
            }
        };
        buttons.add(new MenuButton(playAgain, playAgainAction));

        Brick nextLevel = createNextLevelBrick(0.68f * GraphicsContext.getScreenWidth() - buttonWidth * 0.5f, y - buttonSize * 2.0f, buttonWidth);
        Action nextLevelAction = new Action()
        {
            @Override
            public void run()
            {
                EventDispatcher.getInstance().dispatch(EventType.LevelUp);
                OverlayManager.getInstance().startRising();
                finish();
            }
        };
        buttons.add(new MenuButton(nextLevel, nextLevelAction));

        Brick back = createBackBrick(0.7f * GraphicsContext.getScreenWidth() - buttonWidth, y - buttonSize, buttonWidth * 1.4f);
        Action backAction = new Action()
        {
            @Override
            public void run()
            {
                new MainMenuScreen();
                // Unlike the other two actions, back does not raise the overlay; it creates the
                // main menu and clears this screen's buttons and layers itself.
                clearButtons();
                finish();
            }
        };
        buttons.add(new MenuButton(back, backAction));
    }

    private void clearButtons()
    {
        // Highlights every button that still holds a brick; the selected one was detached and is
        // skipped. It then empties the list and drops the score and record layers from the
        // overlay.
        for (MenuButton button : buttons)
        {
            button.highlight();
        }

        buttons.clear();

        OverlayManager.getInstance().removeItem(scoreLayer);
        scoreLayer = null;

        OverlayManager.getInstance().removeItem(recordLayer);
        recordLayer = null;
    }

    @Override
    public void draw(GL10 gl, float timePassed)
    {
    }

    @Override
    public void update(float timePassed)
    {
        OverlayManager.getInstance().update(timePassed);

        // An empty list means the buttons have not been built yet, so they are created on the
        // first update after the overlay reaches the screen.
        if (buttons.isEmpty() && OverlayManager.getInstance().isInScreen())
        {
            addButtons();
        }

        // Run the chosen button's action after a short delay
        if (selectedButton != null)
        {
            elapsed += timePassed;
            // With updates of 0.25 seconds, elapsed becomes 1.25 on the fifth update after a
            // selection, the first value above 1.2.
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
            for (MenuButton button : buttons)
            {
                // Any Triggered event disables every remaining button, even when the hit brick
                // belongs to none of them. The null check keeps the first matching button as the
                // selection, so later triggers cannot replace it.
                button.disable();
                // disable runs before detachBrick, so the chosen brick is also made untriggerable
                // before the button lets go of it.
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
