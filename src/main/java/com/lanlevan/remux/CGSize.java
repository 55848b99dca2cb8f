/*
 * Mutable width-and-height pair in whole numbers, compared by value so equal sizes match as keys
 * in hash-based collections.
 */
package com.lanlevan.remux;

public class CGSize
{
	public int width = 0;
	public int height = 0;
	
	public CGSize()
	{
		
	}
	public CGSize(int w,int h)
	{
		this.width = w;
		this.height = h;
	}
	@Override
	public int hashCode()
	{
		// Folds in height, then width, with multiplier 31; for example, width 1920 and height 1080
		// give (31 + 1080) * 31 + 1920 = 36361.
		final int prime = 31;
		int result = 1;
		result = prime * result + height;
		result = prime * result + width;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so a subclass instance never equals an CGSize.
		if (getClass() != obj.getClass()) {
			return false;
		}
		CGSize other = (CGSize) obj;
		if (height != other.height) {
			return false;
		}
		if (width != other.width) {
			return false;
		}
		return true;
	}
	
}
