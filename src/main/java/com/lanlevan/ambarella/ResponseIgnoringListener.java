/*
 * A response listener whose success callback does nothing, for commands whose reply content is not
 * needed.
 */
package com.lanlevan.ambarella;

import com.lanlevan.ambarella.enitity.AResBase;

class ResponseIgnoringListener extends JsonToDataListener<AResBase> {
    final SocketCommandReceiver receiver;
    ResponseIgnoringListener(SocketCommandReceiver receiver){
        this.receiver = receiver;
    }
    @Override
    public void onSuccess(AResBase data) {
    }
}
