package CyvoTec;

import JalveZo.DOOCSParameter;

/**
 * Plot of each channel against the reference channel given by refAdr: X holds the value of the
 * reference, Y the value of the channel. Channels with a history (".HIST") are paired by time
 * inside the time range of getTimeRangeFrom/To.
 */
public class CyvoTecXY extends CyvoTec_2
{
	/**
	 * History of XY-history channels in seconds; the range is fixed at the start of each run, so
	 * the containers keep their data between updates.
	 */
	public double timeRange = 3600*12; //12 hours
	private double timeRangeFrom, timeRangeTo;

	public CyvoTecXY()
	{
		super(PlotType.PLOTXY);
		setTimeRange();
	}

	/**
	 * The reference channels are built from refAdr and initialised before the address list,
	 * since the XY containers of the channels read the first reference channel when they are
	 * made.
	 */
	@Override
	public void init()
	{
		doocsRefChannels = new DOOCSChannelList(this, doocsRefAdr, true);
		for(DOOCSChannel c : doocsRefChannels.channels) c.isRefChannel = true;
		doocsRefChannels.init(null);
		// A relative refAdr is merged with the panel's base address, as the channel lists are.
		if(getFullDoocsAddress()!=null) doocsRefChannels.mergeBaseAdr(getFullDoocsAddress());
		// A wildcard or matrix address replaces the first channel by new ones.
		for(DOOCSChannel c : doocsRefChannels.channels) c.isRefChannel = true;
		setTimeRange();
		super.init();
	}

	/**
	 * From timeRange seconds before now to one year ahead (the history X axis limit), so new
	 * samples keep coming in during the run.
	 */
	private void setTimeRange()
	{
		double now = System.currentTimeMillis()/1000;
		timeRangeFrom = now - timeRange;
		timeRangeTo = now + 3600*24*365;
	}

	public double getTimeRangeFrom()
	{
		return timeRangeFrom;
	}

	public double getTimeRangeTo()
	{
		return timeRangeTo;
	}

	@Override
	public String toString()
	{
		return getName();
	}

    @Override
	public DOOCSParameter[] getDOOCSParameterList()
	{
    	DOOCSParameter[] parameterOwn =
    		{
    			new DOOCSParameter("timeRange",DOOCSParameter.ParameterTypes.DOUBLE , DOOCSParameter.Levels.NORMAL, "<html>History of XY-history channels in sec</html>")
    		};
		DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
		DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
		DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
		DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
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
		StringBuffer xmlStructure = new StringBuffer("<CyvoTecXY ");
		xmlStructure.append("name=\""+ DOOCSParameter.correct(getName())+"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">\n");
		DOOCSParameter param[] = getDOOCSParameterList();
		for(int i = 0;i< param.length;i++)
		{
		if(param[i].parameter.equalsIgnoreCase("name")== false && param[i].parameter.equalsIgnoreCase("bounds")==false)
			{
				xmlStructure.append("<"+param[i].parameter+">");
				if(getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</"+param[i].parameter+">\n");
			}
		}
		xmlStructure.append("</CyvoTecXY>\n");
 		return xmlStructure;
	}

    @Override
	public void setDOOCSParameter(String parameter,String value)
	{
		// Each part receives every parameter and applies only the names it knows.
		super.setDOOCSParameter(parameter, value);
		if(parameter.equalsIgnoreCase("timeRange")) timeRange = Double.parseDouble(value);
		cyvoTecAxisX.setDOOCSParameter(parameter,value);
		doocsAdrList.setDOOCSParameter(parameter,value);
		cyvoTecAxisY.setDOOCSParameter(parameter,value);
		setBounds(getX(), getY(), getWidth(), getHeight());
		repaint();
	}

    /**
     * The first non-null answer wins, in order: base class, own, address list, X axis, Y axis.
     */
    @Override
	public Object getDOOCSParameter(String parameter)
	{
		Object ret;
		ret = super.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		if(parameter.equalsIgnoreCase("timeRange")) return timeRange;

    	ret = doocsAdrList.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		ret = cyvoTecAxisX.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		ret = cyvoTecAxisY.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		return null;
	}
}
