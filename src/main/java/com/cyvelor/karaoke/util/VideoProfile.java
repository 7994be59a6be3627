/*
 * Pairs a camcorder quality constant and its label with the device's profile for that quality, so
 * it can be shown by its string form.
 */
package com.cyvelor.karaoke.util;

import android.media.CamcorderProfile;

public class VideoProfile {
  public int profileId;
  public String label;
  public CamcorderProfile profile;

  public VideoProfile(int profileId, String label, CamcorderProfile profile) {
    this.profileId = profileId;
    this.label = label;
    this.profile = profile;
  }

  @Override
  public String toString() {
    // Renders like "720p - (1280, 720) - MPEG_4", with "N/A" for a file format that has no entry
    // in CameraHelper.formatNames.
    return String.format("%s - (%d, %d) - %s", label, profile.videoFrameWidth,
        profile.videoFrameHeight, CameraHelper.formatNames.get(profile.fileFormat, "N/A"));
  }
}
