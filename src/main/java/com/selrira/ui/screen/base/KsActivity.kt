package com.selrira.ui.screen.base

/** The activity base under its other name. */
typealias KsActivity = BaseActivity
