package com.elverex.app.net;

import com.obnonia.commonlibs.net.RequestStatus;

/**
 * Constants for HTTP or HTTPS responses.
 * 
 */
public class HTTP_CODE extends RequestStatus
{
	/** success response */
	public static final int SUCCESS_RETURN = 1;
	/** error response */
	public static final int ERROR_RETURN = 0;
	
	/** user logged out */
	public static final int USER_LOGOUT = 10000;

}
