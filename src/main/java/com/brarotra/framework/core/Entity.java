/*
 * Gathers three separate memberships into one base. Event listening goes through EventDispatcher,
 * drawing goes through GraphicsContext's render list by way of a private Renderable, and updating
 * goes through ObjectManager using the ManagedItem id. The subscribed types are kept whether or
 * not the entity is listening, so register and deactivate switch all of them at once. Removal runs
 * through the inherited start, whose doStart calls onRemoved to drop listening and visibility.
 * Subclasses extend onRemoved to free more.
 */
package com.brarotra.framework.core;

import com.brarotra.framework.entity.ManagedItem;
import com.brarotra.framework.entity.ObjectManager;
import com.brarotra.framework.events.Event;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsContext;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.lifecycle.StartOnceTask;

import java.util.EnumSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the game's entities. An entity listens to the event types it subscribes once it is
 * registered, is drawn by the render queue while visible, and is updated every frame while
 * ObjectManager holds it. start() ends it for good: removal takes it off the dispatcher and the
 * render queue (onRemoved).
 */
public abstract class Entity extends StartOnceTask implements ManagedItem, EventListener
{
    /**
     * Starts at -1, meaning no id has been given yet.
     */
    private int id = -1;
    /**
     * An EnumSet, so subscribing the same type twice keeps one entry.
     */
    private EnumSet<EventType> eventTypes = EnumSet.noneOf(EventType.class);
    /**
     * Whether the subscribed types are currently registered with the dispatcher. subscribe reads
     * it to decide whether a new type joins at once.
     */
    private boolean listening;
    private boolean visible;
    private Renderable.PRIORITY priority = Renderable.PRIORITY.MIDDLE;

    /**
     * What the render queue holds for this entity: it draws through draw().
     */
    private final Renderable renderable = new Renderable()
    {
        @Override
        public void render(GL10 gl, float elapsedSeconds)
        {
            draw(gl, elapsedSeconds);
        }

        @Override
        public PRIORITY getPriority()
        {
            return priority;
        }
    };

    @Override
    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void update(float elapsedSeconds)
    {
    }

    public void subscribe(EventType type)
    {
        eventTypes.add(type);
        // While the entity is not listening the type is only recorded, and register adds it later.
        if (listening)
            EventDispatcher.getInstance().addListener(type, this);
    }

    public void addEventType(EventType type)
    {
        subscribe(type);
    }

    /**
     * Starts listening to the subscribed types, and to any subscribed later.
     */
    public void register()
    {
        listening = true;
        // addListener skips a listener that is already in the list, so calling register twice adds
        // no duplicate deliveries.
        for (EventType type : eventTypes)
            EventDispatcher.getInstance().addListener(type, this);
    }

    public void activate()
    {
        register();
    }

    /**
     * Example: on a fresh entity with Collide subscribed, setActive(true) registers it for
     * Collide. setActive(false) unregisters it but keeps Collide in the set.
     */
    public void setActive(boolean active)
    {
        if (active)
            activate();
        else
            deactivate();
    }

    public void deactivate()
    {
        listening = false;
        // Leaves eventTypes intact, so a later register restores every subscription.
        for (EventType type : eventTypes)
            EventDispatcher.getInstance().removeListener(type, this);
    }

    @Override
    public void handleEvent(Event event)
    {
        // Deliveries go to onEvent, which subclasses override. Setting the event handled there
        // stops the listeners after this one.
        onEvent(event);
    }

    public void onEvent(Event event)
    {
    }

    /**
     * The priority must be set before the entity becomes visible, as RenderQueue requires.
     */
    public void setPriority(Renderable.PRIORITY priority)
    {
        this.priority = priority;
    }

    public void setVisible(boolean visible)
    {
        // Guards against adding the same Renderable twice, or removing one that was never added.
        if (this.visible == visible)
            return;
        this.visible = visible;
        if (visible)
            GraphicsContext.getInstance().addRenderable(renderable);
        else
            GraphicsContext.getInstance().removeRenderable(renderable);
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Draws the entity; the default is its single drawing, render().
     */
    public void draw(GL10 gl, float elapsedSeconds)
    {
        // Subclasses override draw to wrap or skip render, as PhysicsSprite does to hide itself.
        render(gl, elapsedSeconds);
    }

    public void render(GL10 gl, float elapsedSeconds)
    {
    }

    /**
     * Ends the entity: at once when ObjectManager does not hold it, else on its next update.
     */
    public void remove()
    {
        ObjectManager.getInstance().remove(this);
    }

    /**
     * An alias of remove, as are destroy and release.
     */
    public void delete()
    {
        remove();
    }

    public void destroy()
    {
        remove();
    }

    public void release()
    {
        remove();
    }

    public boolean isRemoved()
    {
        // True once the inherited start has run, the step whose doStart calls onRemoved. isDeleted
        // reports the same thing.
        return isStarted();
    }

    public boolean isDeleted()
    {
        return isStarted();
    }

    @Override
    protected void doStart()
    {
        onRemoved();
    }

    protected void onRemoved()
    {
        // Stops listening first, then leaves the render list. An override should call super to
        // keep both steps.
        deactivate();
        setVisible(false);
    }
}
