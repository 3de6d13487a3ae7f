/*
 * Process-wide store of JSVNFileInfo objects keyed by their filename, created on first use by the
 * synchronized getInstance. addFileInfo stores the object whether or not its buffer was loaded,
 * replacing any earlier entry with the same filename. When printout is set, it reports success on
 * standard output or failure on standard error, depending on whether buf is null.
 */
package editor;

import java.util.Hashtable;

import garrolix.JSVNFileInfo;

public class DoocsCache
{
	private Hashtable<String, JSVNFileInfo> myCache;
	private static DoocsCache instance;
	
	private DoocsCache()
	{
		myCache = new Hashtable<String, JSVNFileInfo>();
	}
	
	public synchronized static DoocsCache getInstance()
	{
		if (instance==null)
		{
			instance = new DoocsCache();
		}
		return instance;
	}
	
	public JSVNFileInfo getFileInfo(String filename)
	{
		return myCache.get(filename);
	}
	
	public void addFileInfo (JSVNFileInfo fInfo, boolean printout)
	{
		if (fInfo.buf != null && printout)
		{
			System.out.println("Open file: "+fInfo.filepath);
		}
		else
		{
			if(printout)
				System.err.println("Couldn't open file: "+fInfo.filepath);
		}
		
		myCache.put(fInfo.filename, fInfo);
	}
	
	public void clear()
	{
		myCache.clear();
	}
}
