// Stand-in for AndroidAutoSize's CustomAdapt (not served by any registry): a screen's own adaptation choice.
package me.jessyan.autosize.internal;

/** Implemented by screens that choose how they are adapted: by width or height, against a design size in dp. */
public interface CustomAdapt {
    /** True to scale against the design width, false against the design height. */
    boolean isBaseOnWidth();

    /** The design size in dp on the chosen side; 0 uses the size given in the manifest. */
    float getSizeInDp();
}
