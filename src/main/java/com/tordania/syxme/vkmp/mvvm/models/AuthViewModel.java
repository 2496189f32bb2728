/*
 * Logs a user into VK's mobile site on background threads and reports each outcome back through an
 * AuthModelEvents listener. InitAuth reads stored credentials from Settings and then does one of
 * three things: signals that none exist, signals that the user chose to skip VK, or starts AuthVK.
 * AuthVK reuses any saved auth cookie and loads the bookmarks page, submitting the login form if
 * one appears; it then either asks for a confirmation code via onAcceptAuth or saves the user ID
 * and cookie to Settings. AcceptAuth posts that code to the form path AuthVK stored in
 * acceptCodeUrl, so it depends on AuthVK having reached the check step first. The cookie jar and
 * headers are shared fields changed by both worker threads.
 */
package com.tordania.syxme.vkmp.mvvm.models;

import android.os.Handler;

import com.tordania.syxme.vkmp.mvvm.BaseViewModel;
import com.tordania.syxme.vkmp.mvvm.Settings;
import com.tordania.syxme.vkmp.mvvm.Utils;
import com.tordania.syxme.vkmp.request;
import com.tordania.syxme.vkmp.space.AuthFields;
import com.tordania.syxme.vkmp.space.Cookie;
import com.tordania.syxme.vkmp.space.Headers;
import com.tordania.syxme.vkmp.space.httpResponse;

import java.net.URLEncoder;

public class AuthViewModel extends BaseViewModel
{
    /**
     * Callbacks posted through ui run on the thread that built this object, while those fired
     * directly from InitAuth run on the caller's thread.
     */
    public interface AuthModelEvents
    {
        void onEndAuth();
        void onStartAuth();
        void onErrorAuth(String msg, int code);

        void onLoginNotFound();
        void onLoginVK();
        void onLoginNoVK();
        void onLoginVKSuccess();

        void onAcceptAuth();
    }

    public static String UserAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.37 (KHTML, like Gecko) Chrome/69.1.4297.100 Safari/536.36";
    public Cookie mCookie = new Cookie();
    public Headers mHeaders = new Headers();
    /**
     * Must be set through setEvents before InitAuth, AuthVK or AcceptAuth run, since every path
     * calls it without a null check.
     */
    private AuthModelEvents events;
    /**
     * Bound to the Looper of the thread that constructs this object, and every ui.post callback
     * runs there.
     */
    private Handler ui = new Handler();
    private Settings settings;
    /**
     * Holds the action path of the confirmation-code form found by AuthVK; it stays empty until an
     * authcheck page has been seen.
     */
    private String acceptCodeUrl = "";
    /**
     * Replaced by the "l" cookie whenever a saved cookie string is loaded.
     */
    public String ID = "0";

    public AuthViewModel(Settings tSettings)
    {
        settings = tSettings;
    }

    public void setEvents(AuthModelEvents tEvents)
    {
        events = tEvents;
    }

    public void InitAuth()
    {
        AuthFields fields = settings.getAuthData();
        if (fields == null)
        {
            events.onLoginNotFound();
        }
        else
        {
            // The literal "_NOVK" in both fields marks a stored choice to use the app without VK,
            // so no network login is attempted.
            if(fields.email.equals("_NOVK") && fields.pass.equals("_NOVK"))
            {
                events.onLoginNoVK();
            }else {
                // This callback fires synchronously, before the background login thread starts.
                events.onLoginVK();
                AuthVK(fields.email, fields.pass);
            }
        }
    }

    public void AuthVK(String Email, String Pass)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String email = "";
                String password = "";

                try
                {
                    // Credentials are URL-encoded because they are concatenated directly into the
                    // form-encoded POST body below.
                    email = URLEncoder.encode(Email, "UTF-8");
                    password = URLEncoder.encode(Pass, "UTF-8");
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                String cookie = settings.getCookieAuth();

                // With a saved cookie the bookmarks request can succeed without showing a login
                // form, which skips the credential POST.
                if(cookie != null && !cookie.equals(""))
                {
                    mCookie.fromString(cookie);
                    ID = mCookie.getByName("l");
                    mHeaders.setHeader("cookie", mCookie.toHeaders());
                }

                httpResponse res = new request().get(app.player.Hosts.url("https://m.vk.com/bookmarks"), "GET", "", "", mHeaders, "", true, true, mCookie);

                if(res.error)
                {
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            events.onErrorAuth("Сайт ВК не загрузился.", 99);
                        }
                    });
                    return;
                }

                // A login form in the page means the session is not valid, so credentials go to
                // that form's action URL using the response's own cookies.
                if(Utils.findOne("(<form.*?action=.*?act=login)", res.body) != null)
                {
                    String uri = Utils.findOne("action=\"(.*?)\"",res.body);

                    // Авторизуемся....
                    mHeaders.setHeader("cookie", res.cookie.toHeaders());

                    res = new request().get(uri, "POST", "&email="+email+"&pass="+password, "", mHeaders, "", true, true, res.cookie);

                    // If the POST response carries no "l" cookie, the credentials are treated as
                    // rejected.
                    if(res.cookie.getByName("l") == null)
                    {
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                events.onErrorAuth("Не верный логин пароль", 2);
                            }
                        });
                        return;
                    }

                    // Landing on the authcheck page means a code is required, so the form action
                    // is kept and the response headers merged into the cookie jar before waiting
                    // for AcceptAuth.
                    if(res.url.contains("login?act=authcheck"))
                    {
                        acceptCodeUrl = Utils.findOne("action=\"(.*?)\"", res.body);
                        mCookie.merge(res.headers);
                        mHeaders.setHeader("cookie", mCookie.toHeaders());

                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                events.onAcceptAuth();
                            }
                        });
                        return;
                    }
                }

                // Login counts as successful unless the final URL is not the feed and the page
                // still contains a login form.
                if(!res.url.contains("vk.com/feed"))
                {
                    if(Utils.findOne("(form.*?action=.*?act=login)", res.body) != null)
                    {
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                events.onErrorAuth("Неизвестная ошибка", 7);
                            }
                        });
                        return;
                    }
                }

                // Both values are read from mCookie, and a later AuthVK or AcceptAuth reloads the
                // cookie from Settings.
                settings.setUserID(mCookie.getByName("l"));
                settings.setCookieAuth(mCookie.toString());

                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        events.onLoginVKSuccess();
                    }
                });
            }
        }).start();
    }

    public void AcceptAuth(String code)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cookie = settings.getCookieAuth();
                if(cookie != null && !cookie.equals(""))
                {
                    mCookie.fromString(cookie);
                    ID = mCookie.getByName("l");
                    mHeaders.setHeader("cookie", mCookie.toHeaders());
                }

                // The code and remember=1 are posted to the form path captured by AuthVK, appended
                // to the result of Hosts.url.
                httpResponse res = new request().get(app.player.Hosts.url("https://m.vk.com/")+acceptCodeUrl, "POST", "code="+code+"&remember=1", "", mHeaders, "", true, true, mCookie);

                // A transport failure is reported with code 99, matching AuthVK.
                if(res.error)
                {
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            events.onErrorAuth("Сайт ВК не загрузился.", 99);
                        }
                    });
                    return;
                }

            }
        }).start();
    }
}
