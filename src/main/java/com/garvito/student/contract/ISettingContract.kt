/*
 * Both halves are empty, so settings screens still fit the View and Presenter pattern.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView

/** The settings page asks the server nothing itself. */
interface ISettingContract {
    interface View : IBaseView

    interface Presenter
}
