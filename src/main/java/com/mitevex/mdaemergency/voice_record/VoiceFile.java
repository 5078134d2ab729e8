/*
 * Wraps one audio clip on external storage, named from a UUID, and takes it through recording,
 * playback, download and upload, with mStatus as the single state that guards all of them. record,
 * play, download and upload each call isInAction first, so only one of them runs at a time; stop
 * and pause act only from Playing or Recording. Every status change goes through setStatus, which
 * notifies the handler. Timers, the MediaPlayer completion listener, the download callbacks and
 * the upload thread all report progress and results through that same handler. Failures come back
 * as a VoiceFileResult, and for SYSTEM_EXCEPTION the text is kept in lastErrorMessage for
 * getErrorMessage.
 */
package com.mitevex.mdaemergency.voice_record;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.utils.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VoiceFile {

    /**
     * Absolute path built by sanitizePath; whether this file exists on disk is what
     * setIfStatusExist maps to Exist or NotExist.
     */
    public String filePath;
    /**
     * Live recorder, created in record and cleared only after stopRecord succeeds.
     */
    AudioRecorder recorded;
    /**
     * Only setStatus writes this, so the handler hears every change.
     */
    private VoiceFileStatus mStatus;
    /**
     * May be null; recording then runs without second ticks, and upload refuses to start with
     * NO_UPLOAD_HANDLER.
     */
    VoiceFileHandler handler;
    public String id;
    /**
     * Seconds of the current recording: reset to 0 by record and raised once a second by the
     * record timer, which runs only if a handler was set when recording began.
     */
    public int recordCounter = 0;
    /**
     * Remote source for download; null or empty makes download return NO_SERVER_PATH.
     */
    String serverPath;
    /**
     * Kept across pause so the next play resumes from the same position; null means the next play
     * prepares a fresh player from filePath.
     */
    MediaPlayer mediaPlayer;
    String lastErrorMessage = "";
    UUID uid;

    /**
     * The handler is still null here, so the initial status is set without any callback firing.
     */
    public VoiceFile(UUID uid) {
        this.uid = uid;
        this.filePath = sanitizePath("" + uid);
        setIfStatusExist();
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }


    /**
     * Set this before record if per-second ticks are wanted, because the record timer is only
     * started when a handler is present at that moment.
     */
    public void setHandler(VoiceFileHandler handler) {
        this.handler = handler;
    }

    public VoiceFileStatus getStatus() {
        return mStatus;
    }

    /**
     * The handler callback runs on whatever thread changes the status, including the background
     * thread started by upload.
     */
    public void setStatus(VoiceFileStatus status) {
        this.mStatus = status;
        if (handler != null)
            handler.onStatusChange();
    }

    private void setIfStatusExist() {
        setStatus((new File(this.filePath).exists() ? VoiceFileStatus.Exist : VoiceFileStatus.NotExist));
    }

    /**
     * Example: uid "abc" becomes "/abc", then "/abc.3gp", then the external storage path followed
     * by "/mvm/abc.3gp"; a path that already starts with "/" and ends in ".3gp" only gets the
     * storage prefix.
     */
    private String sanitizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith(".3gp")) {
            path += ".3gp";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/mvm" + path;
    }

    /**
     * A fresh random UUID normally names a file that does not exist yet, so record on the result
     * is not blocked by FILE_ALREADY_EXIST.
     */
    public static VoiceFile createNew() {
        return new VoiceFile(UUID.randomUUID());
    }

    /**
     * Refuses while another action runs and when the file already exists, so a recording never
     * overwrites an existing clip.
     */
    public VoiceFileResult record() {
        VoiceFileResult result = isInAction();
        if (result != VoiceFileResult.OK)
            return result;
        if (this.getStatus() == VoiceFileStatus.Exist) {
            return VoiceFileResult.FILE_ALREADY_EXIST;
        }
        try {
            recordCounter = 0;
            recorded = new AudioRecorder(this.filePath);
            setStatus(VoiceFileStatus.Recording);
            // Tick 0 is sent before the recorder starts so the display shows zero at once instead
            // of after the first second.
            if (handler != null)
                handler.onRecording(0);

            recorded.start();
            startRecordTimeSchedule();
        } catch (Exception ex) {
            // Status falls back to NotExist whatever is left on disk, so a later record is not
            // blocked.
            setStatus(VoiceFileStatus.NotExist);
            return hasException(ex);

        }
        return VoiceFileResult.OK;
    }

    /**
     * The fallback text is used when the exception carries no message, so getErrorMessage never
     * returns null for SYSTEM_EXCEPTION.
     */
    private VoiceFileResult hasException(Exception ex) {
        lastErrorMessage = ex.getMessage();
        if (lastErrorMessage == null) {
            lastErrorMessage = "\u05ea\u05e7\u05dc\u05d4 \u05d1\u05dc\u05ea\u05d9 \u05e6\u05e4\u05d5\u05d9\u05d9\u05d4";
        }
        return VoiceFileResult.SYSTEM_EXCEPTION;
    }

    /**
     * First tick after one second, then one each second; the task cancels itself once the handler
     * is null or the status leaves Recording. Example: after three ticks recordCounter is 3 and
     * the text reads "00:03".
     */
    private void startRecordTimeSchedule() {
        if (handler == null)
            return;
        Timer timer = new Timer();

        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (handler == null) {
                            this.cancel();
                            return;
                        }
                        if (VoiceFile.this.getStatus() != VoiceFileStatus.Recording) {
                            this.cancel();
                            return;
                        }
                        recordCounter++;
                        handler.onRecording(recordCounter);
                    }
                },
                1000, 1000);
    }


    /**
     * When the file is missing this starts a download and returns its result; playback does not
     * begin when the download ends, because the download callbacks only reset the status.
     */
    public VoiceFileResult play() {
        VoiceFileResult result = isInAction();
        if (result != VoiceFileResult.OK)
            return result;

        if (this.getStatus() == VoiceFileStatus.NotExist) {
            return download();
        }
        setStatus(VoiceFileStatus.Playing);
        // Resume path after pause: onStartPlaying is not sent again, only the position ticks
        // restart.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            startTimerPlayingSchedule();
        } else {
            try {
                mediaPlayer = new MediaPlayer();
                // The player is prepared synchronously before start, so getDuration below already
                // holds the clip length in milliseconds.
                mediaPlayer.setOnCompletionListener(onPlayingFinishMethod(onPlayingFinish()));
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                int duration = mediaPlayer.getDuration();
                if (handler != null)
                    handler.onStartPlaying(duration);
                startTimerPlayingSchedule();
            } catch (Exception ex) {
                // Releasing the player and dropping it makes the next play retry with a new one;
                // the status is recomputed from disk.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = null;
                setIfStatusExist();
                return hasException(ex);

            }

        }
        return VoiceFileResult.OK;
    }

    /**
     * Reports the position in milliseconds every 100 ms; the task stops itself once the status
     * leaves Playing, for example after pause, stop or completion.
     */
    private void startTimerPlayingSchedule() {
        Timer timer = new Timer();

        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (handler == null) {
                            this.cancel();
                            return;
                        }
                        if (VoiceFile.this.getStatus() != VoiceFileStatus.Playing) {
                            this.cancel();
                            return;
                        }
                        handler.onPlaying(mediaPlayer.getCurrentPosition());
                    }
                },
                100, 100);
    }

    /**
     * The listener this returns delegates to stop(). It runs after the wrapper has set Exist, so
     * stop finds no action, and mediaPlayer stays assigned for the resume branch of the next play.
     */
    private MediaPlayer.OnCompletionListener onPlayingFinish() {
        return new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        };

    }

    /**
     * Order matters: the full duration is sent as the final position so progress reaches the end,
     * then Exist is set, and only then is the wrapped listener called.
     */
    private MediaPlayer.OnCompletionListener onPlayingFinishMethod(final MediaPlayer.OnCompletionListener onPlayingFinish) {
        return new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (handler != null)
                    handler.onPlaying(mediaPlayer.getDuration());
                setStatus(VoiceFileStatus.Exist);
                onPlayingFinish.onCompletion(mp);
            }
        };

    }

    /**
     * Dispatches on the current status; from any idle state it returns NO_STOP_ACTION_AVAILABLE.
     */
    public VoiceFileResult stop() {

        if (this.getStatus() == VoiceFileStatus.Playing)
            return stopPlaying();
        if (this.getStatus() == VoiceFileStatus.Recording)
            return stopRecord();
        return VoiceFileResult.NO_STOP_ACTION_AVAILABLE;

    }

    /**
     * The player is kept, so play resumes it. Because the status becomes Exist, isInAction no
     * longer blocks other actions.
     */
    public VoiceFileResult pause() {
        if (this.getStatus() != VoiceFileStatus.Playing) {
            return VoiceFileResult.NO_PAUSE_ACTION_AVAILABLE;
        }
        mediaPlayer.pause();
        setStatus(VoiceFileStatus.Exist);
        return VoiceFileResult.OK;
    }

    /**
     * The player is released and dropped, so the next play() builds and prepares a new one from
     * the file.
     */
    private VoiceFileResult stopPlaying() {
        if (this.getStatus() != VoiceFileStatus.Playing) {
            return VoiceFileResult.NO_STOP_ACTION_AVAILABLE;
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        setStatus(VoiceFileStatus.Exist);
        return VoiceFileResult.OK;
    }


    /**
     * Status becomes Exist before the recorder stops, which also ends the tick timer. If stop
     * throws, the status stays Exist and recorded is not cleared.
     */
    private VoiceFileResult stopRecord() {
        if (this.getStatus() != VoiceFileStatus.Recording) {
            return VoiceFileResult.NO_STOP_ACTION_AVAILABLE;
        }
        try {
            setStatus(VoiceFileStatus.Exist);
            recorded.stop();
            recorded = null;
        } catch (Exception ex) {
            return hasException(ex);

        }
        return VoiceFileResult.OK;
    }

    /**
     * Only busy states map to a refusal; Exist and NotExist both give OK, leaving each caller to
     * check file presence itself.
     */
    public VoiceFileResult isInAction() {
        if (this.getStatus() == VoiceFileStatus.Playing)
            return VoiceFileResult.FILE_PLAYING;
        if (this.getStatus() == VoiceFileStatus.Recording)
            return VoiceFileResult.FILE_RECORDING;
        if (this.getStatus() == VoiceFileStatus.Downloading)
            return VoiceFileResult.FILE_DOWNLOADING;
        if (this.getStatus() == VoiceFileStatus.Uploading)
            return VoiceFileResult.FILE_UPLOADING;
        return VoiceFileResult.OK;
    }

    /**
     * Example: NO_SERVER_PATH returns the text "NO_SERVER_PATH"; only SYSTEM_EXCEPTION returns the
     * stored message.
     */
    public String getErrorMessage(VoiceFileResult result) {
        if (result == VoiceFileResult.SYSTEM_EXCEPTION) {
            return lastErrorMessage;
        }
        return result.name();

    }

    /**
     * Status is set to Downloading before the downloader starts, and OK means the download was
     * started. Both completion callbacks recompute the status from disk, so a success that wrote
     * no file ends in NotExist.
     */
    public VoiceFileResult download() {
        VoiceFileResult result = isInAction();
        if (result != VoiceFileResult.OK)
            return result;

        if (this.getStatus() == VoiceFileStatus.Exist) {
            return VoiceFileResult.FILE_ALREADY_EXIST;
        }
        if (serverPath == null || serverPath.length() == 0)
            return VoiceFileResult.NO_SERVER_PATH;

        setStatus(VoiceFileStatus.Downloading);
        FileDownloader downloader = new FileDownloader(filePath, serverPath, true, new FileDownloader.DownloaderFeedback() {
            @Override
            public void onSuccess(FileDownloader downloader) {
                setIfStatusExist();
            }

            @Override
            public void onFailed(FileDownloader downloader, String errorMessage) {
                // The status is restored from disk first, so the handler sees the final state when
                // the error arrives.
                setIfStatusExist();
                if (handler != null) {
                    handler.onError(errorMessage);
                }
            }

            @Override
            public void onProgress(FileDownloader downloader, int downloaded, int total) {
                // Progress is forwarded as given by the downloader, bytes so far and total.
                if (handler != null) {
                    handler.onDownloading(downloaded, total);
                }
            }
        });
        downloader.download();
        return VoiceFileResult.OK;

    }

    /**
     * Requires an existing file and a handler. The file is read once to confirm it is not empty;
     * the network send then runs on a new thread, so this returns FILE_UPLOADING, and the outcome
     * reaches the handler through onUploaded.
     */
    public VoiceFileResult upload() {
        VoiceFileResult result = isInAction();
        if (result != VoiceFileResult.OK)
            return result;

        if (this.getStatus() != VoiceFileStatus.Exist)
            return VoiceFileResult.FILE_NOT_EXIST;
        if (handler == null) {
            return VoiceFileResult.NO_UPLOAD_HANDLER;
        }
        setStatus(VoiceFileStatus.Uploading);
        byte[] fileData = {};
        try {

            RandomAccessFile f = new RandomAccessFile(filePath, "r");
            // The length is cast to int, and a zero-length file gives an empty array that is
            // caught below as ERROR_READING_FILE.
            byte[] b = new byte[(int) f.length()];
            f.read(b);
            fileData = b;

        } catch (Exception ex) {
            // Status returns to the disk state so the file is not left stuck in Uploading.
            setIfStatusExist();
            return hasException(ex);

        }
        if (fileData.length == 0) {
            setIfStatusExist();
            return VoiceFileResult.ERROR_READING_FILE;
        }
        // The thread discards the returned VoiceFileResult, so its outcome is seen only through
        // the handler and lastErrorMessage.
        Thread uploadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadToAlmago();
            }
        });
        uploadingThread.start();
        return VoiceFileResult.FILE_UPLOADING;
    }

    /**
     * Builds the multipart/form-data body by hand: a text part customerID, a file part filearg
     * with the raw clip bytes, then the closing boundary. It then reads the response and calls
     * onUploaded(true, body) on status 200.
     */
    private VoiceFileResult uploadToAlmago() {
        String charset = "UTF-8";
        File file = new File(filePath);
        try {
            // Millisecond time in hex serves as the part separator and must match the value in the
            // Content-Type header.
            String boundary = Long.toHexString(System.currentTimeMillis() ); // Just generate some uniqueString.
            String CRLF = "\r\n"; // Line separator required by multipart/form-data.
            URLConnection connection = new URL("https://upload.example/upload2").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Try-with-resources closes the writer and request stream before the response is read
            // below.
            try (
                    OutputStream output = connection.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
            ) {
                // Send normal param.
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"customerID\"").append(CRLF);
                writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
                // The empty line separates the part headers from the value.
                writer.append(CRLF).append("41").append(CRLF).flush();
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"filearg\"; filename=\"" + file.getName() + "\"").append(CRLF);
                writer.append("Content-Type: audio/mp3").append(CRLF);
                writer.append("Content-Transfer-Encoding: binary").append(CRLF);
                writer.append(CRLF).flush();
                // File bytes go straight to output, not through the writer, so they are not
                // re-encoded as characters.
                InputStream fileInput = new FileInputStream(file);
                int count = 0;
                byte[] buffer = new byte[1024];
                int bufferSent = fileInput.read(buffer);
                while ((bufferSent) > 0) {
                    output.write(buffer, 0, bufferSent);
                    count += bufferSent;
                    bufferSent = fileInput.read(buffer);
                }
                Log.i("STT", "upload data length:" + count);
                output.flush(); // Important before continuing with writer!
                writer.append(CRLF).flush(); // CRLF is important! It indicates end of boundary.

                // End of multipart/form-data.
                writer.append("--" + boundary + "--").append(CRLF).flush();
            } catch (Exception ex) {
                // A failure while sending the body leaves the status at Exist. Failures when
                // connecting or reading the response fall to the outer catch, which takes it
                // from the file, still on disk.
                setStatus(VoiceFileStatus.Exist);
                handler.onUploaded(false, "\u05d1\u05e2\u05d9\u05d9\u05d4 \u05d1\u05ea\u05e7\u05e9\u05d5\u05e8\u05ea");
                return hasException(ex);
            }

            // Request is lazily fired whenever you need to obtain information about response.
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            // The body is collected into bytes and turned into text by toString with the platform
            // default charset.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] resultBuffer = new byte[1024];
            for (int length; (length = connection.getInputStream().read(resultBuffer)) != -1;) {
                result.write(resultBuffer, 0, length);
            }
            String msg = result.toString();
            System.out.println(responseCode); // Should be 200
            System.out.println(msg);
            // Status is back to Exist before the handler is told, so the handler sees the file as
            // idle again.
            setStatus(VoiceFileStatus.Exist);
            if (responseCode == 200) {
                handler.onUploaded(true, msg);
                return VoiceFileResult.OK;
            }
            // On a non-200 code the handler is not called; only lastErrorMessage and the return
            // value carry the failure.
            lastErrorMessage = "\u05d4\u05d4\u05e2\u05dc\u05d0\u05d4 \u05e0\u05db\u05e9\u05dc\u05d4. \u05e7\u05d5\u05d3:" + responseCode;
            return VoiceFileResult.ERROR_UPLOADING;
        } catch (IOException ex) {

            // A connect or response failure recomputes the status from disk and passes the
            // exception text to the handler.
            setIfStatusExist();
            handler.onUploaded(false, ex.getMessage());
            return hasException(ex);

        }
    }

    /**
     * Sends the same multipart body as uploadToAlmago, but with the file part named data, and
     * parses a 200 body as JSON into STTResult for onSttReceived. Success, a parse failure, a
     * non-200 code and outer failures end in NotExist; a body-send failure or a null parse result
     * ends in Exist.
     */
    private VoiceFileResult getSTTFromAlmago() {
        String charset = "UTF-8";
        Log.i("getSTTFromAlmago", "url:" + "https://stt.example:20888/Api/GetText");
        File file2 = new File(filePath);
        try {
            String boundary = Long.toHexString(System.currentTimeMillis()); // Just generate some uniqueString.
            String CRLF = "\r\n"; // Line separator required by multipart/form-data.
            URLConnection connection = new URL("https://stt.example:20888/Api/GetText").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (
                    OutputStream output = connection.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
            ) {
                // Send normal param.
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"customerID\"").append(CRLF);
                writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
                writer.append(CRLF).append("41").append(CRLF).flush();
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"data\"; filename=\"" + file2.getName() + "\"").append(CRLF);
                writer.append("Content-Type: audio/mp3").append(CRLF);
                writer.append("Content-Transfer-Encoding: binary").append(CRLF);
                writer.append(CRLF).flush();
                InputStream fileInput = new FileInputStream(file2);
                int count = 0;
                byte[] buffer = new byte[1024];
                int bufferSent = fileInput.read(buffer);
                while ((bufferSent) > 0) {
                    output.write(buffer, 0, bufferSent);
                    count += bufferSent;
                    bufferSent = fileInput.read(buffer);
                }
                Log.i("STT", "upload data length:" + count);
                output.flush(); // Important before continuing with writer!
                writer.append(CRLF).flush(); // CRLF is important! It indicates end of boundary.

                // End of multipart/form-data.
                writer.append("--" + boundary + "--").append(CRLF).flush();
            } catch (Exception ex) {
                setStatus(VoiceFileStatus.Exist);
                if (handler != null)
                    handler.onUploaded(false, "\u05d1\u05e2\u05d9\u05d9\u05d4 \u05d1\u05ea\u05e7\u05e9\u05d5\u05e8\u05ea");
                return hasException(ex);
            }

            // Request is lazily fired whenever you need to obtain information about response.
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] resultBuffer = new byte[1024];
            for (int length; (length = connection.getInputStream().read(resultBuffer)) != -1; ) {
                result.write(resultBuffer, 0, length);
            }
            String msg = result.toString();
            System.out.println(responseCode); // Should be 200
            System.out.println(msg);
            setStatus(VoiceFileStatus.Exist);
            if (responseCode == 200) {
                STTResult sttResult = null;
                try {

                    // Gson yields null for an empty body, which the null check below handles
                    // separately from a parse exception.
                    sttResult = new Gson().fromJson(msg, STTResult.class);
                } catch (Exception jsonEx) {
                    lastErrorMessage = "\u05d4\u05ea\u05e7\u05d1\u05dc\u05d5 \u05e0\u05ea\u05d5\u05e0\u05d9\u05dd \u05dc\u05d0 \u05d7\u05d5\u05e7\u05d9\u05d9\u05dd";
                    // A rejection page is recognised by its text; when the body is over 175
                    // characters, the 33 characters from index 141 are appended to the message.
                    if (msg.indexOf("Request Rejected") > -1) {
                        lastErrorMessage = "\u05d1\u05e7\u05e9\u05d4 \u05e0\u05d3\u05d7\u05ea\u05d4. \u05d1\u05e2\u05d9\u05d9\u05d4 \u05d1\u05d2\u05d9\u05e9\u05d4 \u05dc\u05e9\u05e8\u05ea";
                        if (msg.length() > 175) {
                            lastErrorMessage += "\n" + msg.substring(141, 174);
                        }
                    }
                    Log.i("STT", "error:" + lastErrorMessage);
                    handler.onUploaded(false, lastErrorMessage);
                    setStatus(VoiceFileStatus.NotExist);
                    if (handler != null)
                        handler.onUploaded(false, lastErrorMessage);
                    return hasException(jsonEx);
                }
                // A 200 response whose body parsed to nothing reports a failure with the code, and
                // the status stays at the Exist set above.
                if (sttResult == null) {
                    lastErrorMessage = "\u05d1\u05e2\u05d9\u05d9\u05d4 \u05d1\u05d2\u05d9\u05e9\u05d4 \u05dc\u05e9\u05e8\u05ea. \u05e7\u05d5\u05d3:" + responseCode;
                    handler.onUploaded(false, lastErrorMessage);
                    return VoiceFileResult.SYSTEM_EXCEPTION;
                }
                Log.i("STT", "success");
                handler.onSttReceived(sttResult);
                setStatus(VoiceFileStatus.NotExist);
                return VoiceFileResult.OK;
            }
            lastErrorMessage = "\u05d4\u05d4\u05e2\u05dc\u05d0\u05d4 \u05e0\u05db\u05e9\u05dc\u05d4. \u05e7\u05d5\u05d3:" + responseCode;
            setStatus(VoiceFileStatus.NotExist);
            return VoiceFileResult.ERROR_UPLOADING;
        } catch (Exception ex) {

            setStatus(VoiceFileStatus.NotExist);
            if (handler != null)
                handler.onUploaded(false, ex.getMessage());
            return hasException(ex);

        }
    }

    /**
     * True whenever a player object exists, which is while playing, paused or after playback
     * completed; false after stop or a failed play.
     */
    public boolean playPause() {
        return mediaPlayer != null;

    }

    /**
     * Example: 3725 gives sec 5, minute 62, hour 1, minute 2, so "01:02:05"; 75 gives "01:15",
     * since the hour is shown only when it is not zero.
     */
    public String getRecordCounterToSecoundText() {
        if (this.recordCounter < 1)
            return "00:00";
        int sec = this.recordCounter % 60;
        int minute = this.recordCounter / 60;
        int hour = minute / 60;

        minute = minute % 60;
        if (hour == 0) {
            return String.format("%02d", minute) + ":" + String.format("%02d", sec);
        }

        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", sec);
    }
}
