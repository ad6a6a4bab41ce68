package app.net.http;

import app.billing.AppHelper;

import android.os.Message;

import com.abc.def.utils.SDKLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Send a HTTP GET request in a new thread.
 */
public class HttpGetThread extends Thread {

    /**
     * The request this thread serves; run stores the opened connection into it so interrupt can
     * reach it.
     */
    public final HttpGetRequest task;


    public HttpGetThread(HttpGetRequest task) {
        this.task = task;
    }

    /**
     * Also disconnects the connection, so a blocked connect or read can end early instead of
     * waiting for its timeout.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        if (task.connection != null) {
            task.connection.disconnect();
        }
    }

    /**
     * Reports through task.handler: 1001 with the body, 1002 for a non-200 status or empty body,
     * 1003 for a bad URL, 1004 for an I/O error, 1005 when interrupted.
     */
    @Override
    public void run() {
        String url = task.params.url;
        try {
            // A null or empty params map leaves the URL unchanged.
            if (task.buildQueryString() != null) {
                url += "?" + task.buildQueryString();
            }
            SDKLogger.d("Http get request: " + url);
            URL reqUrl = new URL(url);
            task.connection = (HttpURLConnection) reqUrl.openConnection();
            // Timeouts in milliseconds: 30 s to read, 10 s to connect.
            task.connection.setReadTimeout(30 * 1000);
            task.connection.setConnectTimeout(10 * 1000);
            task.connection.setDoInput(true);
            task.connection.setUseCaches(true);
            task.connection.setRequestProperty(
                    "Content-Type", "application/x-www-form-urlencoded");
            SDKLogger.d("Http get responseCode: " + task.connection.getResponseCode());
            if (task.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is decoded as UTF-8 by one reader, so a character split between two
                // reads stays whole.
                InputStreamReader reader = new InputStreamReader(task.connection.getInputStream(), StandardCharsets.UTF_8);
                char[] temp = new char[1024 * 1024];
                int read;
                StringBuilder returnData = new StringBuilder();
                // The interrupt flag is checked between chunks; a body cut short by it is reported
                // as 1005, like an interrupted read.
                while ((read = reader.read(temp)) != -1 && !isInterrupted()) {
                    returnData.append(temp, 0, read);
                }
                reader.close();
                SDKLogger.d("Http get responseBody: " + returnData.toString());
                if (isInterrupted()) {
                    task.handler.sendEmptyMessage(1005);
                } else if (AppHelper.isEmpty(returnData.toString())) {
                    task.handler.sendEmptyMessage(1002);
                } else {
                    Message msg = task.handler.obtainMessage();
                    msg.what = 1001;
                    msg.obj = returnData.toString();
                    task.handler.sendMessage(msg);
                }
            } else {
                task.handler.sendEmptyMessage(1002);
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            task.handler.sendEmptyMessage(1003);
        } catch (IOException ex) {
            ex.printStackTrace();
            // An I/O failure caused by interrupt, such as the disconnect above, is reported as
            // 1005 rather than as an error.
            if (isInterrupted()) {
                task.handler.sendEmptyMessage(1005);
            } else {
                task.handler.sendEmptyMessage(1004);
            }
        }
    }
}
