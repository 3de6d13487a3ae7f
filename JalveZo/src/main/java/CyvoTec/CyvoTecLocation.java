/*
 * A plot of type PLOTLOCATION with no parameters of its own. Its parameter list, XML export,
 * getter and setter merge the parameters of the superclass, the address list and the X and Y axes,
 * and each setter call ends in a repaint. Auto-scaling the X axis delegates to the address list
 * and then sets the X limits from the resulting actMax.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

public class CyvoTecLocation extends CyvoTec_2
{

	public CyvoTecLocation()
	{
		super(PlotType.PLOTLOCATION);
	}
	
    @Override
	public DOOCSParameter[] getDOOCSParameterList()
	{
		DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
		DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
		DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
		DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
		// The order is superclass, address list, X axis, Y axis, and each offset is the running
		// sum of the earlier lengths.
		DOOCSParameter[] parameters = new DOOCSParameter[parameter1.length+parameter1a.length+parameter2.length+parameter3.length];
		System.arraycopy(parameter1, 0, parameters, 0, parameter1.length);
		System.arraycopy(parameter1a, 0, parameters, parameter1.length, parameter1a.length);
		System.arraycopy(parameter2, 0, parameters, parameter1.length+parameter1a.length, parameter2.length);
		System.arraycopy(parameter3, 0, parameters, parameter1.length+parameter1a.length+parameter2.length, parameter3.length);
		return parameters;
	}
	
    @Override
	public StringBuffer getDOOCSXmlStructure()
	{
		StringBuffer xmlStructure = new StringBuffer("<CyvoTecLocation ");
		xmlStructure.append("name=\""+ DOOCSParameter.correct(getName())+"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">\n");			
		DOOCSParameter param[] = getDOOCSParameterList();
		for(int i = 0;i< param.length;i++)
		{
		// Name and bounds go into root attributes, so they are left out of the child elements.
		if(param[i].parameter.equalsIgnoreCase("name")== false && param[i].parameter.equalsIgnoreCase("bounds")==false)
			{
				xmlStructure.append("<"+param[i].parameter+">");
				if(getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</"+param[i].parameter+">\n");
			}
		}
		xmlStructure.append("</CyvoTecLocation>\n");
 		return xmlStructure;
	}
	
    @Override
	public void setDOOCSParameter(String parameter,String value)
	{
		// The pair is offered to every part, then the current bounds are reapplied and the plot is
		// repainted.
		super.setDOOCSParameter(parameter, value);
		cyvoTecAxisX.setDOOCSParameter(parameter,value);
		doocsAdrList.setDOOCSParameter(parameter,value);
		cyvoTecAxisY.setDOOCSParameter(parameter,value);
		setBounds(getX(), getY(), getWidth(), getHeight());
		repaint();
	}
	
    @Override
	public Object getDOOCSParameter(String parameter)
	{
		Object ret;
		// The first non-null answer wins, searched in the same order as the parameter list.
		ret = super.getDOOCSParameter(parameter);
		if(ret!=null) return ret;
		
    	ret = doocsAdrList.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		ret = cyvoTecAxisX.getDOOCSParameter(parameter);
		if(ret!=null) return ret;
		
		ret = cyvoTecAxisY.getDOOCSParameter(parameter);
		if(ret!=null) return ret;

		return null;
	}
    
	@Override
	public boolean autoScaleX()
	{
		// After the address list scales both axes, the X limits are pinned around the data. For
		// example, actMax 40 gives limitMax and defaultMax of 41, limitMin -1 and defaultMin 0.
		// The address list's change flag is returned unchanged.
		boolean flag = doocsAdrList.autoScaleX(cyvoTecAxisX, cyvoTecAxisY);
		cyvoTecAxisX.limitMax = cyvoTecAxisX.actMax+1.0d;
		cyvoTecAxisX.defaultMax = cyvoTecAxisX.actMax+1.0d;
		cyvoTecAxisX.limitMin = -1.0d;
		cyvoTecAxisX.defaultMin = 0.0d;
		return flag;
	}
}
