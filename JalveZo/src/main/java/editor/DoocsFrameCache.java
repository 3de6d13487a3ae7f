/*
 * Process-wide registry of layered panes under caller-chosen keys, created on first use by the
 * synchronized getInstance. Panes are added, looked up and removed by key. closeAllFrames disposes
 * the enclosing frame of every registered pane and then empties the map, so a later lookup of any
 * key returns null.
 */
package editor;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class DoocsFrameCache
{

	public Hashtable<String, DOOCSLayeredPane> myCache;
	private static DoocsFrameCache instance;

	private DoocsFrameCache()
	{
		myCache = new Hashtable<String, DOOCSLayeredPane>();
	}

	public synchronized static DoocsFrameCache getInstance()
	{
		if (instance == null)
		{
			instance = new DoocsFrameCache();
		}
		return instance;
	}

	public DOOCSLayeredPane getDOOCSLayeredPane(String key)
	{
		DOOCSLayeredPane pane = myCache.get(key);

		return pane;
	}

	public void addDOOCSLayeredPane(String key, DOOCSLayeredPane panel)
	{
		myCache.put(key, panel);
	}

	public void removeDOOCSLayeredPane(String key)
	{
		myCache.remove(key);
	}

	public void clear()
	{
		myCache.clear();
	}

	public void closeAllFrames()
	{
		Iterator<Map.Entry<String, DOOCSLayeredPane>> it = myCache.entrySet()
				.iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			DOOCSLayeredPane lpane = (DOOCSLayeredPane) entry.getValue();
			// The frame is found through DOOCSParameter.getParentFrame for each pane in turn.
			DOOCSParameter.getParentFrame(lpane).dispose();
		}

		// Entries are dropped only after the loop has disposed every frame.
		myCache.clear();
	}

}
