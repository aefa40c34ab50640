/*
 * Writes a string to a file under the external storage root and reads it back. writeInSdCard
 * creates the directory when needed, writes the text as UTF-8 and reports success as a boolean,
 * returning false after any exception. readFromSdCard returns the file's lines, each ending in
 * "\n", or null when the file can't be read or has no lines.
 */
package com.mitaria.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

  public static boolean writeInSdCard(String fileName, String content, String path) {
    Writer output = null;
    try {
      // path is appended to the storage root with no separator added, so it needs a leading "/";
      // "/favs" gives <root>/favs.
      File file = new File(Environment.getExternalStorageDirectory() + path);
      // mkdirs' result is not checked; if the directory is missing, opening the stream throws, and
      // the method returns false.
      if (!file.exists())
        file.mkdirs();

      File fileWithName = new File(file.getAbsolutePath() + "/" + fileName);
      output = new BufferedWriter(
          new OutputStreamWriter(new FileOutputStream(fileWithName), "UTF-8"));
      output.write(content);
      output.flush();
      // The finally block still runs after this return and closes the writer.
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      if (output != null) {
          try {
            output.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
      }
    }

    return false;
  }

  public static String readFromSdCard(String fileName, String path) {
    BufferedReader reader = null;
    String sFavs = null;
    try {
      File file = new File(Environment.getExternalStorageDirectory() + path);
      File fileWithName = new File(file.getAbsolutePath() + "/" + fileName);
      // InputStreamReader with no charset argument decodes with the platform default charset.
      reader = new BufferedReader(
          new InputStreamReader(new FileInputStream(fileWithName)));

      String line;
      while ((line = reader.readLine()) != null) {
        // sFavs stays null when there are no lines; otherwise every line gains "\n", so a file
        // holding "a##b" reads back as "a##b\n".
        if (sFavs == null) {
          sFavs = "";
        }
        sFavs += line + "\n";
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return sFavs;
  }
}
