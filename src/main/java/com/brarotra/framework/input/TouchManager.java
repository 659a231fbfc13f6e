/*
 * Collects raw touch points and id batches from input callbacks into a two-slot buffer, then
 * delivers them on each update call to point listeners, batch listeners and an inner tap detector.
 * Listener registration is queued and only takes effect at the start of the next update. The tap
 * detector turns down/up pairs into SingleTap and DoubleTap events sent through the shared event
 * dispatcher, using a fixed ring of reusable event objects. Callers feed input with addPoint and
 * addId and drive delivery by calling update once per frame.
 */
package com.brarotra.framework.input;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brarotra.framework.math.MathUtil;
import com.brarotra.framework.events.EventDispatcher;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TouchEvent;
import com.brarotra.framework.graphics.GraphicsContext;

import java.util.ArrayList;
import java.util.LinkedList;

public final class TouchManager
{
	/**
	 * Recognises taps from the stream of points replayed during update, keeping only the last down
	 * and the last accepted tap.
	 */
	private class GestureDetector
	{
		/**
		 * Milliseconds allowed between down and up for a tap; a double tap allows twice this
		 * between taps.
		 */
		private final float tapTimeout = 300;
		
		/**
		* The slop distance, as measured in screen pixels.
		*/
		private final int tapSlop;
		
		/** The previous tap location and its time. */
		private float[] lastTapPoint = new float[3];
		private float[] downPoint = new float[3];
		
		GestureDetector()
		{
			// Four percent of the screen width, truncated; for a 1080-pixel-wide screen that is 43
			// pixels.
			this.tapSlop = (int)(0.04f * GraphicsContext.getScreenWidth());
		}
		
		/**
		 * Only ACTION_DOWN and ACTION_UP matter here; move and other actions are ignored.
		 */
		public void onTouch(int pointX, int pointY, int action)
		{
			// Time is read when update replays the point, not when the touch happened, so timing
			// depends on update frequency.
			long currentTime = SystemClock.elapsedRealtime();
			
			if (action == MotionEvent.ACTION_UP)
			{
				float dx = pointX - downPoint[0];
				float dy = pointY - downPoint[1];

				// A tap needs the up within tapSlop of the down and under 300 ms after it.
				if (MathUtil.hypot(dx, dy) < tapSlop && (currentTime - downPoint[2]) < tapTimeout)
				{
					dispatchGesture(EventType.SingleTap, pointX, pointY);
					
					dx = pointX - lastTapPoint[0];
					dy = pointY - lastTapPoint[1];

					// The second tap counts as a double tap if it lands within twice the slop and
					// 600 ms of the previous accepted tap; the single tap is still dispatched
					// first.
					if (MathUtil.hypot(dx, dy) < (tapSlop * 2) && (currentTime - lastTapPoint[2])< tapTimeout * 2)
					{
						dispatchGesture(EventType.DoubleTap, pointX, pointY);
					}
					
					// Stored even after a double tap, so a third quick tap can also report a
					// double tap.
					lastTapPoint[0] = pointX;
					lastTapPoint[1] = pointY;
					lastTapPoint[2] = currentTime;
				}
			}
			else if (action == MotionEvent.ACTION_DOWN)
			{
				downPoint[0] = pointX;
				downPoint[1] = pointY;
				downPoint[2] = currentTime;
			}
		}
	}

	private static TouchManager instance = new TouchManager();

	/**
	 * Double buffer: input is written to buffers[writeIndex], while update reads
	 * buffers[readIndex]. Input therefore reaches listeners on the update after the one it arrived
	 * before.
	 */
	private TouchBuffer[] buffers = new TouchBuffer[2];
	private int writeIndex = 0;
	private int readIndex = 1;
	
	/**
	 * Fixed ring of reusable events; obtainEvent hands them out in rotation.
	 */
	private LinkedList<TouchEvent> eventPool = new LinkedList<TouchEvent>();
	
	private GestureDetector gestureDetector = new GestureDetector();

    /**
     * Listener changes wait in these queues so callbacks can register or unregister without
     * altering the lists being iterated in update.
     */
    private LinkedList<PointListener> pendingPointAdds = new LinkedList<PointListener>();
    private LinkedList<PointListener> pendingPointRemoves = new LinkedList<PointListener>();
    private ArrayList<PointListener> pointListeners = new ArrayList<PointListener>();

    private LinkedList<BatchListener> pendingBatchAdds = new LinkedList<BatchListener>();
    private LinkedList<BatchListener> pendingBatchRemoves = new LinkedList<BatchListener>();
    private ArrayList<BatchListener> batchListeners = new ArrayList<BatchListener>();

    private boolean paused;

	private TouchManager()
	{
        buffers[0] = new TouchBuffer();
        buffers[1] = new TouchBuffer();
		
		initEventPool(64);
	}
	
	public static TouchManager getInstance()
	{
		return instance;
	}

	private void dispatchGesture(EventType type, float pointX, float pointY)
	{
		TouchEvent gestureEvent = obtainEvent();
		gestureEvent.set(type, pointX, pointY);
        EventDispatcher.getInstance().dispatch(gestureEvent);
	}
	
	/**
	 * Adds run before removes, but the add and remove methods keep a listener in at most one
	 * queue, so the last call wins; duplicates are skipped.
	 */
	private void applyPendingChanges()
    {
        // Apply pending listener additions and removals
        if (!pendingPointAdds.isEmpty())
        {
            for (PointListener l : pendingPointAdds)
            {
                if(!pointListeners.contains(l))
                    pointListeners.add(l);
            }
            pendingPointAdds.clear();
        }

        if (!pendingPointRemoves.isEmpty())
        {
            for (PointListener l : pendingPointRemoves)
            {
                pointListeners.remove(l);
            }
            pendingPointRemoves.clear();
        }

        if (!pendingBatchAdds.isEmpty())
        {
            for (BatchListener l : pendingBatchAdds)
            {
                if (!batchListeners.contains(l))
                    batchListeners.add(l);
            }
            pendingBatchAdds.clear();
        }

        if (!pendingBatchRemoves.isEmpty())
        {
            for (BatchListener l : pendingBatchRemoves)
            {
                batchListeners.remove(l);
            }
            pendingBatchRemoves.clear();
        }
	}
	
	/**
	 * Takes the head, marks it not in use and moves it to the tail, so an event is reused after
	 * the pool size of further dispatches; with 64 events, the 65th call returns the first one
	 * again.
	 */
	private TouchEvent obtainEvent()
	{
		TouchEvent e = eventPool.poll();
		e.setInUse(false);
		eventPool.add(e);
		
		return e;
	}
	
	/**
	 * While paused, input is dropped rather than queued.
	 */
	public void addId(int id)
	{
        if (paused)
            return;

		buffers[writeIndex].addId(id);
	}

    public void addPoint(int pointX, int pointY, int action)
    {
        if (paused)
            return;

        buffers[writeIndex].addPoint(pointX, pointY, action);
    }

    /**
     * Cancels a pending removal of the same listener so the add takes effect.
     */
    public void addBatchListener(BatchListener l)
    {
        if (l != null)
        {
            if (!pendingBatchAdds.contains(l))
                pendingBatchAdds.add(l);

            if (pendingBatchRemoves.contains(l))
                pendingBatchRemoves.remove(l);
        }
    }

    public void addPointListener(PointListener l)
    {
        if (l != null)
        {
            if (!pendingPointAdds.contains(l))
                pendingPointAdds.add(l);

            if (pendingPointRemoves.contains(l))
                pendingPointRemoves.remove(l);
        }
    }

    /**
     * Clears the buffer just read and makes it the write target, so the one filled since the
     * previous swap is read next.
     */
    public void swapBuffers()
    {
        buffers[readIndex].reset();

        // Swap target buffer
        int tmp = writeIndex;
        writeIndex = readIndex;
        readIndex = tmp;
    }


    /**
     * Cancels a pending addition of the same listener.
     */
    public void removePointListener(PointListener l)
    {
        if (l != null)
        {
            if (!pendingPointRemoves.contains(l))
            {
                pendingPointRemoves.add(l);
            }
            if (pendingPointAdds.contains(l))
            {
                pendingPointAdds.remove(l);
            }
        }
    }

	/**
	 * Discards current pool entries; events already handed out stay with their holders.
	 */
	public void initEventPool(int eventCount)
	{
		eventPool.clear();
		for (int i = 0; i < eventCount; i++)
		{
			eventPool.add(new TouchEvent(EventType.SingleTap, 0, 0));
		}
	}
	
	/**
	 * Batch listeners see all ids first, then each point goes to every point listener and the tap
	 * detector in arrival order; swapping last keeps the read buffer stable during delivery.
	 */
	public void update()
	{
        applyPendingChanges();

        if (getIdCount() > 0)
        {
            for (int i = 0; i < batchListeners.size(); ++i)
            {
                batchListeners.get(i).onBatch(getIds(), getIdCount());
            }
        }

        // The array is longer than the data, so only the first count triples are read.
        int[] points = getPoints();
		int count = getPointCount();
        for (int i = 0; i < count; ++i)
        {
            for (int j = 0; j < pointListeners.size(); ++j)
                pointListeners.get(j).onPoint(points[3 * i], points[3 * i + 1], points[3 * i + 2]);

            gestureDetector.onTouch(points[3 * i], points[3 * i + 1], points[3 * i + 2]);
        }
        swapBuffers();
	}

    public int getIdCount()
    {
        return buffers[readIndex].getIdCount();
    }

    public int[] getIds()
    {
        return buffers[readIndex].getIds();
    }

	public int getPointCount()
	{
        return buffers[readIndex].getPointCount();
	}
	
	public int[] getPoints()
	{
        return buffers[readIndex].getPoints();
	}

    public interface BatchListener
    {
        void onBatch(int[] ids, int count);
    }

	public interface PointListener
	{
        void onPoint(int pointX, int pointY, int action);
	}

    /**
     * Stores points as flat (x, y, action) triples plus a fixed list of ids; reset only zeroes
     * counts.
     */
    public static class TouchBuffer
    {
        final int stride = 3;
        int capacity = 128;
        int[] points;
        int pointCount;

        int[] ids;
        int idCount;

        public TouchBuffer()
        {
            points = new int[capacity * stride];
            // At most 32 ids per update; further ids are silently dropped.
            ids = new int[32];
        }

        public int getIdCount()
        {
            return idCount;
        }

        public int[] getIds()
        {
            return ids;
        }


        public int getPointCount()
        {
            return pointCount;
        }

        public int[] getPoints()
        {
            return points;
        }


        public void addId(int id)
        {
            if (idCount < 32)
            {
                ids[idCount] = id;
                ++idCount;
            }
        }

        public void addPoint(int pointX, int pointY, int action)
        {
            int index = pointCount * stride;
            points[index + 0] = pointX;
            points[index + 1] = pointY;
            points[index + 2] = action;
            ++pointCount;

            // Grows right after filling the last slot, so the next write always fits; the 128th
            // point doubles capacity to 256.
            if (pointCount >= capacity)
            {
                // buffer is full, lets grow it
                int newCapacity = capacity * 2;
                int[] newBuffer = new int[newCapacity * stride];
                System.arraycopy(points, 0, newBuffer, 0, capacity * stride);
                points = newBuffer;
                capacity = newCapacity;
            }
        }

        public void reset()
        {
            pointCount = 0;
            idCount = 0;
        }
    }
}
