/*
 * Sends one HTTP request and returns its body as text, keeping the open connection in a field that
 * all three steps share. Call createConnection first, then addData to send a form-encoded body if
 * needed, then getResponse. getResponse disconnects, so each request needs a fresh
 * createConnection. I/O failures are printed, not thrown, so a caller sees only an empty or
 * partial result.
 */
package com.velrifen.hifipublicrss.util;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class APIHelper {

    private HttpURLConnection httpURLConnection;
    private DataOutputStream dos;

    /**
     * mRequestType goes straight to setRequestMethod, for example "POST". If the URL or the
     * connect fails, the field keeps whatever it held before.
     */
    public void createConnection(String mUrl, String mRequestType){
        try {
            URL url = new URL(mUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true); // get data from the server
            httpURLConnection.setDoOutput(true); // put data to the server
            httpURLConnection.setRequestMethod(mRequestType);
            //connect to the server
            httpURLConnection.connect();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs keys and values by index, so {"a","b"} with {"1","2"} gives the query a=1&b=2. If the
     * two arrays differ in length, no pair is added and an empty builder is returned.
     */
    public Uri.Builder addParams(String[] mkey, String[] mParams){
        Uri.Builder builder = new Uri.Builder();
        if(mkey.length == mParams.length){
            for (int i=0; i< mkey.length; i++) {
                builder.appendQueryParameter(mkey[i], mParams[i]);
                Log.i("keys : Params", mkey[i] +":"+ mParams[i]);
            }
        }
        return builder;
    }

    public void addData(Uri.Builder builder){
        try {
            // getEncodedQuery gives the percent-encoded "k=v&k2=v2" form that a URL-encoded POST
            // body uses.
            String query = builder.build().getEncodedQuery();
            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            BufferedWriter writer= new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each line read gets a trailing "\n", so the result ends with a newline even when the body
     * does not. On an IOException, whatever was read so far is returned.
     */
    public String getResponse(){
        StringBuilder buffer = new StringBuilder();
        try{
            InputStream is = httpURLConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String line;
            while((line = br.readLine()) != null){
                buffer.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // The finally block runs on success and on failure, so the connection can never be
            // used again after this.
            httpURLConnection.disconnect();
        }
        Log.i("Response", buffer.toString());
        return buffer.toString();
    }
}
