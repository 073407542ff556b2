/*
 * Appends one timestamped line per call to a per-day text file under hengtu/netrecord/ on external
 * storage. Nothing is written when storage is not mounted, and I/O errors are printed rather than
 * thrown, so callers never see a failure.
 */
package com.mellalix.didi.business.log;

import android.os.Environment;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetRecordLogger {
  public static void log(String msg) {
    // Despite the name this holds the storage state, compared with MEDIA_MOUNTED below.
    String storagePath = Environment.getExternalStorageState();
    if (storagePath.equals(Environment.MEDIA_MOUNTED)) {
      String logFilePath =
          XmppFileHelper.getSDCardPath() + File.separator + "hengtu/" + "netrecord/";
      File logFile = new File(logFilePath);
      if (!logFile.exists()) {
        logFile.mkdirs();
      }
      try {
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dataTime = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss").format(new Date());
        String date = fileNameFormat.format(new Date());
        String content = dataTime + "  " + msg + "\r\n";
        // The file name is the yyyy-MM-dd date followed by netrecord.txt, so each day gets its own
        // file.
        File logFileob = new File(logFile + "/" + date + "netrecord.txt");
        if (!logFileob.exists()) {
          logFileob.createNewFile();
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(logFileob, true)));
        try {
          out.write(content);
          out.flush();
        } finally {
          if (out != null) {
            out.close();
          }
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

  }
}
