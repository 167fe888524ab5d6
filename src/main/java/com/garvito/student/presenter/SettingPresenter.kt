/*
 * A presenter with no behaviour beyond what BasePresenter does with its view.
 */
package com.garvito.student.presenter

import com.garvito.student.base.BasePresenter
import com.garvito.student.contract.ISettingContract

class SettingPresenter(view: ISettingContract.View) : BasePresenter<ISettingContract.View>(view), ISettingContract.Presenter
