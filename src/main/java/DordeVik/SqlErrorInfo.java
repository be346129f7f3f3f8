package DordeVik;

/**
 * Object that holds the MySql error code, state and message.
 */
public class SqlErrorInfo 
{
  /**
   * Marker value meaning no error code.
   */
  public final static int NONE = -1;

  /** MySql Error traits. */
  public static SqlErrorInfo ERR_1037 = new SqlErrorInfo(1037,"HY001","");
  public static SqlErrorInfo ERR_1043 = new SqlErrorInfo(1043,"08S01","");
  public static SqlErrorInfo ERR_1064 = new SqlErrorInfo(1064,"42000","");
  public static SqlErrorInfo ERR_1148 = new SqlErrorInfo(1148,"42000","");
  public static SqlErrorInfo ERR_1047 = new SqlErrorInfo(1047,"08S01","");
  public static SqlErrorInfo ERR_1314 = new SqlErrorInfo(1314,"0A000","");
  public static SqlErrorInfo ERR_1045 = new SqlErrorInfo(1045,"28000","");
  /**
   * 2001 is listed with the same state, 42000, as the syntax errors above it.
   */
  public static SqlErrorInfo ERR_2001 = new SqlErrorInfo(2001,"42000","");
  public static SqlErrorInfo ERR_1149 = new SqlErrorInfo(1149,"42000","");

  /** The error code. */
  private int code;
  
  /** The state. */
  private String state;
  
  /** The error message. */
  private String message;

  /**
   * Creates an instance of <code>SqlErrorInfo</code>.
   * @param code The error code.
   * @param state The state.
   * @param msg The msg.
   */
  public SqlErrorInfo(int code, String state, String msg) 
  {
    super();
    this.code = code;
    this.state = state;
    this.message = msg;
  }

  /**
   * Returns the code.
   * @return The code.
   */
  public int getCode()
  {
    return(code);
  }

  /**
   * Returns the state.
   * @return The state.
   */
  public String getState()
  {
    return(state);
  }

  /**
   * Returns the message.
   * @return the message.
   */
  public String getMessage()
  {
    return(message);
  }
  
  /**
   * Sets a new message to the error info.
   * @param msg New message.
   * @return <code>SqlErrorInfo</code> instance based on current error info.
   */
  public SqlErrorInfo withMessage(String msg) 
  {
    return(new SqlErrorInfo(code,state,msg));
  }
  
  
  /**
   * Returns the message of given exception.
   * @param ex the exception
   * @return The exception message.
   */
  public static String messageOf(Exception ex) 
  {  
    return(ex.getMessage());
  }
}
