package com.igaworks.liveops.livepopup;

/**
 * Stand-in for IGAWorks LiveOps' LiveOpsPopupResourceEventListener: whether the popup resources
 * were received.
 */
public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isReceive);
}
