/*
 * Stand-in for the listener of the speech-evaluation engine SDK (com.lanvatia.aiengine, not to be had here). The
 * stand-in engine answers through onEvalResult and onError only.
 */
package com.lanvatia.aiengine;

public interface EvalResultListener {
    void onEvalResult(String tokenId, EvalResult result);

    void onError(String tokenId, EvalResult result);

    void onBinResult(String tokenId, EvalResult result);

    void onOther(String tokenId, EvalResult result);

    void onSoundIntensity(String tokenId, EvalResult result);

    void onVad(String tokenId, EvalResult result);
}
