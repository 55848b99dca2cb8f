/*
 * Integer bit flags: FLAG_1 is bit 0 and FLAG_2 is bit 1. FLAG_3 sets both, because shift binds
 * tighter than |, so 1 | 2 = 3.
 */
package com.lanlevan.sphere.application.db.camera;

public interface CameraFlags {
	public final static int FLAG_0 = 0;
	public final static int FLAG_1 = 0x1 << 0;
	public final static int FLAG_2 = 0x1 << 1;
	public final static int FLAG_3 = 0x1 | 0x1 << 1;
}
