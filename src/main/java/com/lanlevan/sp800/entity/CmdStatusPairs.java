/*
 * Pairs the inline Cmd and Status lists of a Function XML reply into a command-to-status map.
 */
package com.lanlevan.sp800.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class CmdStatusPairs {

	@ElementList(inline = true, entry = "Status")
	private List<Integer> statusList;

	@ElementList(inline = true, entry = "Cmd")
	private List<Integer> cmdList;
	
	/**
	 * Indexes by cmdList size, so statusList needs at least as many entries; a repeated Cmd keeps
	 * its last status.
	 */
	public Map<Integer, Integer> toMap() {
		
		Map<Integer, Integer> cmdStatusMap = new HashMap<Integer, Integer>();
		for(int i = 0; i < cmdList.size(); i++) {
			cmdStatusMap.put(cmdList.get(i), statusList.get(i));
		}
		return cmdStatusMap;
	}
}
