package com.selrira.ui.screen

import com.selrira.driver.AppDriver

/** Steps on the main screens beyond the driver's text steps: what a list shows, time. */

/** The texts that the visible views of this id show, top to bottom. */
fun AppDriver.texts(idName: String): List<String> =
    screen().lines().filter { it.startsWith("  $idName: ") }.map { it.substringAfter(": ") }

/** Lets [millis] pass, as the device's clock does (animations end). */
fun AppDriver.wait(millis: Long = 1000): AppDriver = letTimePass(millis)

/** Lets the app work (background loading) until [done] holds, for at most [millis]. */
fun AppDriver.until(millis: Long = 10_000, done: AppDriver.() -> Boolean): AppDriver {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(50)
        settle()
    }
    return this
}


/** Opens the chat of this start-screen row, once the row shows; the chat opens after the row's reveal animation. */
fun AppDriver.openChat(name: String): AppDriver =
    until { wait(50).texts("ks_start_screen_name").contains(name) }.run("text $name; wait 1000")
