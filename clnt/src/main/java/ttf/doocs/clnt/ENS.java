/*
 * Constants shared by the RPC client and server stubs. ENSLIBPROG and ENSLIBVERS are the program
 * and version they register or call, and ENS_GET_1 and ENS_NAMES_1 are the procedure numbers used
 * in dispatch.
 */
package ttf.doocs.clnt;

public abstract interface ENS
{
  /**
   * Each MASK_*_CALL value is a distinct single bit (1, 2, 4, 8), as are the MASK_FACILITY to
   * MASK_PROPERTY values.
   */
  public static final int MASK_SET_CALL = 2;
  public static final int MASK_GET_CALL = 1;
  public static final int ENS_NAMES_1 = 2;
  public static final int MASK_CREATE_CALL = 8;
  public static final int TANGO = 4;
  public static final int FILE_STRING_LENGTH = 256;
  public static final int MASK_DEVICE = 2;
  public static final int ENS_GET_1 = 1;
  public static final int MASK_STS_OFFLINE = 1;
  public static final int MASK_NAMES_CALL = 4;
  public static final int MASK_FACILITY = 1;
  public static final int ENSLIBVERS = 1;
  /**
   * DOOCS, TINE, EPICS and TANGO are sequential codes 1 to 4, not bit flags.
   */
  public static final int DOOCS = 1;
  public static final int MASK_LOCATION = 4;
  public static final int SERVER_STRING_LENGTH = 128;
  public static final int AUTH_STRING_LENGTH = 128;
  public static final int HOST_STRING_LENGTH = 256;
  public static final int EPICS = 3;
  public static final int MASK_PROPERTY = 8;
  public static final int ENSLIBPROG = 541412947;
  public static final int TINE = 2;
}
