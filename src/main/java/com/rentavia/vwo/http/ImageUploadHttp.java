/*
 * Uploads a bitmap as a PNG file in a multipart/form-data POST on its own thread and reports the
 * result to a Handler. run opens an HttpURLConnection to the action URL and adds language and
 * authorization headers taken from the device locale and the stored token. It then writes a single
 * file part named file1 and reads the whole response. On success it sends a Message whose obj is
 * Boolean true, and any exception along the way sends false instead. Callers start the thread with
 * start() so the network I/O stays off the main thread.
 */
package com.rentavia.vwo.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rentavia.vwo.application.MyApplication;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.Constats;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Note: change head view image.
 */
public class ImageUploadHttp extends Thread {

    /**
     * Built once at construction from the base URL and the current USER_ID, so a later change to
     * USER_ID does not affect an existing instance.
     */
    private String actionUrl = Constats.RENTAVIA_HTTP_URL
            + "hm/user/uploadimg/" + RentaviaCommonConstants.USER_ID;
    private Handler imageUploadHandler;
    private String imagename;
    private Bitmap head;

    public ImageUploadHttp(Handler imageUploadHandler, String imagename, Bitmap head) {
        this.imageUploadHandler = imageUploadHandler;
        this.imagename = imagename;
        this.head = head;
    }

    /**
     *指定地址的构造方法
     * @param httpUrl
     * @param id
     * @param imageUploadHandler
     * @param imagename
     * @param orgBmp
     */
    public ImageUploadHttp(String httpUrl, String id, Handler imageUploadHandler, String imagename, Bitmap orgBmp) {
        // Replaces the default target by plain concatenation: for example, an httpUrl ending in
        // /upload/ with id 42 gives .../upload/42, so httpUrl must carry its own trailing
        // separator.
        this.actionUrl = httpUrl + id;
        this.imageUploadHandler = imageUploadHandler;
        this.imagename = imagename;
        this.head = orgBmp;
    }


    @Override
    public void run() {
        try {
            //上传路径
            URL uri = new URL(actionUrl);
            // 打开连接
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            //允许输入输出
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST"); // Post方式
            con.setConnectTimeout(5000);
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            //设置边界
            String BOUNDARY = "*****"; // 边界标识
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            //获取系统语言，国家
            String country = AndroidUtil.getCountry(MyApplication.getContext());
            String language = AndroidUtil.getLanguage(MyApplication.getContext());
            // Header mapping: en gives zh_EN, zh with HK or TW gives zh_TC, any other zh gives
            // zh_CN, and any other language sends no language header.
            if (language.equals("en")) {
                con.setRequestProperty("language", "zh_EN");
            } else if (language.equals("zh")) {
                if (country.equals("HK") || country.equals("TW")) {
                    con.setRequestProperty("language", "zh_TC");
                } else {
                    con.setRequestProperty("language", "zh_CN");
                }
            }
            //设置身份验证
            String token = MyApplication.getContext().getSharedPreferences(
                    "preferences_key", Context.MODE_PRIVATE).getString("token", "");
            if (!TextUtils.isEmpty(token)) {
                con.setRequestProperty("authorization", token);
            }
            // 设置DataOutputStream
            DataOutputStream ds = new DataOutputStream(con
                    .getOutputStream());
            // The body written below is --*****, CRLF, the Content-Disposition line with the image
            // name, a blank line, the PNG bytes, CRLF, then the closing --*****-- and CRLF.
            ds.writeBytes(PREFIX + BOUNDARY + LINEND);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"" + imagename + "\"" + LINEND);
            ds.writeBytes(LINEND);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            head.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bArrays = baos.toByteArray();
            ds.write(bArrays, 0, bArrays.length);
            ds.writeBytes(LINEND);
            ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);
            ds.flush();
            // Reading the input stream makes the request complete. HttpURLConnection throws here
            // for error status codes, which lands in the catch and reports false.
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            //上传结果 true
            Message msg = imageUploadHandler.obtainMessage();
            msg.obj = true;
            imageUploadHandler.sendMessage(msg);
            ds.close();
        } catch (Exception e) {
            //上传结果
            Message msg = imageUploadHandler.obtainMessage();
            msg.obj = false;
            imageUploadHandler.sendMessage(msg);
        }
    }


    /**
     * 换行符号
     */
    private static final String LINEND = "\r\n";
    /**
     * 前缀 连接符号
     */
    private static final String PREFIX = "--";
}
