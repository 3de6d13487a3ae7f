/*
 * Holds a source plot and a destination plot as a linked pair.
 */
package CyvoTec;

public class DOOCSCouple {
    public CyvoTec_2 plotSrc;
    public CyvoTec_2 plotDest;
    
    public DOOCSCouple(CyvoTec_2 src, CyvoTec_2 dst){
        plotSrc = src;
        plotDest = dst;
    }
        
}
