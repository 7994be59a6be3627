/*
 * Audio renderer that, once prepared, moves to a different audio track from the one the superclass
 * picked and plays it muted; it never drives the playback clock. isTrackUnavailable reports when
 * no second track was found.
 */
package com.cyvelor.karaoke.util;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.SampleSource;

public class TrackSelectingAudioRenderer extends MediaCodecAudioTrackRenderer {

    SampleSource sampleSource;
    private int prepareResult;

    public TrackSelectingAudioRenderer(SampleSource source) {
        super(source);
        sampleSource = source;
    }

    public boolean isTrackUnavailable() {
        return prepareResult == STATE_IGNORE;
    }

    @Override
    protected int doPrepare() throws ExoPlaybackException {
        int result = super.doPrepare();
        if (result == STATE_PREPARED) {
            // Switch to the first other audio track this renderer can handle
            int trackCount = sampleSource.getTrackCount();
            int nextAvailableTrackIndex = trackIndex;
            // Example: with tracks [video, audio, audio] and trackIndex 1, the loop skips index 0
            // by mime type and index 1 as the current track, then picks 2; with only one audio
            // track the loop ends with the index unchanged.
            for (int i = 0; i < trackCount; i++) {
                if (handlesMimeType(sampleSource.getTrackInfo(i).mimeType) &&
                        i != trackIndex) {
                    nextAvailableTrackIndex = i;
                    break;
                }
            }
            if (nextAvailableTrackIndex == trackIndex) {
                // No other audio track found
                result = STATE_IGNORE;
            } else {
                trackIndex = nextAvailableTrackIndex;
            }
        }
        if (result == STATE_PREPARED) {
            // Muted, so this track adds no sound while it is prepared.
            setVolume(0.0f);
        }
        prepareResult = result;
        return result;
    }

    @Override
    protected boolean isTimeSource() {
        // False, so another renderer supplies the media clock.
        return false;
    }

}
