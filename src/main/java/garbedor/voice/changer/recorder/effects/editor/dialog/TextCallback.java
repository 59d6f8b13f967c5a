/*
 * Receives a single string from a dialog button click.
 */
package garbedor.voice.changer.recorder.effects.editor.dialog;

public interface TextCallback {

    void OnClick(String text);
}
