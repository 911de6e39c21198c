package org.normenix.text.util;

/**
 * @desc : short text mutual perference calulator
 */
public class STMPCalulator {
	
	static public STMPCalulator getSTMPCalulator()
	{
		return new STMPCalulator();
	}
	
	/**
	 * Package-private. Other packages obtain instances through getSTMPCalulator, which returns a
	 * new one on each call.
	 */
	STMPCalulator()
	{
		
	}
}
