package org.normenix.util;

public class LongTools {
	/**
	 * Big-endian; each byte is read unsigned.
	 */
	public static long bytesToLong(byte[] bts){
		long rt=0;
		for(byte b:bts){
			rt=(rt<<8)|(b&0xff);
		}
		return rt;
	}
}
