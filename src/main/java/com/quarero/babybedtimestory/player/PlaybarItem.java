/*
 * Mutable holder of what one player-bar page shows. ItemPlayerBarBinding puts title and desc in
 * its text views and loads imageUrl, showing the cover placeholder when the url is empty.
 */
package com.quarero.babybedtimestory.player;

/**
 * One page of the player bar.
 */
public class PlaybarItem {
    private String id;
    private String title;
    private String desc;
    private String imageUrl;

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String getDesc () {
        return desc;
    }

    public void setDesc (String desc) {
        this.desc = desc;
    }

    public String getImageUrl () {
        return imageUrl;
    }

    public void setImageUrl (String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
