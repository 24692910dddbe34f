package com.brirolin.core.media.source

import com.tg.data.http.entity.AVFrames

/** A frame that a media source hands on: the camera layer's frame (codec, flags, payload, timestamp in ms). */
class MediaFrame(val data: AVFrames)
