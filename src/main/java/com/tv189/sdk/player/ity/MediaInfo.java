/*
 * Plain holder of public fields: the player name, the video and audio decoder names and
 * implementations, and the media metadata.
 */
package com.tv189.sdk.player.ity;

public class MediaInfo {
    public String  mMediaPlayerName;
    public String  mVideoDecoder;
    public String  mVideoDecoderImpl;
    public String  mAudioDecoder;
    public String  mAudioDecoderImpl;

    public ItyMediaMeta mMeta;

    public MediaInfo() {
    }
}
