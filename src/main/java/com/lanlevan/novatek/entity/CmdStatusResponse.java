/*
 * Simple XML binding for a "Function" reply that carries one Cmd code and its Status.
 */
package com.lanlevan.novatek.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class CmdStatusResponse {
    @Element(name = "Cmd")
    public int cmd;
    @Element(name = "Status")
    public int status;
}
