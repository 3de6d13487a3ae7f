/*
 * Background thread that, once set hands it an address, wakes every 60 seconds and queries that
 * address through EqCall with an initialised EqData. It prints each failed check and ends on the
 * first reply whose error code is 0, when stopFlag is found set, or when the sleep is interrupted.
 */
package ttf.doocs.clnt;

public class BadItem extends Thread
  implements Runnable
{
  private EqCall eq;
  private EqAdr adr;
  public volatile boolean stopFlag;

  public void BadItem()
  {
  }

  public void set(EqAdr ea)
  {
    this.adr = ea;
    this.stopFlag = false;
    String tmp = this.adr.show_adr();
    // Keeps only the last 20 characters of the address for the thread name, so a 30-character
    // address yields substring(10); shorter addresses are used whole.
    int i = tmp.length() - 20;
    if (i < 0) i = 0;
    setName("BadItem=" + tmp.substring(i));
    // Starts the thread, so set may be called only once per instance: a second Thread.start throws
    // IllegalThreadStateException.
    start();
  }

  public void run() {
    EqData ed = new EqData();
    EqData data = new EqData();
    this.eq = new EqCall();
    ed.init();
    // re-check the address every minute until it answers without error or the thread is stopped
    while (true)
      try {
        sleep(60000L);
        // stopFlag is read only after each sleep, so a stop request can take up to a minute to end
        // the thread.
        if (this.stopFlag) break;
        String adrStr = this.adr.show_adr();
        data = this.eq.get(this.adr, ed);
        if (data.error() == 0) break;
        System.out.println("Error check ADR=" + adrStr + " --> " + data.get_string());
      } catch (InterruptedException ex) {
        ex.printStackTrace();
        break;
      }
  }
}
