/*
 * Runs a multi-step login screen in which each step is an AuthStepHolder inflated by name, cached
 * and shown in the content container. getBlock reuses or creates a holder, attaches it and makes
 * it currentBlock; the prompt methods use it to show the login, password or code forms. Worker
 * threads such as AuthTask report through AuthCallback, and handleStep turns each AuthResult
 * status into UI: a message, a code prompt, the password form, a captcha or a new login attempt. A
 * captcha either opens CaptchaWeb for result code 77, whose success token is stored on authApi, or
 * shows an image inside currentBlock from a file cache or a download. contentBlock is set in
 * onCreate, so getBlock only works after it.
 */
package com.tordania.syxme.vkmp

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.tordania.syxme.vkmp.space.vk.authV2.CaptchaWeb
import app.player.OptionWindowController
import app.player.RotationAnimator
import app.auth.result.AuthResult
import app.auth.result.AuthStatus
import app.captcha.CaptchaData
import app.auth.step.AuthStepHolder
import app.auth.step.AuthTask
import app.auth.step.CaptchaSubmitListener
import app.auth.step.ImageCache
import app.auth.step.VkAuthManager
import app.auth.step.ImageLoadCallback
import app.request.RequestParams
import app.task.HandlerTask
import app.ui.AuthCallback
import app.ui.AuthClickListener
import app.ui.BackgroundTask2
import org.json.JSONObject
import java.io.File
import java.util.HashMap

class AuthActivity : Activity() {
    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }

    /**
     * Built with this Activity; retryAuth logs in through it, and onActivityResult stores the
     * captcha token on it.
     */
    @JvmField val authApi = VkAuthManager(this)
    private lateinit var rootLayout: OptionWindowController
    @JvmField var updateLayer: ViewGroup? = null
    private lateinit var contentBlock: ViewGroup
    @JvmField var logoView: RotationAnimator? = null
    var button_update: View? = null
    var currentBlock: AuthStepHolder? = null
    /**
     * Keyed by block name such as "enter_login", "password" or "code"; each name is inflated only
     * once.
     */
    private val blockCache = HashMap<String, AuthStepHolder>()

    /**
     * Shows the another_confirm control, hides the keyboard, then reuses or creates the "code"
     * block with a HandlerTask tagged 14 that carries checkId, and fills in its texts.
     */
    fun showConfirmPrompt(checkId: String, title: String, description: String) {
        val anotherType = findViewById<View>(R.id.another_confirm)!!
        if (anotherType.getVisibility() != View.VISIBLE) {
            anotherType.setVisibility(View.VISIBLE)
        }
        hideKeyboard(getContentBlock())
        val block = getBlock("code", HandlerTask(14, this, checkId))
        with(block.viewRegistry) {
            setTextIfChanged("title", title)
            // With an empty description the view is hidden and its old text is left in place; for
            // example, the "codegen" prompt always has text, so its description is shown.
            val hasDescription = description.length > 0
            if (hasDescription) setTextIfChanged("description", description)
            setVisibilityById("description", hasDescription)
        }
    }

    fun getContentBlock(): ViewGroup {
        return contentBlock
    }

    /**
     * Maps a status to a check id and prompt texts, putting info into the email, push and SMS
     * descriptions; CAPTCHA_REQ and PASSWORD_REQ do nothing here because handleStep sends them to
     * showCaptcha and showPasswordPrompt.
     */
    fun showCodePrompt(step: AuthStatus, info: String) {
        when (step) {
            AuthStatus.EMAIL_CONFIRM_CODE_REQUIRED -> showConfirmPrompt(
                "email",
                "Введите код из письма",
                "Письмо отправлено на почту $info"
            )

            AuthStatus.PUSH_CONFIRM -> showConfirmPrompt(
                "push",
                "Введите код из уведомления",
                "Push-уведомление отправлено на ваше устройство $info"
            )

            AuthStatus.TWOFA_APP_REQ -> showConfirmPrompt(
                "codegen",
                "Введите код",
                "Код создаётся в приложении для генерации кодов"
            )

            AuthStatus.CAPTCHA_REQ -> Unit
            AuthStatus.PASSWORD_REQ -> Unit
            AuthStatus.SMS_CONFIRM_REQUIRED -> showConfirmPrompt(
                "sms",
                "Введите код из смс",
                "На ваш номер $info поступит SMS-сообщение с кодом или звонок-сброс"
            )

            AuthStatus.RESERVE_CODE_REQ -> showConfirmPrompt(
                "reserve_code",
                "Введите резервный код",
                "Один из одноразовых резервных кодов от вашего аккаунта VK ID"
            )

            else -> return
        }
    }

    fun showCaptcha(captchaParams: CaptchaData) {
        // A non-empty webUrl opens CaptchaWeb with request code 77; otherwise the image captcha is
        // shown inside currentBlock, and nothing happens if currentBlock is null.
        if (captchaParams.webUrl.length > 0) {
            val intent = Intent(this, CaptchaWeb::class.java)
            intent.putExtra("url", captchaParams.webUrl)
            startActivityForResult(intent, 77)
        } else {
            currentBlock?.run {
                captchaRequest = captchaParams
                viewRegistry.setVisibilityById("captcha_block", true)
                val imageCache = ImageCache(root.context)
                val url = captchaRequest!!.imageUrl
                // The url's hashCode serves both as the cache file name and as the key passed back
                // to the callback.
                val hash = captchaRequest!!.imageUrl.hashCode().toString()
                val callback = ImageLoadCallback(21, this)
                // An empty image url skips the cache and the network, and the callback gets a null
                // bitmap.
                if (url.length == 0) {
                    callback.onImageLoaded(null, hash)
                } else {
                    if (imageCache.pendingUrl.length == 0) {
                        imageCache.pendingUrl = hash
                    }
                    synchronized(imageCache.lock) {
                        imageCache.pendingUrl = hash
                    }
                    // Cached image is named by its hash (of the url) inside the cache directory
                    val file = File(imageCache.cacheDir, hash)
                    // A cached file is decoded right away on the calling thread; otherwise the
                    // download is submitted to the cache's executor, which later calls the same
                    // callback.
                    if (file.exists()) {
                        callback.onImageLoaded(BitmapFactory.decodeFile(file.absolutePath), hash)
                    } else {
                        imageCache.executor.submit(BackgroundTask2(imageCache, file, url, hash, callback))
                    }
                }
            }
        }
    }

    /**
     * Receives a step result from a background task and chooses the UI reaction from its status,
     * with holder being the block that sent the request.
     */
    fun handleStep(step: AuthResult, holder: AuthStepHolder) {
        val status = step.status
        val data = step.data
        val info = step.info
        when (status) {
            AuthStatus.IN_PROCESS_ERROR -> holder.showInfo(info)
            AuthStatus.TWOFA_USED_CODE -> {
                holder.showInfo(info)
                holder.viewRegistry.setVisibilityById("fix_onepass", true)
            }

            AuthStatus.TWOFA_APP_REQ,
            AuthStatus.EMAIL_CONFIRM_CODE_REQUIRED,
            AuthStatus.PUSH_CONFIRM,
            AuthStatus.SMS_CONFIRM_REQUIRED,
            AuthStatus.RESERVE_CODE_REQ -> showCodePrompt(status, info)

            AuthStatus.PASSWORD_REQ -> showPasswordPrompt()
            // data is cast to CaptchaData, so this status must carry captcha data or a
            // ClassCastException is thrown.
            AuthStatus.CAPTCHA_REQ -> showCaptcha(captchaParams = data as CaptchaData)
            // After a wrong password the message is shown and a fresh login attempt starts at
            // once.
            AuthStatus.FAIL_PASSWORD -> {
                holder.showInfo(info)
                hideKeyboard(holder.root)
                retryAuth()
            }

            // The JSON path next_steep.verification_method becomes the check id of the code
            // prompt; a wrong type or a missing key shows the exception message instead.
            AuthStatus.SEND_OTP -> {
                try {
                    val r = (data as JSONObject).getJSONObject("next_steep").getString("verification_method")
                    showConfirmPrompt(r, "Введите какой-нибудь код", info)
                } catch (e: Exception) {
                    holder.showInfo(e.message.toString())
                }
            }

            else -> {
                hideKeyboard(getContentBlock())
                holder.showInfo(info)
            }
        }
    }

    fun showPasswordPrompt() {
        val anotherType = findViewById<View>(R.id.another_confirm)!!
        if (anotherType.getVisibility() != View.VISIBLE) {
            anotherType.setVisibility(View.VISIBLE)
        }
        hideKeyboard(getContentBlock())
        // The returned holder is not used here; getBlock has already made the "password" block
        // currentBlock, with an AuthCallback tagged 2.
        getBlock("password", AuthCallback(this, 2))
    }

    /**
     * Holders are cached by name and reused. A cached holder gets the new listener, is attached
     * again and has its "button" shown again. Either way it becomes currentBlock, where a captcha
     * is shown.
     */
    fun getBlock(blockName: String, submitListener: CaptchaSubmitListener): AuthStepHolder {
        if (blockCache.containsKey(blockName)) {
            val b = blockCache[blockName]!!
            b.callbacks = submitListener
            b.attachTo(getContentBlock())
            b.viewRegistry.setVisibilityById("button", true)
            currentBlock = b
            return b
        }
        val block = AuthStepHolder(blockName, getLayoutInflater(), submitListener)
        block.attachTo(getContentBlock())
        blockCache[blockName] = block
        currentBlock = blockCache[blockName]!!
        return currentBlock!!
    }

    /**
     * Starts the logo wobble, then runs AuthTask on a new thread with authApi.login and
     * RequestParams(1), reporting through an AuthCallback tagged 0.
     */
    fun retryAuth() {
        logoView?.startWobble()
        Thread(
            AuthTask(
                authApi,
                authApi.login,
                RequestParams(1),
                AuthCallback(this, 0),
                0
            )
        ).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 77 matches the request code used in showCaptcha; a token "abc" becomes the query
        // "?success_token=abc", and a missing intent or extra leaves the stored query unchanged.
        if (requestCode == 77) {
            val sToken = data?.let { data.getStringExtra("success_token") }
            if (sToken != null) authApi.successTokenQuery =
                "?" + ("success_token" + '=') + sToken.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_page)
        rootLayout = OptionWindowController(
            this,
            findViewById(R.id.root)
        )
        rootLayout.attach()
        updateLayer = findViewById(R.id.updateLayer)
        contentBlock = findViewById<ViewGroup>(R.id.content_block)!!
        button_update = findViewById(R.id.button_update)
        logoView = RotationAnimator(findViewById<View>(R.id.logo)!!)
        findViewById<View>(R.id.another_confirm)!!.setOnClickListener(
            AuthClickListener(
                this,
                0
            )
        )
        button_update?.setOnClickListener(AuthClickListener(this, 1))
        // BackgroundTask2 gets this Activity and a main-looper Handler so that it can post results
        // back to the UI thread.
        Thread(BackgroundTask2(this, Handler(Looper.getMainLooper()))).start()
        hideKeyboard(getContentBlock())
        // The login block is created first and becomes currentBlock; its noLogin view gets an
        // AuthClickListener tagged 2.
        val block: AuthStepHolder =
            getBlock("enter_login", AuthCallback(this, 1))
        block.root.findViewById<View>(R.id.noLogin)!!
            .setOnClickListener(AuthClickListener(this, 2))
    }

    fun hideKeyboard(view: View) {
        // The window token comes from the given view, so the keyboard is hidden for the window
        // that view is attached to.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
