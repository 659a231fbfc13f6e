/*
 * Runs one full-screen overlay frame that slides into view by moving the camera, and hosts the
 * entities shown on it. startFalling puts the frame one screen below the camera, and the Falling
 * phase moves the camera bottom down to it, ending InScreen. startRising moves the camera top up
 * to the game floor, then deletes all items and hides the overlay, ending OutScreen. update and
 * draw both prune deleted items and drive the rest, and draw also paints the frame and the sound
 * toggle. SpriteLayer and LabelLayer add themselves as items and draw relative to the overlay's
 * position.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.erasestacker.entities.HeightMarker;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.sound.SoundManager;
import com.brarotra.framework.core.Entity;
import com.brarotra.framework.core.PhysicsEntity;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TouchEvent;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.sprite.Sprite;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.physics.Polygon;
import com.brarotra.framework.physics.ShapeFactory;
import com.brarotra.framework.ui.IntegerLabel;
import com.brarotra.framework.ui.Widget;
import com.brarotra.supertumble.R;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class OverlayManager extends PhysicsEntity
{
    /**
     * Created when the class loads, so GraphicsContext's screen size, camera and atlas must be
     * ready by then.
     */
    private static OverlayManager instance = new OverlayManager();
    private Polygon outline;
    /**
     * Entities shown on the overlay, in draw order; addItem hides, registers and stores each one
     * once.
     */
    private LinkedList items;
    private final GraphicsContext.Camera camera;
    private Sprite frameSprite;
    private IntegerLabel soundButton;

    /**
     * Cycle: OutScreen, then Falling after startFalling, InScreen when the camera arrives, Rising
     * after startRising, and OutScreen again at the floor.
     */
    private static enum Phase
    {
        OutScreen, InScreen, Rising, Falling;

        public static Phase[] copyValues()
        {
            return values().clone();
        }
    }

    private Phase phase;

    /**
     * Fractions of the screen: on an 800 by 480 screen, left is 176, right 152, bottom 144 and top
     * 33.6.
     */
    private final float leftMargin = 0.22f * GraphicsContext.getScreenWidth();
    private final float rightMargin = 0.19f * GraphicsContext.getScreenWidth();
    private final float bottomMargin = 0.3f * GraphicsContext.getScreenHeight();
    private final float topMargin = 0.07f * GraphicsContext.getScreenHeight();

    /**
     * The camera moves one screen height per unit of elapsed.
     */
    private final float slideSpeed = 1.0f * GraphicsContext.getScreenHeight();

    private OverlayManager()
    {
        items = new LinkedList();
        phase = Phase.OutScreen;
        outline = new Polygon();
        camera = GraphicsContext.getInstance().getCamera();
        
        frameSprite = new Sprite(GraphicsContext.getScreenWidth(), GraphicsContext.getScreenHeight());
        frameSprite.applyTextureFrame(R.array.altas3_frame);
        
        float size = 0.157f * GraphicsContext.getScreenHeight(); 
        soundButton = new IntegerLabel(0.1621f * GraphicsContext.getScreenWidth(), 0.1608f * GraphicsContext.getScreenHeight(), size, size, new Widget.Listener()
        {
            @Override
            public void onWidgetClicked(Widget widget)
            {
                // A tap while sound plays mutes it and dispatches Captured; a tap while muted only
                // unmutes.
                if (!SoundManager.getInstance().isMuted())
                {
                    SoundManager.getInstance().setMute(true);
                    EventDispatcher.getInstance().dispatch(EventType.Captured);
                }
                else
                    SoundManager.getInstance().setMute(false);
            }
        });
        soundButton.setValue(R.array.altas3_turnoffsound);
        soundButton.rescale(2);
        soundButton.label.setAlpha(0.5f);

        initOutline();
        register();
        setPriority(Renderable.PRIORITY.LOW);
        subscribe(EventType.SingleTap);
    }

    public static OverlayManager getInstance()
    {
        return instance;
    }

    private void initOutline()
    {
        createBody();
        initBody();

        // Rectangle inside the margins in overlay-local terms: on 800 by 480, x runs 176..648 and
        // y 144..446.4, with its bottom at the same offset getBaseY adds.
        outline.vertices = new float[]
        { leftMargin, bottomMargin, leftMargin, GraphicsContext.getScreenHeight() - topMargin, GraphicsContext.getScreenWidth() - rightMargin, GraphicsContext.getScreenHeight() - topMargin,
                GraphicsContext.getScreenWidth() - rightMargin, 
                bottomMargin };

        ShapeFactory.getInstance().addPolygon(getBody(), outline, 0.3f, 0.3f);

        getBody().setCollisionId(HeightMarker.collisionId);
        getBody().setStatic(true);
    }

    @Override
    public void update(float elapsed)
    {
        // i advances only when the item stays, so a removal doesn't skip the item after it.
        for (int i = 0; i < items.size();)
        {
            Entity item = (Entity)(items.get(i));
            if (item.isDeleted())
            {
                items.remove(i);
                continue;
            }
            item.update(elapsed);
            i++;
        }

        // Rising and Falling move the camera, not the overlay; the other phases leave the camera
        // alone.
        switch (phase)
        {
            case Rising:
                float dy = slideSpeed * elapsed;
                float top = camera.getTop() + dy;
                // The camera top stops at the floor y. Items are cleared and the overlay
                // hidden only once it gets there.
                if (top >= GameManager.getInstance().getFloorY())
                {
                    top = GameManager.getInstance().getFloorY();
                    clearItems();
                    setEnabled(false);
                    setVisible(false);
                    phase = Phase.OutScreen;
                }
                camera.setTop(top);
                break;

            case Falling:
                float newBottom = camera.getBottom() - slideSpeed * elapsed;
                // On arrival the overlay is set to y = -screen height and the camera bottom onto
                // it, whatever y startFalling had set, then activate is called.
                if (newBottom <= getY())
                {
                    setPosition(0, -GraphicsContext.getScreenHeight());
                    camera.setBottom(getY());
                    phase = Phase.InScreen;
                    activate();
                }
                else
                {
                    camera.setBottom(newBottom);
                }
                break;
        
            default:
                break;
        }
    }

    public void addItem(Entity item)
    {
        // Adding an item that is already present does nothing.
        if (!items.contains(item))
        {
            // Items are set invisible and are drawn explicitly by this manager's draw.
            item.setVisible(false);
            item.register();
            items.add(item);
        }
    }

    @Override
    public void onEvent(Event e)
    {
        switch(e.getType())
        {
            case SingleTap: 
                TouchEvent touchEvent = (TouchEvent)e;
                // The toggle is drawn only while sound is on, but this click path doesn't check
                // mute, so a tap can also unmute.
                if (soundButton.isEnabled())
                {
                    if (soundButton.contains(touchEvent.getX(), touchEvent.getY()))
                        soundButton.click();
                }
                break;
        }
    }
    
    @Override
    public void draw(GL10 gl, float elapsed)
    {
        // The frame follows the overlay's world position through the camera, so it appears to
        // slide as the camera moves.
        int l = (int)camera.toScreenX(getX());
        int b = (int)camera.toScreenY(getY());
        frameSprite.setPosition(l, b);
        frameSprite.render(gl, elapsed);
        if (!SoundManager.getInstance().isMuted())
        {
            // Same fractions as in the constructor, offset by the frame's screen corner.
            soundButton.setCenter(l + 0.1621f * GraphicsContext.getScreenWidth(), b + 0.1608f * GraphicsContext.getScreenHeight());
            soundButton.draw(gl, elapsed);
        }
        for (int i = 0; i < items.size();)
        {
            Entity item = (Entity)(items.get(i));
            if (item.isDeleted())
            {
                items.remove(i);
                continue;
            }
            item.draw(gl, elapsed);
            i++;
        }
    }

    public void removeItem(Entity item)
    {
        items.remove(item);
    }

    public void startFalling()
    {
        // Items left from the previous menu are deleted before the new menu adds its own; the
        // frame starts one screen height below the camera bottom.
        EventDispatcher.getInstance().dispatch(EventType.Arrive);
        phase = Phase.Falling;
        clearItems();
        setEnabled(true);
        setVisible(true);
        setPosition(0, (int)(camera.getBottom() - GraphicsContext.getScreenHeight()));
        TouchController.getInstance().reset();
        TouchController.getInstance().enableFixedMode();
    }

    public void startRising()
    {
        EventDispatcher.getInstance().dispatch(EventType.Arrive);
        phase = Phase.Rising;
        TouchController.getInstance().reset();
        TouchController.getInstance().enableFixedMode();
        // Items are kept until update sees the camera reach the floor.
        deactivate();
    }

    /**
     * The top of the frame's platform, where the menus stand their bricks.
     */
    public float getBaseY()
    {
        return getY() + bottomMargin;
    }

    public float getLeftMargin()
    {
        return leftMargin;
    }

    public float getRightMargin()
    {
        return rightMargin;
    }

    /**
     * poll takes from the head, so the loop deletes every item and leaves the list empty.
     */
    public void clearItems()
    {
        while (!items.isEmpty())
        {
            Entity item = (Entity)items.poll();
            item.delete();
        }
    }

    public boolean isOutScreen()
    {
        return phase.equals(Phase.OutScreen);
    }
    
    public boolean isInScreen()
    {
        return phase.equals(Phase.InScreen);
    }
    
    /**
     * Draws plain sprites at offsets from the overlay's position; constructing one adds it to the
     * overlay.
     */
    public static class SpriteLayer extends Entity
    {
        private ArrayList sprites;

        public SpriteLayer()
        {
            sprites = new ArrayList();
            OverlayManager.getInstance().addItem(this);
        }

        @Override
        public void update(float elapsed)
        {
        }

        public void addSprite(Sprite sprite)
        {
            sprites.add(sprite);
        }

        @Override
        public void draw(GL10 gl, float elapsed)
        {
            // Same premultiplied blend as CharacterBrick's grid drawing.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < sprites.size(); ++i)
            {
                Sprite sprite = (Sprite)(sprites.get(i));
                sprite.bindTexture();
                sprite.applyColor(gl);
                GraphicsContext.getInstance().drawTextureCrop(sprite.getCropRect(), (int)GraphicsContext.toScreenX(sprite.getX() + OverlayManager.getInstance().getX()),
                        (int)GraphicsContext.toScreenY(sprite.getY() + OverlayManager.getInstance().getY()), sprite.getWidth(), sprite.getHeight());
            }
        }
    }

    /**
     * Text version of SpriteLayer: labels are drawn with the shared text builder at offsets from
     * the overlay.
     */
    public static class LabelLayer extends Entity
    {
        private ArrayList labels;

        public LabelLayer()
        {
            labels = new ArrayList();
            OverlayManager.getInstance().addItem(this);
        }

        @Override
        public void update(float elapsed)
        {
        }

        public void addLabel(TextLabel label)
        {
            labels.add(label);
        }

        @Override
        public void draw(GL10 gl, float elapsed)
        {
            for (int i = 0; i < labels.size(); ++i)
            {
                TextLabel label = (TextLabel)(labels.get(i));
                label.applyColor(gl);
                GLScreenView.textBuilder.drawText(gl, label.getText(), (int)GraphicsContext.toScreenX(label.getPosX() + OverlayManager.getInstance().getX()),
                        (int)GraphicsContext.toScreenY(label.getPosY() + OverlayManager.getInstance().getY()), label.getCharSize(), label.getScale());
            }
        }
    }

}
