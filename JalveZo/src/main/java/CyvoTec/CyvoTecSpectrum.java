/*
 * Builds a spectrum plot from an x axis labelled t[us], a y axis, an address list, a visible
 * legend and a hidden selection, all tied to this plot. Its parameter handling merges those of the
 * base plot, address list, x axis and y axis: the list and the XML output put them in that order,
 * setting a parameter offers it to each part, and reading one returns the first non-null answer.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

/** 
 * class to create the spectrum plot.
 *  <BR>
 *
 */
  public class CyvoTecSpectrum extends CyvoTec_2 {


  public CyvoTecSpectrum() {
      super( CyvoTec_2.PlotType.PLOTSPECTRUM );

      // Axes are built before roundUp is applied to their starting limits, and the address list
      // before the legend and selection, which both take it.
      cyvoTecAxisX = new CyvoTecXAxis(this);
      cyvoTecAxisX.font = getFont();
      cyvoTecAxisX.eguText = "t[us]";

      cyvoTecAxisY = new CyvoTecYAxis( this ) ;
      cyvoTecAxisY.font = getFont();


      cyvoTecAxisX.roundUp( cyvoTecAxisX.actMin, cyvoTecAxisX.actMax );
      cyvoTecAxisY.roundUp( cyvoTecAxisY.actMin, cyvoTecAxisY.actMax );

      doocsAdrList = new DOOCSAdrList( this, null ) ;

      cyvoTecLegend = new CyvoTecLegend( doocsAdrList, this );
      cyvoTecLegend.setVisible( true );

      cyvoTecSelection = new CyvoTecSelection( doocsAdrList, this );
      cyvoTecSelection.setVisible( false );

  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public DOOCSParameter[] getDOOCSParameterList() {
    DOOCSParameter[] parameter1 = super.getDOOCSParameterList();
    DOOCSParameter[] parameter1a = doocsAdrList.getDOOCSParameterList();
    DOOCSParameter[] parameter2 = cyvoTecAxisX.getDOOCSParameterList();
    DOOCSParameter[] parameter3 = cyvoTecAxisY.getDOOCSParameterList();
    // The merged array holds plot, address list, x axis, then y axis; each offset is the running
    // sum of the earlier lengths.
    DOOCSParameter[] parameters = new DOOCSParameter[parameter1.length+parameter1a.length+parameter2.length+parameter3.length];

    System.arraycopy(parameter1, 0, parameters, 0, parameter1.length);
    System.arraycopy(parameter1a, 0, parameters, parameter1.length, parameter1a.length);
    System.arraycopy(parameter2, 0, parameters, parameter1.length+parameter1a.length, parameter2.length);
    System.arraycopy(parameter3, 0, parameters, parameter1.length+parameter1a.length+parameter2.length, parameter3.length);

    return parameters;
  }

  @Override
  public StringBuffer getDOOCSXmlStructure() {
    StringBuffer xmlStructure = new StringBuffer("<CyvoTecSpectrum ");
    xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
    xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">\n");
    DOOCSParameter[] param = getDOOCSParameterList();
    for (int i=0; i<param.length; i++) {
       // Name and bounds are already attributes of the opening tag, so they are skipped as
       // elements; a null value still yields an empty element.
       if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")){
          xmlStructure.append("<"+param[i].parameter+">");
          if (getDOOCSParameter(param[i].parameter) != null) {
             xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
          }
          xmlStructure.append("</"+param[i].parameter+">\n");
       }
    }
    xmlStructure.append("</CyvoTecSpectrum>\n");
    return xmlStructure;
  }

  @Override
  public void setDOOCSParameter(String parameter, String value) {
    // Each parameter is offered to all four parts; then the current bounds are re-applied and the
    // plot repainted.
    super.setDOOCSParameter(parameter, value);
    cyvoTecAxisX.setDOOCSParameter(parameter, value);
    doocsAdrList.setDOOCSParameter(parameter, value);
    cyvoTecAxisY.setDOOCSParameter(parameter, value);
    this.setBounds(getX(), getY(), getWidth(), getHeight());
    this.repaint();
  }

  @Override
  public Object getDOOCSParameter(String parameter) {

    Object ret;

    // The first non-null answer wins, checked in the same order as the merged parameter list.
    ret = super.getDOOCSParameter(parameter);
    if (ret != null) return ret;
    ret = doocsAdrList.getDOOCSParameter(parameter);
    if (ret != null) return ret;
    ret = cyvoTecAxisX.getDOOCSParameter(parameter);
    if (ret != null) return ret;
    ret = cyvoTecAxisY.getDOOCSParameter(parameter);
    if (ret != null) return ret;
    return null;
  }

}
