/*
 * Declares a single call that turns an EqAdr into an EqDataBlock.
 */
package ttf.doocs.clnt;

public interface ITangoToEns {
    
	EqDataBlock name_connect(EqAdr adr,ENSinfo info,EqData data) ;

}
