/*
 * Reads a Simple XML "Function" reply that holds repeated Cmd and Status elements, and pairs them
 * into a lookup from command code to status.
 */
package com.lanlevan.novatek.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class CmdStatusMap {
    @ElementList(inline = true, entry = "Status")
    private List<Integer> statuses;
    @ElementList(inline = true, entry = "Cmd")
    private List<Integer> cmds;

    /**
     * Pairs the two lists by position, so statuses must be at least as long as cmds. If a Cmd
     * repeats, its last status wins.
     */
    public Map<Integer, Integer> getCmdStatusMap() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        for (int i = 0; i < cmds.size(); i++) {
            map.put(cmds.get(i), statuses.get(i));
        }
        return map;
    }
}
