/*
 * A splash layout that inflates itself and looks up all its views once in init. The host drives
 * it: showCaptchaView asks an addition question and calls back only after a correct answer,
 * replaceViewToBottomLayout moves an ad view into the bottom slot, and showBottomLayout reveals
 * that slot. The remaining setters only theme colours and the icon. The expected answer is kept in
 * sum and replaced with each new question.
 */
package com.android.apps.components.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.apps.R
import kotlin.random.Random

/**
 * The splash screen's content: the app icon and name, a captcha (a small sum to answer) when the
 * config asks for one, and a bottom area for an ad with a skip button.
 */
class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val root: View
    private val icon: ImageView
    private val title: TextView
    private val captcha: View
    private val question: TextView
    private val answer: EditText
    private val bottomLayout: View
    private val adContainer: ViewGroup
    private val skip: Button
    /**
     * The answer to the question on screen; 0 until the first question is asked.
     */
    private var sum = 0

    init {
        // Inflates into this FrameLayout itself, so the lookups below find the new children.
        inflate(context, R.layout.view_splash, this)
        root = findViewById(R.id.splash_root)
        icon = findViewById(R.id.splash_icon)
        title = findViewById(R.id.splash_title)
        captcha = findViewById(R.id.splash_captcha)
        question = findViewById(R.id.splash_captcha_question)
        answer = findViewById(R.id.splash_captcha_answer)
        bottomLayout = findViewById(R.id.splash_bottom_layout)
        adContainer = findViewById(R.id.splash_ad_container)
        skip = findViewById(R.id.splash_skip)
    }

    /** Asks a sum; onPassed runs once it is answered right (a wrong answer gets a new sum). */
    fun showCaptchaView(onPassed: () -> Unit) {
        newQuestion()
        captcha.visibility = View.VISIBLE
        // Calling showCaptchaView again replaces this listener, so only the latest onPassed can
        // run.
        findViewById<Button>(R.id.splash_captcha_confirm).setOnClickListener {
            // The answer is compared as text after trimming: for 3 + 4, "7" and " 7 " pass but
            // "07" fails.
            if (answer.text.toString().trim() == sum.toString()) {
                captcha.visibility = View.GONE
                onPassed()
            } else {
                answer.error = context.getString(R.string.text_captcha_wrong)
                newQuestion()
            }
        }
    }

    private fun newQuestion() {
        // nextInt's upper bound is exclusive, so each term is 1..9 and the sum is 2..18.
        val a = Random.nextInt(1, 10)
        val b = Random.nextInt(1, 10)
        sum = a + b
        question.text = context.getString(R.string.text_captcha_question, a, b)
        answer.setText("")
    }

    fun replaceViewToBottomLayout(view: View) {
        adContainer.removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        adContainer.addView(view)
    }

    fun showBottomLayout() {
        bottomLayout.visibility = View.VISIBLE
    }

    /**
     * Setting a new action replaces the earlier skip handler.
     */
    fun setOnSkipButtonPressed(action: () -> Unit) = skip.setOnClickListener { action() }

    fun setRootViewBackgroundColor(color: Int) = root.setBackgroundColor(color)

    fun setContentTextColor(color: Int) {
        title.setTextColor(color)
        question.setTextColor(color)
    }

    fun setImageIcon(res: Int) = icon.setImageResource(res)
}
