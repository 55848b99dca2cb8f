/*
 * Receives each CmdStatusResponse that SocketManager2 parses, on the main thread.
 */
package com.lanlevan.novatek.socket;

import com.lanlevan.novatek.entity.CmdStatusResponse;

public interface SocketListener {

	void onReceive(CmdStatusResponse response);

}
