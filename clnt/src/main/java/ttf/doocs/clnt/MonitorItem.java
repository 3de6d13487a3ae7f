/*
 * Holds the state of one monitored item, with defaults set in the constructor.
 */
package ttf.doocs.clnt;

public class MonitorItem {
     
    public MonitorItem() {
	
	this.id = new EqData();
	this.id.init();
	this.result = new EqData();
	this.result.init();
	// result starts as error 603 "no data" until something replaces it.
	this.result.error(603,"no data");

	update    = true;
	status    = true;
	once      = false;
	markRemove= false;
	first       = true;
	count     = 10;
	// counter starts equal to count, here 10.
	counter   = count;
	rate      = 10.0F; 
	live_time = 200000L; // 200 s
	info      = null;
	time      = System.currentTimeMillis();
	Err       = null;
	callBackFct=null;
	userDataObj=null;

    }
    
    public boolean update;
    public boolean status;
    public boolean once;
    public boolean markRemove;
    public boolean first;

    public int count;
    public int counter;

    public float rate;
    
    public long time;
    public long live_time;
    /**
     * tLastRead is not set in the constructor, so it stays 0 until assigned.
     */
    public long tLastRead;
    
    public  EqAdr   adr;
    public  EqData  id;
    public  EqData  result;
    public  ENSinfo info;

    public  BadItem Err;
    public  EqCallback callBackFct;
    public  Object userDataObj;

}
