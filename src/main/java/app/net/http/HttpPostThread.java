/*
 * Sends a POST on its own thread: opens a connection to params.url, writes the URL-encoded params
 * as the body, reads a 200 response as UTF-8 and posts a result code to task.handler, which calls
 * the callback on the handler's thread. Codes are 1001 with the body, 1002 for a non-200 status or
 * empty body, 1003 for a bad URL, 1004 for an I/O error and 1005 when interrupted. Cancelling goes
 * through interrupt, which also disconnects so a blocked read fails instead of waiting out the
 * timeout.
 */
package app.net.http;

import app.billing.AppHelper;

import android.os.Message;

import com.abc.def.utils.SDKLogger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpPostThread extends Thread {

    public final HttpPostRequest task;

    public HttpPostThread(HttpPostRequest task) {
        this.task = task;
    }

    /**
     * The flag is set before disconnecting so the IOException the disconnect causes in run() is
     * already seen as an interruption; if no connection is open yet only the flag is set.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        if (task.connection != null) {
            task.connection.disconnect();
        }
    }

    @Override
    public void run() {
        String url = task.params.url;
        SDKLogger.d("Http post request: " + task.params.url
                + "\n" + task.params.params.toString());
        try {
            URL reqUrl = new URL(url);
            task.connection = (HttpURLConnection) reqUrl.openConnection();
            task.connection.setReadTimeout(30 * 1000);
            task.connection.setConnectTimeout(10 * 1000);
            task.connection.setDoInput(true);
            task.connection.setUseCaches(false);
            task.connection.setRequestProperty(
                    "Content-Type", "application/x-www-form-urlencoded");
            task.connection.setRequestMethod("POST");
            task.connection.setDoOutput(true);
            DataOutputStream os
                    = new DataOutputStream(task.connection.getOutputStream());
            // buildQueryString returns null for no params, and then an empty body is sent.
            String body = task.buildQueryString();
            if (body != null) {
                os.writeBytes(body);
            }
            os.flush();
            os.close();
            // getResponseCode sends the request and waits for the status line; the second call
            // returns the stored code.
            SDKLogger.d("Http post responseCode: " + task.connection.getResponseCode());
            if (task.connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is decoded as UTF-8 by one reader, so a character split between two
                // reads stays whole.
                InputStreamReader reader = new InputStreamReader(task.connection.getInputStream(), StandardCharsets.UTF_8);
                // Each read takes up to 1,048,576 chars into this buffer.
                char[] temp = new char[1024 * 1024];
                int read;
                StringBuilder returnData = new StringBuilder();
                // The interrupt flag is checked between chunks; a body cut short by it is reported
                // as 1005, like an interrupted read.
                while ((read = reader.read(temp)) != -1 && !isInterrupted()) {
                    returnData.append(temp, 0, read);
                }
                reader.close();
                SDKLogger.d("Http post responseBody: " + returnData.toString());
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
            if (isInterrupted()) {
                task.handler.sendEmptyMessage(1005);
            } else {
                task.handler.sendEmptyMessage(1004);
            }
        }
    }
}
