package ttf.doocs.clnt;

import de.desy.tine.client.TLink;
import de.desy.tine.client.TLinkCallback;
import de.desy.tine.dataUtils.TDataType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  Internal monitor processing. <p>
 *
 */
public class Monitoring extends Thread implements Runnable {

    /**
     * When true, monitor creation, cancellation, zero-type replies and per-protocol channel counts
     * are printed to standard output.
     */
    private static boolean monDebug=false; 
	
    private EqCall eq;
    private int delay;  
    /**
     * Shared by every Monitoring instance. The request methods, clear_monitor and the processing
     * loop lock on this list while changing it.
     */
    public static final ArrayList comp=new ArrayList();
    private static long lastPrint;
    private static long lastRun;
    /**
     * Set once a monitor request has started the processing thread. It is volatile so that request
     * threads see it.
     */
    private static volatile boolean threadIsRunning=false;
    
    
    /**
     * Constructor. Set processing delay.
     * @param call reference to current EqCall
     */
    public Monitoring(EqCall call) {
    	eq=call;
    	// Sleep between processing passes in ms: 33 ms gives about 30 passes per second.
    	// set_option 16 can change it, with a floor of 10 ms.
    	delay=33; // 30 Hz
    	setName("DOOCS Monitor");
    }

    /**
     * Request monitor.
     * @param adr Eq address for the monitored property
     * @param src Data type and flags for the monitored property
     * @param dst Data type and flags and place to store the monitored data
     * @param info The monitor and protocol information
     * @param mode The monitor mode, 1 requests a single read
     * @param ref_rate The data gathering periodicity, s
     * @param callBack The call-back object (EqCallback)
     * @param userData The caller specific data
     * @return 0=data copied from an existing monitor, 1=monitor requested
     */
	public int get_monitor(EqAdr adr,EqData src,EqData dst,ENSinfo info,int mode,float ref_rate,EqCallback callBack,Object userData) {
		// Without a callback, any monitor on the same address string is shared and its last result
		// copied out. An item with the same address and result objects that is neither single-read
		// nor cleared is rearmed instead of duplicated.
		MonitorItem item=null;
		MonitorItem reuseIt=null;
		boolean match=false;
		synchronized(comp) {
			int len=comp.size();
			for(int i=0;i < len;i++) {
				item=(MonitorItem)comp.get(i);
				match=false;
				if( (callBack == null) && item.adr.show_adr().equals(adr.show_adr()) ) {
					match=true;
				}
				if( (item.adr == adr) && (dst == item.result) && !item.once && !item.markRemove ) {
				    reuseIt=item;
					// A matching item that is still updating is returned at once; a stopped one is
					// reconfigured below.
					if( item.update ) {
						match=true;
					}
				}
					
				if( match ) {
					// Refreshing time keeps a callback-less monitor alive; run() drops it after
					// live_time ms without such access.
					item.time=System.currentTimeMillis();
					// Copy under the item lock, which the poll loop also holds while handling a
					// fresh reading.
					synchronized(item) {
						dst.copy_from(item.result);
					}
					return 0;
				}
			}
			if( reuseIt != null ) {
				item=reuseIt;
			} else {
				item=new MonitorItem();
			}
			item.time=System.currentTimeMillis();    
			item.adr=adr;
			item.id.copy_from(src); // requested type for byte format system
			item.info=info;
			item.callBackFct=callBack;
			item.userDataObj=userData;
			item.result=dst;
			item.rate=ref_rate;
			// Mode 1 makes a single read: the item is dropped after its first callback.
			item.once=(mode == 1);
			// 5 matches the Fast setting reported by get_option.
			item.count=5;
			// A rearmed item is already in the list; only a new one is appended.
			if( reuseIt == null ) {
				comp.add(item);
			} else {
			    item.update=true;
			}
		}
		long tm=System.currentTimeMillis();
		// Starts the thread on first use, or again when no pass has run for 30 s.
		if( !threadIsRunning || (((lastRun+30000) < tm)) ) {
			startOnce();
			threadIsRunning=true;
		}
		return 1;
	}
	
    /**
     * Request TANGO monitor.
     * @param adr Eq address for the monitored property
     * @param dataIn Data type and flags for the monitored property
     * @param dataOut Data type and flags and place to store the monitored data
     * @param info The monitor and protocol information
     * @param mode The monitor mode
     * @param rate The data gathering periodicity
     * @param callBack The call-back object
     * @param userData The caller specific data
     * @return 0=data copied from an existing monitor, 1=monitor requested
     */
	public int tango_get_monitor(EqAdr adr,EqData dataIn,EqData dataOut,ENSinfo info,int mode,
			                     float rate,EqCallback callBack,Object userData) {
		MonitorItem item=null;
		boolean initR=true;
		synchronized(comp) {
			int len=comp.size();
			for(int i=0;i < len;i++) {
				item=(MonitorItem)comp.get(i);
				if( (callBack == null) && item.adr.show_adr().equals(adr.show_adr()) ) {
					item.time=System.currentTimeMillis();
					synchronized(item) {
						dataOut.copy_from(item.result);
					}
					return 0;
				}
				// Same address and id objects: reuse the existing item rather than adding another.
				if( (item.adr == adr) && (dataIn == item.id) ) {
					System.out.println("Reuse monitor for "+adr.show_adr());
					initR=false;
					break;
				}
			}
			if( initR ) {
				item=new TangoMonitorItem(adr,dataIn,dataOut,info,mode,rate,callBack,userData);
				comp.add(item);
			}
		}
		long tm=System.currentTimeMillis();
		if( !threadIsRunning || (((lastRun+10000) < tm)) ) {
			threadIsRunning=true;
			startOnce();
		}
		return 1;
	}
	
    /**
     * Request TINE monitor.
     * @param adr Eq address for the monitored property
     * @param dataIn Data type and flags for the monitored property
     * @param dataOut Data type and flags and place to store the monitored data
     * @param info The monitor and protocol information
     * @param mode The monitor mode
     * @param rate The data gathering periodicity, s
     * @param callBack The call-back object
     * @param userData The caller specific data
     * @return 0=data copied from an existing monitor, 1=monitor requested
     */
	public int tine_get_monitor(EqAdr adr,EqData dataIn,EqData dataOut,ENSinfo info,int mode,
			                    float rate,EqCallback callBack,Object userData) {
		MonitorItem item=null;
		MonitorItem reuseIt=null;
		boolean match=false;
		TDataType dout;
		synchronized(comp) {
			int len=comp.size();
			for(int i=0;i < len;i++) {
				item=(MonitorItem)comp.get(i);
				match=false;
				if( (callBack == null) && item.adr.show_adr().equals(adr.show_adr()) ) {
					match=true;
				}
				if( (item.adr == adr) ) {
					reuseIt=item;
				}
				if( match ) {
					item.time=System.currentTimeMillis();
					synchronized(item) {
						dataOut.copy_from(item.result);
					}
					return 0;
				}
			}
			if( reuseIt != null ) {
				item=reuseIt;
			} else {
				item=new TineMonitorItem();
			}
			item.adr=adr;
			item.id.copy_from(dataIn);
			item.result=dataOut;
			item.info=info;
			item.callBackFct=callBack;
			item.userDataObj=userData;
			item.time=System.currentTimeMillis();
			if( reuseIt == null ) {
				comp.add(item);
			}
		}
        // The TINE data buffer is built once per address and kept in adr.tData. With a known
        // output type, its length is the array length. If that is below 1, it is 1000 for a
        // wildcard location and the plain length otherwise.
        if( (dout=adr.tData) == null ) {
			if( dataOut.type() != 0 ) {
				int l=dataOut.array_length();
				if( l < 1 ) {
                   	if(  adr.location().contains("*") ) {
                   		l=1000;
                   	} else {
                   		l=dataOut.length();
                   	}
                }
				dout=new TDataType(l,eq.convertDoocsToTineFormat(dataOut));
				item.first=false;
			} else {
				// Unknown output type: fall back to a 16384-element buffer and mark the item
				// first.
				dout=new TDataType(16384,(short)254); // 16K max length
				item.first=true;
			}
			adr.tData=dout;
        } else {
           item.first=false;
        }
        // The link name has the form /facility/device/location, e.g. /F/D/L; the property is
        // passed separately.
        String adrStr="/"+adr.facility()+
                      "/"+adr.device()+
                      "/"+adr.location(); // create TINE link name
        if( ((TineMonitorItem)item).link != null ) {
            ((TineMonitorItem)item).link.cancel();
        }
        ((TineMonitorItem)item).link=new TLink(adrStr,adr.property(),
                                   dout,null,(short)1);
        
		// Only the low 8 bits of mode are passed. rate is converted from seconds to ms, e.g. 0.5 s
		// gives 500.
		int sts=((TineMonitorItem)item).link.attach(mode & 0xFF,(TLinkCallback)item,(int)(rate*1000));
		if( monDebug ) {
			System.out.println("new TINE Mon="+item.adr.show_adr());
		}
		// A negative status means the attach failed. The link is cancelled and nulled so
		// clear_monitor and disconnect skip it, and dataOut gets error 100.
		if( sts < 0 ) { // got an error
			((TineMonitorItem)item).link.getError(sts);
			((TineMonitorItem)item).link.cancel();
			((TineMonitorItem)item).link=null;
			dataOut.error(100,"Can't create TINE link");
			if( monDebug ) {
				System.out.println("Can't create TINE link="+item.adr.show_adr());
			}
		}

		if( !threadIsRunning ) {
			threadIsRunning=true;
			startOnce();
		}
		return 1;
	}
	
    /**
     * Request EPICS monitor.
     * @param adr Eq address for the monitored property
     * @param dataIn Data type and flags for the monitored property
     * @param dataOut Data type and flags and place to store the monitored data
     * @param info The monitor and protocol information
     * @param mode The monitor mode
     * @param rate The data gathering periodicity
     * @param callBack The call-back object
     * @param userData The caller specific data
     * @return 0=data copied from an existing monitor, 1=monitor requested
     */
	public int epics_get_monitor(EqAdr adr,EqData dataIn,EqData dataOut,ENSinfo info,int mode,
			                     float rate,EqCallback callBack,Object userData) {
		MonitorItem item=null;
		MonitorItem reuseIt=null;
		boolean match=false;
		int sts=0;
		synchronized(comp) {
			int len=comp.size();
			for(int i=0;i < len;i++) {
				item=(MonitorItem)comp.get(i);
				match=false;
				if( (callBack == null) && item.adr.show_adr().equals(adr.show_adr()) ) {
					match=true;
				}
				if( (item.adr == adr) ) {
					reuseIt=item;
				}
				if( match ) {
					item.time=System.currentTimeMillis();
					synchronized(item) {
						dataOut.copy_from(item.result);
					}
					return 0;
				}
			}
			if( reuseIt != null ) {
				item=reuseIt;
			} else {
				item=new EpicsMonitorItem();
			}
			item.adr=adr;
			item.id.copy_from(dataIn);
			item.result=dataOut;
			item.info=info;
			item.callBackFct=callBack;
			item.userDataObj=userData;
			item.time=System.currentTimeMillis();
			if( reuseIt == null ) {
				comp.add(item);
			}
		}
		// The shared EPICS context is created on the first EPICS monitor.
		if( EqCall.context == null ) {
		   EqCall.createContext(adr);
		}
		// An explicit channel name in info takes precedence over the address file part. trim
		// removes leading and trailing characters up to space, including NUL.
		if( info.file_or_ch == null ) {
		   sts=((EpicsMonitorItem)item).setMonitor(adr.file());
		} else {
		   sts=((EpicsMonitorItem)item).setMonitor((new String(info.file_or_ch)).trim());
		}
		// setMonitor returns 0 on failure; the item is then destroyed and dataOut carries error
		// 100.
		if( sts == 0 ) {
			((EpicsMonitorItem)item).destroy();
			dataOut.error(100,"Can't set EPICS monitor");
			if( monDebug ) {
				System.out.println("Can't set EPICS monitor="+item.adr.show_adr());
			}
		} else if( monDebug ) {
			System.out.println("new EPICS Mon="+item.adr.show_adr());
		}
		long tm=System.currentTimeMillis();

		if( !threadIsRunning || (((lastRun+30000) < tm)) ) {
			startOnce();
			threadIsRunning=true;
		}
		return 1;
	}

	/**
	 * Clear monitor.
	 * @param adr Eq address the monitor will be removed for
	 * @return Error status: 0=found and marked for removal,1=not found
	 */
	public int clear_monitor(EqAdr adr) {
		// Only the first item whose address is the same object is handled. Its subscription is
		// cancelled here, and run() removes it from the list on its next pass.
		synchronized(comp) {
			MonitorItem item=null;
			int len=comp.size();
			for(int i=0;i < len;i++) {
				item=(MonitorItem)comp.get(i);
				if( item.adr == adr ) {
	                // Protocol codes: 1 DOOCS, 2 TINE, 3 EPICS, 4 TANGO. DOOCS items are polled,
	                // so nothing needs cancelling.
	                switch(item.info.protocol) {
	                  case 1: // DOOCS
	                     break;
	                  case 2: // TINE
	                     if( (item != null) && (((TineMonitorItem)item).link != null) ) {
	                       ((TineMonitorItem)item).link.cancel();
						   if( monDebug ) {
							   System.out.println("cancel TINE Mon="+item.adr.show_adr());
						   }
	                     }
	                     break;
	                  case 3: // EPICS
	                     ((EpicsMonitorItem)item).cancel();
						 if( monDebug ) {
							   System.out.println("cancel EPICS Mon="+item.adr.show_adr());
						 }
	                     break;
	                  case 4: // TANGO
	                      if( item != null ) {
	                         ((TangoMonitorItem)item).cancel();
	  						 if( monDebug ) {
	  							 System.out.println("cancel TANGO Mon="+item.adr.show_adr());
	  						 }
	                      }
	                      break;
	                }
	                // Marked under the item's lock, so no callback of the item runs after this returns.
	                synchronized(item) { item.markRemove=true; }
	                return 0;
				}
			}
		}
		return 1;
	}
	
	/**
	 * setOption command
	 * @param adr The eq address of the monitor
	 * @param param option
	 * @param data Input value 
	 * @return 1=failure,0=success
	 */
	public int set_option(EqAdr adr,int param,EqData data) {
		// Options apply to the first item with the same address object. Returns 1 when none
		// matches; unknown options still return 0.
		MonitorItem item;
		synchronized(comp) {
		int len=comp.size();
		for(int i=0;i < len;i++) {
			item=(MonitorItem)comp.get(i);
			if( item.adr == adr ) {
				int val;
				switch(param) {
				  default:
				     break;
				  // The period is shared by all monitors, not just this item; values below 10 ms
				  // become 10.
				  case 16: // processing period, ms
				     val=data.get_int();
                     if( val < 10 ) {
                         val=10;
                     }
                     delay=val;
                     break;
				  case 17: // live time
				     val=data.get_int();
                     // A live time shorter than one processing period is refused and leaves the
                     // item unchanged.
                     if( val < delay ) {
                      	return 1; 
                     }
                     item.live_time=val;
                     break;
				  // Speed presets set count to 1, 5, 10 or 100 and turn single-read mode off.
				  case 100: // ultra
					  item.count=1;
					  item.once=false;
					  break;
				  case 110: // fast
				      item.count=5;
				      item.once=false;
					  break;
				  case 120: // normal
					  item.count=10;
					  item.once=false;
					  break;
				  case 130: // slow
				      item.count=100;
				      item.once=false;
					  break;
				  case 140: // once
					  item.once=true;
					  break;
				}
			    return 0; 
			}
		}
		}
		return 1;
	}
	
    /**
     * getOption command
     * @param adr The eq address of the monitor
     * @param param option
     * @return Selected value as a string
     */
	public String get_option(EqAdr adr,int param) {
		String opt=null;
		MonitorItem item;
		synchronized(comp) {
		int len=comp.size();
		for(int i=0;i < len;i++) {
			item=(MonitorItem)comp.get(i);
			if( item.adr == adr ) {
				// Option 16 maps once and count back to a name; an unlisted count falls through to
				// the live time, as does option 17. Other options skip the item, so the result is
				// null.
				switch(param) {
				  case 16:
					  if( item.once ) {
						 return new String("Once"); 
					  } else if( item.count == 100 ) {
						  return new String("Slow");
					  } else if( item.count == 10 ) {
						  return new String("Normal");
					  } else if( item.count == 5 ) {
						  return new String("Fast");
					  } else if( item.count == 1 ) {
						  return new String("Ultra");
					  }
					  break;
				  case 17:
				     break;
				  default:
				     continue;
				}
				return new String(String.valueOf(item.live_time));
			}
		}
		}
		return opt;
	}
	
	/** A Thread can be started only once, hence the isAlive check, under a lock so two callers can't both start it. */
	private synchronized void startOnce() {
		if( !this.isAlive() ) {
			this.start();
		}
	}

    /**
     * Cancel all monitors and stop their updates.
     */
	public void disconnect() {
		// Cancels protocol subscriptions and stops polling, but the items stay in the list.
		MonitorItem item;
		synchronized(comp) {
		int len=comp.size();
		for(int i=0;i < len;i++) {
			item=(MonitorItem)comp.get(i);
            switch(item.info.protocol) {
              case 1: // DOOCS
                  break;
              case 2: // TINE
                  if( ((TineMonitorItem)item).link != null ) {
                      ((TineMonitorItem)item).link.cancel();
                  }
                  break;
              case 3: // EPICS
                  ((EpicsMonitorItem)item).destroy();
                  break;
              case 4: // TANGO
                  ((TangoMonitorItem)item).cancel();
                  break;
            }
            item.update=false;
		}
		}
	}
	
    /**
     * Polls DOOCS monitors and counts the channels per protocol.
     * @param tm ms time mark
     */
	public void updateData(long tm) {
		// Polls due DOOCS items and counts channels by protocol. Called outside the list lock.
		int len=0;
		int doocsChan=0;
		int tineChan=0;
		int epicsChan=0;
		int doocsOnCount=0;
		int tineOnCount=0;

		try {
			len=comp.size();
			MonitorItem item;
			for(int i=0;i<len;i++) {
				// The size is reread on every step because items may be removed meanwhile.
				len=comp.size();
				if( i>=len ) {
					break;
				}
				lastRun=System.currentTimeMillis();
				item=(MonitorItem)comp.get(i);
				switch(item.info.protocol) {
				case 1: // DOOCS
					doocsChan++;
					if( item.update ) {
						if( item.status ) {
							doocsOnCount++;
							item.counter--;
							
							// An item is due once rate seconds have passed since its last read,
							// e.g. rate 0.5 and a last read at 1000 ms make it due after 1500 ms.
							long upd=(long)(item.rate*1000.0f);
							long dt=(item.tLastRead+upd)-tm;
							if( dt < 0 ) {
								item.counter=item.count;
								eq.get(item.adr,item.id,item.result);
								synchronized(item) {
									item.tLastRead=System.currentTimeMillis();
									// A read error on a continuous monitor takes it out of polling
									// and starts a BadItem recovery; run() restores it once that
									// recovery finishes.
									if( item.result.error() != 0 ) {
									    if( item.status && !item.once ) {
									    	if( item.Err != null ) {
									    		boolean b=true;
									    	}
											item.status=false;
											item.Err=new BadItem();
											item.Err.set(item.adr);
									    }
									}
									// A single read stops updating after the first error-free
									// reply.
									if( item.once && item.result.error()==0 ) {
										item.update=false;
			                        }
									if( item.callBackFct != null && !item.markRemove ) {
										if( item.callBackFct instanceof EqCallback ) {
											item.callBackFct.dataCallback(item.result,item.userDataObj);
											if( monDebug && (item.result.type() == 0) ) {
												System.out.println("ZERO, req data="+item.id.get_string());
												System.out.println("ADR ="+item.adr.show_adr());
												System.out.println("ENS ="+item.info.toString());
											}
										
											// Single-read callback items are removed on the next
											// pass of run().
											if( item.once ) {
												item.markRemove=true;
												item.update=false;
											}
										}
									}
								}
							}
						}
					}
					break;
				case 2: // TINE
					tineChan++;
					break;
				case 3: // EPICS
					epicsChan++;
					break;
				default:
					break;
				}
			}
		}
		catch(Exception e) {
			// Any exception ends this pass; the remaining items are handled on the next one.
			if( monDebug )
			    System.out.println("Update!! "+e.toString());
		}
		
		if( monDebug ) {
		// Statistics are printed at most every 10 s.
		if( (lastPrint+10000) < tm ) {
			System.out.println("Tot chan="+len+
					           " DOOCS chan="+doocsChan+
					           " DOOCS on="+doocsOnCount+
					           " TINE chan="+tineChan+
					           " EPICS chan="+epicsChan);
			lastPrint=tm;
		}
		}
	}
	
	/**
	 * Monitor processing thread code.
	 */
	public void run() {
		int i=0;
 		// The loop never ends: exceptions are printed and the next pass follows. Each pass sleeps
 		// delay ms, drops marked items, expires idle callback-less items, then polls.
 		while( true ) {
		   try {
			   sleep(delay);
			   lastRun=System.currentTimeMillis();
			   synchronized(comp) {
					Iterator iter=comp.iterator();
					MonitorItem item;
					while(iter.hasNext()) {
						item=(MonitorItem)iter.next();
					    if(item.markRemove) {
							if( item.Err != null ) {
								item.Err.stopFlag=true;
							}
							iter.remove();
						}
					}
				    int len=comp.size();
					for(i=0;i<len;i++) {
						item=(MonitorItem)comp.get(i);
						if( item != null ) {
							// Items without a callback live only while read: after live_time ms
							// without a get_monitor hit they are marked for removal.
							if( item.callBackFct == null ) {
								long delta=lastRun-item.time;
								if( delta > item.live_time ) {
									item.markRemove=true;
									item.update=false;
								} else {
									item.update=true; 
								}
							}
							// Recovery is complete when the BadItem thread ended by itself rather
							// than being stopped; the item then resumes polling.
							if( !item.status && (item.Err != null) ) {
								if( !item.Err.isAlive() && !item.Err.stopFlag ) {
									item.status=true;
									item.update=true;
									item.time=System.currentTimeMillis();
									item.Err.stopFlag=true;
									item.Err=null;
									System.out.println("Error recover thread terminated, data ok: "+
											           item.adr.show_adr()+
											           ", data="+ item.result.get_string());
								}
							}
						}
					}
				}
			    updateData(lastRun);
		    }
		    catch(InterruptedException ex) {
			    ex.printStackTrace();
		    }
		    catch(Exception e) {
			    e.printStackTrace();
		    }
 		}
	}

	/** 
	 * 
	 * Debug code to print all active monitors.
	 *
	 */
	public static void printAllMonitors() {
		// Debug listing that reads the list without its lock.
		int len=comp.size();
		MonitorItem item;
		String tmp;
		for(int i=0;i<len;i++) {
			item=(MonitorItem)comp.get(i);
			if( item.result != null ) {
			   tmp=item.result.get_string();
			} else {
				tmp="";
			}
			System.out.println("Monitor ("+i+") Sts:"+item.status+" Upd:"+item.update+" Adr:"+
		                       item.adr.show_adr()+" = "+tmp+
		                       "; Req="+item.id.get_string()+
		                       "; User="+item.userDataObj);
		}
	}
	
}
