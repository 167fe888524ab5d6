/*
 * A base presenter that keeps the view it drives, fixed once at construction and readable by
 * subclasses.
 */
package com.garvito.student.base

open class BasePresenter<V : IBaseView>(protected val view: V)
