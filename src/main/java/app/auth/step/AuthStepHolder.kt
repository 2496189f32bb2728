/*
 * Builds one sign-in step screen from a layout chosen by the step name, registers its views under
 * string keys in a SkinLayout, and wires the controls. The submit button and the keyboard's editor
 * action both pass the entered text and this holder to the current callbacks, so the listener can
 * read the text or work with the captcha fields. A caller places the screen with attachTo, may set
 * a pending CaptchaData in captchaRequest, and later collects it once with takeCaptchaRequest.
 */
package app.auth.step

import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tordania.syxme.vkmp.R
import app.skin.SkinLayout
import app.captcha.CaptchaData

class AuthStepHolder(authStep: String, inflater: LayoutInflater, callbacks: CaptchaSubmitListener) {

    val viewRegistry = SkinLayout()
    /**
     * This is mutable, and the click and editor listeners read it when an event fires, so
     * assigning a new listener redirects later submits without rebuilding the views.
     */
    var callbacks: CaptchaSubmitListener = callbacks
    /**
     * Any other step name, including "enter_login", falls back to the login layout.
     */
    val root: View = inflater.inflate(when(authStep){
        "password"-> R.layout.auth_steep_password
        "code"-> R.layout.auth_steep_code
        "login"-> R.layout.auth_steep_login
        else -> R.layout.auth_steep_login
    }, null, false)
    val valueInput: EditText
    var captchaRequest: CaptchaData? = null

    init {
        // The listeners and methods below look views up by these keys, so each key must match the
        // string used there.
        viewRegistry.addView(root.findViewById(R.id.value), "value")
        viewRegistry.addView(root.findViewById(R.id.button), "button")
        viewRegistry.addView(root.findViewById(R.id.captcha_block), "captcha_block")
        viewRegistry.addView(root.findViewById(R.id.captcha_image), "captcha_image")
        viewRegistry.addView(root.findViewById(R.id.captcha_value), "captcha_value")
        viewRegistry.addView(root.findViewById(R.id.description), "description")
        viewRegistry.addView(root.findViewById(R.id.info), "info")
        viewRegistry.addView(root.findViewById(R.id.title), "title")
        viewRegistry.addView(root.findViewById(R.id.fix_onepass), "fix_onepass")
        viewRegistry.addView(root.findViewById(R.id.show_hide_password), "show_hide_password")
        viewRegistry.setClickListenerById("fix_onepass"){
            (viewRegistry.getView("value") as EditText).setText("")
            (viewRegistry.getView("captcha_value") as EditText).setText("")
            (viewRegistry.getView("fix_onepass") as ImageView).visibility = View.GONE
        }

        valueInput = viewRegistry.getView("value") as EditText
        viewRegistry.setClickListenerById("button"){
            this.callbacks.onSubmit(valueInput.text.toString(), this)
        }
        if(authStep == "password"){
            valueInput.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        else if(authStep == "enter_login"){
            valueInput.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT
        }
        // This local flag is captured by the toggle lambda. Because it starts at true, the first
        // tap switches to the visible-password variation and the next tap switches back.
        var passwordVisible = true
        viewRegistry.setClickListenerById("show_hide_password") {
            if(passwordVisible){
                valueInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                passwordVisible = false
            }
            else{
                valueInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                passwordVisible = true
            }
        }
        valueInput.setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Calls back when a KeyEvent is present or on the IME's done action. Returning false
                // keeps the default handling of the editor action.
                if(event != null || actionId == EditorInfo.IME_ACTION_DONE) this@AuthStepHolder.callbacks.onSubmit(valueInput.text.toString(), this@AuthStepHolder)
                return false
            }
        })
    }

    /**
     * Root is swapped in only when it is not already the first child, so repeated calls on the
     * same container leave the current view hierarchy untouched.
     */
    fun attachTo(view: ViewGroup){
        if(view.childCount == 0 || view.getChildAt(0) != root){
            view.removeAllViews()
            view.addView(root)
        }
    }

    /**
     * Copies the captcha field's text into the pending request, hides the captcha block, and
     * clears captchaRequest so the request is handed out only once. A second call returns null,
     * and the block is hidden even when nothing was pending.
     */
    fun takeCaptchaRequest(): CaptchaData? {
        captchaRequest?.let {
            it.value = (viewRegistry.getView("captcha_value") as EditText).text.toString()
        }
        viewRegistry.setVisibilityById("captcha_block", false)
        return captchaRequest.also { captchaRequest = null }
    }

    /**
     * An empty string hides the info view but keeps its previous text, so the text is only
     * rewritten for non-empty messages.
     */
    fun showInfo(text: String) {
        val hasInfo = text.isNotEmpty()
        if(text.isNotEmpty()) viewRegistry.setTextIfChanged("info", text)
        viewRegistry.setVisibilityById("info", hasInfo)
    }
}
