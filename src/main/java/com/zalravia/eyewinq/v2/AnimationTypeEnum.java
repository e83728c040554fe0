/*
 * Lists the three animation types, each with a position number and the lowercase name used in
 * preference values and drawable names, such as the default crazy_frog.
 */
package com.zalravia.eyewinq.v2;

public enum AnimationTypeEnum {
    CRAZY_FROG(0, "crazy_frog"),           // Crazy Frog
    FLUFFY_PINKY(1, "fluffy_pinky"),       // Fluffy Pinky
    MAD_GIRAFFE(2, "mad_giraffe"),         // Mad Giraffe
    ;

    private final int cardinal;
    private final String name;

    AnimationTypeEnum(int cardinal, String name) {
        this.cardinal = cardinal;
        this.name = name;
    }

    public int getCardinal() {
        return cardinal;
    }

    public String getName() {
        return name;
    }

    /**
     * Picks a constant by declared order, not by cardinal; an index at or past the count throws
     * IllegalArgumentException, while a negative index fails with ArrayIndexOutOfBoundsException.
     */
    public static AnimationTypeEnum fromIndex(int ind)
    {
        AnimationTypeEnum[] vals = AnimationTypeEnum.values();

        if (ind >= vals.length)
        {
            throw new IllegalArgumentException("Index "+ind+"out of bounds: total = "+vals.length);
        }

        return vals[ind];
    }
}
