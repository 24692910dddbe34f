/*
 * Routes each video AVFrames from a VideoReceiveTask to exactly one listener. When the task's
 * channel is showing and has a map listener, that listener gets it; otherwise enabled sub-video
 * frames with a nonzero subType go to receiveSubVideoData, and all others go to receiveVideoData.
 */
package com.tg.app.camera;

import androidx.core.util.Consumer;

import com.tg.data.http.entity.AVFrames;

public final class VideoFrameConsumer implements Consumer<AVFrames> {
    public final VideoReceiveTask receiver;

    public VideoFrameConsumer(VideoReceiveTask receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(AVFrames avFrames) {
        if(receiver .camera.isChannelShowing(receiver .channel)
                && receiver .camera.onICameraAVListenerMap.containsKey(receiver .channel)) {
            if(receiver .camera.onICameraAVListenerMap.containsKey(receiver .channel))
                receiver .camera.onICameraAVListenerMap.get(receiver .channel).receiveVideoData(avFrames);
        } else if (receiver .subVideoEnabled && avFrames.getSubType() != 0) {
            if(receiver .camera.cameraAVListener!=null)
                receiver .camera.cameraAVListener.receiveSubVideoData(avFrames);
        } else {
            if(receiver .camera.cameraAVListener!=null)
                receiver .camera.cameraAVListener.receiveVideoData(avFrames);
        }
    }
}
