/*
 * Records microphone audio to 3GPP files and maps between those files and Recording objects. A new
 * file's name is built from the track name, the track id and a timestamp, and parseRecording and
 * isRecordingFile recognize the same layout when reading files back. An instance holds at most one
 * MediaRecorder: startRecording creates and starts it, and stopRecording stops it, releases it and
 * can delete the output.
 */
package com.cyvelor.karaoke.util;

import android.media.MediaRecorder;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.model.Track;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongRecorder {
  MediaRecorder recorder;
  private boolean recording;
  private String outputPath;

  // date format for files
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmssddMMyyyy");

  // format for title
  public static String titleFormat = "%s - %d - %s";

  // format for display
  private static SimpleDateFormat displayFormat = new SimpleDateFormat(
      "'Thu âm lúc 'HH:mm dd/MM/yyyy");

  // recognize pattern for record
  private static String filePattern = "^((.*)\\s*-\\s*([0-9]*)\\s*-\\s*([0-9]*))\\.(3gpp)$";
  /**
   * Groups: 1 is the base name without extension, 2 the title, 3 the id digits, 4 the timestamp
   * digits and 5 the extension. Because the title group is greedy, a title that itself contains "
   * - " still parses, and the last two dash-separated fields are taken as id and timestamp.
   */
  private static Pattern filePatternCompiled = Pattern.compile(filePattern);

  public static Recording parseRecording(File file) {
    if (file == null) {
      return null;
    }

    String fileName = file.getName();
    Matcher matcher = filePatternCompiled.matcher(fileName);

    if (!matcher.find()) {
      return null;
    }

    try {
      Recording result = new Recording();
      result.fileName = fileName;
      result.name = matcher.group(1);
      result.title = matcher.group(2);
      // Either digit group may be empty. parseInt or the date parse then throws and the catch
      // returns null, so an unparsable name yields null instead of an exception.
      result.id = Integer.parseInt(matcher.group(3));
      result.createdDate = dateFormat.parse(matcher.group(4));
      result.extension = matcher.group(5);
      result.location = file.getAbsolutePath();
      result.displayTime = displayFormat.format(result.createdDate);

      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static void deleteFile(String path) {
    File file = new File(path);
    if (file.exists()) {
      if (file.delete()) {
        AppController.logMessage("Remove record successful: " + path);
      } else {
        AppController.logMessage("Remove record failed: " + path);
      }
    } else {
      AppController.logMessage("Remove record that's not exists: " + path);
    }
  }

  public static String timestamp() {
    return dateFormat.format(new Date());
  }

  public static String buildTitle(Track track) {
    if (track != null) {
      // Produces "name - id - timestamp", for example "Song - 42 - " followed by the 14-digit
      // timestamp, which is the layout filePattern reads back.
      return String.format(titleFormat, track.name, track.id, timestamp());
    } else {
      return null;
    }
  }

  public static String buildOutputPath(String title) {
    return StoragePaths.buildFilePath(StoragePaths.getRecordPath(), title, "3gpp");
  }

  public static boolean isRecordingFile(File recordingPath) {
    if (recordingPath == null) {
      return false;
    } else {
      // Checks only the shape of the name. A name with empty digit groups passes here, yet
      // parseRecording returns null for it.
      return recordingPath.getName().matches(filePattern);
    }
  }

  public void stopRecording() {
    stopRecording(true);
  }

  /**
   * With reset false, or when stop fails, the recorded file is deleted. recording is cleared even
   * when nothing was recording.
   */
  public void stopRecording(boolean reset) {
    AppController.logMessage("User stop recording");

    if (recorder != null) {
      try {
        recorder.stop();
      } catch (RuntimeException e) {
        // Stopped before any audio came: the file holds no recording.
        e.printStackTrace();
        reset = false;
      }
      recorder.release();
      recorder = null;

      // outputPath still holds the file named by the last startRecording.
      if (!reset && outputPath != null) {
        deleteFile(outputPath);
      }
    }

    recording = false;
  }

  public boolean startRecording(Track track) {
    boolean result = false;
    if (track != null) {
      AppController.logMessage("User start recording: " + track.name);

      try {
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare, then start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        outputPath = buildOutputPath(buildTitle(track));
        recorder.setOutputFile(outputPath);

        try {
          recorder.prepare();
        } catch (IOException e) {
          e.printStackTrace();
          AppController.getInstance().sendErrorEvent("Prepare Recorder", e.getMessage());
          recorder.release();
          recorder = null;
          // A failed prepare releases the recorder and returns false, leaving recording unchanged.
          return result;
        }

        recorder.start();
        // recording turns true only once start has returned without throwing. A failure in start
        // lands in the outer catch, which releases the recorder.
        recording = true;
        result = true;
      } catch (Exception e) {
        e.printStackTrace();
        AppController.getInstance().sendErrorEvent("Start Recorder", e.getMessage());
        if (recorder != null) {
          recorder.release();
          recorder = null;
        }
      }
    }

    return result;
  }

  public boolean isRecording() {
    return recording;
  }
}
