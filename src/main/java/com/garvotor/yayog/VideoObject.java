/*
 * Describes one video: its name, file, duration text, the pack it belongs to and whether it is
 * installed.
 */
package com.garvotor.yayog;

public class VideoObject {
    public String txtVideoName;
    public String txtVideoFile;
    public String txtDuration;
    public Boolean bInstalled;
    public int idPack;

    public VideoObject(String name, Boolean installed, String file, String duration, int pack) {
        txtVideoName = name;
        bInstalled = installed;
        txtVideoFile = file;
        txtDuration = duration;
        idPack = pack;
    }

    /**
     * Changes the pack and the installed state together.
     */
    public void setPack (int pack, Boolean installed) {
        idPack = pack;
        bInstalled = installed;
    }
}
