/*
 * Builds the app's AlertDialogs and returns them unshown, so the caller decides when to show them.
 * They are a confirm dialog with or without a title, the flower rules, a photo source picker and
 * the privacy terms. Choices reach the caller through StringCallBack, whose type tells which
 * choice was made. One shared instance serves every caller and holds no state.
 */
package com.garvito.student.tools;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garvito.student.bean.PointRulesBean;

import java.util.List;

public class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    /**
     * The string is the chosen text where there is one and "" for the privacy dialog. The type
     * identifies the choice as each method documents.
     */
    public interface StringCallBack {
        void onCallBack(String str, int type);
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** A title, a message, a cancel and a confirm button; only the confirm button calls back, with its text. */
    public Dialog getSureDialog(Context context, String title, String message, String cancelText, String sureText,
                                StringCallBack callBack) {
        // A null cancel listener means the cancel button only closes the dialog. The confirm
        // button also closes it, after calling back with type 1.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(sureText, (dialog, which) -> callBack.onCallBack(sureText, 1))
                .create();
    }

    public Dialog getNoTitleSureDialog(Context context, String message, String cancelText, String sureText,
                                       StringCallBack callBack) {
        // A null title leaves the dialog without a title area.
        return getSureDialog(context, null, message, cancelText, sureText, callBack);
    }

    /** The flower rules, one a line. */
    public Dialog getPointRulesDialog(Context context, List<PointRulesBean.DataBean> rules) {
        StringBuilder text = new StringBuilder();
        for (PointRulesBean.DataBean rule : rules) {
            // The newline goes before every rule but the first, so there is no trailing blank
            // line; an empty list gives an empty message.
            if (text.length() > 0) text.append('\n');
            text.append(rule.name).append("：").append(rule.num).append("朵小红花");
        }
        return new AlertDialog.Builder(context).setTitle("小红花规则").setMessage(text).setPositiveButton("知道了", null).create();
    }

    /** Where a photo comes from: the callback's position is 0 for the camera, 1 for the gallery. */
    public Dialog getPhotoDialog(Context context, StringCallBack callBack) {
        String[] items = {"拍照", "从相册选择"};
        return new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> callBack.onCallBack(items[which], which))
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * The privacy terms, until agreed to: the callback's type is 0 for the privacy policy, 1 for the user
     * agreement, 3 for refusing and 4 for agreeing (which is kept).
     */
    public Dialog showPrivacyDialog(android.app.Activity activity, StringCallBack callBack) {
        // setCancelable(false) means Back and outside taps do nothing, so only the two buttons
        // close the dialog.
        AlertDialog privacy = new AlertDialog.Builder(activity)
                .setTitle("请阅读并同意《隐私政策》和《用户协议》后使用")
                .setCancelable(false)
                .setItems(new String[]{"查看《隐私政策》", "查看《用户协议》"}, null)
                .setNegativeButton("不同意", (dialog, which) -> callBack.onCallBack("", 3))
                .setPositiveButton("同意", (dialog, which) -> {
                    // The agreement is stored before the callback, so code run by the callback
                    // already sees it.
                    UserConfig.setAgree(true);
                    callBack.onCallBack("", 4);
                })
                .create();
        // A page opens from the list with the dialog left up (an item of setItems would dismiss it).
        privacy.create();
        privacy.getListView().setOnItemClickListener((parent, view, which, id) -> callBack.onCallBack("", which));
        return privacy;
    }
}
