/*
 * Relays a string payload from the calling app to KsAppDataExchangeActivity and passes the answer
 * back. After KsFoundation.start reports through onCancel, the payload extra is read from the
 * launching intent. If it is missing, the caller gets result code 2 with a fixed message;
 * otherwise the payload is forwarded with request code 1. The child's result code and any payload
 * extra are copied into a new result Intent before this activity finishes.
 */
package com.selrira.mpower.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.activity.KsAppDataExchangeActivity
import com.selrira.ui.api.KsFoundation
import com.selrira.ui.api.LoginCallback
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError

class AppDataExchangeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The payload is handled only from onCancel; onError logs and finishes the
        // activity.
        KsFoundation.getInstance()
            .start(object : LoginCallback {

                override fun onCancel() {
                    logDebug("", "onSuccess", "AppDataExchangeActivity")
                    handleAppDataExchangeIntent()
                }

                // No result is set here, so the caller receives the default RESULT_CANCELED with
                // no data.
                override fun onError(error: String) {
                    logError(error, "onCreate | onError", "AppDataExchangeActivity")
                    finish()
                }
            })
    }

    private fun handleAppDataExchangeIntent() {
        val payload = intent.getStringExtra(
            "selriraAppDataExchangePayload"
        )

        if (payload == null) {
            logDebug("payload was null", "handleAppDataExchangeIntent", "AppDataExchangeActivity")

            val data = Intent().putExtra(
                "selriraAppDataExchangePayload",
                "no payload found"
            )
            setResult(2, data)
            finish()
            return
        }

        // This local intent shadows the activity's own intent property for the rest of the method.
        val intent = Intent(this, KsAppDataExchangeActivity::class.java)
        intent.putExtra("selriraAppDataExchangePayload", payload)

        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The started activity may return no Intent; then an empty one is relayed.
        val intent = Intent()

        // Only the payload extra is copied, and the child's other extras are dropped. requestCode
        // is not checked, so any result ends this activity.
        if (data != null && data.hasExtra("selriraAppDataExchangePayload")) {
            intent.putExtra(
                "selriraAppDataExchangePayload",
                data.getStringExtra("selriraAppDataExchangePayload")
            )
        }

        setResult(resultCode, intent)
        finish()
    }
}
