/*
 * Extends the base Function reply with a Value element kept as text.
 */
package com.lanlevan.sp800.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class ValueResponse extends CommandResponse {

	@Element(name = "Value")
	public String value;
}
