/*
 * Extends the base Function reply with the text of a String element.
 */
package com.lanlevan.sp800.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class StringResponse extends CommandResponse {

	@Element(name = "String")
	public String stringValue;
			
}
