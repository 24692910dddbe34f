package com.tg.app.camera;

/**
 * One IOCTRL command to the device: its type (AVIOCTRLDEFs) and body.
 */
public class IOCtrlMsg {
    public final int ioCtrlType;
    public final byte[] data;

    public IOCtrlMsg(int ioCtrlType, byte[] data) {
        this.ioCtrlType = ioCtrlType;
        // The array is kept, not copied, so changing it before the send changes what is sent.
        this.data = data;
    }
}
