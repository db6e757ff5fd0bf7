// Stand-in for mp3recorder (com.czt.mp3recorder) OnMp3RecoderStopListener: told when the encoder has finished the file.
package com.czt.mp3recorder;

public interface OnMp3RecoderStopListener {
    void onRecoderEnd();
}
