/*
 * Hosts a single trusted web view fragment for the URL in the launching intent and routes back and
 * toolbar actions to it. onCreate needs a non-empty URL; without one the activity closes at once.
 * With a URL it creates the fragment, records it in its own field and in the base activity's
 * fragment fields, and places it in the container. The home item behaves like back and steps
 * through web history first, while the close item ends the activity regardless of history.
 */
package com.selrira.ui.screen.webview

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.selrira.ui.R
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError

/**
 * Shows the page of a contact's or message's URL (extra "URL_TO_LOAD") in a [TrustedWebViewFragment]
 * with the page title in the toolbar. Back steps through the web history first, then closes. A page's print command
 * reaches it as the [WebViewListener] and prints the page.
 */
class KsTrustedWebViewActivity : BaseActivity(), WebViewListener {

    /**
     * Stays null when the activity closes for lack of a URL, which is why every handler reaches
     * the fragment through safe calls.
     */
    private var webViewFragment: TrustedWebViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ks_activity_utile)
        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))
        enableHardening()

        val url = intent?.getStringExtra("URL_TO_LOAD")
        logDebug(this, "Called with url = $url", "onCreate", "KsTrustedWebViewActivity")
        // Finishes before any fragment is created. The return stops onCreate from building a
        // fragment for an activity that is already finishing.
        if (url.isNullOrEmpty()) {
            logError(this, "No url to load", "onCreate", "KsTrustedWebViewActivity")
            finish()
            return
        }

        // ONCLICK_URL carries title resource 0, meaning no fixed title; the page's own title is
        // shown instead.
        val fragment = TrustedWebViewFragment.newInstanceWithTitle(UrlType.ONCLICK_URL, true)
        fragment.url = url
        fragment.setActivity(this)
        fragmentList.add(fragment)
        currentFragment = fragment
        webViewFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.ks_activity_utile_ui_container, fragment)
            .commit()
    }

    override fun onFinished() {
        // Does nothing when no fragment was created.
        webViewFragment?.onFinished()
    }

    override fun onBackPressed() {
        // The fragment or its web view may not exist yet, in which case back simply closes the
        // activity.
        val webView = webViewFragment?.webView
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routes the up arrow through the same history-first back handling.
                onBackPressed()
                return true
            }
            R.id.trusted_web_view_close -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
