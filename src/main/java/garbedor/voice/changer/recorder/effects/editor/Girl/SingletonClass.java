package garbedor.voice.changer.recorder.effects.editor.Girl;

/**
 * Keeps the name and sample rate of the last voice saved.
 */
public class SingletonClass {
    private static final SingletonClass instance = new SingletonClass();
    public String name;
    public int value;

    public static SingletonClass getInstance() {
        return instance;
    }

    public void StoreData(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
