/*
 * Mutable integer x/y coordinate pair; both start at zero.
 */
package com.lanlevan.remux.android;

public class AndroidPoint
{
	public int x;
	public int y;
	public AndroidPoint()
	{
		
	}

}
