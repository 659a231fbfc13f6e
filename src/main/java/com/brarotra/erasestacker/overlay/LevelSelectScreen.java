/*
 * Lets the player pick a level from pages of up to twelve brick tiles in four columns, with left
 * and right arrow widgets to change page. showPage rebuilds the tiles for a page and sets which
 * arrows are enabled. It locks the whole page behind a "LOCKED" label unless every level of the
 * previous page has a positive score. Hitting a tile arrives as a Triggered event that disables
 * all tiles and selects the hit one; after 1.2 seconds update fires its action, which loads that
 * level and raises the overlay. Taps reach the arrows through SingleTap events, which are ignored
 * once a tile is chosen.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.erasestacker.levels.LevelManager;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.entities.bricks.CharacterBrick;
import com.brarotra.framework.core.Screen;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.events.TouchEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.graphics.text.TextMesh;
import com.brarotra.framework.graphics.sprite.TextureManager;
import com.brarotra.framework.ui.IntegerLabel;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.ui.Widget;
import com.brarotra.framework.util.Action;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class LevelSelectScreen extends Screen
{
    /**
     * Texture bound before a tile's number and grade meshes are drawn.
     */
    private final static Integer atlasId = R.drawable.altas2;

    private ArrayList<MenuButton> tiles = new ArrayList<MenuButton>();
    private ArrayList<IntegerLabel> arrows = new ArrayList<IntegerLabel>();
    private final float tileSize;
    private final float arrowSize;
    private OverlayManager.LabelLayer lockLayer;
    private final int tilesPerPage = 12;
    private final int columns = 4;
    /**
     * -1 matches no real page, so the constructor's showPage(0) always builds the first page.
     */
    private int currentPage = -1;
    private IntegerLabel leftArrow;
    private IntegerLabel rightArrow;
    private MenuButton selectedTile;
    private float elapsed;

    public LevelSelectScreen()
    {
        // Four columns at a pitch of 1.2 tile sizes leave a gap of 0.2 tile between tiles. A
        // 1000-pixel width with 100-pixel margins gives 800 / 4 / 1.2 ≈ 166.7 per tile and a
        // 200-pixel pitch.
        tileSize = (GraphicsContext.getScreenWidth() - OverlayManager.getInstance().getLeftMargin() - OverlayManager.getInstance().getRightMargin()) / 4.0f / 1.2f;
        arrowSize = OverlayManager.getInstance().getLeftMargin() * 0.3f;

        // Arrows and the lock layer must exist before showPage, which enables and disables the
        // arrows and removes or adds the lock layer.
        createArrows();
        createLockLabel();
        showPage(0);

        listen(EventType.SingleTap);
        listen(EventType.Triggered);
        init();
        setActive(true);
    }

    private void showPage(int page)
    {
        int levelCount = LevelManager.getInstance().getLevelCount();
        // Integer division gives the last page index: 30 levels give 29 / 12 = 2, so pages run 0
        // to 2 and the last holds 30 - 24 = 6 tiles. With no levels, Java truncates -1 / 12 to 0,
        // and page 0 gets no tiles.
        int maxPage = (levelCount - 1) / tilesPerPage;
        page = Math.max(0, Math.min(maxPage, page));

        // A request for the page already shown does nothing, so arrow clicks clamped at an edge
        // don't rebuild the tiles.
        if (currentPage != page)
        {
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(true);

            if (page == 0)
            {
                leftArrow.setEnabled(false);
            }

            if (page == (levelCount - 1) / tilesPerPage)
            {
                rightArrow.setEnabled(false);
            }

            EventDispatcher.getInstance().dispatch(EventType.Captured);
            clearTiles();
            currentPage = page;

            int firstIndex = currentPage * tilesPerPage;
            int count = Math.min(tilesPerPage, levelCount - firstIndex);
            for (int i = 0; i < count; ++i)
            {
                int column = i % columns;
                int row = i / columns;
                // Row 0 sits lowest: rows 0, 1 and 2 have bottoms at baseY minus 3, 2 and 1
                // pitches, and the 0.06 offset nudges each column right. For i = 5 (column 1, row
                // 1), left = leftMargin + 1.06 pitch and bottom = baseY - 2 pitch.
                float left = OverlayManager.getInstance().getLeftMargin() + (column + 0.06f) * tileSize * 1.2f;
                float bottom = (row - 3) * tileSize * 1.2f + OverlayManager.getInstance().getBaseY();
                // One closed square outline, with the first corner repeated at the end.
                float[][] positions = new float[][] { { 0.0f + left, 0.0f + bottom, tileSize + left, 0.0f + bottom, tileSize + left, tileSize + bottom, 0.0f + left, tileSize + bottom, 0.0f + left, 0.0f + bottom } };
                // Held in a final local so the anonymous action captures this tile's level.
                final int levelIndex = i + currentPage * tilesPerPage;
                Action action = new Action()
                {
                    @Override
                    public void run()
                    {
                        EventDispatcher.getInstance().dispatch(new LoadLevelEvent(levelIndex));
                        OverlayManager.getInstance().startRising();
                        finish();
                    }
                };
                // Each tile gets the stored score for its level, which decides whether it shows a
                // grade.
                LevelTile levelTile = new LevelTile(left, bottom, tileSize, tileSize, 0, positions, levelIndex, ScoreManager.getInstance().getScore(levelIndex));
                tiles.add(new MenuButton(levelTile, action));
            }

            // Clears any lock left from the page shown before; it is added back below only if this
            // page is locked.
            OverlayManager.getInstance().removeItem(lockLayer);
            // A page stays locked until every level of the previous page has a score
            if (currentPage > 0)
            {
                // The previous page lies before the last page, so it is always full and all twelve
                // of its indices exist.
                firstIndex = (currentPage - 1) * tilesPerPage;
                for (int i = 0; i < tilesPerPage; ++i)
                {
                    // A score of zero or less counts as unplayed; a single such level locks the
                    // whole page and ends the check.
                    if (ScoreManager.getInstance().getScore(firstIndex + i) <= 0)
                    {
                        lockTiles();
                        return;
                    }
                }
            }
        }
    }

    private void clearTiles()
    {
        for (MenuButton tile : tiles)
        {
            // dispose removes each brick from the overlay and releases it before the list is
            // emptied.
            tile.dispose();
        }

        tiles.clear();
    }

    private void lockTiles()
    {
        for (MenuButton tile : tiles)
        {
            // Tiles stay visible but become untriggerable, so no level on a locked page can be
            // chosen.
            tile.disable();
        }

        OverlayManager.getInstance().addItem(lockLayer);
    }

    private void createArrows()
    {
        // Both arrows sit at 60% of the screen height, just outside the tile area. The left one is
        // offset half an arrow left of the left margin; the right one is offset half an arrow past
        // the right margin.
        leftArrow = new IntegerLabel(OverlayManager.getInstance().getLeftMargin() - arrowSize * 0.5f, GraphicsContext.getScreenHeight() * 0.6f, arrowSize, arrowSize, new Widget.Listener()
        {
            @Override
            public void onWidgetClicked(Widget widget)
            {
                // showPage clamps a step past the first or last page, and an unchanged page is
                // ignored.
                showPage(currentPage - 1);
            }
        });
        leftArrow.setValue(R.array.altas3_arrow_left);
        leftArrow.rescale(1.5f);
        leftArrow.rescale(3f);
        arrows.add(leftArrow);

        rightArrow = new IntegerLabel(GraphicsContext.getScreenWidth() - OverlayManager.getInstance().getRightMargin() + arrowSize * 0.5f, GraphicsContext.getScreenHeight() * 0.6f, arrowSize, arrowSize,
                new Widget.Listener()
                {
                    @Override
                    public void onWidgetClicked(Widget widget)
                    {
                        showPage(currentPage + 1);
                    }
                });
        rightArrow.rescale(1.5f);
        rightArrow.rescale(3f);
        rightArrow.setValue(R.array.altas3_arrow_right);
        arrows.add(rightArrow);
    }

    private void createLockLabel()
    {
        lockLayer = new OverlayManager.LabelLayer();
        TextLabel label = new TextLabel();
        label.setCharSize(ScreenHelper.getScaledHeight(0.2f));
        label.setScale(0.5f);
        label.setColor(1f, 1f, 1f);
        label.setAlpha(0.5f);
        label.setText("LOCKED");
        label.setCenter((int) (GraphicsContext.getScreenWidth() * 0.5f), (int) (0.6f * GraphicsContext.getScreenHeight()));
        lockLayer.addLabel(label);
        // The layer is built once here and kept off the overlay; lockTiles adds it, and showPage
        // removes it again on each page change.
        OverlayManager.getInstance().removeItem(lockLayer);
    }

    @Override
    public void draw(GL10 gl, float timePassed)
    {
        // Arrows are not overlay items, so this screen draws them itself each frame.
        for (int i = 0; i < arrows.size(); ++i)
        {
            arrows.get(i).draw(gl, timePassed);
        }
    }

    @Override
    public void update(float timePassed)
    {
        OverlayManager.getInstance().update(timePassed);

        // The overlay keeps updating while a selected tile waits; once elapsed passes 1.2 seconds,
        // the tile's action loads its level.
        if (selectedTile != null)
        {
            elapsed += timePassed;
            if (elapsed > 1.2f)
            {
                selectedTile.fire();
            }
        }
    }

    @Override
    public void onEvent(Event event)
    {
        TouchEvent touchEvent;
        switch (event.getType())
        {
        case Triggered:
            BrickTriggeredEvent triggeredEvent = (BrickTriggeredEvent) event;
            for (MenuButton tile : tiles)
            {
                // Every tile is disabled on any trigger. Only the first tile whose brick matches
                // is selected, and a later trigger cannot replace it.
                tile.disable();
                if (selectedTile == null && tile.detachBrick(triggeredEvent.getBrick()))
                {
                    selectedTile = tile;
                }
            }

            break;
        case SingleTap:
            // Once a tile is chosen, taps no longer change pages, so the selected tile is kept
            // until it fires.
            if (selectedTile != null)
            {
                return;
            }

            touchEvent = (TouchEvent) event;
            for (IntegerLabel arrow : arrows)
            {
                // Only enabled arrows respond, and the first one containing the tap handles it; a
                // disabled arrow at a page edge ignores taps.
                if (arrow.isEnabled() && arrow.contains(touchEvent.getX(), touchEvent.getY()))
                {
                    arrow.click();
                    return;
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * A square brick that also draws its one-based level number and, for levels with a positive
     * score, the grade the score manager gives for that score.
     */
    private class LevelTile extends CharacterBrick
    {
        public TextMesh scoreLabel;
        public TextMesh numberLabel;

        public LevelTile(float left, float bottom, float width, float height, int steps, float[][] points, int levelIndex, int score)
        {
            super(left, bottom, width, height, steps, points);
            setCharacter(Brick.Character.Normal);
            setAtlas(textureFor(Brick.Character.Normal));

            // Scored levels show a grade placed right of and above the tile's origin.
            if (score > 0)
            {
                scoreLabel = new TextMesh(GLScreenView.textBuilder.getCharOffset());
                scoreLabel.layoutText(ScoreManager.getInstance().getGrade(score), getWidth() * 0.3f, 0.5f);
                scoreLabel.translate(getWidth() * 0.16f, getHeight() * 0.2f);
            }

            numberLabel = new TextMesh(GLScreenView.textBuilder.getCharOffset());
            numberLabel.layoutText(Integer.toString(levelIndex + 1), getWidth() * 0.5f, 0.5f);
            // Unscored levels show only a black number; scored ones shift the number down by 10%
            // of the height, clear of the grade.
            if (score <= 0)
            {
                numberLabel.setColor(0.0f, 0.0f, 0.0f);
            }
            else
            {
                numberLabel.translate(0.0f, -0.1f * getHeight());
            }
        }

        @Override
        public void draw(GL10 gl, float timePassed)
        {
            super.draw(gl, timePassed);
            // Resets the matrix and moves to the tile's center and angle, so the text meshes
            // follow the brick as it moves and rotates.
            gl.glLoadIdentity();
            gl.glTranslatef(getCenterX(), getCenterY(), 0);
            gl.glRotatef(getAngle(), 0, 0, 1);
            TextureManager.getInstance().bindTexture(atlasId);
            numberLabel.draw(gl);
            if (scoreLabel != null)
            {
                scoreLabel.draw(gl);
            }
        }
    }
}
