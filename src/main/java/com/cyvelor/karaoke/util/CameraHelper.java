/*
 * Lists the device's cameras and the camcorder quality presets each one supports, wrapping every
 * supported preset in a VideoProfile. formatNames maps output-format constants to printable names.
 * It is filled once when the class loads and read by VideoProfile's string form.
 */
package com.cyvelor.karaoke.util;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class CameraHelper {
  /**
   * Package-visible so VideoProfile can read it. SparseArray keeps one name per key, so if two
   * constants share a value, the later put wins.
   */
  static SparseArray<String> formatNames;

  static {
    formatNames = new SparseArray<>();

    formatNames.put(MediaRecorder.OutputFormat.AAC_ADTS, "AAC_ADTS");
    formatNames.put(MediaRecorder.OutputFormat.AMR_NB, "AMR_NB");
    formatNames.put(MediaRecorder.OutputFormat.AMR_WB, "AMR_WB");
    formatNames.put(MediaRecorder.OutputFormat.DEFAULT, "DEFAULT");
    formatNames.put(MediaRecorder.OutputFormat.MPEG_4, "MPEG_4");
    formatNames.put(MediaRecorder.OutputFormat.THREE_GPP, "THREE_GPP");
    formatNames.put(MediaRecorder.OutputFormat.RAW_AMR, "RAW_AMR");
  }

  /**
   * Position i in the returned list holds the info for camera id i, so list indices can be passed
   * back as camera ids. With no cameras the list is empty.
   */
  public static List<Camera.CameraInfo> listCameras() {
    List<Camera.CameraInfo> result = new ArrayList<>();
    int numberOfCameras = Camera.getNumberOfCameras();
    for (int i = 0; i < numberOfCameras; i++) {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(i, cameraInfo);
      result.add(cameraInfo);
    }

    return result;
  }

  /**
   * Probes five presets from highest to lowest resolution, so the list comes out in that order and
   * holds only the presets hasProfile reports. A camera that supports none of them yields an empty
   * list.
   */
  public static List<VideoProfile> listProfiles(int cameraId) {
    List<VideoProfile> result = new ArrayList<>();
    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
      result.add(new VideoProfile(CamcorderProfile.QUALITY_720P, "720p",
          CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P)));
    }

    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
      result.add(new VideoProfile(CamcorderProfile.QUALITY_480P, "480p",
          CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P)));
    }

    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
      result.add(new VideoProfile(CamcorderProfile.QUALITY_CIF, "CIF",
          CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF)));
    }
    
    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
      result.add(new VideoProfile(CamcorderProfile.QUALITY_QVGA, "QVGA",
          CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA)));
    }

    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF)) {
      result.add(new VideoProfile(CamcorderProfile.QUALITY_QCIF, "QCIF",
          CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF)));
    }

    return result;
  }
}
