/*
 * Shows the failure menu on the sliding overlay: the constructor starts the overlay falling, and
 * update builds a title label and two brick buttons once the overlay reports InScreen. A button is
 * pressed by triggering its brick. onEvent disables every button and remembers the first whose
 * brick was detached, and after 1.2 seconds of updates that button fires. Play again dispatches
 * Restart and sends the overlay rising, while Back opens the main menu and clears the buttons and
 * label. Nothing is drawn here directly; the label layer is drawn by the overlay.
 */
package com.brarotra.erasestacker.overlay;

import com.brarotra.erasestacker.entities.bricks.Brick;
import com.brarotra.erasestacker.events.BrickTriggeredEvent;
import com.brarotra.framework.core.Screen;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.text.TextLabel;
import com.brarotra.framework.graphics.atlas.TextureRegionCache;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.framework.util.Action;
import com.brarotra.supertumble.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameOverMenu extends Screen
{
    private OverlayManager.LabelLayer labelLayer;
    private ArrayList buttons;
    /**
     * Static, so it is computed from the screen height when the class is first loaded.
     */
    private static final float unitSize = 0.24f * GraphicsContext.getScreenHeight();
    private static final float buttonSize = unitSize;
    private MenuButton pressedButton;
    
    private float elapsed;
    
    public GameOverMenu()
    {
        buttons = new ArrayList();
        OverlayManager.getInstance().startFalling();
        subscribe(EventType.Triggered);
        activate();
    }

    /**
     * size is the side length. The outline is a closed downward triangle of height 0.9 * size.
     */
    private static Brick createPlayAgain(float l, float b, float size)
    {
        float[][] points = new float[][]
                { {l + size * 0.5f, b + 0, l + size, b + size * 0.9f, l + 0, b + size * 0.9f, l + size * 0.5f, b + 0 } };
        Brick brick = new Brick(size, size);
        brick.placeAt(l + 0.5f * size, b + 0.5f * size, 0, points);
        brick.setAtlas(R.array.altas4_playagain);
        return brick;
    }

    private static Brick createBack(float l, float b, float size)
    {
        // Height comes from the aspect ratio of the altas3_moregames region; with size 100 and
        // ratio 0.5, h is 50.
        float h = size * TextureRegionCache.getInstance().getRegion(R.array.altas3_moregames).getAspectRatio();
        // With size 100 at l = b = 0, the points run (50, 0), (100, 90), (0, 90) and back to (50,
        // 0).
        float[][] points = new float[][]
                { {l + 0, b + 0, l + size * 0.7f, b + 0, l + size * 0.7f, b + h * 0.95f, l + 0, b + h * 0.95f, l + 0, b + 0 },
                  {l + size * 0.7f, b + h * 0.45f, l + size, b + h * 0.45f, l + size, b + h * 0.95f, l + size * 0.7f, b + h * 0.95f, l + size * 0.7f, b + h * 0.45f } };
        Brick brick = new Brick(size, h);
        brick.placeAt(l + 0.5f * size, b + 0.5f * h, 0, points);
        brick.setAtlas(R.array.altas4_back);
        // Only the character tag changes; the brick stays a plain Brick.
        brick.setCharacter(Brick.Character.Zoomin);
        return brick;
    }

    private void build()
    {
        // text
        labelLayer = new OverlayManager.LabelLayer();
        TextLabel title = new TextLabel();
        title.setCharSize(ScreenHelper.getScaledHeight(0.2f));
        title.setScale(0.4f);
        title.setColor(0.8509804f, 0.6784314f, 0.50980395f);
        title.setText("FAILED");
        title.setCenter((int)(GraphicsContext.getScreenWidth() * 0.5F), (int)(GraphicsContext.getScreenHeight() * 0.4f));
        labelLayer.addLabel(title);

        // Buttons sit relative to the overlay's y, one and two unitSize below it.
        float base = OverlayManager.getInstance().getY();

        buttons.add(new MenuButton(createPlayAgain(0.35f * GraphicsContext.getScreenWidth() - buttonSize * 0.5f, base - 2 * unitSize, buttonSize * 1.5f), new Action()
        {
            @Override
            public void run()
            {
                EventDispatcher.getInstance().dispatch(EventType.Restart);
                OverlayManager.getInstance().startRising();
                GameOverMenu.this.delete();
            }
        }));

        buttons.add(new MenuButton(createBack(0.7f * GraphicsContext.getScreenWidth() - buttonSize, base - 1 * unitSize, buttonSize * 1.4f), new Action()
        {
            @Override
            public void run()
            {
                new MainMenuScreen();
                GameOverMenu.this.close();
                GameOverMenu.this.delete();
            }
        }));
    }

    private void close()
    {
        for (Object obj : buttons)
        {
            MenuButton button = (MenuButton)obj;
            button.highlight();
        }
        buttons.clear();
        OverlayManager.getInstance().removeItem(labelLayer);
        labelLayer = null;
    }

    @Override
    public void update(float elapsed)
    {
        OverlayManager.getInstance().update(elapsed);
        
        // buttons stays empty until build runs, so building happens once, on the first update
        // after the overlay arrives.
        if (buttons.isEmpty() && OverlayManager.getInstance().isInScreen())
            build();
        
        // elapsed counts only from the moment onEvent sets pressedButton, and every update past
        // 1.2 calls fire.
        if (pressedButton != null)
        {
            this.elapsed += elapsed;
            if (this.elapsed > 1.2f)
                pressedButton.fire();
        }
    }

    @Override
    public void onEvent(Event e)
    {
        switch(e.getType())
        {
            case Triggered:
                BrickTriggeredEvent triggeredEvent = (BrickTriggeredEvent)e;
                for (Object obj : buttons)
                {
                    MenuButton button = (MenuButton)obj;
                    // Every button is disabled on any trigger, even those whose brick was not hit.
                    button.disable();
                    // Only the first matched button is kept; later triggers leave pressedButton
                    // unchanged.
                    if (pressedButton == null)
                    {
                        if (button.detachBrick(triggeredEvent.getBrick()))
                            pressedButton = button;
                    }
                }
                break;
        }
    }

    @Override
    public void draw(GL10 gl, float elapsed)
    {
    }
}
