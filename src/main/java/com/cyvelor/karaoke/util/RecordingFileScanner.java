/*
 * Scans two folders on external storage: recordings are renamed into the recorder's naming scheme,
 * and downloaded mp4 files are registered in the download database. Each method gets its folder
 * from StoragePaths, which also creates it. It lists files through the matching filter, then
 * parses each name with the same pattern the filter used to pull out its parts. A null folder
 * path, a missing folder or a null listing ends the method without doing any work.
 */
package com.cyvelor.karaoke.util;

import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.db.DownloadDao;
import com.cyvelor.karaoke.model.DownloadState;
import com.cyvelor.karaoke.model.DownloadTrack;
import com.cyvelor.karaoke.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordingFileScanner {

    public static void renameRecordings() {
        Pattern filePattern = Pattern.compile("^((.*)\\s*-\\s*([0-9]*))\\.(3gpp)$");
        String destinationPath = StoragePaths.getRecordPath();
        if (destinationPath != null) {
            File folder = new File(destinationPath);
            if (folder.exists() && folder.isDirectory()) {
                File[] filenames = folder.listFiles(new RecordingFilter());
                if (filenames != null) {
                    for (File file : filenames) {
                        Matcher fileMatcher = filePattern.matcher(file.getName());
                        if (fileMatcher.find() && !SongRecorder.isRecordingFile(file)) {
                            // Rename records to the recorder's title format; those already in it
                            // are left as they are.
                            String name = fileMatcher.group(2);
                            // Example: "Song - 12.3gpp" gives group 2 "Song " with its trailing
                            // space, since the greedy (.*) keeps it and \s* matches nothing, and
                            // group 3 "12"; group 3 may be empty, as in "Song -.3gpp".
                            String number = fileMatcher.group(3);
                            // titleFormat receives name, 0 and number in that order, and
                            // buildOutputPath turns the result into the target path.
                            String path = SongRecorder.buildOutputPath(String.format(SongRecorder.titleFormat, name, 0, number));
                            File renamedFile = new File(path);
                            file.renameTo(renamedFile);
                        }
                    }
                }
            }
        }
    }

    public static void importDownloads() {
        Pattern filePattern = Pattern.compile("^([0-9]+)\\s*-\\s*(.*)\\.(mp4)$");
        String destinationPath = StoragePaths.getDownloadPath();
        if (destinationPath != null) {
            File folder = new File(destinationPath);
            if (folder.exists() && folder.isDirectory()) {
                File[] filenames = folder.listFiles(new DownloadFilter());
                if (filenames != null) {
                    for (File file : filenames) {
                        // Errors are caught per file, so one bad name or failed request does not
                        // stop the scan.
                        try {
                            Matcher fileMatcher = filePattern.matcher(file.getName());
                            if (fileMatcher.find()) {
                                String trackIdInString = fileMatcher.group(1);
                                String trackTitle = fileMatcher.group(2);
                                // A digit run beyond int range, such as 99999999999, throws
                                // NumberFormatException here and the file is skipped.
                                int trackId = Integer.parseInt(trackIdInString);
                                Track trackInfo = ApiRequest.getTrackInfo(trackId);
                                if (trackInfo == null) {
                                    // One retry when the first lookup returns null.
                                    trackInfo = ApiRequest.getTrackInfo(trackId);
                                }
                                DownloadTrack data;
                                if (trackInfo != null) {
                                    data = new DownloadTrack(trackInfo);
                                } else {
                                    // Track not found, still insert into database using file information
                                    data = new DownloadTrack();
                                    // Fallback record built only from the file name: id and title
                                    // come from the name, with empty strings and zeros elsewhere
                                    // and an empty artist list.
                                    data.id = trackId;
                                    data.name = trackTitle;
                                    data.otherName = "";
                                    data.url = "";
                                    data.imageUrl = "";
                                    data.poster = "";
                                    data.description = "";
                                    data.rating = 0;
                                    data.totalRating = 0;
                                    data.likes = 0;
                                    data.artists = new ArrayList<>();
                                }
                                // Both branches store the file's absolute path in path.
                                data.path = file.getAbsolutePath();
                                // Set download state to ok
                                data.downloadState = DownloadState.OK;
                                // Runs for every matching file each time importDownloads is
                                // called.
                                DownloadDao.insert(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
