/*
 * Receives replies sent to the messenger that issuesCheck sets as replyTo. For message code 120 it
 * passes the "params" byte array to the running service for native validation; other codes go to
 * the default Handler.
 */
package com.solvolia.vgdrm.impl.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * MainHadnler handles checkPipe message from HelperService 
 */
final class MainHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        
        // 120: check-pipe reply
        if (120 == msg.what) {
            Bundle bundle = msg.getData();
            byte[] params = bundle.getByteArray("params");
            VGDrmBaseService vgDrmBaseService = VGDrmBaseService.getInstance();
            // onDestroy clears the instance, so a reply that arrives after the service is gone is
            // dropped.
            if (vgDrmBaseService != null) {
              vgDrmBaseService.validateCheckPipeParams(params);
            }
        }
        else {
            super.handleMessage(msg);
        }
    }
}
