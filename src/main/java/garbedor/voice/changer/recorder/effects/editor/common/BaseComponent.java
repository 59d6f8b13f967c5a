package garbedor.voice.changer.recorder.effects.editor.common;

import java.util.Observable;

/**
 * Base of the dialogs: observers added to a component hear which setting keys changed.
 */
public class BaseComponent extends Observable {

    public void notifyChange(String[] keys) {
        setChanged();
        notifyObservers(keys);
    }
}
