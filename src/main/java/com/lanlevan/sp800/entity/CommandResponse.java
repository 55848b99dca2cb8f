/*
 * Simple XML binding for a Function reply's Cmd and Status integers, the base of the other reply
 * types.
 */
package com.lanlevan.sp800.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class CommandResponse {
    @Element(name = "Cmd")
    public int cmd;

    @Element(name = "Status")
    public int status;
}
