/*
 * Defines six event codes and a native EventProc carrying an event type, two coordinates, an index
 * and a string.
 */
package com.garvalia.imagestar;

public class NativeMgr {
    public final static int s_OnBBClk = 1;
    public final static int s_ToBK = 2;
    public final static int s_ToFG = 3;
    public final static int s_AliPay = 4;
    public final static int s_WxPay = 5;
    public final static int s_WxLogin = 6;

    public native void EventProc(int inEventType, int inXPot, int inYPot, int inAbIndex, String inPara);
}
