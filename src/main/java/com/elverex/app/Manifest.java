package com.elverex.app;

public final class Manifest 
{
	/**
	 * Permission name used by the getui push client.
	 */
	public final static class permission{
		/** permission for getui client push */
	    public static final String app = "getui.permission.GetuiService.com.elverex.app";
	}
}
