package garbedor.voice.changer.recorder.effects.editor.model;

/**
 * One row of HomeAdapter and AudioListAdapter: an icon and a background resource, and a title.
 */
public class AudioItem {
    public int icon;
    public int background;
    public String title;

    public AudioItem(int icon, int background, String title) {
        this.icon = icon;
        this.background = background;
        this.title = title;
    }
}
