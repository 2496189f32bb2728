/*
 * Persists login state in a private SharedPreferences file: the session cookie string, the email
 * and password pair, and the user ID as text. Writes use apply(), so they are queued rather than
 * written before the call returns. Reads look each value up by key and fall back to a default when
 * the entry is absent.
 */
package com.tordania.syxme.vkmp.mvvm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordania.syxme.vkmp.space.AuthFields;

public class Settings {
    private final String STORAGE = "com.tordania.syxme.vkmp.STORAGEX";
    private SharedPreferences storage;
    private Context context;

    Settings(Context context) {
        this.context = context;
        storage = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void setCookieAuth(String cookie) {
        SharedPreferences.Editor edit = storage.edit();
        edit.putString("auth_cookie", cookie);
        edit.apply();
    }

    public String getCookieAuth() {
        return storage.getString("auth_cookie", null);
    }

    public void setAuthData(String email, String pass) {
        SharedPreferences.Editor edit = storage.edit();
        edit.putString("au_email", email);
        edit.putString("au_pass", pass);
        edit.apply();
    }

    public AuthFields getAuthData() {
        String email = storage.getString("au_email", "");
        String pass = storage.getString("au_pass", "");

        // An absent or empty email or password gives null, which InitAuth treats as no saved
        // login.
        if (email.equals("") || pass.equals("")) return null;
        return (new AuthFields(email, pass));
    }

    public void setUserID(String ID)
    {
        SharedPreferences.Editor edit = storage.edit();
        edit.putString("au_ID", ID);
        edit.apply();
    }

    public long getUserID()
    {
        try
        {
            // A missing ID reads as "0". A stored value that is not a base-10 long is caught and
            // also gives 0.
            return Long.parseLong( storage.getString("au_ID", "0"), 10);
        }catch(Exception e)
        {
            return Long.parseLong("0", 10);
        }
    }



}
