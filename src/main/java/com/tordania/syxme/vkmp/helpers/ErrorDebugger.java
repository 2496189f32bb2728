/*
 * Writes debug messages to Logcat under the tag VKMP77 in the form method::code:detail. Every set
 * overload ends up in the three-string form. initSession clears the "log" key in private
 * preferences, which set never writes to.
 */
package com.tordania.syxme.vkmp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ErrorDebugger {

    private Context context;
    private final String STORAGE = "com.tordania.syxme.vkmp.error_debuger";
    private SharedPreferences output;

    public ErrorDebugger(Context context){
        this.context = context;
        output = context.getSharedPreferences(STORAGE,Context.MODE_PRIVATE);
    }

    public void initSession(){
        SharedPreferences.Editor ed = output.edit();
        ed.remove("log");
        ed.apply();
    }

    public void set(String method,String error_code,int err_code){
        set(method,error_code,String.valueOf(err_code));
    }

    public void set(String method,String error_code){
        set(method,error_code,"");
    }

    public void set(String method,String error_code,String err_code){
        Log.d("VKMP77" ,method+"::"+error_code+":"+err_code);
    }




}
