/*
 * Shows an update screen whose button opens this app's store listing, found by its own package
 * name. It tries the market: scheme first and, if no installed app handles it, opens the same
 * listing as a web page.
 */
package com.miviza.whitelabels.ui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.views.GothaBookButton

class UpdateAppActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_app)
        val btnUpdate: GothaBookButton = findViewById(R.id.btnUpdate)
        btnUpdate.setOnClickListener {
            val appPackageName: String = packageName
            try {
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                // This runs only when no activity accepts the market: URI, for example on a device
                // without a store app.
                startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
                )
            }
        }
    }
}
