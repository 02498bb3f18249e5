/*
 * Shows a web page under a toolbar, loading the address passed in the starting intent and closing
 * when the toolbar's navigation button is tapped.
 */
package com.landenia.camo.web.ui

import activity.BaseActivity
import android.os.Bundle
import android.view.ViewGroup
import app.ui.binding.WebToolbarBinding
import com.landenia.camo.R

class WebViewUi : BaseActivity() {

    /**
     * Lazy, so the intent is read only on first access, which happens in onCreate.
     */
    @JvmField
    val url: Lazy<String> = lazy(::initUrl)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val inflater = layoutInflater
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Inflating with attachToRoot set to true adds the layout to the content view directly, so
        // no setContentView call is needed.
        val binding: WebToolbarBinding = WebToolbarBinding.inflate(inflater, content, true)

        val color = getColor(R.color.top_bar_background)
        val webView = binding.webView.apply {
            setBackgroundColor(color)
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        webView.loadUrl(url.value)
    }

    private fun initUrl(): String {
        // The page to show comes with the intent that started this screen, as "url".
        return intent.getStringExtra("url") ?: "https://web.example"
    }

    companion object {

        const val INITIAL_INDEX = 0
    }
}
