/*
 * Adds the text of a String element to the command and status reply.
 */
package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class StringResponse extends CmdStatusResponse {

    @Element(name = "String")
    public String string;
}
