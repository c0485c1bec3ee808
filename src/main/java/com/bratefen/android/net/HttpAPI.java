package com.bratefen.android.net;

public class HttpAPI {

	/**
	 * Full endpoint. BRATEFEN is the bare root that relative image paths are appended to; the
	 * system property "bratefen.server" sets it, the named address is its default.
	 */
	public static final String BRATEFEN = System.getProperty("bratefen.server", "http://203.0.113.62:8099");
	public static final String BRATEFEN_IP= BRATEFEN + "/interface/Server.aspx";
	public static final String BRATEFEN_ = "http://203.0.113.62:8099";
	
	public static final String MLNR_CLIENT_LOGIN = "";
	public static final String MLNR_FAVORITE = "/interface/server.aspx";
	public static final int MLNR_GET = 11;
	public static final int MLNR_GET_TAG = 20;


}
