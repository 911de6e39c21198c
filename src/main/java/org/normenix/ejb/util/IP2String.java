/*
 * Converts dotted IPv4 text to a long and back. ipToInt needs exactly four dot-separated parts and
 * puts them in bytes 4 to 7 for LongTools.bytesToLong. IntToIP reads the low four bytes, highest
 * first; for example, 3232235777 gives 192.168.1.1.
 */
package org.normenix.ejb.util;

import org.normenix.util.LongTools;

public class IP2String {
	public static long ipToInt(String strIP) {
		String[] sp=strIP.split("\\.");
		if(sp.length!=4){
			throw new IllegalArgumentException(strIP +" is illegal ipaddress");
		}
		byte[] lbts=new byte[8];
		int start=4;
		for(String s:sp){
			lbts[start++]=(byte)Integer.parseInt(s);
		}
		return LongTools.bytesToLong(lbts);
	}

	public static String IntToIP(long longIP) {
		StringBuffer sb = new StringBuffer();
		sb.append((longIP >> 24) & 255).append('.');
		sb.append((longIP >> 16) & 255).append('.');
		sb.append((longIP >> (8)) & 255).append('.');
		sb.append((longIP >> (0)) & 255);
		return sb.toString();
	}
}
