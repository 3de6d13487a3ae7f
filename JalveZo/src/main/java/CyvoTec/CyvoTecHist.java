/*
 * A history plot whose X axis is in seconds since the epoch. The constructor places the visible
 * window around the current time. When isLogicPlot is set, init loads labels for up to 24 bits
 * from the first matching bitNames file for the first channel's address, and it sizes the Y axis
 * to match. The parameter list, XML export, getter and setter merge the isLogicPlot flag with the
 * parameters of the superclass, the address list and both axes.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.util.Locale;
import java.util.Scanner;

import garrolix.GarroLix;
import garrolix.JSVNFileInfo;

import ttf.doocs.clnt.EqAdr;

public class CyvoTecHist extends CyvoTec_2
{
	public String bitNames[];
	/**
	 * Fallback labels for bit indices 0 to 23, the same range that init clamps the Y limits to.
	 */
	public String preDefBits[] = {"# 0","# 1","# 2","# 3","# 4","# 5","# 6","# 7","# 8", "# 9","# 10","# 11","# 12","# 13","# 14","# 15","# 16","# 17","# 18","# 19","# 20","# 21","# 22","# 23" };; 

	public CyvoTecHist()
	{
		super(PlotType.PLOTHIST);
		
		// X values are epoch seconds, so the upper limit is now plus 31,536,000 s.
		cyvoTecAxisX.limitMax = System.currentTimeMillis()/1000 + 3600*24*365; //1 year in future
		cyvoTecAxisX.defaultMax = System.currentTimeMillis()/1000 + 3600*10;
		cyvoTecAxisX.defaultMin = System.currentTimeMillis()/1000 - 3600*24;	
		
		// The visible window is 12 hours wide and ends one hour ahead, so actMin is now minus
		// 39,600 s (11 hours ago).
		cyvoTecAxisX.actMax = System.currentTimeMillis()/1000+3600;
		cyvoTecAxisX.actDuration = 3600*12; //12 hours
		cyvoTecAxisX.actMin = cyvoTecAxisX.actMax-cyvoTecAxisX.actDuration;
	}
		
	@Override
	public void init()
	{
		super.init();
		// Only logic plots read bit names and clamp the Y limits to the 0 to 23 bit slots.
		if(isLogicPlot)
		{
			DOOCSChannelList cL = doocsAdrList.list.get(0);
			if(cL!=null)
			{
				DOOCSChannel c = cL.channels.get(0);
				if(c!=null)
				{
					readBitNames(c.doocsAdr);
				}
			}
			if(cyvoTecAxisY.limitMax>23.0) cyvoTecAxisY.limitMax = 23.0;
			if(cyvoTecAxisY.limitMin<0.0) cyvoTecAxisY.limitMin = 0.0;		
		}
	}
	
    @Override
	public DOOCSParameter[] getDOOCSParameterList()
	{
    	DOOCSParameter[] parameterOwn = 
    		{
    			new DOOCSParameter("isLogicPlot",DOOCSParameter.ParameterTypes.BOOLEAN , DOOCSParameter.Levels.NORMAL)
    		};
		DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
		DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
		DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
		DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
		// The entries go in this order: superclass, isLogicPlot, address list, X axis, Y axis.
		// Each arraycopy offset is the sum of the lengths copied before it.
		DOOCSParameter[] parameters = new DOOCSParameter[parameter1.length+parameterOwn.length+parameter1a.length+parameter2.length+parameter3.length];
		System.arraycopy(parameter1, 0, parameters, 0, parameter1.length);
		System.arraycopy(parameterOwn, 0, parameters, parameter1.length,parameterOwn.length);
		System.arraycopy(parameter1a, 0, parameters, parameter1.length+parameterOwn.length, parameter1a.length);
		System.arraycopy(parameter2, 0, parameters, parameter1.length+parameterOwn.length+parameter1a.length, parameter2.length);
		System.arraycopy(parameter3, 0, parameters, parameter1.length+parameterOwn.length+parameter1a.length+parameter2.length, parameter3.length);
		return parameters;
	}
	
    @Override
	public StringBuffer getDOOCSXmlStructure()
	{
		StringBuffer xmlStructure = new StringBuffer("<CyvoTecHist ");
		xmlStructure.append("name=\""+ DOOCSParameter.correct(getName())+"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">\n");			
		DOOCSParameter param[] = getDOOCSParameterList();
		for(int i = 0;i< param.length;i++)
		{
		// Name and bounds are already written as attributes on the root tag, so they are skipped
		// here. A parameter whose value is null still gets an empty element.
		if(param[i].parameter.equalsIgnoreCase("name")== false && param[i].parameter.equalsIgnoreCase("bounds")==false)
			{
				xmlStructure.append("<"+param[i].parameter+">");
				if(getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</"+param[i].parameter+">\n");
			}
		}
		xmlStructure.append("</CyvoTecHist>\n");
		return xmlStructure;
	}
	
    @Override
	public void setDOOCSParameter(String parameter,String value)
	{
    	super.setDOOCSParameter(parameter, value);
		// Boolean.parseBoolean gives true only for "true" in any case; any other text turns the
		// logic plot off.
		if(parameter.equalsIgnoreCase("isLogicPlot") ==true)setIsLogicPlot((Boolean.parseBoolean(value))); 
		// The same pair is also passed to the X axis, the address list and the Y axis in turn.
		cyvoTecAxisX.setDOOCSParameter(parameter,value);
		doocsAdrList.setDOOCSParameter(parameter,value);
		cyvoTecAxisY.setDOOCSParameter(parameter,value);
		setBounds(getX(), getY(), getWidth(), getHeight());
	}
	
    @Override
	public Object getDOOCSParameter(String parameter)
	{
		Object ret;
		// The first non-null answer wins, in this order: superclass, address list, X axis, Y axis.
		// isLogicPlot is checked last, so an earlier source answering to that name would shadow
		// it.
		ret = super.getDOOCSParameter(parameter);
		if(ret!=null) return ret;
		
    	ret = doocsAdrList.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		ret = cyvoTecAxisX.getDOOCSParameter(parameter);
		if(ret!=null) return ret;
		
		ret = cyvoTecAxisY.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		if(parameter.equalsIgnoreCase("isLogicPlot") ==true) return getIsLogicPlot();
		
		return null;
	}

	
	public void setIsLogicPlot(boolean isLogic)
	{
		isLogicPlot = isLogic;
	}
	
    public boolean getIsLogicPlot()
    {
    	return isLogicPlot;
    }
    
    public void readBitNames(String adrStr)
    {
    	String filePath = "global/bitNames";
    	String ext = "plog";
		String fileName = null;
		boolean flag = false;
		GarroLix browser = new GarroLix();
		JSVNFileInfo fInfo = null;
		EqAdr adr = new EqAdr(adrStr);

		
		// Tries six paths from most specific to most general. For address parts F, D, L, P these
		// are global/bitNames/F#D#L#P.plog, F#D##P.plog, F#D.plog, F.plog, P.plog and
		// GENERAL.plog.
		for(int i=0; i<6; i++)
		{
			switch(i)
			{
				case 0:
					fileName = String.format("%s/%s#%s#%s#%s.%s", filePath, adr.facility(), adr.device(),adr.location(),adr.property(),ext );
					break;
				case 1:
					fileName = String.format("%s/%s#%s##%s.%s", filePath, adr.facility(), adr.device(),adr.property(),ext );
					break;
				case 2:
					fileName = String.format("%s/%s#%s.%s", filePath, adr.facility(), adr.device(),ext );
					break;
				case 3:
					fileName = String.format("%s/%s.%s", filePath, adr.facility(),ext );
					break;
				case 4:
					fileName = String.format("%s/%s.%s", filePath, adr.property(),ext );
					break;
				case 5:
					fileName = String.format("%s/GENERAL.%s", filePath,ext );
					break;
				default:
					fileName = "";
			}
			fInfo = browser.openFile(fileName);
			// Stops at the first file that opens with a non-null buffer, and fInfo keeps that file
			// for parsing.
			if(fInfo!=null && fInfo.buf!=null)  flag = true;
			if(flag) break;
		}
		
		if(flag)
		{
			String text = new String(fInfo.buf);
			Scanner dataScan = new Scanner(text);
			// One or more newlines form a single delimiter, so runs of empty lines are skipped;
			// trim then removes surrounding spaces and carriage returns.
			dataScan.useDelimiter("[\\n]+");
			dataScan.useLocale(Locale.ENGLISH);
			int cnt = 0;
			try
			{
				// A fresh 24-slot array is made on each successful read. A 25th name would
				// overflow it, and the catch below would report that while keeping the names read
				// so far.
				bitNames = new String[24];  
				while( dataScan.hasNext() )
				{
					String tmp = dataScan.next().trim();
					// Lines starting with # are skipped. A name that trims to empty is stored but
					// does not advance cnt, so the next name overwrites it.
					if(!tmp.startsWith("#")) 
					{
						bitNames[cnt] = new String(tmp);
						int l = tmp.length();
						// The Y tick text width grows to the longest name seen, and it is never
						// reduced.
						if(cyvoTecAxisY.tickStringLength<l) cyvoTecAxisY.tickStringLength = l;
						if(l>0) cnt++;
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception in reading "+fileName+" = "+e.toString());
			} 
			// A file with no names gives a 0 to 16 range; with 8 names the Y range and defaults
			// become 0 to 8.
			if(cnt<1) cnt = 16;
			cyvoTecAxisY.setActMinMax(0.0, cnt);
			cyvoTecAxisY.setDefaultMin(0.0);
			cyvoTecAxisY.setDefaultMax(cnt);
		}
		// If no file is found and no earlier read succeeded, the numbered fallback labels are
		// used.
		if(bitNames==null) bitNames = preDefBits;
    }
}
