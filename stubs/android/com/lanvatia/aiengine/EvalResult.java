/*
 * Stand-in for the result of the speech-evaluation engine SDK (com.lanvatia.aiengine, not to be had here):
 * the JSON text of an answer of the engine.
 */
package com.lanvatia.aiengine;

public class EvalResult {
    private final String text;

    public EvalResult(String text) {
        this.text = text;
    }

    /** The answer as JSON. */
    public String text() {
        return text;
    }
}
