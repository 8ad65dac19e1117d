package com.brivovex.mobile.android.fantasy.bts.contest.model;

import java.io.Serializable;

/**
 * Two values kept together (a contest's instance id and game id). Serializable, because a Contest
 * travels in fragment arguments.
 */
public class Pair<F, S> implements Serializable {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
