package com.player.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlLoader {


    /**
     * Callers subclass this and override Success to receive the loaded text; the default does
     * nothing.
     */
    public static class ResultCallback {

        public void Success(String result) {
        }

    }

    public static void loadAsync(String url, ResultCallback callback) {
        // File URLs are read synchronously on the calling thread, and Success is called before
        // loadAsync returns. Lines are joined without separators, and after a read error Success
        // still gets the empty or partial text.
        if (url.startsWith("file://")) {
            String path = url.replace("file://", "");
            String json = "";
            File file = new File(path);
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String json_line = reader.readLine();
                while (json_line != null) {
                    json += json_line;
                    json_line = reader.readLine();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("PanoPlayer", "FileNotFoundException");
            } catch (IOException e) {
                e.printStackTrace();
            }

            callback.Success(json);
        } else {
            new Thread(new UrlLoadTask(url, callback)).start();

        }

    }

    /**
     * Blocking GET that returns the whole body, or null on any failure, such as a bad URL, a
     * connect timeout after 10 seconds or an HTTP error status.
     */
    public static String fetchUrl(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            is = conn.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] bs = new byte[1024];
            int len;
            while ((len = is.read(bs)) > 0) {
                baos.write(bs, 0, len);
            }
            // Bytes are decoded with the platform default charset.
            return baos.toString();
        } catch (Exception e) {
            Log.e("PanoPlayer", "requests  " + url + " failed");
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
