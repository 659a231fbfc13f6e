/*
 * Singleton that tracks the current level and loads levels from XML resources in response to
 * dispatched events. init registers one loader for each element kind and then collects the level
 * resource ids, so it must run before any level is loaded. loadLevel saves the index, empties
 * BrickRegistry and the touch brick list, and parses the level into a scene. It then hands the
 * scene to GameManager and links grouped bricks. Catched and RagdollDied are subscribed, but
 * handleEvent takes no action for them.
 */
package com.brarotra.erasestacker.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.erasestacker.input.TouchController;
import com.brarotra.erasestacker.score.ScoreManager;
import com.brarotra.erasestacker.game.GameManager;
import com.brarotra.erasestacker.overlay.GameHud;
import com.brarotra.framework.Config;
import com.brarotra.framework.resource.ResourceIdList;
import com.brarotra.framework.resource.SceneGroup;
import com.brarotra.framework.resource.XmlSceneParser;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.LoadLevelEvent;
import com.brarotra.framework.ui.ScreenHelper;
import com.brarotra.supertumble.R;

public class LevelManager implements EventListener {
    private static LevelManager instance = new LevelManager();

    /**
     * Read from Config when the singleton is built, defaulting to 0, so the last loaded level is
     * restored on the next run.
     */
    private int currentLevelIndex = Config.getInstance().getInt("CurrentLevelIndex", 0);

    private XmlSceneParser levelParser;

    private int[] levelIds;
    private ResourceIdList levelData;

    private LevelManager() {
        levelParser = new XmlSceneParser();
        EventDispatcher.getInstance().addListener(EventType.LevelUp, this);
        EventDispatcher.getInstance().addListener(EventType.LevelDown, this);
        EventDispatcher.getInstance().addListener(EventType.LoadLevel, this);
        EventDispatcher.getInstance().addListener(EventType.Restart, this);

        EventDispatcher.getInstance().addListener(EventType.Catched, this);

        EventDispatcher.getInstance().addListener(EventType.RagdollDied, this);
    }

    public static LevelManager getInstance() {
        return instance;
    }

    private SceneGroup readLevel(int levelId) {
        XmlResourceParser parser = ScreenHelper.getActivity().getResources().getXml(levelId);
        return levelParser.parse(parser);
    }

    /**
     * Subtracts the HUD count minus one from the grade count and floors the result at 1. With 5
     * grades and a count of 3 the score is 3. With a count of 10 the result would be -4, so it
     * becomes 1.
     */
    private int getLevelScore() {
        int current = GameHud.getInstance().getCount() - 1;
        int max = ScoreManager.getInstance().getGradeCount() - current;
        return Math.max(1, max);
    }

    /**
     * Past the last level it wraps back to index 0.
     */
    private void nextLevel() {
        if (currentLevelIndex < levelIds.length - 1)
            loadLevel(currentLevelIndex + 1);
        else
            loadLevel(0);
    }

    /**
     * Copies the ids found by ResourceIdList under the "level" key into an array sized by its
     * count; the index order is the order of that array.
     */
    private void loadLevelIds() {
        levelData = new ResourceIdList(R.xml.class, "level");
        levelIds = new int[levelData.getCount()];
        System.arraycopy(levelData.getIds(), 0, levelIds, 0, levelData.getCount());
    }

    public void loadLevel(int index) {
        // An index at or past the level count falls back to the first level, which is saved.
        currentLevelIndex = index >= levelIds.length ? 0 : index;
        Config.getInstance().setInt("CurrentLevelIndex", currentLevelIndex);
        // Old bricks are cleared before parsing so only the new scene's bricks remain.
        // connectBricks runs only after GameManager has received the whole scene.
        BrickRegistry.getInstance().clear();
        TouchController.getInstance().clearBricks();
        SceneGroup scene = readLevel(levelIds[currentLevelIndex]);
        GameManager.getInstance().loadLevel(scene);
        BrickRegistry.getInstance().connectBricks();
    }

    @Override
    public void handleEvent(Event e) {
        switch (e.getType()) {
        case LevelUp:
            nextLevel();
            break;
        case LevelDown:
            // Stepping down from the first level wraps to the last one.
            if (currentLevelIndex > 0)
                currentLevelIndex--;
            else
                currentLevelIndex = levelIds.length - 1;
            loadLevel(currentLevelIndex);
            break;
        case LoadLevel:
            loadLevel(((LoadLevelEvent) e).getLevelIndex());
            break;
        case Restart:
            restartLevel();
            break;
        default:
            break;
        }
    }

    /**
     * Each loader handles one element kind of the level XML. Level ids are collected last.
     */
    public void init() {
        levelParser.registerHandler(new RootLoader());
        levelParser.registerHandler(new TextLoader());
        levelParser.registerHandler(new BaseItemLoader());
        levelParser.registerHandler(new BrickLoader());
        levelParser.registerHandler(new CircleItemLoader());
        levelParser.registerHandler(new TriangleItemLoader());
        levelParser.registerHandler(new LBrickItemLoader());
        levelParser.registerHandler(new YBrickLoader());
        levelParser.registerHandler(new CrossBrickItemLoader());
        levelParser.registerHandler(new PentacleBrickLoader());
        levelParser.registerHandler(new BalloonItemLoader());

        loadLevelIds();
    }

    /**
     * Shows a one-based position such as "3/12", or an empty string when no levels were found.
     */
    public String getLevelText() {
        int totalLevelCount = getLevelCount();
        if (totalLevelCount > 0)
            return (currentLevelIndex + 1) + "/" + totalLevelCount;

        return "";
    }

    public int getLevelCount() {
        return levelIds != null ? levelIds.length : 0;
    }

    public void restartLevel() {
        loadLevel(currentLevelIndex);
    }
    
    /**
     * Stores the score computed by getLevelScore under the current level index.
     */
    public void saveProgress() {
        ScoreManager.getInstance().updateScore(currentLevelIndex, getLevelScore());        
    }
    
    public String getProgressText() {
    	return ScoreManager.getInstance().getGrade(getLevelScore());
    }
}
