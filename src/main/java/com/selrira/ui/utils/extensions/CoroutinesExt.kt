package com.selrira.ui.utils.extensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Creates a coroutine within the GlobalScope on the Dispatchers.Main context.
 * Runs block in this new coroutine
 *
 * @param start The coroutineStart with which the new coroutine will be started
 * @param block the coroutine code which will be invoked in the context.
 */
fun <T> asyncMain(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): Deferred<T> = GlobalScope.async(Dispatchers.Main, start, block)

/**
 * Creates a coroutine within the GlobalScope with its default context.
 * Runs block in this new coroutine
 *
 * @param block the coroutine code which will be invoked in the context.
 */
fun <T> asyncIO(block: suspend CoroutineScope.() -> T): Deferred<T> = GlobalScope.async(block = block)

/**
 * Launches a coroutine within the GlobalScope on the Dispatchers.Main context.
 *
 * @param start The coroutineStart with which the new coroutine will be started
 * @param block the coroutine code which will be invoked in the context.
 */
fun launchMain(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job
 = GlobalScope.launch(Dispatchers.Main, start, block)

/**
 * Launches a coroutine within the GlobalScope on the Dispatchers.IO context.
 *
 * @param start The coroutineStart with which the new coroutine will be started
 * @param block the coroutine code which will be invoked in the context.
 */
fun launchIO(
    start : CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job
 = GlobalScope.launch(Dispatchers.IO, start, block)

/**
 * Launches a coroutine within the GlobalScope on the Dispatchers.Default context.
 *
 * @param start The coroutineStart with which the new coroutine will be started
 * @param block the coroutine code which will be invoked in the context.
 */
fun launchDefault(
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job
 = GlobalScope.launch(Dispatchers.Default, start, block)
