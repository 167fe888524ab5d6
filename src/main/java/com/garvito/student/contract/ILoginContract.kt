/*
 * Phone login: the presenter sends the mobile, password, registration id and an optional system
 * flag, and the View learns only isConfig.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView

interface ILoginContract {
    interface View : IBaseView {
        /** isConfig 0: the profile is still to complete. */
        fun login(isConfig: Int)
    }

    interface Presenter {
        /** system: 0 on a pad, none on a phone. */
        fun loginMobile(mobile: String, password: String, registrationId: String, system: Int?)
    }
}
