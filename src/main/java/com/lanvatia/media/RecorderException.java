/*
 * Carries a recording failure as a checked exception with a message.
 */
package com.lanvatia.media;

/**
 *  录音异常：无录音权限、非法的录音参数、录音设备或录音文件出错
 */
public class RecorderException extends Exception {
    public RecorderException(String message) {
        super(message);
    }
}
