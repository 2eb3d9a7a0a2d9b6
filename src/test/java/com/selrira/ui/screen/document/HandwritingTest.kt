/*
 * Draws a stroke on the handwriting screen, confirms it, and reopens the screen. The signature
 * must come back and pass the view's minimum-handwriting check. Native graphics mode is on, so
 * drawing on the view runs through real rendering.
 */
package com.selrira.ui.screen.document

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(FreshProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HandwritingTest {
    @Test
    fun drawSaveAndShowAgain() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        d.launch(Intent(d.app, KsHandwritingActivity::class.java))
        d.run("draw ks_drawing_sign_view 100,200 200,300 400,250")
        d.show("drawn")
        d.click("ks_menu_item_ok")
        // Confirming must close the screen. The saved signature has to outlast this close for the
        // check after the next launch to pass.
        assertTrue(d.top !is KsHandwritingActivity)
        // the saved signature is shown again the next time
        d.launch(Intent(d.app, KsHandwritingActivity::class.java))
        val again = d.find("ks_drawing_sign_view") as com.selrira.ui.pdf.DrawingView
        d.show("again")
        assertTrue(!again.path.isEmpty && again.isHandwritingMinimumOkay)
    }
}
