/*
 * Holds the string fields of one audio track and provides a comparator that orders tracks by
 * title, ignoring case.
 */
package garbedor.voice.changer.recorder.effects.editor;

import java.util.Comparator;

public class Musicitem {

    String ID;
    String ARTIST;

    String TITLE;

    String DATA;

    String DISPLAYNAME;

    String DURATION;



    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }


    public String getARTIST() {
        return ARTIST;
    }

    public void setARTIST(String ARTIST) {
        this.ARTIST = ARTIST;
    }


    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }


    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }


    public String getDISPLAYNAME() {
        return DISPLAYNAME;
    }

    public void setDISPLAYNAME(String DISPLAYNAME) {
        this.DISPLAYNAME = DISPLAYNAME;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }



    /**
     * Upper-cases both titles before comparing, so the order ignores case: "beat" and "Alpha"
     * become "BEAT" and "ALPHA", and "Alpha" sorts first. A null title throws a
     * NullPointerException.
     */
    public static Comparator<Musicitem> MusicNameComparator = new Comparator<Musicitem>() {

        @Override
        public int compare(Musicitem s1, Musicitem s2) {

            String MusicName1 = s1.getTITLE().toUpperCase();
            String MusicName2 = s2.getTITLE().toUpperCase();

            //ascending order
            return MusicName1.compareTo(MusicName2);
        }};
}
