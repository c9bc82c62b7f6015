package com.ml.bdm.Bean;

/**
 * A machine picture: img is a path relative to the backend's public folder.
 */
public class BasePicBean {
    private String img;//"img": "uploads/s001.png",

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
