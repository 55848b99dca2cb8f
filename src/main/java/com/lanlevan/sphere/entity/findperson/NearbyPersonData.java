/*
 * Adds a distance text, meters, to the picture fields inherited from NetData for one nearby-person
 * entry.
 */
package com.lanlevan.sphere.entity.findperson;

import com.lanlevan.sphere.entity.mine.NetData;

public class NearbyPersonData extends NetData {

	private String meters;

	public String getMeters() {
		return meters;
	}

	public void setMeters(String meters) {
		this.meters = meters;
	}

}
