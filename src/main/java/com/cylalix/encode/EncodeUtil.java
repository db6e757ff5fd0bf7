/*
 * Captures RGBA frames from an ImageReader surface and encodes them to H.264 (AVC) with MediaCodec
 * on a background thread, handing the output to an OnEncodeListener. Callers first call
 * setEncodeParameter, which sets the encoder size and creates the reader whose surface getSurface
 * returns. startEncodeThread then creates and starts the codec and loops encodeLatestImage until
 * stopEncodeThread sets the stop flag, joins the thread and releases the codec. Each pass takes
 * the newest image, strips row padding, converts it to semi-planar YUV420 with U before V, queues
 * it and drains whatever output is ready. Parameter-set buffers go to OnVideoInfo and all other
 * buffers to OnEncodeFrame.
 */
package com.cylalix.encode;

import android.annotation.TargetApi;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class EncodeUtil {
    private static final String TAG = EncodeUtil.class.getSimpleName();
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    /**
     * Key-frame interval in seconds as passed to KEY_I_FRAME_INTERVAL, shared by every instance.
     */
    private static int iFrameInterval = 1;
    /**
     * Set by createEncoder and cleared by destoryEncoder; it must be non-null and started while
     * the encode loop runs.
     */
    private MediaCodec mediaCodec = null;
    /**
     * Written by startEncodeThread and stopEncodeThread on the caller's thread and read by the
     * loop on the encode thread, hence atomic.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);
    private OnEncodeListener listener = null;
    private Thread encodeThread = null;

    /**
     * Created by setEncodeParameter as RGBA_8888 with room for two images; frames drawn into its
     * surface are what the loop encodes.
     */
    private ImageReader imageReader;

    public EncodeUtil(OnEncodeListener listener) {
        this.listener = listener;
    }

    /**
     * One pass of the encode loop. It encodes at most the newest available image and drains ready
     * output, then sleeps about 1 ms so that an idle reader does not make the loop spin.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void encodeLatestImage() {
        // Buffer array from the index-based API; the index returned by dequeueInputBuffer selects
        // the entry.
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        mediaCodec.getOutputBuffers();

        // acquireLatestImage discards older queued images, so under load frames are skipped rather
        // than backlogged. It returns null when no new frame has arrived, and the pass then only
        // sleeps.
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            Image.Plane[] planes = image.getPlanes();

            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            // Tightly packed destination of width*height*pixelStride bytes, 4 per pixel for
            // RGBA_8888, which is the layout encodeYUV420SP reads.
            byte[] data = new byte[imageWidth * imageHeight * pixelStride];
            byte[] rowData = null;

            // When each row is exactly width*pixelStride bytes there is no padding, and the whole
            // plane is copied in one bulk read.
            if ((rowStride - imageWidth * pixelStride) == 0 ) {
                buffer.get(data, 0, data.length);
            } else {

                if (buffer != null) {
                    // rows are padded: copy each row without its padding
                    for (int i = 0; i < imageHeight; i++) {
                        int newRowStride = imageWidth * pixelStride;
                        // Reads a full rowStride each time, or only what remains when a plane
                        // omits padding after the last row.
                        rowData = new byte[Math.min(rowStride, buffer.remaining())];
                        buffer.get(rowData, 0, rowData.length);
                        // Only the first width*pixelStride bytes of each row are kept. For
                        // example, width 720 at 4 bytes per pixel with rowStride 2944 copies 2880
                        // bytes and drops 64 bytes of padding.
                        System.arraycopy(rowData, 0, data, i * newRowStride, newRowStride);
                    }
                }

            }

            if (data != null && mediaCodec != null) {
                byte[] input = encodeYUV420SP(data, imageWidth, imageHeight);
                // A timeout of -1 blocks until the codec frees an input buffer, so the pass waits
                // for the encoder instead of dropping the frame.
                int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(input, 0, input.length);
                    // The presentation time is the wall clock in milliseconds at the moment of
                    // queueing.
                    long pts = System.currentTimeMillis();
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, input.length, pts, 0);
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // The first drain attempt does not wait, and later attempts wait up to 10000
                // microseconds. The loop ends at the first negative index, which includes the
                // try-again code and the format or buffer change codes.
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                while (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    // NAL unit type: 7 = SPS, 8 = PPS, 5 = IDR frame
                    int flag = outData[4] & 0x1f;
                    // Each output buffer is read as starting with a 4-byte start code, so byte 4
                    // is taken as the NAL header.
                    if (flag == 7 || flag == 8) {
                        // Passes bytes 4 through length-9 as sps_pps and the final 4 bytes as
                        // header. For example, a 30-byte buffer gives 18 bytes from offsets 4..21,
                        // and header comes from offsets 26..29. The buffer must be at least 12
                        // bytes long.
                        byte[] sps_pps = new byte[outData.length - 12];
                        byte[] header = new byte[4];
                        System.arraycopy(outData, 4, sps_pps, 0, outData.length - 12);
                        System.arraycopy(outData, outData.length - 4, header, 0, 4);
                        if (listener != null) {
                            listener.OnVideoInfo(sps_pps, header);
                        }

                        // Each output buffer is released back to the codec after it is copied;
                        // without this the encoder runs out of output buffers.
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(
                                bufferInfo, 10000);
                    } else {

                        if (listener != null) {

                            // The second argument is 1 for an IDR frame and 0 for any other NAL
                            // type.
                            if (flag == 5) {
                                listener.OnEncodeFrame(outData, 1);
                            } else {
                                listener.OnEncodeFrame(outData, 0);
                            }

                        }

                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(
                                bufferInfo, 10000);
                    }
                }

            }
            // Closing returns the image to the reader, which holds only two; without it
            // acquireLatestImage would stall.
            image.close();
        }

        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    //编码成YUV420SP
    public static byte [] encodeYUV420SP(byte[] rgbaBuf, int width, int height) {
        // Converts packed RGBA, 4 bytes per pixel with alpha ignored, into a full-size Y plane of
        // width*height bytes. One interleaved U,V pair follows for each 2x2 block, taken from the
        // block's top-left pixel. Width and height should be even so the pairs exactly fill the
        // remaining width*height/2 bytes; for example, 4x2 gives 12 bytes, with Y at 0..7 and two
        // pairs at 8..11.
        final int frameSize = width * height;
        final byte [] yuv420sp = new byte[width * height * 3 / 2];
        int yIndex = 0;
        int uvIndex = frameSize;
        int r, g, b, y, u, v;

        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                r = rgbaBuf[index++] & 0xff;
                g = rgbaBuf[index++] & 0xff;
                b = rgbaBuf[index++] & 0xff;
                index++; // skip alpha

                // JPEG-style full-range BT.601 coefficients. For example, pure red (255,0,0) gives
                // y 76, u 84 and v (int)255.5 = 255, and each value is then clamped to 0..255.
                y = (int)((0.299 * r) + (0.587 * g) + (0.114 * b));
                u = (int) (-(0.1687 * r) - (0.3313 * g) + (0.5 * b) + 128);
                v = (int) ((0.5 * r) - (0.4187 * g) - (0.0813 * b) + 128);

                yuv420sp[yIndex++] = (byte)(y < 0? 0 : (y > 255? 255 : y));

                // Chroma is sampled only on even rows and even columns, so each pair covers the
                // 2x2 block below and to the right of it.
                if (j % 2 == 0 && i % 2 == 0) {
                    //U,V交替存储
                    yuv420sp[uvIndex++] = (byte)(u < 0? 0 : (u > 255? 255 : u));
                    yuv420sp[uvIndex++] = (byte)(v < 0? 0 : (v > 255? 255 : v));
                }
            }
        }

        return yuv420sp;
    }

    /**
     * Builds an AVC encoder from the fields set by setEncodeParameter and configures it with no
     * surface, so input arrives as byte buffers in the semi-planar layout that encodeYUV420SP
     * produces. The codec is then started. If a codec already exists, it is only started again.
     */
    public void createEncoder() {
        if (mediaCodec == null) {
            MediaFormat mediaFormat = MediaFormat
                    .createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            mediaFormat.setInteger(MediaFormat.KEY_CAPTURE_RATE,frameRate);
            // The value is one frame period in microseconds; for example, 25 fps gives 40000.
            // frameRate must be nonzero.
            mediaFormat.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER,1000000/frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            try {
                mediaCodec = MediaCodec
                        .createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Logs each color format the chosen encoder supports, which shows whether the
            // semi-planar format set above is available.
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            for (int i = 0 ; i < capabilities.colorFormats.length; i++) {
                Log.i("avc", "format:" + capabilities.colorFormats[i]);
            }

            mediaCodec
                    .configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        mediaCodec.start();
    }

    /**
     * Stops and releases the codec and clears the field so that a later createEncoder builds a new
     * one; does nothing when no codec exists.
     */
    public void destoryEncoder() {
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
    }


    /**
     * Frames must be drawn into this surface to reach the encoder; it is valid only after
     * setEncodeParameter.
     */
    public Surface getSurface() {
        return imageReader.getSurface();
    }

    public void setEncodeParameter(int width, int height, int bitrate, int fps) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = fps;

        // The reader uses the encoder's dimensions, because each image is converted at its own
        // size and queued as one input frame.
        imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, 2);
    }

    /**
     * The stop flag is reset before the thread is created, so an earlier stop does not end the new
     * loop at once.
     */
    public void startEncodeThread() {
        stopped.set(false);
        createEncoder();
        encodeThread = new Thread() {

            @Override
            public void run() {
                Log.e(TAG, "start startRecord");
                while (!stopped.get()) {
                    encodeLatestImage();
                }
            }
        };

        encodeThread.start();
    }

    /**
     * Joins the encode thread before destroying the codec, so the loop cannot touch a released
     * MediaCodec. The field is cleared first, so a second call skips the join.
     */
    public void stopEncodeThread() {

        stopped.set(true);
        if (encodeThread != null) {
            Thread dummy = encodeThread;
            encodeThread = null;
            try {
                dummy.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        destoryEncoder();
    }

}
