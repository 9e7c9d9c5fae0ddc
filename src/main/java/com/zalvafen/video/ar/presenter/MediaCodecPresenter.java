/*
 * Adds a text watermark to a recorded video on a worker thread. `WaterMarkJob` takes the first
 * video and first audio track and decodes video frames into a reused I420 array. `WaterMark`
 * blends the app name into the bottom-right corner of each frame, and the frames are re-encoded as
 * H.264. Audio samples are copied unchanged into a new MP4. The muxer starts only when the encoder
 * reports its output format, and both tracks are added at that moment, which lets audio be written
 * after all video. Success posts the new path and failure posts the original path to the listener
 * on the main thread.
 */
package com.zalvafen.video.ar.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.listener.ModelWindowListener;
import com.zalvafen.video.ar.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频加水印：MediaExtractor 读出视频轨和音轨，MediaCodec 把视频解码成 YUV 帧，在每帧右下角叠加水印后
 * 重新编码成 H.264，音轨原样拷贝，MediaMuxer 合成新的 mp4。结果经 ModelWindowListener 在主线程回调。
 */
public class MediaCodecPresenter {

    private static final String TAG = "MediaCodecPresenter";
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Dequeue timeout in microseconds, i.e. 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    private static final int DEFAULT_FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Minimum audio copy buffer of 256 KiB, enlarged when the track declares a bigger max input
     * size.
     */
    private static final int AUDIO_BUFFER_SIZE = 256 * 1024;
    /**
     * Requested encoder input color format, and also the fallback when a format lacks a color
     * format key.
     */
    private static final int COLOR_FLEXIBLE = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;

    private ModelWindowListener listener;
    /**
     * All listener callbacks go through this handler, so they run on the main thread even when
     * posted from the worker.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaCodecPresenter(ModelWindowListener listener) {
        this.listener = listener;
    }

    /**
     * 在子线程里给 videoPath 的视频加水印，输出到同一目录的 xxx_watermark.mp4；不加水印时原视频即结果
     */
    public void processVideo(Context context, final String videoPath, boolean waterMark) {
        if (!waterMark) {
            // Even without a watermark the result is posted, so the listener is always called
            // asynchronously.
            notifySuccess(videoPath);
            return;
        }
        // The text is read on the calling thread, so the worker never touches the context.
        final String markText = context.getString(R.string.app_name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File input = new File(videoPath);
                File output = new File(input.getParentFile(), outputName(input.getName()));
                try {
                    new WaterMarkJob(videoPath, output.getAbsolutePath(), markText).run();
                    Logger.debug(TAG, "水印合成完成：" + output.getAbsolutePath());
                    notifySuccess(output.getAbsolutePath());
                } catch (Exception e) {
                    Logger.warn(TAG, "水印合成失败：" + e);
                    output.delete();
                    notifyFail(videoPath);
                }
            }
        }, TAG).start();
    }

    /**
     * Strips only the last extension, and only when the dot is not the first character. For
     * example, "a.b.mp4" becomes "a.b_watermark.mp4", "video" becomes "video_watermark.mp4", and
     * ".mp4" becomes ".mp4_watermark.mp4".
     */
    private static String outputName(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return base + "_watermark.mp4";
    }

    private void notifySuccess(final String outputPath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.mergeSuccessVideoPath(outputPath);
            }
        });
    }

    private void notifyFail(final String filePath) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.mergeFail(filePath);
            }
        });
    }

    /**
     * Returns the default when the format is null or lacks the key, which covers optional metadata
     * such as bitrate, frame rate, rotation and strides.
     */
    private static int getInt(MediaFormat format, String key, int defaultValue) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    /**
     * 一次合成：解码 -> 叠加水印 -> 编码 -> 合成，帧在内存里按 I420（Y 平面、U 平面、V 平面）存放
     */
    private static class WaterMarkJob {
        private final String inputPath;
        private final String outputPath;
        private final String markText;

        private MediaExtractor extractor;
        private MediaCodec decoder;
        private MediaCodec encoder;
        private MediaMuxer muxer;
        /**
         * Set only in `drainEncoder` after all tracks are added; no sample may be written before
         * that.
         */
        private boolean muxerStarted;
        private int videoOutTrack = -1;
        private int audioOutTrack = -1;
        /**
         * Set during the track scan. When non-null, it tells `drainEncoder` to add an audio track
         * before starting the muxer.
         */
        private MediaFormat audioFormat;

        private int width;
        private int height;
        private byte[] frame;
        private WaterMark mark;
        /**
         * The last format reported through `INFO_OUTPUT_FORMAT_CHANGED`, used by buffer-mode
         * `readFrame` for color format, stride and slice height.
         */
        private MediaFormat decoderOutputFormat;
        private final MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
        private final MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();

        WaterMarkJob(String inputPath, String outputPath, String markText) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            this.markText = markText;
        }

        void run() throws IOException {
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(inputPath);
                int videoTrack = -1;
                int audioTrack = -1;
                MediaFormat videoFormat = null;
                // Only the first video and first audio track are used; tracks without a MIME type
                // are skipped.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime == null) {
                        continue;
                    }
                    if (mime.startsWith("video/") && videoTrack < 0) {
                        videoTrack = i;
                        videoFormat = format;
                    } else if (mime.startsWith("audio/") && audioTrack < 0) {
                        audioTrack = i;
                        audioFormat = format;
                    }
                }
                if (videoTrack < 0) {
                    throw new IOException("没有视频轨：" + inputPath);
                }
                width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // The Y plane plus two chroma planes rounded up for odd sizes. 1280x720 gives
                // 921600 + 2*640*360 = 1382400 bytes; 5x3 gives 15 + 2*3*2 = 27.
                frame = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
                mark = new WaterMark(markText, width, height);

                decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                decoder.configure(videoFormat, null, null, 0);
                decoder.start();

                MediaFormat encodeFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
                encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FLEXIBLE);
                // Missing bitrate falls back to four bits per pixel per second, e.g. 3,686,400 for
                // 1280x720. Frame rate falls back to 30, with a key frame every second.
                encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, getInt(videoFormat, MediaFormat.KEY_BIT_RATE, width * height * 4));
                encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, getInt(videoFormat, MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE));
                encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
                encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
                // No surface is given, so frames are pushed through input Images or byte buffers
                // in `writeFrame`.
                encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();

                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // 录像带着旋转角度时，新视频保持同样的方向
                int rotation = getInt(videoFormat, MediaFormat.KEY_ROTATION, 0);
                if (rotation != 0) {
                    muxer.setOrientationHint(rotation);
                }

                // Only the video track is selected here; audio is read later by its own extractor
                // in `copyAudio`.
                extractor.selectTrack(videoTrack);
                transcodeVideo();
                // Without an output format from the encoder the muxer never started, so stopping
                // it would fail; this is reported as a failure instead.
                if (!muxerStarted) {
                    throw new IOException("没有编码出视频：" + inputPath);
                }
                // Audio is copied after the whole video, which works because its track was added
                // before the muxer started.
                if (audioTrack >= 0) {
                    copyAudio(audioTrack);
                }
                // Reached only on success. The `finally` below releases the codecs, muxer and
                // extractor on both paths.
                muxer.stop();
            } finally {
                release();
            }
        }

        /**
         * Each pass feeds at most one compressed sample to the decoder, takes at most one decoded
         * frame and drains the encoder. The loop ends only when the encoder emits end of stream.
         */
        private void transcodeVideo() throws IOException {
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            while (!encodeDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means the track is exhausted, so an empty buffer flagged
                        // end of stream is queued instead.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int index = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
                    // Other negative codes such as try-again fall through, and the loop simply
                    // retries.
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decoderOutputFormat = decoder.getOutputFormat();
                    } else if (index >= 0) {
                        boolean end = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (decodeInfo.size > 0) {
                            // The frame is copied out before the buffer is released, because the
                            // buffer and its Image are invalid afterwards.
                            readFrame(index);
                            decoder.releaseOutputBuffer(index, false);
                            mark.drawOn(frame, width, height);
                            queueToEncoder(frame, decodeInfo.presentationTimeUs, false);
                        } else {
                            decoder.releaseOutputBuffer(index, false);
                        }
                        // End of stream can arrive on a buffer that also carries a frame. That
                        // frame is queued first, then a separate empty end marker with the same
                        // timestamp.
                        if (end) {
                            queueToEncoder(null, decodeInfo.presentationTimeUs, true);
                            decodeDone = true;
                        }
                    }
                }
                // Polls without waiting while decoding continues, then waits up to the timeout
                // once the decoder is done.
                encodeDone = drainEncoder(decodeDone);
            }
        }

        /**
         * 把一帧（或结束标记）交给编码器；编码器没有空的输入缓冲时先取走它的输出，免得互相等待
         */
        private void queueToEncoder(byte[] yuv, long presentationTimeUs, boolean end) throws IOException {
            while (true) {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    if (end) {
                        encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        int size = writeFrame(index, yuv);
                        encoder.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                    }
                    return;
                }
                // A non-blocking drain frees encoder output so that an input buffer can become
                // free; the loop retries until one does.
                drainEncoder(false);
            }
        }

        /**
         * 取走编码器已有的输出写进 muxer；编码器的输出格式到来时加入视频轨（和音轨）并启动 muxer。
         * 收到结束标记时返回 true
         */
        private boolean drainEncoder(boolean waitForOutput) throws IOException {
            while (true) {
                // A timeout of 0 returns at once, so the caller can go back to feeding the
                // decoder.
                int index = encoder.dequeueOutputBuffer(encodeInfo, waitForOutput ? TIMEOUT_US : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return false;
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (muxerStarted) {
                        throw new IOException("编码器的输出格式变了两次");
                    }
                    // Every track must be added before `start`, so the audio track is added here
                    // even though its samples are written later.
                    videoOutTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        audioOutTrack = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxerStarted = true;
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    // SPS/PPS 已在输出格式里交给了 muxer
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encodeInfo.size = 0;
                    }
                    if (encodeInfo.size > 0) {
                        if (!muxerStarted) {
                            throw new IOException("编码器还没有给出输出格式");
                        }
                        // Limits the buffer to the valid encoded bytes for this sample.
                        data.position(encodeInfo.offset);
                        data.limit(encodeInfo.offset + encodeInfo.size);
                        muxer.writeSampleData(videoOutTrack, data, encodeInfo);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The buffer is released before returning true, which ends the transcode loop.
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                }
            }
        }

        /**
         * 解码出的一帧读成 I420：能拿到 Image 就按各平面的步长读，否则按输出格式的颜色格式读缓冲
         */
        private void readFrame(int index) {
            Image image = decoder.getOutputImage(index);
            if (image != null) {
                Image.Plane[] planes = image.getPlanes();
                // Chroma dimensions are rounded up, so a 5x3 frame has 3x2 chroma samples.
                int chromaWidth = (width + 1) / 2;
                int chromaHeight = (height + 1) / 2;
                readPlane(planes[0], width, height, frame, 0);
                // In the array, U starts after the Y plane and V after U, matching the offsets
                // used by `WaterMark.drawOn`.
                readPlane(planes[1], chromaWidth, chromaHeight, frame, width * height);
                readPlane(planes[2], chromaWidth, chromaHeight, frame, width * height + chromaWidth * chromaHeight);
                image.close();
                return;
            }
            // Falls back to the decoder's current output format when no format-changed event has
            // arrived yet.
            MediaFormat format = decoderOutputFormat != null ? decoderOutputFormat : decoder.getOutputFormat();
            ByteBuffer buffer = decoder.getOutputBuffer(index);
            buffer.position(decodeInfo.offset);
            buffer.limit(decodeInfo.offset + decodeInfo.size);
            int colorFormat = getInt(format, MediaFormat.KEY_COLOR_FORMAT, COLOR_FLEXIBLE);
            // Missing keys mean tightly packed rows. Padding only enlarges the values, e.g. a
            // 1080-wide frame with stride 1088 reads row r from offset r*1088.
            int stride = Math.max(getInt(format, MediaFormat.KEY_STRIDE, width), width);
            int sliceHeight = Math.max(getInt(format, MediaFormat.KEY_SLICE_HEIGHT, height), height);
            // `slice()` makes index 0 the sample's first byte, so the absolute indices in
            // `copyYuv` are relative to `decodeInfo.offset`.
            copyYuv(buffer.slice(), stride, sliceHeight, isPlanar(colorFormat), frame, true);
        }

        /**
         * 把 I420 帧写进编码器的输入缓冲，返回写入的字节数
         */
        private int writeFrame(int index, byte[] yuv) {
            Image image = encoder.getInputImage(index);
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            if (image != null) {
                Image.Plane[] planes = image.getPlanes();
                writePlane(yuv, 0, width, height, planes[0]);
                writePlane(yuv, width * height, chromaWidth, chromaHeight, planes[1]);
                writePlane(yuv, width * height + chromaWidth * chromaHeight, chromaWidth, chromaHeight, planes[2]);
                // The reported size is the I420 byte count whatever layout the planes use.
                return yuv.length;
            }
            MediaFormat format = encoder.getInputFormat();
            ByteBuffer buffer = encoder.getInputBuffer(index);
            buffer.clear();
            int colorFormat = getInt(format, MediaFormat.KEY_COLOR_FORMAT, COLOR_FLEXIBLE);
            // In buffer mode the frame is written tightly packed, with stride equal to the width
            // and slice height equal to the height.
            copyYuv(buffer, width, height, isPlanar(colorFormat), yuv, false);
            return yuv.length;
        }

        /**
         * 缓冲与 I420 数组之间拷贝一帧。缓冲按 stride、sliceHeight 排布，planar 为 Y、U、V 三个平面，
         * 否则为 Y 平面加 UV 交错平面（NV12）。toFrame 为 true 时从缓冲读到 yuv，否则从 yuv 写进缓冲
         */
        private void copyYuv(ByteBuffer buffer, int stride, int sliceHeight, boolean planar, byte[] yuv, boolean toFrame) {
            int w = width;
            int h = height;
            int chromaWidth = (w + 1) / 2;
            int chromaHeight = (h + 1) / 2;
            int uBase = w * h;
            int vBase = uBase + chromaWidth * chromaHeight;
            // Chroma begins after the whole padded luma plane. For stride 1280 and slice height
            // 736, that is byte 942080.
            int chromaStart = stride * sliceHeight;
            // Planar chroma rows are half the luma stride, rounded up, e.g. 640 for 1280. NV12
            // rows interleave U and V, so they keep the full stride.
            int chromaStride = planar ? (stride + 1) / 2 : stride;
            // Size of one planar chroma plane, the distance from U to V. For the example above
            // this is 640*368 = 235520.
            int chromaPlaneSize = chromaStride * ((sliceHeight + 1) / 2);
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int pos = row * stride + col;
                    int i = row * w + col;
                    if (toFrame) {
                        // Absolute `get` and `put` leave the buffer position unchanged.
                        yuv[i] = buffer.get(pos);
                    } else {
                        buffer.put(pos, yuv[i]);
                    }
                }
            }
            for (int row = 0; row < chromaHeight; row++) {
                for (int col = 0; col < chromaWidth; col++) {
                    int uPos;
                    int vPos;
                    if (planar) {
                        uPos = chromaStart + row * chromaStride + col;
                        vPos = uPos + chromaPlaneSize;
                    } else {
                        // In NV12 each chroma pair is U at the even byte and V at the next byte.
                        uPos = chromaStart + row * chromaStride + col * 2;
                        vPos = uPos + 1;
                    }
                    int i = row * chromaWidth + col;
                    if (toFrame) {
                        yuv[uBase + i] = buffer.get(uPos);
                        yuv[vBase + i] = buffer.get(vPos);
                    } else {
                        buffer.put(uPos, yuv[uBase + i]);
                        buffer.put(vPos, yuv[vBase + i]);
                    }
                }
            }
        }

        private void copyAudio(int audioTrack) throws IOException {
            // A separate extractor reads audio from its own position, independent of the video
            // pass.
            MediaExtractor audioExtractor = new MediaExtractor();
            try {
                audioExtractor.setDataSource(inputPath);
                audioExtractor.selectTrack(audioTrack);
                ByteBuffer buffer = ByteBuffer.allocate(Math.max(getInt(audioFormat, MediaFormat.KEY_MAX_INPUT_SIZE, 0), AUDIO_BUFFER_SIZE));
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (true) {
                    buffer.clear();
                    int size = audioExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    // Sync samples are marked as key frames; every other flag is dropped.
                    int flags = (audioExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    // Offset is 0 because `readSampleData` writes from the start of the cleared
                    // buffer.
                    info.set(0, size, audioExtractor.getSampleTime(), flags);
                    muxer.writeSampleData(audioOutTrack, buffer, info);
                    audioExtractor.advance();
                }
            } finally {
                audioExtractor.release();
            }
        }

        /**
         * Each resource is null-checked because `run` can fail partway. A stop that throws
         * `IllegalStateException` is logged, so the remaining resources are still released.
         */
        private void release() {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    Logger.warn(TAG, e.toString());
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException e) {
                    Logger.warn(TAG, e.toString());
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    Logger.warn(TAG, e.toString());
                }
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    // 颜色格式为 planar（I420）时三个平面分开；Flexible 在缓冲模式下也按 I420 读写，其余按 NV12
    private static boolean isPlanar(int colorFormat) {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                || colorFormat == COLOR_FLEXIBLE;
    }

    /**
     * Copies a w by h plane into a contiguous run of the array starting at `offset`, honoring row
     * and pixel stride. For example, with pixel stride 2 and row stride 1280, sample (3, 5) is
     * read from byte 3*1280 + 10.
     */
    private static void readPlane(Image.Plane plane, int w, int h, byte[] out, int offset) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[offset++] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
    }

    /**
     * Inverse of `readPlane`: scatters a contiguous run of the array into the plane using its row
     * and pixel stride.
     */
    private static void writePlane(byte[] in, int offset, int w, int h, Image.Plane plane) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                buffer.put(row * rowStride + col * pixelStride, in[offset++]);
            }
        }
    }

    /**
     * 水印：应用名画成的白字，放在画面右下角，按透明度与 I420 帧混合
     */
    private static class WaterMark {
        private int left;
        private int top;
        private int markWidth;
        private int markHeight;
        private int[] pixels;

        /**
         * Renders the text once into ARGB pixels, which are then blended into every frame.
         */
        WaterMark(String text, int width, int height) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
            // Text size is 1/18 of the shorter side with a 16px floor, e.g. 40px for 1280x720.
            paint.setTextSize(Math.max(16f, Math.min(width, height) / 18f));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // At least 1 so `createBitmap` gets a positive size even for empty text.
            int textWidth = Math.max(1, (int) Math.ceil(paint.measureText(text)));
            int textHeight = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
            Bitmap bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
            // Drawing the baseline at minus the ascent puts the top of the glyphs at the bitmap's
            // top edge.
            new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

            // Clipped to the frame size; `getPixels` reads only the top-left part of the bitmap.
            markWidth = Math.min(textWidth, width);
            markHeight = Math.min(textHeight, height);
            pixels = new int[markWidth * markHeight];
            bitmap.getPixels(pixels, 0, markWidth, 0, 0, markWidth, markHeight);
            bitmap.recycle();

            // The margin is 1/30 of the shorter side. For 1280x720 and a 200px-wide mark, left =
            // 1280 - 200 - 24 = 1056, and an odd result such as 1057 is rounded down to 1056.
            int margin = Math.min(width, height) / 30;
            // 左上角取偶数，色度按 2x2 取样时与亮度对齐
            left = Math.max(0, width - markWidth - margin) & ~1;
            top = Math.max(0, height - markHeight - margin) & ~1;
        }

        /**
         * Blends Y for every non-transparent mark pixel. U and V are blended only at even x and y,
         * so each 2x2 block's chroma is touched once. The loop bounds clip the mark to the frame.
         */
        void drawOn(byte[] yuv, int width, int height) {
            int chromaWidth = (width + 1) / 2;
            int uBase = width * height;
            int vBase = uBase + chromaWidth * ((height + 1) / 2);
            for (int row = 0; row < markHeight && top + row < height; row++) {
                for (int col = 0; col < markWidth && left + col < width; col++) {
                    int color = pixels[row * markWidth + col];
                    // An unsigned shift yields alpha 0..255; fully transparent pixels are skipped.
                    int alpha = color >>> 24;
                    if (alpha == 0) {
                        continue;
                    }
                    int r = (color >> 16) & 0xFF;
                    int g = (color >> 8) & 0xFF;
                    int b = color & 0xFF;
                    int x = left + col;
                    int y = top + row;
                    // BT.601：RGB 转 YUV
                    int markY = (66 * r + 129 * g + 25 * b + 128 >> 8) + 16;
                    int i = y * width + x;
                    yuv[i] = blend(yuv[i], markY, alpha);
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        int markU = (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128;
                        int markV = (112 * r - 94 * g - 18 * b + 128 >> 8) + 128;
                        int c = (y / 2) * chromaWidth + x / 2;
                        yuv[uBase + c] = blend(yuv[uBase + c], markU, alpha);
                        yuv[vBase + c] = blend(yuv[vBase + c], markV, alpha);
                    }
                }
            }
        }

        /**
         * Weighted average of the unsigned base byte and the mark value. Alpha 204 with mark Y 235
         * over base 16 gives (16*51 + 235*204)/255 = 191.
         */
        private static byte blend(byte base, int value, int alpha) {
            return (byte) (((base & 0xFF) * (255 - alpha) + value * alpha) / 255);
        }
    }
}
