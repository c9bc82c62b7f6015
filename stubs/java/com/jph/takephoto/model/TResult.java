// Stand-in for TakePhoto's com.jph.takephoto.model.TResult (no registry here serves it).
// Holds only the member the app calls.
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
