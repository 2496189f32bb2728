/*
 * Downloads one HTTPS resource into a caller's ByteArrayOutputStream, starting from an optional
 * byte offset, and retries after failures. The constructor performs the whole download at once
 * with the given socket factory, and close disconnects the last connection.
 * isMobileOrWifiConnectivityAvailable is a separate static check that reports whether a Wi-Fi or
 * mobile network is connected.
 */
package com.tordania.syxme.vkmp.space.hls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ReadRepeater {

    HttpsURLConnection request;

    int sleepTime = 1500;
    int callCount = 0;
    int maxCallCount = 5;

    boolean isNeedDecode;

    public ReadRepeater(SSLSocketFactory factory,String url,int range,ByteArrayOutputStream outputStream,boolean isNeedDecode)
    {
        this.isNeedDecode = isNeedDecode;
        request(factory,url,range,outputStream);
    }

    public void request(final SSLSocketFactory factory,String url,int range,ByteArrayOutputStream outputStream){

        // Bytes already in the stream before this attempt are excluded, so the retry offset counts
        // only what this call added.
        final int startSize = outputStream.size();

        try
        {
            // An interrupted thread makes the call return without connecting. Thread.interrupted
            // also clears the flag.
            if(Thread.interrupted())
                return;

            request = (HttpsURLConnection)new URL(url).openConnection();
            request.setSSLSocketFactory(factory);

            // A range of 0 asks for the whole resource; 1000 sends "bytes=1000-". The reply is
            // appended as it arrives.
            if(range != 0)
            request.setRequestProperty("range", "bytes=" + range + "-");

            byte[] data = new byte[65536];

            BufferedInputStream in = new BufferedInputStream(request.getInputStream());
            request.getHeaderFields();

            int LastReadedSize = 0;

            // Reading stops at the end of the stream or when the thread is interrupted, which
            // leaves a partial body in the stream.
            while ((LastReadedSize = in.read(data, 0, data.length)) != -1 && !Thread.interrupted())
            {
                outputStream.write(data, 0, LastReadedSize);
            }

            request.disconnect();

        }catch (UnknownHostException e){

            System.out.println("ERROOOOOOOOOOOOOR HOST NOT FOUND:REPEAT:"+callCount);
            // callCount is shared by all attempts, so at most 5 retries follow the first try, each
            // 1.5 s apart. Bytes written before a failure stay in outputStream, and the retry
            // resumes right after them.
            if(callCount < maxCallCount && !Thread.interrupted()){
                callCount++;
                try {
                    Thread.sleep(sleepTime);
                    // Nested retries run inside this catch, so the outer call returns only after
                    // the last attempt finishes.
                    request(factory,url,range + (outputStream.size() - startSize),outputStream);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        }catch (Exception e) {

            // Any other failure is retried the same way, and its stack trace is printed after the
            // retries return.
            System.out.println("ERROOOOOOOOOOOOOR Exception:REPEAT:"+callCount);
            if(callCount < maxCallCount && !Thread.interrupted()){
                callCount++;
                try {
                    Thread.sleep(sleepTime);
                    request(factory,url,range + (outputStream.size() - startSize),outputStream);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

            e.printStackTrace();
        }

    }

    public void close()
    {
        if(request!=null){
            request.disconnect();
        }
    }

    /**
     * Returns true when at least one network of type WIFI or MOBILE is connected, and false when
     * none is.
     */
    public static boolean isMobileOrWifiConnectivityAvailable(Context context){

        boolean wifiNetwork = false;
        boolean mobileNetwork = false;

        try{
            ConnectivityManager cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] networkInfoArray = cm.getAllNetworkInfo();

            for ( NetworkInfo netInfo : networkInfoArray ) {
                if ( netInfo.getTypeName().equalsIgnoreCase("WIFI" ) ) {
                    if ( netInfo.isConnected() )
                        wifiNetwork = true;
                }

                if ( netInfo.getTypeName().equalsIgnoreCase("MOBILE") ) {
                    if ( netInfo.isConnected() )
                        mobileNetwork = true;
                }
            }

        }catch (Exception e){
            // keep whatever was found before the failure
        }

        return (wifiNetwork == false && mobileNetwork == false)?false:true;
    }


}
