package garbedor.voice.changer.recorder.effects.editor.Tokandata;

/**
 * App-wide values. server_url is the more-apps server's base address; First_Start_Activity
 * replaces acc_link and privacy_link with those of the server's answer.
 */
public class Glob {
    /** Folder, under external storage, of the girls' voice recording. */
    public static String app_name = "AudioRecorder";
    public static String appID = "garbedor.voice.changer.recorder.effects.editor";
    public static String server_url = "http://moreapps.example/";
    public static String acc_link = server_url;
    public static String privacy_link = server_url + "privacy_policy.html";
}
