/*
 * Declares the calls to set up and remove a monitor and to get and set values by EqData id.
 */
package ttf.doocs.clnt;

public interface ITangoToDoocs {
    
    void set_model (EqData adr, EqData id,
		    float rate,EqCallback callBackFct,Object userDataObj);
    void remove_model () ;
    void get_value(EqData id, EqData result) ;
    void set_value(EqData id, EqData data) ;
	
}
