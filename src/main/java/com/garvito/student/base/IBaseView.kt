/*
 * Lets a presenter get an Android context from its view and hand it error text.
 */
package com.garvito.student.base

import android.content.Context

/**
 * What every contract's View offers its presenter.
 */
interface IBaseView {
    fun getViewContext(): Context

    fun onError(msg: String)
}
