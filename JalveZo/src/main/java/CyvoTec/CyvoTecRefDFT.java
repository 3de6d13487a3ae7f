/*
 * A plot of type PLOTDFTREF built from a source plot. It gets new axes: X labelled f[MHz] with a
 * lower limit of 0, and a logarithmic Y. An unselected Hanning Window checkbox is added to the
 * channel popup menu. run copies the source plot's address list, builds the legend and selection
 * on that copy, and then loops until stop. In run mode it updates and auto-scales the data and
 * repaints when something changed. Between passes it pauses for doocsUpdateTime seconds, or 1 s
 * when that is 0.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.Dimension;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import ttf.doocs.clnt.EqCall;

public class CyvoTecRefDFT extends CyvoTec_2
{
	/**
	 * Read only in run, where the address list is cloned from it.
	 */
	CyvoTec_2 srcPlot;
	public JMenuItem checkBoxHanningWindow;


	public CyvoTecRefDFT(CyvoTec_2 src)
	{
		super(PlotType.PLOTDFTREF);

		cyvoTecAxisX = new CyvoTecXAxis(this);
		cyvoTecAxisX.font = getFont();
		cyvoTecAxisX.eguText = "f[MHz]";

		cyvoTecAxisY = new CyvoTecYAxis(this);
		cyvoTecAxisY.font = getFont();
		cyvoTecAxisY.setIsLog(true);

		// Rounds each axis range using its current act minimum and maximum.
		cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
		cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);

		cyvoTecAxisX.limitMin = 0.0d;
		srcPlot = src;
		
		this.setSize(defaultWidth, defaultHeight);
		this.setMinimumSize(new Dimension(defaultWidth, defaultHeight));
		checkBoxHanningWindow = new JCheckBoxMenuItem("Hanning Window");
		checkBoxHanningWindow.setSelected(false);		
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public DOOCSParameter[] getDOOCSParameterList()
	{
		DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
		DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
		DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
		DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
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
		// The root element is CyvoTecDFT rather than the class name, and no newline follows the
		// opening tag.
		StringBuffer xmlStructure = new StringBuffer("<CyvoTecDFT ");
		// As in the other plots, the name and values here are written through
		// DOOCSParameter.correct().
		xmlStructure.append("name=\""+ DOOCSParameter.correct(getName())+"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");			
		DOOCSParameter param[] = getDOOCSParameterList();
		for(int i = 0;i< param.length;i++)
		{
			if(!param[i].parameter.equalsIgnoreCase("name")&& !param[i].parameter.equalsIgnoreCase("bounds"))
			{
				xmlStructure.append("<"+param[i].parameter+">");
				if(getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</"+param[i].parameter+">\n");
			}
		}
		xmlStructure.append("</CyvoTecDFT>\n");
		return xmlStructure;
	}

	@Override
	public void setDOOCSParameter(String parameter,String value)
	{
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
	protected void createMenuChannel()
	{
		// The separator and the Hanning checkbox come after the items the superclass adds.
		super.createMenuChannel();
		popupChannel.addSeparator();
		popupChannel.add(checkBoxHanningWindow);
	}

	@Override
	public void run()
	{
		// The clone replaces the address list before the legend and selection are built, so both
		// refer to the copy that the loop updates.
		doocsAdrList = DOOCSAdrList.clone(this, srcPlot, plotType); 
		cyvoTecLegend = new CyvoTecLegend(doocsAdrList, this);
		cyvoTecLegend.setVisible(true);
		cyvoTecSelection = new CyvoTecSelection(doocsAdrList,this);
		cyvoTecSelection.setVisible(false);

		while(stop!=true)
		{
			if(doocsRunMode==true)
			{
				// A null eq marks the first run-mode pass: the call object is created and the list
				// is initialised only once.
				if(eq==null)
				{
					eq = new EqCall();
					doocsAdrList.init();
					this.setBounds(0,0, getWidth(), getHeight());
				}
				int i;
				// No update or auto-scaling happens while dragging, so the view stays put under
				// the mouse.
				if(isDragging==false)
				{
					i = getWidth();
					if(i != defaultWidth) i=0;
					boolean flag = false;
					if(destinationPlotUpdate) 
					{
						flag  = doocsAdrList.update();
						// The |= keeps any earlier change, and both auto-scales still run when the
						// update already reported one.
						if(cyvoTecAxisX.autoScale) flag |= autoScaleX();
						if(cyvoTecAxisY.autoScale) flag |= autoScaleY();
					}
					if(flag)
					{
						boundsNeedsUpdate = true;
						repaint();
					}
				}
			}
			try
			{
				// The interval is in seconds: 0.5 gives 500 ms and 0 gives 1000 ms. An interrupt
				// is printed and the loop carries on, so only stop ends it.
				if(doocsUpdateTime==0) th.sleep(1000);
				else th.sleep( (long)(doocsUpdateTime * 1000));
			}
			catch(InterruptedException e){System.out.println(e);};
		}			
	}
}
