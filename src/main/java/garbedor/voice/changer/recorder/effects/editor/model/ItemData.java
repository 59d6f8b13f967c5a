/*
 * Plain mutable holder of a list item's public label, text, path, level and enabled flag.
 */
package garbedor.voice.changer.recorder.effects.editor.model;

public class ItemData {
	public String label;
	public int level;
	public boolean enabled;
	public String title;
	public String path;
	public String subtitle;
	public String extra;
}
