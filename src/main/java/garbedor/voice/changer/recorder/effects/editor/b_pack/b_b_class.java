package garbedor.voice.changer.recorder.effects.editor.b_pack;

/**
 * One row of a_a_adapter and a_b_adapter: an icon and a background resource, and a title.
 */
public class b_b_class {
    public int icon;
    public int background;
    public String title;

    public b_b_class(int icon, int background, String title) {
        this.icon = icon;
        this.background = background;
        this.title = title;
    }
}
