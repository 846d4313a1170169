/*
 * Shows the about screen, with a back button, a version label, a user-agreement link and a manual
 * update check. The VersionUpdater is created on the first tap of the version label and reused
 * after that. Activity results and permission results are forwarded to it, so it can finish flows
 * it starts from this activity. Its callback shows a toast only when the result is true.
 */
package com.seltanor.guadou.activity.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.version.VersionUpdater
import com.seldalor.browser.ComWebViewActivity

class AboutActivity : BaseActivity() {

    /**
     * Stays null until the first version check, so the forwarding overrides do nothing before
     * then.
     */
    private var versionUpdater: VersionUpdater? = null

    private fun doVersionCheck() {
        if (versionUpdater == null) {
            // The true argument and the callback are fixed at creation; later taps only call
            // check() again on the same instance.
            versionUpdater = VersionUpdater(this, true) { result ->
                if (result) {
                    toast("已是最新版本")
                }
            }
        }
        versionUpdater?.check()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        versionUpdater?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_version).text = "2.9.6"

        findViewById<TextView>(R.id.tv_version_lab).addOnClickListener {
            doVersionCheck()
        }

        findViewById<TextView>(R.id.tv_user_protocol).addOnClickListener {
            ComWebViewActivity.startWithTitle(this@AboutActivity,"https://shop.example/release/agreement/")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the request code and grant results are passed on, not the permission names.
        versionUpdater?.onRequestPermissionsResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
