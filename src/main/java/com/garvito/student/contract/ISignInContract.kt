/*
 * The sign-in screen: point rules need no class, but the sign list needs a class id. The rules
 * arrive as a mutable list.
 */
package com.garvito.student.contract

import com.garvito.student.base.IBaseView
import com.garvito.student.bean.PointRulesBean
import com.garvito.student.bean.SignInBean

interface ISignInContract {
    interface View : IBaseView {
        fun getPointRule(result: MutableList<PointRulesBean.DataBean>)
        fun getSignList(result: SignInBean.DataBean)
    }

    interface Presenter {
        fun getPointRule()
        fun getSignList(classId: Long)
    }
}
