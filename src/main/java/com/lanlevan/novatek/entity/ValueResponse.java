/*
 * Adds a Value element, kept as text, to the command and status reply.
 */
package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class ValueResponse extends CmdStatusResponse {

    @Element(name = "Value")
    public String value;
}
