/*
 * Recognises and parses special-command URLs and checks URLs against a regex whitelist. Two prefix
 * patterns and a lowercase alias map are filled once when the object initialises. isSpecialCommand
 * tests a URL against the patterns, and parseCommand splits the URL at a prefix and looks up the
 * command word. Misses are logged to ConsoleLogging.LOG by appending the tag, a label and the URL,
 * then flushing.
 */
package com.selrira.webviewproxy

import com.selrira.proxy.logging.ConsoleLogging
import java.io.File
import java.util.Locale
import java.util.regex.Pattern

object SpecialCommandHandler {

    private val TAG = "TWVClient-Util"
    private val specialCommandPrefix = "https://selrira/SpecialCommand/"
    private val scpPrefix = "ksmpower://scp/"
    /**
     * Both collections are declared above the init block so they exist when it fills them;
     * property initialisers and init blocks run in source order.
     */
    private val patterns: ArrayList<Pattern> = ArrayList<Pattern>()
    private val commandMap: LinkedHashMap<String, SelriraSpecialCommands> =
        LinkedHashMap<String, SelriraSpecialCommands>()

    /**
     * Determines whether the given URL matches a known special command pattern.
     */
    fun isSpecialCommand(url: String): Boolean {
        // find() accepts the prefix anywhere in the URL, not only at its start; the prefixes hold
        // no regex metacharacters, so they match literally.
        for (pattern in patterns) {
            if (pattern.matcher(url).find()) {
                return true
            }
        }
        val logging = ConsoleLogging.LOG
        logging.appendTag(TAG)
        logging.withTag("It is not a special command url, passing through : ")
        logging.withMessage(url)
        logging.flush()
        return false
    }

    /**
     * Each entry is compiled on every call and must match the whole URL. A null list logs and
     * returns false, while an empty list returns false without logging.
     */
    fun isWhitelisted(url: String, whitelist: List<String>?): Boolean {

        if (whitelist != null) {
            if (whitelist.isNotEmpty()) {
                for (patternToMatch in whitelist) {
                    val pattern = Pattern.compile(patternToMatch)
                    if (pattern.matcher(url).matches()) {
                        val logging = ConsoleLogging.LOG
                        logging.appendTag(TAG)
                        logging.withTag("Is a whitelisted url, allowing the url : ")
                        logging.withMessage(url)
                        logging.flush()

                        return true
                    }
                }
            }
        } else {
            val logging = ConsoleLogging.LOG
            logging.appendTag(TAG)
            logging.withTag("Whitelist is null or empty, blocking the url : ")
            logging.withMessage(url)
            logging.flush()
        }
        return false
    }

    init {
        patterns.add(Pattern.compile(specialCommandPrefix))
        patterns.add(Pattern.compile(scpPrefix))
        // Keys are lowercase because parseCommand lowercases before lookup; several aliases share
        // a command, for example closebrowser and closewebbrowser both give CLOSE_WEB_BROWSER.
        commandMap.put("closewebview", SelriraSpecialCommands.CLOSE_WEBVIEW)
        commandMap.put("printwebview", SelriraSpecialCommands.PRINT_WEBVIEW)
        commandMap.put(
            "astactivatewithactivationcode",
            SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE
        )
        commandMap.put(
            "astactivationwithactivationcode",
            SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE
        )
        commandMap.put(
            "astreactivatewithactivationcode",
            SelriraSpecialCommands.AST_REACTIVATION_WITH_ACTIVATION_CODE
        )
        commandMap.put(
            "astactivationwithqr",
            SelriraSpecialCommands.AST_ACTIVATION_WITH_QR
        )
        commandMap.put("astactivatewithqr", SelriraSpecialCommands.AST_ACTIVATION_WITH_QR)
        commandMap.put("closebrowser", SelriraSpecialCommands.CLOSE_WEB_BROWSER)
        commandMap.put("closewebbrowser", SelriraSpecialCommands.CLOSE_WEB_BROWSER)
        commandMap.put("astlogin", SelriraSpecialCommands.AST_LOGIN)
        commandMap.put("showinfoscreen", SelriraSpecialCommands.SHOW_INFO_SCREEN)
        commandMap.put("astlogout", SelriraSpecialCommands.AST_LOGOUT)
        commandMap.put(
            "startconversation",
            SelriraSpecialCommands.START_CONVERSATION
        )
        commandMap.put(
            "scpstartconversation",
            SelriraSpecialCommands.START_CONVERSATION
        )
        commandMap.put(
            "scpstartchatconversation",
            SelriraSpecialCommands.START_CONVERSATION
        )
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty
     * directory; a null listFiles is skipped and delete results are not checked.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory())
        {
            val listFiles = fileOrDirectory.listFiles()
            if (listFiles != null ) {
                for (child in listFiles) {
                    deleteRecursively(child)
                }
            }

        }
        if (fileOrDirectory.exists()) {
            fileOrDirectory.delete()
        }
    }

    fun parseCommand(url: String): Pair<SelriraSpecialCommands?, String> {
        for (pattern in patterns) {
            val list = pattern.toRegex().split(url)
            if (list.size > 1) {
                val logging = ConsoleLogging.LOG
                logging.appendTag(TAG)
                logging.withTag("Special command is : ")
                logging.withMessage(list[1])
                logging.flush()
                val url = list[1]
                var command = commandMap[list[1].lowercase(Locale.getDefault())]
                if (command != null) {
                    return Pair<SelriraSpecialCommands?, String>(command, url)
                } else {
                    // For astLogin?id=7 the exact lookup misses, so astlogin gives AST_LOGIN and
                    // id=7 is returned. With a?b?c only b is returned, and an unknown word yields
                    // a null command rather than UNKNOWN_COMMAND.
                    val commandUrlPair: List<String> = url.split("?")
                    if (commandUrlPair.size > 1) {

                        command = commandMap[commandUrlPair[0].lowercase(Locale.getDefault())]
                        return Pair<SelriraSpecialCommands?, String>(command, commandUrlPair[1])
                    }

                }
            }
        }
        // Reached when no pattern splits the URL or neither lookup applies; this url is the
        // parameter, not the local inside the loop.
        return Pair<SelriraSpecialCommands?, String>(SelriraSpecialCommands.UNKNOWN_COMMAND, url)
    }
}
