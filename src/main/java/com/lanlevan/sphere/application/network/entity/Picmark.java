/*
 * Serializable mark holding two angles and a text label, readable through public fields or the
 * getters.
 */
package com.lanlevan.sphere.application.network.entity;

import java.io.Serializable;

public class Picmark implements Serializable {
    private static final long serialVersionUID = -2342780913572897340L;
	
	
	public double getAngleY() {
		return angleY;
	}

	public double getAngleX() {
		return angleX;
	}

	public String getText() {
		return text;
	}

	public double angleX;
    public double angleY;
    public String text;
    
    
}
